/*
 * Lists the diary posts that carry one tag, which arrives under TAGE_NAME_ID, in a pull-to-refresh
 * list that pages through the server with a cursor. A refresh resets cursorID to "0" and sets
 * isRefresh; requestUrl then posts the tag with the current cursor. requestSuccess stores the
 * returned cursor for the next load-more and either replaces or extends journalList. Opening a row
 * records its position, and a RESULT_OK from the detail screen removes that row locally without
 * reloading.
 */
package com.evrobex.mmd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrobex.mmd.GlobalParams;
import com.evrobex.mmd.R;
import com.evrobex.mmd.adapter.PersonalHomePageAdapter;
import com.evrobex.mmd.base.BaseActivity;
import de.keyboardsurfer.android.widget.crouton.Style;
import com.evrobex.mmd.library.util.ToolFor9Ge;
import com.evrobex.mmd.library.util.UiUtils;
import com.evrobex.mmd.library.zrcListview.SimpleFooter;
import com.evrobex.mmd.library.zrcListview.SimpleHeader;
import com.evrobex.mmd.library.zrcListview.ZrcListView;
import com.evrobex.mmd.model.PersonalDiaryListEntity;
import com.evrobex.mmd.model.SearchDiaryTagEntity;
import com.evrobex.mmd.network.RequestApi;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索点评的标签
 *
 */
public class SearchDiaryTagActivity extends BaseActivity {

    public static final String TAGE_NAME_ID                                 = "tag_name";

