/*
 * Adapter for a list of chat users that works in one of two modes, fixed at construction: group
 * mode shows QZChatItemEntiy rows, and otherwise EMConversation rows. Callers feed data through
 * updateDataChanged and empty it with clearAllData. Both methods touch only the list for the
 * active mode, and getCount, getItem and getView read only that list. Each row is a circular
 * picture plus a title. In single mode both are parsed from the conversation's '&'-separated
 * extension field, with default fallbacks.
 */
package com.evrobex.mmd.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.easemob.chat.EMConversation;
import com.evrobex.mmd.GlobalParams;
import com.evrobex.mmd.R;
import com.evrobex.mmd.library.shapeimageview.CircularImageView;
import com.evrobex.mmd.library.util.SystemUtils;
import com.evrobex.mmd.model.qz.QZChatItemEntiy;
import com.evrobex.mmd.network.HttpResponseConstance;

import java.util.ArrayList;
import java.util.List;

/**
 * 圈子用户列表
 */
public class QZUserListAdapter extends BaseAdapter
{
    private Context mContext;
    /**
     * Rows for group mode; only filled and read when isGrouap is true.
     */
    private List<QZChatItemEntiy> pointItems;
    
    /**
     * Conversations for single mode; only filled and read when isGrouap is false.
     */
    private List<EMConversation> singleuserList;
    
    /** 是否为群聊　*/
    private boolean isGrouap;
    /**
     * Width and height passed to SystemUtils.setCustomViewParams for the picture on every bind;
     * the constructor fixes it at 150.
     */
    int imgeWH;
    
    public QZUserListAdapter(Context context,boolean isgrouap)
    {
        mContext = context;
        this.isGrouap = isgrouap;
        pointItems = new ArrayList<QZChatItemEntiy>();
        singleuserList = new ArrayList<EMConversation>();
        imgeWH = 150;
    }
    
    /**
     * Appends rather than replaces, so repeated calls accumulate rows; call clearAllData first to
     * show a fresh set. Only the argument matching the mode is used, and a null or empty one adds
     * nothing, though notifyDataSetChanged still runs.
     */
    public void updateDataChanged(List<QZChatItemEntiy> entitys,List<EMConversation> userList)
    {
        if(isGrouap){
            if(entitys != null && entitys.size() > 0)
            {
                pointItems.addAll(entitys);
            }
        }else {
            if(userList != null && userList.size()>0){
                singleuserList.addAll(userList);
            }
        }
        
        notifyDataSetChanged();
    }

    /** 负责清空页面缓存*/
    public void clearAllData()
    {
        // Only the active mode's list is cleared, and the view is notified only if something was
        // actually removed.
        if (isGrouap)
        {
            if (pointItems != null && pointItems.size() > 0)
            {
                pointItems.clear();
                notifyDataSetChanged();
            }
        }
        else
        {
            if (singleuserList != null && singleuserList.size() > 0)
            {
                singleuserList.clear();
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public int getCount()
    {
        if (isGrouap)
        {
            if (pointItems != null) { return pointItems.size(); }
        }
        else
        {
            if (singleuserList != null) { return singleuserList.size(); }
        }
        
        return 0;
    }

    @Override
    public Object getItem(int position)
    {
        // The position must lie within the active list, otherwise List.get throws
        // IndexOutOfBoundsException.
        return isGrouap ? pointItems.get(position) : singleuserList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Any exception while binding is only printed, and the view is returned in whatever state
        // it reached.
        try
        {
            GViewHolder holder;
            // Rows are recycled: the layout is inflated and the holder stored as its tag only on
            // first use. Later binds reuse the holder, so every field below must be set on each
            // bind or old content shows through.
            if (convertView == null)
            {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_qz_user_list_view, null);
                holder = new GViewHolder();
                holder.displayPic = (CircularImageView) convertView.findViewById(R.id.qz_chat_user_list_pictures);
                holder.title = (TextView) convertView.findViewById(R.id.qz_chat_user_list_title);
                convertView.setTag(holder);
            }
            else
            {
                holder = (GViewHolder) convertView.getTag();
            }
            
            SystemUtils.setCustomViewParams(holder.displayPic, imgeWH, imgeWH);
            String userPic;
            String userName ;
            if (isGrouap)
            {
                QZChatItemEntiy itemData = pointItems.get(position);
                userPic = itemData.iconId;
                userName = itemData.title;

                // An empty icon id falls back to the default drawable, which also replaces any
                // picture left on a recycled view.
                if (!TextUtils.isEmpty(userPic))
                {
                    GlobalParams.loadingImg(holder.displayPic,HttpResponseConstance.getUrlImg(userPic, 150));
                }
                else
                {
                    holder.displayPic.setImageResource(R.drawable.public_default_pic);
                }
            }
            else
            {
                EMConversation userEntity = singleuserList.get(position);
                // 扩展字段以 & 分隔，第 2 段为昵称，第 3 段为头像
                userPic = userEntity.getExtField();
                
                // The number of segments is checked before indexing. For "a&b&c" the picture is
                // "c" and the name is "b". For "a&b", or "a&b&" (split drops trailing empty
                // strings), the default picture is shown.
                if(!TextUtils.isEmpty(userPic) && userPic.split("&").length > 2)
                {
                    userPic = userPic.split("&")[2];
                    GlobalParams.loadingImg(holder.displayPic,HttpResponseConstance.getUrlImg(userPic, 150));
                }
                else
                {
                    holder.displayPic.setImageResource(R.drawable.public_default_pic);
                }
                // The name comes from the same field. With at least two segments the second is
                // used, so "a&b" gives "b". Otherwise, for example an empty field or just "a", the
                // conversation's user name is shown.
                userName = userEntity.getExtField();
                if (!TextUtils.isEmpty(userName) && userName.split("&").length > 1)
                {
                    userName = userName.split("&")[1];
                }
                else
                {
                    userName = userEntity.getUserName();
                }
            }
            // Set in both modes so a recycled row never keeps another user's title.
            holder.title.setText(userName);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return convertView;
    }


    private void intentToActivity()
    {
        
    }
    
    public static class GViewHolder
    {
        CircularImageView displayPic;
        TextView title;
    }
    
    public View.OnClickListener onViewClick()
    {
        View.OnClickListener onclic = new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                intentToActivity();
            }
        };
        return onclic;
    }
}
