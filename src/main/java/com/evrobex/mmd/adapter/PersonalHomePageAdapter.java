/*
 * Binds a list of diary posts to row views for a list screen. Each row shows a time, then either
 * the post's circle (for the user's own posts) or the author's name, avatar and badges, followed
 * by counts, text, a grid of one to four pictures and tags. Data arrives through upDataChanged,
 * upDataListChanged or clearAllData, each ending in notifyDataSetChanged so the list redraws;
 * getView then reuses rows through GViewHolder. Taps open the circle, the author's page, or a
 * picture viewer given the full-size URL list and the tapped index, or hand the row position back
 * to the hosting activity.
 */
package com.evrobex.mmd.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrobex.mmd.GlobalParams;
import com.evrobex.mmd.R;
import com.evrobex.mmd.activity.PersonalHomePageActivity;
import com.evrobex.mmd.activity.PostAreaListActivity;
import com.evrobex.mmd.activity.SearchDiaryTagActivity;
import com.evrobex.mmd.activity.ShowUserPictureActivity;
import com.evrobex.mmd.library.shapeimageview.CircularImageView;
import com.evrobex.mmd.library.util.PreferenceSettings;
import com.evrobex.mmd.library.util.SystemUtils;
import com.evrobex.mmd.library.view.FlowLayout;
import com.evrobex.mmd.library.view.SelectableRoundedImageView;
import com.evrobex.mmd.model.PersonalDiaryListEntity;
import com.evrobex.mmd.network.HttpResponseConstance;
import com.evrobex.mmd.util.PersistTool;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PersonalHomePageAdapter extends BaseAdapter {
    /**
     * Starts as an empty list so getCount and upDataListChanged work before any data arrives;
     * upDataChanged replaces it with the caller's own list object, so later adds and clears change
     * that same list.
     */
    private List<PersonalDiaryListEntity> pointItems;
    private Context mContext;
    /**
     * Set once in the constructor; true selects the own-posts layout in getView, with the circle
     * name shown and the author block hidden.
     */
    private boolean isMyUser = false;
    /**
     * Width budget for pictures: the screen width minus a fifth, by integer division. For a
     * 1080-pixel screen this is 1080 - 216 = 864, so a single picture is 864 square and each grid
     * cell is 432 square.
     */
    int screenw;
    private static final int INTENT_TO_DETIAL_ID = 4;

    public PersonalHomePageAdapter(Context context, boolean ismyuser) {
        this.mContext = context;
        isMyUser = ismyuser;
        this.pointItems = new ArrayList<PersonalDiaryListEntity>();
        screenw = GlobalParams.screenWidth - GlobalParams.screenWidth / 5;
    }

    /**
     * Replaces the whole data set by reference, without copying; a null list shows as empty
     * through getCount.
     */
    public void upDataChanged(List<PersonalDiaryListEntity> items) {
        this.pointItems = items;
        notifyDataSetChanged();
    }

    /**
     * Appends one post; null is ignored and causes no redraw.
     */
    public void upDataListChanged(PersonalDiaryListEntity item) {
        if (item != null) {
            this.pointItems.add(item);
            notifyDataSetChanged();
        }
    }

    /**
     * Empties the list in place and redraws only when there was something to remove.
     */
    public void clearAllData() {
        if (pointItems != null && pointItems.size() > 0) {
            pointItems.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return pointItems != null ? pointItems.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return pointItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Any exception while binding is printed and swallowed, and the possibly half-filled row
        // is still returned.
        try {
            GViewHolder holder;
            // A new row is inflated and its child views are looked up once, then kept on the row
            // as its tag; recycled rows take the holder back from the tag. Values left by the post
            // previously shown in a reused row are only replaced where the code below sets them.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_personal_home_page_view, null);
                holder = new GViewHolder();
                holder.itemLy = (LinearLayout) convertView.findViewById(R.id.personal_home_page_item_ly);
                holder.userLy = (LinearLayout) convertView.findViewById(R.id.user_ly);
                holder.userName = (TextView) convertView.findViewById(R.id.personal_home_datail_user_name);
                holder.userPicture = (CircularImageView) convertView.findViewById(R.id.personal_home_datail_user_picture);
                holder.commentContent = (TextView) convertView.findViewById(R.id.personal_home_datail_content);
                holder.shearImgLy = (RelativeLayout) convertView.findViewById(R.id.personal_home_shear_img_ly);
                holder.shearImg = (SelectableRoundedImageView) convertView.findViewById(R.id.personal_home_shear_img);
                holder.showTwoLy = (LinearLayout) convertView.findViewById(R.id.personal_home_datail_show_two_ly);
                holder.showFourLy = (LinearLayout) convertView.findViewById(R.id.personal_home_datail_show_four_ly);
                holder.img1 = (SelectableRoundedImageView) convertView.findViewById(R.id.personal_home_img1);
                holder.img2 = (SelectableRoundedImageView) convertView.findViewById(R.id.personal_home_img2);
                holder.img3 = (SelectableRoundedImageView) convertView.findViewById(R.id.personal_home_img3);
                holder.img4 = (SelectableRoundedImageView) convertView.findViewById(R.id.personal_home_img4);
                holder.time = (TextView) convertView.findViewById(R.id.personal_home_time);
                holder.tagGrid = (FlowLayout) convertView.findViewById(R.id.personal_home_datail_tag_gridview_id);
                holder.commentNum = (TextView) convertView.findViewById(R.id.personal_home_comment_num);
                holder.praiseCheck = (CheckBox) convertView.findViewById(R.id.personal_home_praise_num_check);
                holder.vipTip = (ImageView) convertView.findViewById(R.id.personal_home_datail_vip_tip);
                holder.circleName = (TextView) convertView.findViewById(R.id.personal_home_circle_name);
                holder.employView = convertView.findViewById(R.id.personal_home_datail_employ_view);
                holder.essenceIcon = (ImageView) convertView.findViewById(R.id.search_post_tag_essence_icon);
                convertView.setTag(holder);
            } else {
                holder = (GViewHolder) convertView.getTag();
            }
            final PersonalDiaryListEntity itemData = pointItems.get(position);

            // The timestamp is formatted once. A result of -1 from isYeaterday is treated as today
            // and shows the word for today plus the text from the first space onward; otherwise
            // only the text before the first space is shown. Both paths need a space in the
            // formatted string, because otherwise substring gets -1 and throws into the catch
            // below.
            String conTime = SystemUtils.conversionTime(new Date(itemData.createTime));
            if (SystemUtils.isYeaterday(new Date(itemData.createTime)) == -1) {//今天
                holder.time.setText("今天" + conTime.substring(conTime.indexOf(" ")));
            } else {
                holder.time.setText(conTime.substring(0, conTime.indexOf(" ")).replace("", ""));
            }

            // Own posts show the circle the post belongs to, or a placeholder when there is none,
            // and hide the author block.
            if (isMyUser) {//只用我的帖子需要需要显示添加的圈子
                holder.circleName.setText((itemData.circle != null) ? itemData.circle.title : "暂无~~~！");
                holder.userLy.setVisibility(View.GONE);
                holder.employView.setVisibility(View.VISIBLE);
                if (itemData.circle != null) {
                    // Tapping the circle name opens the circle's post list with the circle entity
                    // as an extra. Without a circle the listener is cleared, so a recycled row
                    // cannot open another post's circle.
                    holder.circleName.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mContext, PostAreaListActivity.class);
                            intent.putExtra("journalDate", itemData.circle);
                            mContext.startActivity(intent);
                        }
                    });
                } else {
                    holder.circleName.setOnClickListener(null);
                }
            } else {
                // Other users' posts hide the circle name and show the author block instead.
                holder.circleName.setOnClickListener(null);
                holder.circleName.setVisibility(View.GONE);
                holder.userLy.setVisibility(View.VISIBLE);
                holder.userName.setText(itemData.author.name);
                //处理标签
                String vipTipStr = (itemData.author.vip == null) ? "" : itemData.author.vip.trim();
                if (vipTipStr == null || TextUtils.isEmpty(vipTipStr)) {
                    holder.vipTip.setVisibility(View.GONE);
                } else {
                    holder.vipTip.setVisibility(View.VISIBLE);
                    if (vipTipStr.equals("vip1") || vipTipStr.equals("1")) {
                        holder.vipTip.setImageResource(R.drawable.user_vip1);
                    } else if (vipTipStr.equals("vip2") || vipTipStr.equals("2")) {
                        holder.vipTip.setImageResource(R.drawable.user_vip2);
                    } else {
                        holder.vipTip.setImageResource(R.drawable.user_vip3);
                    }
                }
                // rank is a nullable Boolean, so it is checked for null before unboxing; only true
                // shows the essence icon.
                if (itemData.rank != null && itemData.rank) {
                    holder.essenceIcon.setVisibility(View.VISIBLE);
                    holder.essenceIcon.setImageResource(R.drawable.jing_icon);
                } else {
                    holder.essenceIcon.setVisibility(View.GONE);
                }
                // With an avatar URL the image loads from getUrlImg with 180. Without one the
                // default picture is set, so a recycled row does not keep the previous author's
                // image.
                if (itemData.author != null && !TextUtils.isEmpty(itemData.author.avatarUrl)) {
                    GlobalParams.loadingImg(holder.userPicture, HttpResponseConstance.getUrlImg(itemData.author.avatarUrl, 180));
                } else {
                    holder.userPicture.setImageResource(R.drawable.public_default_pic);
                }
                holder.userPicture.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping your own avatar does nothing: the stored UID, defaulting to an
                        // empty string, is compared with the author id. Any other author opens
                        // their home page with that id.
                        if (PersistTool.getString(PreferenceSettings.SettingsField.UID.name(), "").equals(itemData.author.id)) {
                            return;
                        }
                        Intent intentHomePage = new Intent(mContext, PersonalHomePageActivity.class);
                        intentHomePage.putExtra("userId", itemData.author.id);
                        mContext.startActivity(intentHomePage);
                    }
                });
            }

            // Null comment and praise counts display as 0.
            holder.commentNum.setText(String.valueOf((itemData.comment == null) ? 0 : itemData.comment.intValue()));
            holder.praiseCheck.setText(String.valueOf((itemData.praise == null) ? 0 : itemData.praise.intValue()));
            holder.commentContent.setText(itemData.content);

            //处理图片列表
            List<String> imgs = itemData.imageUrls;
            // Picture layout by count: one picture fills a single screenw square, two use the
            // first row of half-size cells, and three or four use both rows. With three, the
            // fourth cell is INVISIBLE rather than GONE, so it still takes its place in the second
            // row. No pictures, a null list or more than four hide the whole picture area.
            if (imgs != null && imgs.size() == 1) {
                holder.shearImgLy.setVisibility(View.VISIBLE);
                holder.shearImg.setVisibility(View.VISIBLE);
                holder.showTwoLy.setVisibility(View.GONE);
                holder.showFourLy.setVisibility(View.GONE);
                HttpResponseConstance.getImgWH(imgs.get(0));
                SystemUtils.setCustomViewParams(holder.shearImg, screenw, screenw);
                GlobalParams.onLoadHttpImgUrl(holder.shearImg, imgs.get(0), 320);
            } else if (imgs != null && imgs.size() == 2) {
                holder.shearImgLy.setVisibility(View.VISIBLE);
                holder.shearImg.setVisibility(View.GONE);
                holder.showTwoLy.setVisibility(View.VISIBLE);
                holder.showFourLy.setVisibility(View.GONE);
                holder.img1.setVisibility(View.VISIBLE);
                holder.img2.setVisibility(View.VISIBLE);
                SystemUtils.setCustomViewParams(holder.img1, screenw / 2, screenw / 2);
                SystemUtils.setCustomViewParams(holder.img2, screenw / 2, screenw / 2);
                GlobalParams.onLoadHttpImgUrl(holder.img1, imgs.get(0), 200);
                GlobalParams.onLoadHttpImgUrl(holder.img2, imgs.get(1), 200);
            } else if (imgs != null && imgs.size() == 3) {
                holder.shearImgLy.setVisibility(View.VISIBLE);
                holder.shearImg.setVisibility(View.GONE);
                holder.showTwoLy.setVisibility(View.VISIBLE);
                holder.showFourLy.setVisibility(View.VISIBLE);
                holder.img1.setVisibility(View.VISIBLE);
                holder.img2.setVisibility(View.VISIBLE);
                holder.img3.setVisibility(View.VISIBLE);
                holder.img4.setVisibility(View.INVISIBLE);
                SystemUtils.setCustomViewParams(holder.img1, screenw / 2, screenw / 2);
                SystemUtils.setCustomViewParams(holder.img2, screenw / 2, screenw / 2);
                SystemUtils.setCustomViewParams(holder.img3, screenw / 2, screenw / 2);
                GlobalParams.onLoadHttpImgUrl(holder.img1, imgs.get(0), 200);
                GlobalParams.onLoadHttpImgUrl(holder.img2, imgs.get(1), 200);
                GlobalParams.onLoadHttpImgUrl(holder.img3, imgs.get(2), 200);
            } else if (imgs != null && imgs.size() == 4) {
                holder.shearImgLy.setVisibility(View.VISIBLE);
                holder.shearImg.setVisibility(View.GONE);
                holder.showTwoLy.setVisibility(View.VISIBLE);
                holder.showFourLy.setVisibility(View.VISIBLE);
                holder.img1.setVisibility(View.VISIBLE);
                holder.img2.setVisibility(View.VISIBLE);
                holder.img3.setVisibility(View.VISIBLE);
                holder.img4.setVisibility(View.VISIBLE);
                SystemUtils.setCustomViewParams(holder.img1, screenw / 2, screenw / 2);
                SystemUtils.setCustomViewParams(holder.img2, screenw / 2, screenw / 2);
                SystemUtils.setCustomViewParams(holder.img3, screenw / 2, screenw / 2);
                SystemUtils.setCustomViewParams(holder.img4, screenw / 2, screenw / 2);
                GlobalParams.onLoadHttpImgUrl(holder.img1, imgs.get(0), 200);
                GlobalParams.onLoadHttpImgUrl(holder.img2, imgs.get(1), 200);
                GlobalParams.onLoadHttpImgUrl(holder.img3, imgs.get(2), 200);
                GlobalParams.onLoadHttpImgUrl(holder.img4, imgs.get(3), 200);
            } else {
                holder.shearImgLy.setVisibility(View.GONE);
                holder.showTwoLy.setVisibility(View.GONE);
                holder.shearImg.setVisibility(View.GONE);
                holder.showFourLy.setVisibility(View.GONE);
            }
            //处理标签
            if (itemData.tags != null && itemData.tags.size() > 0) {
                holder.tagGrid.setVisibility(View.VISIBLE);
                GlobalParams.setFlowView(mContext, holder.tagGrid, itemData.tags);
            } else {
                holder.tagGrid.setVisibility(View.GONE);
            }

            // Listeners go on all five picture views whatever the count. Each passes the index of
            // the picture it shows, so the single large view and the first grid cell both open at
            // index 0.
            holder.shearImg.setOnClickListener(onClickView(itemData, 0));
            holder.img1.setOnClickListener(onClickView(itemData, 0));
            holder.img2.setOnClickListener(onClickView(itemData, 1));
            holder.img3.setOnClickListener(onClickView(itemData, 2));
            holder.img4.setOnClickListener(onClickView(itemData, 3));
            // Row taps report the adapter position rather than the item, so the host activity
            // looks the post up itself.
            holder.itemLy.setOnClickListener(intoDetailPage(position));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * Builds a listener that opens the picture viewer with the post's original-size URLs as a
     * Serializable extra and the tapped index under picitem.
     */
    private View.OnClickListener onClickView(final PersonalDiaryListEntity itemData, final int picitem) {
        View.OnClickListener onclick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ShowUserPictureActivity.class);
                // The cast holds because intentListChange returns an ArrayList, which is
                // Serializable.
                intent.putExtra("entity", (Serializable) intentListChange(itemData));
                intent.putExtra("picitem", picitem);
                mContext.startActivity(intent);
            }
        };
        return onclick;
    }

    /**
     * Maps each stored picture URL through getUrlOriginalImg in the same order, so picitem indexes
     * the same picture in the viewer.
     */
    private List<String> intentListChange(PersonalDiaryListEntity itemData) {
        List<String> urlList = new ArrayList<String>();
        List<String> urls = itemData.imageUrls;
        for (int i = 0; i < urls.size(); i++) {
            urlList.add(HttpResponseConstance.getUrlOriginalImg(urls.get(i)));
        }
        return urlList;
    }

    /**
     * Forwards the position only when the context is one of the two activities that define
     * onClickListItem; with any other context the tap does nothing.
     */
    private View.OnClickListener intoDetailPage(final int position) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //发帖详情
                if (mContext instanceof PersonalHomePageActivity) {
                    ((PersonalHomePageActivity) mContext).onClickListItem(position);
                } else if (mContext instanceof SearchDiaryTagActivity) {
                    ((SearchDiaryTagActivity) mContext).onClickListItem(position);
                }
            }
        };
    }

    /**
     * Holds one row's looked-up child views so findViewById runs only when the row is first
     * inflated.
     */
    public static class GViewHolder {
        LinearLayout itemLy, userLy, showTwoLy, showFourLy;
        ImageView vipTip, essenceIcon;
        View employView;
        TextView userName, commentContent, time, commentNum, circleName;
        CircularImageView userPicture;
        SelectableRoundedImageView shearImg, img1, img2, img3, img4;
        FlowLayout tagGrid;
        CheckBox praiseCheck;
        RelativeLayout shearImgLy;
    }
}