    private ZrcListView listView;
    private static final int REQUEST_LOAD_DATA_LIST      = 1;
    private static final int INTENT_REQUEST_SEND_DIARY_ID       = 3;
    private static final int INTENT_TO_DETIAL_ID             = 0X4;
    /**
     * Set only by the refresh listener and cleared by the first non-empty page after it; that page
     * then replaces the list rather than being appended.
     */
    boolean isRefresh                                    = false; // 是否是刷新操作
    /**
     * Paging position sent with every request. It is reset to "0" on refresh and replaced by each
     * successful response.
     */
    private String cursorID                              = "0";   // 游标
    private TextView contentIsNull;
    private String tageName                              = ""; // 标签名
    private List<PersonalDiaryListEntity> journalList    = new ArrayList<PersonalDiaryListEntity>();
    private PersonalHomePageAdapter myHomePageAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_diary_tag_view);

        tageName = getIntent().getStringExtra(TAGE_NAME_ID);
        initView();
    }

    private void initView(){
        TextView titleName = (TextView)findViewById(R.id.title_name);
        titleName.setTextColor(getResources().getColor(R.color.common_top_theme_red_cl));
        titleName.setText(R.string.search_tag_title);
        ImageView leftBtn = (ImageView)findViewById(R.id.top_left_btn);
        leftBtn.setVisibility(View.VISIBLE);
        leftBtn.setImageResource(R.drawable.menu_return_icon);
        leftBtn.setOnClickListener(onClick);

        contentIsNull = (TextView)findViewById(R.id.search_diary_tag_isnull_tx);
        initListView();

    }

    private void initListView() {
        View headerView = GlobalParams.getView(this, R.layout.header_search_diary_tag_item_view);
        listView = (ZrcListView)findViewById(R.id.search_diary_tag_listView);
        listView.addHeaderView(headerView);

        /**
         * Add headerView and initialize view
         */
        initHeadView(headerView);

        SimpleHeader header = new SimpleHeader(this);
        header.setTextColor(0xff0066aa);
        header.setCircleColor(0xff33bbee);
        listView.setHeadable(header);

        SimpleFooter footer = new SimpleFooter(this);
        footer.setCircleColor(0xff33bbee);
        listView.setFootable(footer);

        listView.setItemAnimForTopIn(R.anim.topitem_in);
        listView.setItemAnimForBottomIn(R.anim.bottomitem_in);

        // Pull-to-refresh starts again from cursor "0" and marks the next page as a replacement
        // for the list.
        listView.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                isRefresh = true;
                cursorID  = "0";
                requestUrl();
            }
        });

        // Load-more reuses the cursor stored by the last successful response.
        listView.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                requestUrl();
            }
        });

        myHomePageAdapter = new PersonalHomePageAdapter(this,false);
        listView.setAdapter(myHomePageAdapter);
        listView.refresh();
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 从发送点评页面返回后刷新
        if(resultCode==RESULT_OK && requestCode==INTENT_REQUEST_SEND_DIARY_ID){

            // A RESULT_OK for INTENT_REQUEST_SEND_DIARY_ID reloads the list from the top.
            listView.refresh();
        }else if(listItemPosition!=null && resultCode==RESULT_OK && requestCode == INTENT_TO_DETIAL_ID){
            // A RESULT_OK from the detail screen removes the row recorded by onClickListItem and
            // gives the shorter list to the adapter; listItemPosition must still be a valid index
            // into journalList.
            journalList.remove(journalList.get(listItemPosition));
            myHomePageAdapter.upDataChanged(journalList);
        }
    }
    /**
     * Position of the last opened row; null until a row has been opened.
     */
    Integer listItemPosition = null;
    /**
     * Does nothing while the list is empty. Otherwise it records the position and opens the detail
     * screen with that entry under "date".
     */
    public void onClickListItem(int position){
        if(journalList!=null && journalList.size()>0){
            listItemPosition = position;
            Intent intent = new Intent(this,PostDetailsActivity.class);
            intent.putExtra("date", journalList.get(position));
            startActivityForResult(intent, INTENT_TO_DETIAL_ID);
        }
    }

    /**
     * 初始化头部数据
     */
    private void initHeadView(View headerView){
        TextView title = (TextView)headerView.findViewById(R.id.header_search_journal_tag_title);
        title.setText(tageName);
    }
    /**
     * 根据标签加载日记列表
     */
    private void requestUrl() {
        try {
            JSONObject requestJson = new JSONObject();
            // The body carries the tag and the cursor; every response is handled under
            // REQUEST_LOAD_DATA_LIST.
            requestJson.put("tag", tageName);
            requestJson.put("cursor", cursorID);
            requestHttpPost(RequestApi.RequestApiType.GET_HOSPITAL_JOURNAL_BYTAG, requestJson.toString(), REQUEST_LOAD_DATA_LIST);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /***************************************************
     *    请求URL成功
     **************************************************/
    public void requestSuccess(int requestID, String jsonStr) {
        super.requestSuccess(requestID,jsonStr);
        switch (requestID) {
            case REQUEST_LOAD_DATA_LIST:
                final SearchDiaryTagEntity entity         = parseObjFromJson(jsonStr,SearchDiaryTagEntity.class);
                if(entity!=null) {
                    // The returned cursor is stored before the list is touched, so it is updated
                    // even when the page is empty.
                    cursorID                              = String.valueOf(entity.payload2.cursor);
                    listView.setRefreshSuccess(getString(R.string.request_load_success));
                    listView.setLoadMoreSuccess();
                    final List<PersonalDiaryListEntity> itemList  = entity.payload;
                    // A non-empty page after a refresh first clears both journalList and the
                    // adapter; any other page is appended, so 10 rows followed by 10 more give 20.
                    if(itemList!=null && itemList.size()>0){
                        // 判断是否是刷新还是加载更多
                        if (journalList != null && isRefresh) {
                            isRefresh = false;
                            journalList.clear();
                            myHomePageAdapter.clearAllData();
                        }
                        journalList.addAll(itemList);
                        listView.startLoadMore();
                        myHomePageAdapter.upDataChanged(journalList);
                    }else {
                        // An empty page stops load-more, and the empty-result text appears only
                        // when the adapter has no rows at all. isRefresh stays set in this case.
                        if(myHomePageAdapter.getCount()<=0)	{
                            contentIsNull.setVisibility(View.VISIBLE);

                        }
                        // 加载更多
                        listView.stopLoadMore();
                    }
                }
                break;
            default:
                break;
        }
    }

    /***************************************************
     *    请求URL失败
     **************************************************/
    public void requestFailure(int requestID, String failMsg) {
        super.requestFailure(requestID,failMsg);
        // A failure ends both the refresh and load-more indicators; the network alert appears only
        // when no connection is detected.
        listView.setRefreshSuccess(getString(R.string.request_load_failure));
        listView.stopLoadMore();
        final boolean isNetworkok = ToolFor9Ge.checkNetworkInfo(this);
        if(!isNetworkok) {
            UiUtils.showCrouton(this, getString(R.string.is_network_not_usable), Style.ALERT);

        }
    }

    private View.OnClickListener onClick = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.top_left_btn:
                    finish();
                    onBackPressed();
                    break;
                default:
                    break;
            }
        }
    };
}
