/*
 * Shows one picture post with its comment thread and lets the user post a comment or reply to one.
 * The post arrives either as a serialized entity in the intent, which fills the header at once, or
 * as a post id, in which case a TOPIC_DETAIL request fills the header later. Pull-to-refresh and
 * load-more both call requestUrl with the page number kept in requestMoreId. requestSuccess sorts
 * each answer by its request code into the comment list, the send result or the header. A
 * successful send reloads one page, and the isReComment flag makes only that page's last entry get
 * appended.
 */
package com.evrobex.mmd.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrobex.mmd.GlobalParams;
import com.evrobex.mmd.R;
import com.evrobex.mmd.adapter.CommonPictureGroupAdapter;
import com.evrobex.mmd.adapter.CommonPraiseUserPicAdapter;
import com.evrobex.mmd.base.BaseActivity;
import de.keyboardsurfer.android.widget.crouton.Style;
import com.evrobex.mmd.library.shapeimageview.CircularImageView;
import com.evrobex.mmd.library.util.PreferenceSettings;
import com.evrobex.mmd.library.util.SystemUtils;
import com.evrobex.mmd.library.util.ToolFor9Ge;
import com.evrobex.mmd.library.util.UiUtils;
import com.evrobex.mmd.library.view.AdaptiveGridView;
import com.evrobex.mmd.library.zrcListview.SimpleFooter;
import com.evrobex.mmd.library.zrcListview.SimpleHeader;
import com.evrobex.mmd.library.zrcListview.ZrcListView;
import com.evrobex.mmd.manager.PopupWindowManager;
import com.evrobex.mmd.model.BaseEntity;
import com.evrobex.mmd.model.CommentEntity;
import com.evrobex.mmd.model.CommentPictureGroupEntity;
import com.evrobex.mmd.model.TopicDetailEntity;
import com.evrobex.mmd.model.qz.HotTalkPicsItemEntity;
import com.evrobex.mmd.network.RequestApi;
import com.evrobex.mmd.util.PersistTool;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonPictureGroupActivity extends BaseActivity {
	
	/**
	 * Inflated once in initListView and filled by setHeaderViewValue, either right away or when
	 * the topic detail answers.
	 */
	View headerView;
	long commentNumber=0;
	/**
	 * Page number of the latest comment-list request: reset to 1 on refresh, raised by one on
	 * load-more, and possibly lowered by one after a send.
	 */
	int requestMoreId=1;
	private ZrcListView listView;
	/**
	 * Request codes given to requestHttpPost; requestSuccess and requestFailure branch on them.
	 */
	private static final int QEQUEST_MSG_LIST = 1;
	private static final int QEQUEST_COMMENT_MSG = 2;
	private static final int TOP_VIEW_ID = 3;
	/** 是否刷新 **/
	private boolean isRefresh = false;
	private CommonPictureGroupAdapter commonPictureGroupAdapter;
	private Integer postId=0;
	private TextView commentContentNum;
	/**
	 * Comments gathered across all loaded pages and handed to the adapter; row position minus one
	 * indexes into it, because the header takes position 0.
	 */
	private List<CommentEntity> commentDetailEntityList;
	private ImageView rightBtn2;
	/** 底部回复框 **/
	private EditText inputMsg;
    // 输入键盘
    private InputMethodManager imm;
    /** 是否刷新界面回复数成功状态 **/
    private boolean isUpdate;
    /** 获取上个注情页数据 **/
    HotTalkPicsItemEntity itemData;
    /**
     * Set only by tapping a comment row and never reset here, so later sends keep replying to the
     * last tapped comment with is_topost 1.
     */
    int replycommentId=0;
    int ispost=0;//1==是 0==否 (是否是针对主题的回复)
    /** 是否回复 **/
    boolean isReComment = false;
    /** 主题详情是否已重试 **/
    private boolean topicDetailRetried = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_picture_group_view);
        // Fetched before initView, which already calls imm.
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		initView();
	}
	
	private void initView(){
		commentDetailEntityList=new ArrayList<CommentEntity>();
		ImageView leftBtn = (ImageView)findViewById(R.id.top_left_btn);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setImageResource(R.drawable.menu_return_icon);
		leftBtn.setOnClickListener(onClick);
		rightBtn2 = (ImageView)findViewById(R.id.top_right_img2);
		rightBtn2.setVisibility(View.VISIBLE);
		rightBtn2.setImageResource(R.drawable.common_more_icon);
		rightBtn2.setOnClickListener(onClick);

		 inputMsg = (EditText) findViewById(R.id.msg_input_editor);
		TextView sendBtn = (TextView) findViewById(R.id.msg_send_btn);
        sendBtn.setOnClickListener(onClick);

        imm.hideSoftInputFromWindow(null, 0);

		listView =(ZrcListView) findViewById(R.id.jx_item_zrcList);
		initListView();

	}
	
	private void initListView(){
		// The header is added here, before the adapter is set further down.
		headerView=GlobalParams.getView(this, R.layout.header_common_pic_group_view);
		//listView.addHeaderView不能引用null布局，不然报空指针异常
		listView.addHeaderView(headerView);
		itemData =(HotTalkPicsItemEntity)getIntent().getSerializableExtra("post_entity");
			if(itemData != null){
				postId = itemData.id;
				//给header赋值
				setHeaderViewValue(headerView, itemData);
			}else{
				// In this path itemData and the header are filled only when
				// TOPIC_DETAIL answers.
				postId = Integer.valueOf(getIntent().getStringExtra("post_id"));
				topViewPostHttp(postId);
			}

		//设置头部高度,适配状态栏沉浸模式
		float density=getResources().getDisplayMetrics().density;
		// 50 dp converted to pixels; for example, density 2.0 gives an offset of 100 px.
		listView.setFirstTopOffset((int) (50 * density));
		SimpleHeader header = new SimpleHeader(this);
		header.setTextColor(0xff0066aa);
		header.setCircleColor(0xff33bbee);
		listView.setHeadable(header);

		SimpleFooter footer = new SimpleFooter(this);
		footer.setCircleColor(0xff33bbee);
		listView.setFootable(footer);
		// 设置支持下拉刷新/加载更多的record内部的item的动画
		listView.setItemAnimForTopIn(R.anim.topitem_in);
		listView.setItemAnimForBottomIn(R.anim.bottomitem_in);

		listView.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				// Marks the next non-empty page as a fresh first page, so the adapter and the list
				// are cleared before it is added.
				isRefresh = true;
				requestMoreId=1;
				refresh(requestMoreId);
			}
		});

		listView.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				// The page number rises before the request, so the first load-more after a refresh
				// asks for page 2.
				requestMoreId++;
				loadMore(requestMoreId);
			}
		});

		commonPictureGroupAdapter=new CommonPictureGroupAdapter(this);
		listView.setAdapter(commonPictureGroupAdapter);
		// ListView 自动开启刷新模式
		listView.refresh();
		listView.setOnItemClickListener(listItemlistener);
	}
	
    private void topViewPostHttp(int id){

        try {
            JSONObject requestJson = new JSONObject();
            requestJson.put("token", PersistTool.getString(PreferenceSettings.SettingsField.TOKEN.name(), ""));
            requestJson.put("post_id",id);
            // The answer returns through requestSuccess under TOP_VIEW_ID.
            requestHttpPost(RequestApi.RequestApiType.TOPIC_DETAIL,requestJson.toString(),TOP_VIEW_ID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
	
	@Override
	public void requestSuccess(int requestID, String jsonStr) {
		super.requestSuccess(requestID, jsonStr);
		if (requestID == QEQUEST_MSG_LIST) {
			Object object = parseObjFromJson(jsonStr,
					CommentPictureGroupEntity.class);
			if (object instanceof CommentPictureGroupEntity) {
				CommentPictureGroupEntity enity = (CommentPictureGroupEntity) object;
				if (enity != null && enity.code == 0) {
					List<CommentEntity> entitys = enity.comments;
					// Runs on every code-0 answer, before any entries are checked, so load-more is
					// enabled again; an empty page then turns it off below.
					listView.setRefreshSuccess(getString(R.string.request_load_success));
					listView.startLoadMore();
					if (entitys != null && entitys.size() > 0) {
						// isRefresh is cleared only by a non-empty page, so after an empty refresh
						// the next non-empty page still clears the list.
						if (isRefresh) {
							isRefresh = false;
							commonPictureGroupAdapter.clearAllData();
							commentDetailEntityList.clear();
						}
						if(isReComment){//回复后不用从后台取数据来显示回复（加回复前） 为避免数据瞬间不同步
							isReComment = false;
							// After a send, only the last entry of the reloaded page is appended,
							// on the rule that the new comment comes last on that page. Before the
							// last page it is not there yet, and load-more brings it.
							if (enity.page == null || enity.total_page == null || enity.page >= enity.total_page) {
								commentDetailEntityList.add(entitys.get(entitys.size()-1));
							}
						}else{
							commentDetailEntityList.addAll(entitys);
						}
						// commentContentNum stays null until the header is filled, which in the
						// post_id path waits for TOPIC_DETAIL.
						if (commentContentNum != null) {
							// Shows the number of loaded comments, not the post's comment_count
							// that the header showed.
							commentContentNum.setText(commentDetailEntityList.size()+"回复");
						}
				
						commonPictureGroupAdapter.updateList(commentDetailEntityList);
						listView.setLoadMoreSuccess();
						if(isUpdate){//判断是否导入数据包含自己发的内容再刷新界面 关闭软件菜单
							imm.hideSoftInputFromWindow(inputMsg.getWindowToken(), 0);
							isUpdate = false;
							listView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
						}
					}else {
						listView.stopLoadMore();
					}
				} else {
					// A non-zero code shows the server message and leaves the list unchanged.
					UiUtils.showCrouton(this,enity.msg,Style.ALERT);
				}
			}
		} else if (requestID == QEQUEST_COMMENT_MSG) {
			Object object = parseObjFromJson(jsonStr, BaseEntity.class);
			if (object instanceof BaseEntity) {
				BaseEntity entity = (BaseEntity) object;
				if (entity.code == 0) {
					// After a successful send, a page is requested again with isReComment set, so
					// only its last entry is appended instead of the whole page. With 10 comments a
					// page, the new one is on page size / 10 + 1: a page past it steps back.
					if(commentDetailEntityList.size()>0){
						// For example, 25 loaded comments and requestMoreId 4 give 25 / 10 + 1 =
						// 3, so page 3 is requested; with an empty list the page stays as it is.
						if(requestMoreId>commentDetailEntityList.size() / 10 + 1){
							requestMoreId--;
						}
					}
					// Read and cleared in the QEQUEST_MSG_LIST branch when this reload answers.
					isReComment = true;
					loadMore(requestMoreId);
				}
			}
		}else if(requestID == TOP_VIEW_ID){
			Object object = parseObjFromJson(jsonStr, TopicDetailEntity.class);
			if (object instanceof TopicDetailEntity) {
				TopicDetailEntity enity = (TopicDetailEntity) object;
				if(enity.topicDetail != null){
					// Kept so that requestSendMsg has the post's type, id and uid.
					itemData = enity.topicDetail;
					setHeaderViewValue(headerView,enity.topicDetail);
				}else{
					// A missing topicDetail is retried once while the network is reported
					// available; otherwise the server message is shown instead.
					if(!topicDetailRetried && ToolFor9Ge.checkNetworkInfo(this)){
						topicDetailRetried = true;
						topViewPostHttp(postId);
					}else{
						UiUtils.showCrouton(this,enity.msg,Style.ALERT);
					}
				}

			}
		}
	}
	
	private String setTimeformat(int i){
		// Adds i milliseconds to the current time and returns the Date's default toString text.
		return String.valueOf((new Date(System.currentTimeMillis() + Long.valueOf(i))));
	}
	
    /**
     * Fills the header's avatar, name, picture, text, comment count and liker grid, and stores the
     * count view in commentContentNum for requestSuccess.
     */
    private void setHeaderViewValue(View headerView,HotTalkPicsItemEntity itemValue){
    	
    	CircularImageView headPic =(CircularImageView)headerView.findViewById(R.id.head_comm_picture);
    	GlobalParams.loadingImg(headPic, itemValue.avatar_url);
    	TextView userName=(TextView)headerView.findViewById(R.id.comm_head_pic_user_name);
    	userName.setText(itemValue.name);
    	ImageView commPicture=(ImageView)headerView.findViewById(R.id.comm_pic_share_picture);
    	SystemUtils.setDynamicViewParams(this,commPicture);
		GlobalParams.defaulLoadingImg(commPicture, SystemUtils.getSingleSplitImgUrl(itemValue.imgs));
    	TextView commContentTx=(TextView)headerView.findViewById(R.id.common_detail_summar_content);
    	// Shows des, falls back to content, and hides the text view when both are empty.
    	if(!TextUtils.isEmpty(itemValue.des)){
    		commContentTx.setText(itemValue.des);
        	}else{
        		if(!TextUtils.isEmpty(itemValue.content)){
        			commContentTx.setText(itemValue.content);
        		}else{
        			commContentTx.setVisibility(View.GONE);
        		}
        	}
    	commentContentNum=(TextView)headerView.findViewById(R.id.pic_comment_content_num);
    	commentContentNum.setText(itemValue.comment_count +"回复");
    	// The liker grid is set up only when there are likers; otherwise it stays as the layout
    	// defines it.
    	if(itemValue.top_likers != null && itemValue.top_likers.size() > 0){
    		AdaptiveGridView userPicUrlGrid = (AdaptiveGridView) headerView.findViewById(R.id.comm_pic_url_gridview);
    		//根据屏幕密度显示大小适配gridView
    		int gridViewColumen = GlobalParams.getHorizontalGridViewNum();
    		userPicUrlGrid.setNumColumns(gridViewColumen);
    		userPicUrlGrid.setVisibility(View.VISIBLE);
    		userPicUrlGrid.setAdapter(new CommonPraiseUserPicAdapter(this, itemValue.top_likers,gridViewColumen));
    	}
    	
    	
    }
	
	/**
	 * Every comment-list request goes through here; postId is set in initListView before
	 * listView.refresh starts the first load.
	 */
	private void requestUrl(int pageNumber) {
        try {
            JSONObject requestJson = new JSONObject(); // 构秦数据
            requestJson.put("token", PersistTool.getString(PreferenceSettings.SettingsField.TOKEN.name(), ""));
            requestJson.put("page", pageNumber);
            requestJson.put("post_id", postId);
            requestHttpPost(RequestApi.RequestApiType.GET_COMMENTLIST, requestJson.toString(), QEQUEST_MSG_LIST);
        } catch (JSONException e) {
            e.printStackTrace();
        }
	}
	

	
	private void refresh(int num){
		requestUrl(num);
	}
	
	/**
	 * Does the same as refresh; only the isRefresh flag tells the two apart when the answer
	 * arrives.
	 */
	private void loadMore(int page){
		requestUrl(page);
	}

    @Override
    public void onBackPressed() {
        // Back first closes the shared popup menu if it is showing, and finishes only when none is
        // showing.
        if (PopupWindowManager.getPopupWindow() != null && PopupWindowManager.getPopupWindow().isShowing()) {
        	PopupWindowManager.PopupWindowdismiss();
        } else {
            finish();
        }
    }
	
	private View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.top_left_btn:
				// Finishes and then runs onBackPressed, which also dismisses the popup menu if one
				// is open.
				finish();
				onBackPressed();
				break;
			case R.id.top_right_img2:
				PopupWindowManager.makeTopMenuWindow(CommonPictureGroupActivity.this, rightBtn2);
				break;
	        case R.id.msg_send_btn:
	            // Trimmed, so input made only of spaces is refused with an alert.
	            String getMsgContent = inputMsg.getText().toString().trim();
	            if(!TextUtils.isEmpty(getMsgContent)){
	            	requestSendMsg(getMsgContent);
	            	// The box is cleared as soon as the request is sent, before the server
	            	// answers.
	            	inputMsg.setText("");
	            }else{
	            	UiUtils.showCrouton(CommonPictureGroupActivity.this, "评论内容不能为空！", Style.ALERT);
	            }
	            break;
			}
		}
	};
	
    /**
     * Reads itemData's type, id and uid, so it relies on post_entity or the loaded topic detail;
     * reply_comment_id is 0 until a row is tapped.
     */
    private void requestSendMsg(String msgContent) {
        // Until itemData exists the send does nothing, even though the caller has already cleared
        // the input.
        if (itemData == null) {
            return;
        }

        try {
            JSONObject requestJson = new JSONObject(); // 构秦数据
            requestJson.put("token", PersistTool.getString(PreferenceSettings.SettingsField.TOKEN.name(), ""));
            requestJson.put("type", itemData.type);// 评论类型
            requestJson.put("content", msgContent);
            requestJson.put("images", "");// 图片(如有则放在字段,没有则放空即可)
            requestJson.put("post_id", itemData.id);
            requestJson.put("reply_comment_id", replycommentId);
            // is_onself is 1 only when the stored token string equals the post's uid.
            if(PersistTool.getString(PreferenceSettings.SettingsField.TOKEN.name(), "").equals(itemData.uid)){// 1==是 0==否
            	requestJson.put("is_onself", 1);
            }else{
                requestJson.put("is_onself", 0);
            }
            requestJson.put("is_topost", ispost);// (是否是针对主题的回复)
            requestHttpPost(RequestApi.RequestApiType.COMMENT, requestJson.toString(), QEQUEST_COMMENT_MSG);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
	private ZrcListView.OnItemClickListener listItemlistener = new ZrcListView.OnItemClickListener() {
		
		@Override
        public void onItemClick(ZrcListView parent, View view, int position,
                  long id) {
			// Position 0 is the header, so tapping it does nothing.
			if ((position-1)>=0) {
	            imm.showSoftInput(inputMsg, 0);
				ispost =1;
				replycommentId = commentDetailEntityList.get(position-1).id;
			}
		}

    };

	
    @Override
    public void requestFailure(int requestID, String failMsg) {
        super.requestFailure(requestID, failMsg);
        // Any failed request, including a send or a topic-detail request, ends the refresh and
        // load-more indicators.
        listView.setRefreshSuccess(getString(R.string.request_load_failure));
    	listView.stopLoadMore();
        // With the network available, only a failed send shows a message; without it, every kind
        // of failure reports that the network is unusable.
        if (ToolFor9Ge.checkNetworkInfo(this)) {
        	if(requestID == QEQUEST_COMMENT_MSG)
        		UiUtils.showCrouton(this, getString(R.string.send_comment_failure), Style.ALERT);
        } else {
            UiUtils.showCrouton(this, getString(R.string.is_network_not_usable), Style.ALERT);
        }

    }

}
