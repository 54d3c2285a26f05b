/*
 * Shows one post with its header details above a paged, pull-to-refresh comment list, and lets the
 * user post comments, reply to a tapped comment and take photos into four preview slots. The post
 * comes from the "post_entity" intent extra or is fetched by "post_id". Each request carries a
 * request ID, and requestSuccess and requestFailure branch on it. Page loads share state in
 * requestMoreId, isRefresh and isReComment, while replies use replycommentId and ispost. A camera
 * capture goes to one fixed file, is downscaled into a timestamped copy in onActivityResult, and
 * that copy's path is stored under the view ID of the slot that launched the camera.
 */
package com.evrobex.mmd.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrobex.mmd.GlobalParams;
import com.evrobex.mmd.R;
import com.evrobex.mmd.adapter.CommonPraiseUserPicAdapter;
import com.evrobex.mmd.adapter.CommonTalkGroupAdapter;
import com.evrobex.mmd.base.BaseActivity;
import com.evrobex.mmd.common.CMShareDialog;
import com.evrobex.mmd.helper.LoginHelper;
import com.evrobex.mmd.info.ShareContentInfo;
import de.keyboardsurfer.android.widget.crouton.Style;
import com.evrobex.mmd.library.shapeimageview.CircularImageView;
import com.evrobex.mmd.library.util.FileUtils;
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
import com.evrobex.mmd.share.ShareContentUtil;
import com.evrobex.mmd.util.PersistTool;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonTalkGroupActivity extends BaseActivity {
	
	private ImageView rightBtn2;
	/**
	 * Request IDs 1, 2 and 3 must stay distinct, because both response handlers compare against
	 * them to tell the comment list, a posted comment and the post detail apart.
	 */
	private static final int QEQUEST_MSG_LIST = 1;
	private static final int QEQUEST_COMMENT_MSG = QEQUEST_MSG_LIST + 1;
	private static final int TOP_VIEW_ID = QEQUEST_COMMENT_MSG + 1;

	private ZrcListView listView;
	private InputMethodManager imm;
	private CommonTalkGroupAdapter commonTalkGroupAdapter;
	private List<CommentEntity> commentTalkGroupList;
	private TextView contentNum;
	View headerView;
	private LinearLayout mAddTools;
	private EditText inputMsg;
	private boolean isUpdate;
	long commentNumber = 0;
	/**
	 * Page number of the last comment-list request; the refresh listener resets it to 1, the
	 * load-more listener adds 1, and a successful comment post may step it back by one.
	 */
	int requestMoreId = 1;
	/**
	 * The post shown in the header; it stays null until the intent or a TOPIC_DETAIL response
	 * supplies it, and sending or sharing checks it first.
	 */
	HotTalkPicsItemEntity itemData;

	private static final String DEF_CAPTURE_NAME = "imgupload.jpg";
	private String mPhototDir;
	/**
	 * Fixed capture target handed to the camera, so each capture overwrites the previous raw
	 * photo; mDestPath holds the latest downscaled copy.
	 */
	private String mCurrentPath;
	private String mDestPath;
	private final int REQ_CAMERA = 100;
	private ImageView img1, img2, img3, img4;
	/**
	 * View ID of the preview slot that launched the camera; onActivityResult reads it to pick
	 * which ImageView shows the result.
	 */
	private int resPhotoId;

	/**
	 * Stays 0 until the intent supplies a post, and is sent as post_id with every comment-list
	 * request.
	 */
	private Integer postId = 0;
	/**
	 * While true, the next non-empty list response clears the adapter before adding rows; it is
	 * cleared there so later pages append.
	 */
	private boolean isRefresh = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_talk_group_view);

		// The input manager and the comment list are created before initView, because initView
		// uses imm at once and responses append to the list.
		imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
		commentTalkGroupList = new ArrayList<CommentEntity>();
		initView();
	}

	private void initView() {
		ImageView leftBtn = (ImageView) findViewById(R.id.top_left_btn);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setImageResource(R.drawable.menu_return_icon);
		leftBtn.setOnClickListener(onClick);

		findViewById(R.id.add_image).setOnClickListener(onClick);

		rightBtn2 = (ImageView) findViewById(R.id.top_right_img2);
		rightBtn2.setVisibility(View.VISIBLE);
		rightBtn2.setImageResource(R.drawable.common_more_icon);
		rightBtn2.setOnClickListener(onClick);
		mAddTools = (LinearLayout) findViewById(R.id.add_tools_ly);
		inputMsg = (EditText) findViewById(R.id.msg_input_editor);
		inputMsg.setOnClickListener(onClick);

		imm.hideSoftInputFromWindow(inputMsg.getWindowToken(), 0);
		findViewById(R.id.msg_send_btn).setOnClickListener(onClick);
		listView = (ZrcListView) this.findViewById(R.id.jx_item_zrcList);

		// The capture path is the cache directory plus one constant file name, so every slot's
		// camera shot lands in the same file.
		mPhototDir = FileUtils.getFileCachePath(this);
		mCurrentPath = mPhototDir + DEF_CAPTURE_NAME;

		img1 = (ImageView) this.findViewById(R.id.send_img1);
		img2 = (ImageView) this.findViewById(R.id.send_img2);
		img3 = (ImageView) this.findViewById(R.id.send_img3);
		img4 = (ImageView) this.findViewById(R.id.send_img4);
		// Each slot's side is a quarter of the screen width minus 26 px, for example a 1080 px
		// screen gives 270 - 26 = 244 px.
		int customImgHW = (GlobalParams.screenWidth / 4) - 26;

		SystemUtils.setCustomViewParams(img1, customImgHW, customImgHW);
		SystemUtils.setCustomViewParams(img2, customImgHW, customImgHW);
		SystemUtils.setCustomViewParams(img3, customImgHW, customImgHW);
		SystemUtils.setCustomViewParams(img4, customImgHW, customImgHW);

		img1.setOnClickListener(onClick);
		img2.setOnClickListener(onClick);
		img3.setOnClickListener(onClick);
		img4.setOnClickListener(onClick);
		initListView();
	}

	private void initListView() {
		headerView = GlobalParams.getView(this, R.layout.header_common_talk_group_view);
		// The header is added before setAdapter; setHeaderViewValue later fills this same view,
		// and item clicks rely on it taking position 0.
		listView.addHeaderView(headerView);

		// A passed entity takes priority; only without it is the post ID string read and the
		// detail requested from the server.
		itemData = (HotTalkPicsItemEntity) getIntent().getSerializableExtra("post_entity");
		if (itemData != null) {
			postId = itemData.id;
			setHeaderViewValue(headerView, itemData);
		} else {
			String postIdStr = getIntent().getStringExtra("post_id");
			// Both null and the literal text "null" are rejected, since either can arrive as a
			// missing ID; a non-numeric string makes Integer.valueOf throw NumberFormatException.
			if (postIdStr != null && !postIdStr.equals("null") && !TextUtils.isEmpty(postIdStr)) {
				postId = Integer.valueOf(postIdStr);
				topViewPostHttp(postId);
			}
		}

		// 设置顶部视图距离顶部的偏移(向下偏移50dp)
		final float scale = getResources().getDisplayMetrics().density;
		// Converts 50 dp to pixels, for example a density of 3.0 gives 150 px.
		int topOffset = (int) (50 * scale);
		listView.setFirstTopOffset(topOffset);

		SimpleHeader header = new SimpleHeader(this);
		header.setTextColor(0xFF0066aa);
		header.setCircleColor(0xFF33bbee);
		listView.setHeadable(header);
		SimpleFooter footer = new SimpleFooter(this);
		footer.setCircleColor(0xFF33bbee);
		listView.setFootable(footer);
		listView.setItemAnimForTopIn(R.anim.topitem_in);
		listView.setItemAnimForBottomIn(R.anim.bottomitem_in);

		listView.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				// Marks the coming response as a refresh so it replaces the adapter's rows instead
				// of appending to them.
				isRefresh = true;
				requestMoreId = 1;
				refresh(requestMoreId);
			}
		});

		listView.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				// The page counter rises before the request, so the first load-more after a
				// refresh asks for page 2.
				requestMoreId++;
				loadMore(requestMoreId);
			}
		});

		listView.setOnItemClickListener(listItemlistener);

		commonTalkGroupAdapter = new CommonTalkGroupAdapter(this);

		listView.setAdapter(commonTalkGroupAdapter);
		// Comment pages are only requested through the two start listeners above, both of which go
		// through requestUrl.
		listView.refresh();
	}

	/**
	 * Asks for the post detail with the stored token, or an empty one if none is saved; the reply
	 * comes back under TOP_VIEW_ID.
	 */
	private void topViewPostHttp(int id) {
		try {
			JSONObject requestJson = new JSONObject();
			requestJson.put("token", PersistTool.getString(PreferenceSettings.SettingsField.TOKEN.name(), ""));
			requestJson.put("post_id", id);
			requestHttpPost(RequestApi.RequestApiType.TOPIC_DETAIL, requestJson.toString(), TOP_VIEW_ID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void requestSuccess(int requestID, String jsonStr) {
		super.requestSuccess(requestID, jsonStr);
		try {
			if (requestID == QEQUEST_MSG_LIST) {// 评论列表
				// The instanceof check also covers a null result, so an unparsable reply drops out
				// of the branch without touching the list.
				Object object = parseObjFromJson(jsonStr, CommentPictureGroupEntity.class);
				if (object instanceof CommentPictureGroupEntity) {
					// The refresh indicator is closed and load-more re-enabled before the page is
					// inspected, so both run whatever the page holds.
					listView.setRefreshSuccess(getString(R.string.request_load_success));
					listView.startLoadMore();
					CommentPictureGroupEntity enity = (CommentPictureGroupEntity) object;
					if (enity != null && enity.code == 0) {
						List<CommentEntity> entitys = enity.comments;
						// An empty page is taken as the end of the list, and load-more is stopped.
						if (entitys != null && entitys.size() > 0) {
							listView.setLoadMoreSuccess();
							if (isRefresh) {
								isRefresh = false;
								commonTalkGroupAdapter.clearAllData();
							}
							// After posting a comment, the page is fetched again and only its last
							// entry is appended. This relies on the new comment being last on that
							// page; before the last page it is not there yet, and load-more brings it.
							if (isReComment) {
								isReComment = false;
								if (enity.page == null || enity.total_page == null || enity.page >= enity.total_page) {
									commentTalkGroupList.add(entitys.get(entitys.size() - 1));
								}
							} else {
								commentTalkGroupList.addAll(entitys);
							}
							if (contentNum != null) {
								// From here on, the reply count shows the number of loaded
								// comments rather than the server's comment_count from the header.
								contentNum.setText(commentTalkGroupList.size() + "回复");
							}
							commonTalkGroupAdapter.updateList(commentTalkGroupList);
							if (isUpdate) {
								imm.hideSoftInputFromWindow(inputMsg.getWindowToken(), 0);
								isUpdate = false;
								listView.setTranscriptMode(2);
							}
							listView.setTranscriptMode(2);
						} else {
							listView.setRefreshSuccess(getString(R.string.request_load_success));
							listView.stopLoadMore();
						}

					} else {
						// A non-zero server code shows the server's message and ends the load-more
						// spinner without changing the list.
						UiUtils.showCrouton(this, enity.msg, Style.ALERT);
						listView.setLoadMoreSuccess();
					}
				}
			} else if (requestID == QEQUEST_COMMENT_MSG) {// 评论消息
				Object object = parseObjFromJson(jsonStr, BaseEntity.class);
				if (object instanceof BaseEntity) {
					BaseEntity entity = (BaseEntity) object;
					if (entity.code == 0) {
						// Steps the page back before reloading when it is past the page that holds
						// the new comment, with 10 a page: page 3 with 15 comments gives 15 / 10 + 1
						// = 2, so page 2 is requested; page 3 with 20 stays.
						if (commentTalkGroupList.size() > 0 && requestMoreId > commentTalkGroupList.size() / 10 + 1) {
							requestMoreId--;
						}
						// Marks the coming list response as the reload after posting, so
						// requestSuccess appends only the newest comment.
						isReComment = true;
						loadMore(requestMoreId);
					}
				}
			} else if (requestID == TOP_VIEW_ID) {// 请求头部视图数据
				Object object = parseObjFromJson(jsonStr, TopicDetailEntity.class);
				if (object instanceof TopicDetailEntity) {
					TopicDetailEntity enity = (TopicDetailEntity) object;
					// A reply without topicDetail leaves the header as it was and only shows an
					// alert.
					itemData = enity.topicDetail;
					if (itemData != null) {
						setHeaderViewValue(headerView, itemData);
					} else {
						UiUtils.showCrouton(this, "加载完毕！", Style.ALERT);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private String setTimeformat(int i) {
		// Returns the text form of the current time shifted by i milliseconds.
		return String.valueOf(new Date(System.currentTimeMillis() + Long.valueOf(i)));
	}

	private void setHeaderViewValue(View headerView, HotTalkPicsItemEntity itemValue) {
		CircularImageView head_icon = (CircularImageView) headerView.findViewById(R.id.head_comm_picture);
		GlobalParams.loadingImg(head_icon, itemValue.avatar_url);

		TextView userName = (TextView) headerView.findViewById(R.id.comm_head_pic_user_name);
		userName.setText(itemValue.name);

		TextView talkTitle = (TextView) headerView.findViewById(R.id.header_talk_recom_author);
		talkTitle.setText(itemValue.title);

		ImageView talkIsjing = (ImageView) headerView.findViewById(R.id.head_talk_isjing);
		ImageView talkIsding = (ImageView) headerView.findViewById(R.id.head_talk_isding);

		// Both flags are Integer objects, so a null check comes first; only the value 1 shows the
		// badge.
		if (itemValue.is_top != null && itemValue.is_top == 1) {
			talkIsding.setVisibility(View.VISIBLE);
			talkIsding.setImageResource(R.drawable.ding_icon);
		} else {
			talkIsding.setVisibility(View.GONE);
		}

		if (itemValue.is_selection != null && itemValue.is_selection == 1) {
			talkIsjing.setVisibility(View.VISIBLE);
			talkIsjing.setImageResource(R.drawable.jing_icon);
		} else {
			talkIsjing.setVisibility(View.GONE);
		}

		// 显示所有的图片布局
		ImageView sharePic = (ImageView) headerView.findViewById(R.id.comm_pic_share_picture);
		LinearLayout pictureView = (LinearLayout) headerView.findViewById(R.id.comm_picture_view);
		ImageView picture1 = (ImageView) headerView.findViewById(R.id.comm_picture1);
		ImageView picture2 = (ImageView) headerView.findViewById(R.id.comm_picture2);
		ImageView picture3 = (ImageView) headerView.findViewById(R.id.comm_picture3);
		ImageView picture4 = (ImageView) headerView.findViewById(R.id.comm_picture4);
		// One image is shown in the large single view; two to four fill the grid cells in order;
		// any other count matches no case, and the views keep their layout defaults.
		List<String> imgList = SystemUtils.getListSplitImgUrl(itemValue.imgs);

		if (imgList != null && imgList.size() > 0) {
			switch (imgList.size()) {
				case 1:
					pictureView.setVisibility(View.GONE);
					SystemUtils.setDynamicViewParams(this, sharePic);
					GlobalParams.defaulLoadingImg(sharePic, imgList.get(0));
					break;
				case 2:
					pictureView.setVisibility(View.VISIBLE);
					sharePic.setVisibility(View.GONE);
					GlobalParams.defaulLoadingImg(picture1, imgList.get(0));
					GlobalParams.defaulLoadingImg(picture2, imgList.get(1));
					break;
				case 3:
					pictureView.setVisibility(View.VISIBLE);
					sharePic.setVisibility(View.GONE);
					GlobalParams.defaulLoadingImg(picture1, imgList.get(0));
					GlobalParams.defaulLoadingImg(picture2, imgList.get(1));
					GlobalParams.defaulLoadingImg(picture3, imgList.get(2));
					break;
				case 4:
					pictureView.setVisibility(View.VISIBLE);
					sharePic.setVisibility(View.GONE);
					GlobalParams.defaulLoadingImg(picture1, imgList.get(0));
					GlobalParams.defaulLoadingImg(picture2, imgList.get(1));
					GlobalParams.defaulLoadingImg(picture3, imgList.get(2));
					GlobalParams.defaulLoadingImg(picture4, imgList.get(3));
					break;
			}
		} else {
			pictureView.setVisibility(View.GONE);
			sharePic.setVisibility(View.GONE);
		}

		TextView content = (TextView) headerView.findViewById(R.id.common_detail_summar_content);
		// The description is preferred over the content; when both are empty, the text view is
		// hidden.
		if (!TextUtils.isEmpty(itemValue.des)) {
			content.setText(itemValue.des);
		} else if (!TextUtils.isEmpty(itemValue.content)) {
			content.setText(itemValue.content);
		} else {
			content.setVisibility(View.GONE);
		}

		contentNum = (TextView) headerView.findViewById(R.id.pic_comment_content_num);
		// Starts from the server's comment count until the first list page replaces it with the
		// loaded size.
		contentNum.setText(itemValue.comment_count + "回复");

		// The likers grid is made visible only when there is at least one liker; its column count
		// comes from GlobalParams.
		if (itemValue.top_likers != null && itemValue.top_likers.size() > 0) {
			AdaptiveGridView userPicUrlGrid = (AdaptiveGridView) headerView.findViewById(R.id.comm_pic_url_gridview);
			int gridViewColumen = GlobalParams.getHorizontalGridViewNum();
			userPicUrlGrid.setNumColumns(gridViewColumen);
			userPicUrlGrid.setVisibility(View.VISIBLE);
			userPicUrlGrid.setAdapter(new CommonPraiseUserPicAdapter(this, itemValue.top_likers, gridViewColumen));
		}

	}

	/**
	 * Every comment-list request, whether refresh, load-more or the reload after posting, goes
	 * through here under QEQUEST_MSG_LIST, with the current postId.
	 */
	private void requestUrl(int pageNumber) {
		try {
			JSONObject requestJson = new JSONObject();
			requestJson.put("token", PersistTool.getString(PreferenceSettings.SettingsField.TOKEN.name(), ""));
			requestJson.put("page", pageNumber);
			requestJson.put("post_id", postId);
			requestHttpPost(RequestApi.RequestApiType.GET_COMMENTLIST, requestJson.toString(), QEQUEST_MSG_LIST);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Refresh and load-more send the same request; they differ only in the state the two listeners
	 * set before calling them.
	 */
	private void refresh(int num) {
		requestUrl(num);
	}

	private void loadMore(int page) {
		requestUrl(page);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful camera result is handled; the downscaled copy gets a new timestamped
		// name, so earlier slots' files are kept.
		if (resultCode == RESULT_OK && requestCode == REQ_CAMERA) {
			String fileName = getPhotoFileName();
			mDestPath = mPhototDir + fileName;
			if (zoomImageAuto(mCurrentPath, mDestPath)) {
				if (resPhotoId == R.id.send_img1) {
					updateView(img1);
				} else if (resPhotoId == R.id.send_img2) {
					updateView(img2);
				} else if (resPhotoId == R.id.send_img3) {
					updateView(img3);
				} else if (resPhotoId == R.id.send_img4) {
					updateView(img4);
				}
			}
		}
	}

	/**
	 * Keyed by slot view ID, so retaking a photo for a slot replaces that slot's path.
	 */
	private HashMap<Integer, String> pathMap = new HashMap<>(); // 存放图片的路径地址

	private void updateView(ImageView preViewImg) {
		GlobalParams.localImg(preViewImg, "file://" + mDestPath);
		pathMap.put(resPhotoId, mDestPath);
	}

	private void selectImageFromCamera(String fileName) {
		// EXTRA_OUTPUT tells the camera app to write the full-size photo to the given file rather
		// than return a thumbnail.
		Intent it = new Intent("android.media.action.IMAGE_CAPTURE");
		File file = new File(fileName);
		Uri uri = Uri.fromFile(file);
		it.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		startActivityForResult(it, REQ_CAMERA);
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open popup; only with no popup showing does it finish the activity.
		if (PopupWindowManager.getPopupWindow() != null && PopupWindowManager.getPopupWindow().isShowing()) {
			PopupWindowManager.PopupWindowdismiss();
		} else {
			finish();
		}
	}

	/**
	 * Set by tapping a comment and sent with the next comment as its reply target and is_topost
	 * flag.
	 */
	int replycommentId = 0;
	int ispost = 0;
	boolean isReComment = false;


	private void requestSendMsg(String msgContent) {
		// Without a loaded post there is no type or ID to send, so the user is told and nothing is
		// sent.
		if (itemData == null) {
			UiUtils.showCrouton(CommonTalkGroupActivity.this, "此贴的内容为空！", Style.ALERT);
			return;
		}
		try {
			JSONObject requestJson = new JSONObject();
			requestJson.put("token", PersistTool.getString(PreferenceSettings.SettingsField.TOKEN.name(), ""));
			requestJson.put("type", itemData.type);

			requestJson.put("content", msgContent);
			requestJson.put("images", "");
			requestJson.put("post_id", itemData.id);
			requestJson.put("reply_comment_id", replycommentId);
			// 判断是否是自己
			if (PersistTool.getString(PreferenceSettings.SettingsField.TOKEN.name(), "").equals(itemData.uid)) {
				requestJson.put("is_onself", 1);
			} else {
				requestJson.put("is_onself", 0);
			}

			requestJson.put("is_topost", ispost);

			// A successful reply arrives as QEQUEST_COMMENT_MSG, which reloads the page that
			// should hold the new comment.
			requestHttpPost(RequestApi.RequestApiType.COMMENT, requestJson.toString(), QEQUEST_COMMENT_MSG);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			switch (v.getId()) {
				case R.id.top_left_btn:
					finish();
					onBackPressed();
					break;
				case R.id.top_right_img2:

					// This listener closes the popup and opens the share dialog with three share
					// contents built from the post title, post ID and the logged-in uid.
					View.OnClickListener sinaweiboOnClickListener = new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {

							PopupWindowManager.PopupWindowdismiss();
							if (itemData != null) {
								String post_id = itemData.id + "";
								String uid = LoginHelper.getInstance().getUid();
								ShareContentInfo sinaInfo = ShareContentUtil.getInstance().getJXWeixinShareContentInfo(itemData.title,
										post_id, uid);
								ShareContentInfo sinaInfo2 = ShareContentUtil.getInstance().getJXPengYouQuanShareContentInfo(
										itemData.title, post_id, uid);
								ShareContentInfo sinaInfo3 = ShareContentUtil.getInstance().getJXWeiboShareContentInfo(itemData.title,
										post_id, uid);
								CMShareDialog.showAlert(CommonTalkGroupActivity.this, sinaInfo, sinaInfo2, sinaInfo3, null);
							} else {
								UiUtils.showCrouton((Activity) mContext, "此贴的内容为空！", Style.ALERT);
							}

						}
					};
					View.OnClickListener exitOnClickListener = new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							PopupWindowManager.PopupWindowdismiss();
						}
					};

					break;
				case R.id.send_img1:
					// Each slot records its own view ID, then launches the camera at the same
					// shared capture path.
					resPhotoId = v.getId();
					selectImageFromCamera(mCurrentPath);
					break;
				case R.id.send_img2:
					resPhotoId = v.getId();
					selectImageFromCamera(mCurrentPath);
					break;
				case R.id.send_img3:
					resPhotoId = v.getId();
					selectImageFromCamera(mCurrentPath);
					break;
				case R.id.send_img4:
					resPhotoId = v.getId();
					selectImageFromCamera(mCurrentPath);
					break;
				case R.id.add_image:
					// The add button shows the input and toggles the tools panel between visible
					// and gone.
					inputMsg.setVisibility(View.VISIBLE);
					if (mAddTools.getVisibility() == View.VISIBLE) {
						mAddTools.setVisibility(View.GONE);
					} else {
						mAddTools.setVisibility(View.VISIBLE);
					}
					break;
				case R.id.msg_input_editor:
					// Tapping the editor hides the tools panel so that typing has the room.
					if (mAddTools.getVisibility() == View.VISIBLE) {
						mAddTools.setVisibility(View.GONE);
					}
					break;
				case R.id.msg_send_btn:
					// Input is trimmed, so whitespace-only text counts as empty; the field is
					// cleared before the request is sent.
					String getMsgContent = inputMsg.getText().toString().trim();
					if (!TextUtils.isEmpty(getMsgContent)) {
						inputMsg.setText("");
						requestSendMsg(getMsgContent);
					} else {
						UiUtils.showCrouton(CommonTalkGroupActivity.this, "评论内容不能为空！", Style.ALERT);
					}
					break;

			}
		}
	};

	private ZrcListView.OnItemClickListener listItemlistener = new ZrcListView.OnItemClickListener() {
		@Override
		public void onItemClick(ZrcListView parent, View view, int position, long id) {
			// Position 0 is the header, so the comment index is one less, for example position 3
			// maps to list index 2.
			if (position - 1 >= 0) {
				imm.showSoftInput(inputMsg, 0);
				ispost = 1;
				replycommentId = commentTalkGroupList.get(position - 1).id;
			}
		}
	};

	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		// The name has the form IMG_yyyyMMdd_HHmmss.jpg, so two captures in the same second get
		// the same name and the later one overwrites the earlier.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
		String picName = String.format("IMG_%s.jpg", dateFormat.format(date));
		return picName;
	}

	private boolean zoomImageAuto(String sourcePath, String destPath) {
		boolean flag = false;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// First pass reads only the image size; a file that cannot be decoded leaves outWidth at 0
		// or below, and false is returned.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(sourcePath, opts);
		if (opts.outWidth > 0) {
			opts.inJustDecodeBounds = false;
			opts.inSampleSize = 1;
			// The sample size is width divided by 600 by integer division: 2400 px gives 4, 1000
			// px gives 1, and 500 px gives 0, which keeps the default 1.
			int scale = opts.outWidth / 600;
			if (scale > 0) {
				opts.inSampleSize = scale;
			}
			try {
				Bitmap bmp = BitmapFactory.decodeFile(sourcePath, opts);
				if (bmp != null) {
					try {
						FileOutputStream outStream = new FileOutputStream(new File(destPath));
						// Writes a JPEG at quality 85; the stream is flushed and closed when
						// compress reports success.
						if (bmp.compress(Bitmap.CompressFormat.JPEG, 85, outStream)) {
							outStream.flush();
							outStream.close();
						}
					} catch (Exception exp) {
						exp.printStackTrace();
					}
					bmp.recycle();
					System.gc();// 主动释放内存(不一定释放)
					// The result turns true once a bitmap is decoded; an exception while writing
					// is only printed, and running out of memory leaves it false.
					flag = true;
				}
			} catch (OutOfMemoryError exp) {

			}
		}
		return flag;
	}

	@Override
	public void requestFailure(int requestID, String failMsg) {
		super.requestFailure(requestID, failMsg);
		// Every failed request, whatever its ID, closes the refresh indicator with the failure
		// text and re-enables load-more.
		this.listView.setRefreshSuccess(getString(R.string.request_load_failure));
		this.listView.startLoadMore();
		// A missing network is reported first; otherwise only a failed comment send gets its own
		// message.
		if (!ToolFor9Ge.checkNetworkInfo(this)) {
			UiUtils.showCrouton(this, getString(R.string.is_network_not_usable), Style.ALERT);
		} else if (requestID == QEQUEST_COMMENT_MSG) {
			UiUtils.showCrouton(this, getString(R.string.send_comment_failure), Style.ALERT);
		}

	}

}
