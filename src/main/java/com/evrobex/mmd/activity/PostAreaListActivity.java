/*
 * Shows the posts of one discussion area in a pull-to-refresh list, topped by a banner header with
 * the area's title and image. onCreate takes the area either as a serialized entity or as a bare
 * id, builds the views and schedules an automatic refresh 300 ms later. Refresh and load-more both
 * go through requestUrl, which posts the area id and the paging cursor. requestSuccess then
 * replaces or extends journalList, stores the next cursor and switches auto-loading on or off.
 * onActivityResult reloads after a new post, or drops the opened post when its detail page returns
 * RESULT_OK.
 */
package com.evrobex.mmd.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrobex.mmd.GlobalParams;
import com.evrobex.mmd.R;
import com.evrobex.mmd.adapter.PostAreaListAdapter;
import com.evrobex.mmd.base.BaseActivity;
import de.keyboardsurfer.android.widget.crouton.Style;
import com.evrobex.mmd.library.util.SystemUtils;
import com.evrobex.mmd.library.util.ToolFor9Ge;
import com.evrobex.mmd.library.util.UiUtils;
import com.evrobex.mmd.library.xlistview.PullListView;
import com.evrobex.mmd.model.DiscussionAreaEntity;
import com.evrobex.mmd.model.HomePersonalDiaryEntity;
import com.evrobex.mmd.model.PersonalDiaryListEntity;
import com.evrobex.mmd.network.HttpResponseConstance;
import com.evrobex.mmd.network.RequestApi;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 功能描述：讨论区列表activity
 */
public class PostAreaListActivity extends BaseActivity {
    /**头部局布 */
    private View                     headerView;
    /** 自定义pull 的listView */
    private PullListView             mListView;
    /**  适配器 */
    private PostAreaListAdapter       mylistAdapter;
    /** 处理异步加载控件 */
    private Handler                  handler;
    /** 是否刷新 */
    boolean                          isRefresh      = false;
    /**分页请求id*/
    private String                   cursorID         = "0";
    /**日记集合*/
    private List<PersonalDiaryListEntity> journalList = new ArrayList<PersonalDiaryListEntity>();
    /**日记id*/
    private String                  journalId       = "";
    /**
     * Null when the screen is opened with only an id; it is then taken from the first loaded
     * post's circle, and the header is built at that point.
     */
    private DiscussionAreaEntity journalDate;

    /**请求日记id*/
    private static final int REQUEST_LOAD_DATA_LIST = 0x001;

