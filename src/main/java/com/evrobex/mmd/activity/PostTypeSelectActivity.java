/*
 * Lets the user pick the discussion area to post in before the post editor opens. The area list is
 * requested as soon as the views exist, and a progress spinner shows until the reply arrives.
 * Tapping a row marks it as the single selection and records its id. The confirm button opens
 * ShareFunnythingsActivity with that id and closes this screen, and tapping the surrounding layout
 * closes it with a fade.
 */
package com.evrobex.mmd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.evrobex.mmd.R;
import com.evrobex.mmd.adapter.PostTypeSelectAdapter;
import com.evrobex.mmd.base.BaseActivity;
import com.evrobex.mmd.library.animation.progress.CircularProgress;
import de.keyboardsurfer.android.widget.crouton.Style;
import com.evrobex.mmd.library.util.UiUtils;
import com.evrobex.mmd.library.zrcListview.ZrcListView;
import com.evrobex.mmd.manager.CustomToastManager;
import com.evrobex.mmd.model.PostTypeEntity;
import com.evrobex.mmd.model.SelectPostTypeEneity;
import com.evrobex.mmd.network.RequestApi;

import java.util.List;

public class PostTypeSelectActivity extends BaseActivity{
    
    private static final int REQUEST_HTTP_DATE_ID = 0x001;
    
    private ZrcListView listView;
    private List<SelectPostTypeEneity> circles = null;
    private PostTypeSelectAdapter postTypeSelectAdapter = null;
    private CircularProgress progress;
    private String circleId = null;

    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_type_select_view);
        initView();
    }
    
    
    /**
     * Single choice: every flag is cleared, then only the tapped row is marked and its id
     * remembered for the confirm button.
     */
    private ZrcListView.OnItemClickListener listItemListener=new ZrcListView.OnItemClickListener() {  
       @Override
       public void onItemClick(ZrcListView parent, View view, int position, long id) {
           if(circles !=null && circles.size()>0){
               for (int i = 0; i < circles.size(); i++) {
                   circles.get(i).isSelect = false;
               }
               circleId = circles.get(position).id;
               circles.get(position).isSelect = true;
               postTypeSelectAdapter.updateListChange(circles);
           }
       }
    
    };
    
    
   private void initView() {
       progress = (CircularProgress)findViewById(R.id.post_type_progress);
       listView = (ZrcListView) findViewById(R.id.post_type_date_list);
       findViewById(R.id.post_type_btn).setOnClickListener(onClick);
       listView.setOnItemClickListener(listItemListener);
       postTypeSelectAdapter = new PostTypeSelectAdapter(this);
       listView.setAdapter(postTypeSelectAdapter);
       // The request is sent with an empty body, and the reply arrives in requestSuccess under
       // REQUEST_HTTP_DATE_ID.
       requestHttpPost(RequestApi.RequestApiType.GET_CIRCLES_TYPE, "",REQUEST_HTTP_DATE_ID);
       findViewById(R.id.post_type_ly).setOnClickListener(onClick);
    }
   
    
   @Override
   public void onBackPressed() {
       super.onBackPressed();
       // Adds the fade-out transition after the default back handling.
       finisActivity();
   }
   
   /**结束页面*/
   private void finisActivity(){
       finish();
       overridePendingTransition(R.anim.fade_out,
               R.anim.fade_out);
   }
    
    
   private View.OnClickListener onClick = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.post_type_ly:
            finisActivity();
            break;
        case R.id.post_type_btn:
            // circleId stays null until a row is tapped, so confirming without a choice shows a
            // toast and keeps the screen open.
            if(!TextUtils.isEmpty(circleId)){
                Intent intent = new Intent(PostTypeSelectActivity.this,ShareFunnythingsActivity.class);
                intent.putExtra("circle_id", circleId);
                startActivity(intent);
                finisActivity();
            }else{
                CustomToastManager.showCustomToast(PostTypeSelectActivity.this,"请选择发布的讨论区!");
            }
            break;
        default:
            break;
        }
        
    }
};
    
   @Override
   public void requestSuccess(int requestID, String jsonStr) {
       super.requestSuccess(requestID, jsonStr);
       switch (requestID) {
       case REQUEST_HTTP_DATE_ID:
           // The spinner is hidden even when parsing fails or the code is not 0.
           progress.setVisibility(View.GONE);
           PostTypeEntity dateEntity = parseObjFromJson(jsonStr, PostTypeEntity.class);
           if(dateEntity != null && dateEntity.code == 0){
               // The server's list becomes the working list that the click handler marks and reads
               // ids from.
               circles = dateEntity.payload.circles;
               postTypeSelectAdapter.updateListChange(circles);
           }
           break;

       default:
           break;
       }
   }
   
   @Override
   public void requestFailure(int requestID, String failMsg) {
       super.requestFailure(requestID, failMsg);
       // Unlike the area list screen, any failure here shows the network alert without checking
       // the connection.
       progress.setVisibility(View.GONE);
     //请求出错
       UiUtils.showCrouton(this, getString(R.string.is_network_not_usable), Style.ALERT);
   }



}