    private TextView contentIsNull;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_area_list_view);
        
        // The serialized entity is preferred; the plain id extra is read only when it is absent.
        journalDate = (DiscussionAreaEntity) getIntent().getSerializableExtra(JOURNAL_DATE_ID);
        if(journalDate != null){
            journalId = journalDate.id;
        }else{
            journalId = getIntent().getStringExtra(JOURNAL_ID);
        }       
        
        // Created before initView because initListView uses it right away to post the delayed
        // first load.
        handler = new Handler();
        initView();
    }
  
    
    private void initView(){
        ImageView leftBtn=(ImageView) findViewById(R.id.top_left_btn);
        leftBtn.setVisibility(View.VISIBLE);
        leftBtn.setImageResource(R.drawable.menu_return_icon);
        leftBtn.setOnClickListener(onClick);
        
        ImageView rightImg1Shear = (ImageView) findViewById(R.id.top_right_img2);  
        rightImg1Shear.setImageResource(R.drawable.write_diary_icon);  
        rightImg1Shear.setVisibility(View.VISIBLE);
        rightImg1Shear.setOnClickListener(onClick); 
        
        contentIsNull = (TextView) findViewById(R.id.personal_home_page_isnull_tx);
        initListView();
    }

    
    private void initListView(){
        // The header is inflated and filled before it is attached, and initHeadView leaves it
        // empty while journalDate is still null.
        headerView = GlobalParams.getView(this, R.layout.header_post_area_view);
        mListView = (PullListView) findViewById(R.id.post_area_listView);
        initHeadView();
        mListView.addHeaderView(headerView);
        mylistAdapter = new PostAreaListAdapter(this);
        mListView.setAdapter(this.mylistAdapter);
        mListView.setPullFooterViewVisibile(true);
        // 设置下拉刷新是否可见
        mListView.setPullRefreshEnable(true);
        // 设置上拉刷新是否可见
        mListView.setPullLoadEnable(true);
        // 设置刷新时间几分钟前
        mListView.setRefreshTime(SystemUtils.getTime());
        // 注册下拉刷新的监听
        mListView.setXListViewListener(new PullListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Going back to cursor "0" requests the first page, and isRefresh tells
                // requestSuccess to drop the old items before appending the new ones.
                isRefresh = true;
                cursorID = "0";
                requestUrl();
            }
            @Override
            public void onLoadMore() {
                // Load-more keeps the cursor stored by the last successful response, so it asks
                // for the page after it.
                requestUrl();
            }
        });

        // 异步延迟加载数据
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The first data request comes from this delayed autoRefresh, not from onCreate.
                mListView.autoRefresh();
            }
        }, 300);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent arg2) {
        super.onActivityResult(requestCode, resultCode, arg2);
        // 分享之后刷新
        if (resultCode ==RESULT_OK && requestCode==INTENT_REQUEST_SEND_DIARY_ID) {
            // A post was written through the right-hand button, so the list is reloaded from the
            // first page.
            mListView.autoRefresh();
        }else if(resultCode == RESULT_OK && requestCode == INTENT_TO_DETIAL_ID){
            // listItemPosition is set in onClickListItem; the post removed is the one found at
            // that index, and the empty hint is shown if none remain.
            if(listItemPosition != null){
                journalList.remove(journalList.get(listItemPosition));
                mylistAdapter.upDataChanged(journalList);
                if(journalList.size() == 0){
                    contentIsNull.setVisibility(View.VISIBLE);
                }
            }
        }

    }


    /**详情页请求id*/
    private static final int INTENT_TO_DETIAL_ID = 0x004;
    /**
     * position indexes journalList; it is kept for onActivityResult, and the post is passed to the
     * detail page under "date".
     */
    public void onClickListItem(int position) {
        if(journalList != null && journalList.size() > 0){
            listItemPosition = position;
            Intent intent=new Intent(this, PostDetailsActivity.class);
            intent.putExtra("date", journalList.get(position));
            startActivityForResult(intent,INTENT_TO_DETIAL_ID);
        }
         
    }
	// 共享叨叨id 
	private static final int INTENT_REQUEST_SEND_DIARY_ID = 0x003;
    
    public static final String JOURNAL_DATE_ID = "journalDate";
    public static final String JOURNAL_ID = "journalId";
    
    /**
     * Null until a post has been opened; afterwards it holds the index of the last opened post.
     */
    Integer listItemPosition = null;
	// 处理响应事件
    private View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.top_left_btn:// 返回
                PostAreaListActivity.this.finish();
                onBackPressed();
                break;
            // Opens the post editor for this area, passing journalId as circle_id plus the
            // isPostArea flag; a RESULT_OK reply triggers a refresh.
            case R.id.top_right_img2:                 
                Intent intent = new Intent(PostAreaListActivity.this,ShareFunnythingsActivity.class);
                intent.putExtra("circle_id", journalId);
                intent.putExtra("isPostArea", true);
                startActivityForResult(intent,INTENT_REQUEST_SEND_DIARY_ID);
                break;
            default:
                break;
            }
        }
    };


    /**
     * Runs only once the area is known. The banner height is width/29.5*11, so a 1080 px screen
     * gives 1080/29.5 = 36.6, times 11 = 402 px. The image URL asks for a 680x220 image, and the
     * loading callbacks do nothing.
     */
    private void initHeadView(){
        if(journalDate != null){
            int imgeWH=GlobalParams.screenWidth;
            RelativeLayout topView=(RelativeLayout)headerView.findViewById(R.id.post_area_top_view_ly);
            ImageView  topImg=(ImageView)headerView.findViewById(R.id.post_area_top_view_img);
            TextView titleView= (TextView) headerView.findViewById(R.id.post_area_top_view_title);
            titleView.setText(journalDate.title);
            SystemUtils.setCustomViewParams(topView, imgeWH,(int)((imgeWH/29.5)*11));
            SystemUtils.setCustomViewParams(topImg, imgeWH,(int)((imgeWH/29.5)*11));
            ImageLoader.getInstance().displayImage(HttpResponseConstance.getUrlImg(journalDate.iconUrl, 680, 220),
                    topImg, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        }
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                        }
                    });
        }
    }
    
    
    
    
    /**
     * If building the JSON throws, the exception is printed and no request is sent.
     */
    private void requestUrl(){
        try {
            JSONObject requestJson=new JSONObject();
            if(journalDate!= null){
                requestJson.put("circle_id", journalDate.id );
            }else{
                requestJson.put("circle_id", journalId );
            }
            requestJson.put("cursor", cursorID);
            requestHttpPost(RequestApi.RequestApiType.GET_CIRCLE_JOURNALS,
                    requestJson.toString(), REQUEST_LOAD_DATA_LIST);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    
    
    
    @Override
    public void requestSuccess(int requestID, String jsonStr) {
        super.requestSuccess(requestID, jsonStr);
        switch (requestID) {
        case REQUEST_LOAD_DATA_LIST:
            // Stops the refresh and load-more indicators whatever the response holds.
            onLoad();
            HomePersonalDiaryEntity entity = parseObjFromJson(
                    jsonStr, HomePersonalDiaryEntity.class);
            if (entity != null&&entity.code==0) {
                // The cursor is stored before the posts are checked, so it changes even when the
                // page is empty.
                cursorID = String.valueOf(entity.payload2.cursor);
                List<PersonalDiaryListEntity> journals=entity.payload;
                if (journals != null && journals.size() > 0) {   
                    if(journalDate == null){
                        journalDate = journals.get(0).circle;
                        initHeadView();
                    }

                    if(contentIsNull.getVisibility() == View.VISIBLE){
                        contentIsNull.setVisibility(View.GONE);
                    }
                    // Old items are dropped only when a refresh answer brings posts; an empty
                    // refresh keeps both the list and the flag.
                    if (isRefresh) {
                        isRefresh=false;
                        if(journalList != null && journalList.size()>0){
                            journalList.clear();
                            mylistAdapter.clearAllData();
                        }
                    }
                    journalList.addAll(journals);
                    mylistAdapter.upDataChanged(journalList);
                    // A page of 10 or more posts means more may follow, so auto-load is on; a
                    // shorter page is treated as the last one.
                    if(journals.size()>=10){
                        mListView.setAutoLoadEnable(true);
                        mListView.setPullFooterViewVisibile(false);
                    }else{
                        mListView.setAutoLoadEnable(false);
                        mListView.setPullFooterViewVisibile(true);
                    }
                } else{
                    // Shows the empty hint only when nothing has been loaded at all; an empty
                    // later page leaves the existing posts alone.
                    if(mylistAdapter.getCount()<=0){
                        // 只能下拉刷新
                        mListView.setAutoLoadEnable(true);
                        contentIsNull.setVisibility(View.VISIBLE);
                        onLoad();
                        return;
                    }
                }
            } 
            break;

        default:
            break;
        }
    }
    
    /**
     * 刷新完成
     * 
     */
    private void onLoad() {
        mListView.stopLoadMore();
        mListView.stopRefresh();
        mListView.setRefreshTime(SystemUtils.getTime());
    }

    @Override
    public void requestFailure(int requestID, String failMsg) {
        super.requestFailure(requestID, failMsg);
        onLoad();
        // The alert appears only when no network is available; any other failure just stops the
        // indicators.
        if (!ToolFor9Ge.checkNetworkInfo(this)) {
            UiUtils.showCrouton(this, getString(R.string.is_network_not_usable), Style.ALERT);
        }
    }

}
