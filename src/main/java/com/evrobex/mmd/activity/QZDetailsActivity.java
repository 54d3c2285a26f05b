/*
 * Shows one circle's detail screen: a header built from the QZItemEntity passed in the intent
 * under "qzentity", and a pull-to-refresh ZrcListView of topics loaded page by page from the
 * server. The entity's rank picks the mode: rank 0 uses the picture adapter and a photo upload
 * flow (camera or gallery, then the crop screen); any other rank uses the talk adapter and a
 * button that opens SendTopicActivity. Pull-down resets pageNum to 1 and sets isRefresh so the
 * next successful reply replaces the list, while pull-up increments pageNum and appends. List and
 * like requests both answer through requestSuccess, told apart by request id, and like replies
 * update the cached topic list by position. Other screens can set the static isUpdate flag to
 * force a reload when this screen resumes.
 */
package com.evrobex.mmd.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrobex.mmd.GlobalParams;
import com.evrobex.mmd.R;
import com.evrobex.mmd.adapter.QZDetailPicListAdapter;
import com.evrobex.mmd.adapter.QZDetailTalkListAdapter;
import com.evrobex.mmd.base.BaseActivity;
import com.evrobex.mmd.helper.LoginHelper;
import de.keyboardsurfer.android.widget.crouton.Style;
import com.evrobex.mmd.library.util.PreferenceSettings;
import com.evrobex.mmd.library.util.SystemUtils;
import com.evrobex.mmd.library.util.ToolFor9Ge;
import com.evrobex.mmd.library.util.UiUtils;
import com.evrobex.mmd.library.zrcListview.SimpleFooter;
import com.evrobex.mmd.library.zrcListview.SimpleHeader;
import com.evrobex.mmd.library.zrcListview.ZrcListView;
import com.evrobex.mmd.manager.PromptManager;
import com.evrobex.mmd.model.TopLikeEntity;
import com.evrobex.mmd.model.qz.QZDetailEntity;
import com.evrobex.mmd.model.qz.QZItemEntity;
import com.evrobex.mmd.model.qz.QZTopicsEntity;
import com.evrobex.mmd.network.AsyncHttp;
import com.evrobex.mmd.network.RequestApi;
import com.evrobex.mmd.util.PersistTool;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description:圈子活动详情
 */
public class QZDetailsActivity extends BaseActivity {
	/**
	 * Request ids handed to the HTTP helpers; requestSuccess compares against them to tell
	 * topic-list replies from like replies.
	 */
	private static final int QEQUEST_REFRESH_LIST = 10;
	private static final int QEQUEST_PRAISE_ID = 20;
	/*
	 * 请求 CODE
	 */
	public static final int NONE = 0;
	/**
	 * Request codes for startActivityForResult: camera returns PHOTOHRAPH, gallery returns
	 * PHOTOZOOM, and both then lead to the crop screen, which returns PHOTORESOULT.
	 */
	public static final int PHOTOHRAPH = 1;// 拍照
	public static final int PHOTOZOOM = 2; // 缩放
	public static final int PHOTORESOULT = 3;// 结果
	public static final String IMAGE_UNSPECIFIED = "image/*";
	private ZrcListView listView;
	/**
	 * Static, so one flag for the whole process; onResume clears it and reloads the list.
	 */
	public static boolean isUpdate = false;
	QZDetailPicListAdapter piclistdapter;
	QZDetailTalkListAdapter talkListadapter;
	/**
	 * Set by pull-down so the next successful list reply clears the adapter before adding rows;
	 * reset once used.
	 */
	boolean isRefresh = false;
	/**
	 * Page number last requested: 1 after pull-down, plus one on each pull-up.
	 */
	int pageNum = 1;
	QZItemEntity qzentity;
	/**
	 * Position and post id of the latest like sent, read back when its reply arrives, so only the
	 * most recent like's target is remembered.
	 */
	int praiseId = 0;//上一次点赞的条目
	int postId = 0;//上一次点赞的帖子的Id
	/**
	 * Topics loaded in picture mode, kept in adapter order so a like's list position indexes into
	 * it; talk mode does not add to it.
	 */
	List<QZTopicsEntity> qZTopicsEntity = new ArrayList<QZTopicsEntity>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qz_details_view);
		// Later methods read qzentity's fields with no null check, so the extra must be present.
		qzentity = (QZItemEntity) getIntent().getSerializableExtra(
				"qzentity");
		initView();

	}

	/**
	 * 初始化View
	 */
	private void initView() {
		ImageView leftBtn = (ImageView) findViewById(R.id.top_left_btn);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setImageResource(R.drawable.menu_return_icon);
		leftBtn.setOnClickListener(onClick);
		listView = (ZrcListView) findViewById(R.id.qz_details_zrcListView);
		initListView();

	}

	/**
	 * 加载刷新控件
	 */
	private void initListView() {
		View headerView = GlobalParams.getView(this,
				R.layout.header_qz_datails_view);
		setHeaderViewValue(headerView);
		// The adapter chosen here stays for the activity's lifetime; onClick and requestSuccess
		// branch on the same rank to use the matching one.
		if (qzentity.rank == 0) {
			piclistdapter = new QZDetailPicListAdapter(this);
			listView.setAdapter(piclistdapter);
		} else {
			talkListadapter = new QZDetailTalkListAdapter(this);
			listView.setAdapter(talkListadapter);
		}

		listView.addHeaderView(headerView);
		final float density = getResources().getDisplayMetrics().density;
		// Offset is 50 dp converted to pixels, e.g. density 2.0 gives 100 px.
		listView.setFirstTopOffset((int) (50 * density));
		SimpleHeader header = new SimpleHeader(this);
		header.setTextColor(0xFF0066AA);
		header.setCircleColor(0xFF33BBEE);
		listView.setHeadable(header);
		SimpleFooter footer = new SimpleFooter(this);
		footer.setCircleColor(0xFF33BBEE);
		listView.setFootable(footer);
		
		listView.setItemAnimForTopIn(R.anim.topitem_in);
		listView.setItemAnimForBottomIn(R.anim.bottomitem_in);
		// 下拉刷新事件回调（可选）
		listView.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				isRefresh = true;
				pageNum = 1;
				refresh(1);
			}
		});
		// 加载更多事件回调（可选）
		listView.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				// Example: after the first page (pageNum 1), the first pull-up requests page 2.
				pageNum = pageNum + 1;
				loadMore(pageNum);
			}
		});

		// 自动刷新
		listView.refresh();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads only once per set of the flag, because it is cleared before refreshing.
		if (isUpdate) {
			isUpdate = false;
			listView.refresh();
		}
	}

	/**
	 * 为圈子详情头部赋值
	 * 
	 * @param headerView
	 *            头部View
	 */
	private void setHeaderViewValue(View headerView) {
		// Integer division; e.g. screenWidth 720 gives 240 - 90 = 150 px, used as the square size
		// for the action button and avatar.
		final int viewSize = GlobalParams.screenWidth / 3
				- GlobalParams.screenWidth / 8;
		// 设置发表内容按钮
		if (qzentity.rank == 0) {
			ImageView sendTalk = (ImageView) headerView
					.findViewById(R.id.shear_img_btn);
			SystemUtils.setCustomViewParams(sendTalk, viewSize, viewSize);
			sendTalk.setVisibility(View.VISIBLE);
			sendTalk.setOnClickListener(onClick);

		} else {
			ImageView sendTalk = (ImageView) headerView
					.findViewById(R.id.send_talk_btn);
			SystemUtils.setCustomViewParams(sendTalk, viewSize, viewSize);
			sendTalk.setOnClickListener(onClick);
			sendTalk.setVisibility(View.VISIBLE);
		}

		ImageView headPicture = (ImageView) headerView
				.findViewById(R.id.qzdatail_head_picture);
		SystemUtils.setCustomViewParams(headPicture, viewSize, viewSize);
		GlobalParams.singleImg(headPicture, qzentity.iconUrl);
		TextView userName = (TextView) headerView
				.findViewById(R.id.qzdatail_user_name);
		userName.setText(qzentity.content);

		TextView timeText = (TextView) headerView
				.findViewById(R.id.smaill_title);
		timeText.setText("今日" + qzentity.title);

		TextView qzDesc = (TextView) headerView
				.findViewById(R.id.qzdatail_introduce);
		qzDesc.setText("今日" + qzentity.rank);

		TextView managerName = (TextView) headerView
				.findViewById(R.id.manager_name);
		managerName.setText(qzentity.title);

	}

	/*
	 * 监听
	 */
	private View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.top_left_btn:
				finish();
				onBackPressed();
				break;
			// Each dialog option dismisses the dialog and starts an activity for result; the
			// outcome comes back in onActivityResult.
			case R.id.shear_img_btn:// 选择图片
				final Dialog dialog = PromptManager
						.showCamerSelect(QZDetailsActivity.this);
				TextView select_camera = (TextView) dialog
						.findViewById(R.id.select_camera);
				select_camera.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						dialog.dismiss();
						Intent intent = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);
						// The camera writes the full image to temp.jpg on external storage;
						// onActivityResult reads the same path, so both file names must match.
						intent.putExtra(MediaStore.EXTRA_OUTPUT,
								Uri.fromFile(new File(Environment
										.getExternalStorageDirectory(),
										"temp.jpg")));
						startActivityForResult(intent, PHOTOHRAPH);
					}
				});
				TextView select_gallery = (TextView) dialog
						.findViewById(R.id.select_gallery);
				select_gallery.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						dialog.dismiss();
						Intent intent = new Intent(Intent.ACTION_PICK, null);
						intent.setDataAndType(
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								IMAGE_UNSPECIFIED);
						startActivityForResult(intent, PHOTOZOOM);
					}
				});
				break;
			case R.id.send_talk_btn:// 发表看法
				Intent intentTopPic = new Intent(QZDetailsActivity.this,
						SendTopicActivity.class);
				// Circle id is sent here as an int parsed from the string id, which throws
				// NumberFormatException if the id is not numeric; startPhotoZoom sends it as a
				// string under the same key.
				intentTopPic.putExtra("circle_id", Integer.parseInt(qzentity.id));
				startActivity(intentTopPic);
				break;

			}
		}
	};

	@Override
	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored entirely.
		if (resultCode == Activity.RESULT_OK) {
			Uri uri;
			switch (requestCode) {
			case PHOTOHRAPH:
				File picture = new File(Environment
						.getExternalStorageDirectory() + "/temp.jpg");
				uri = Uri.fromFile(picture);
				startPhotoZoom(uri); // 开始对图片进行裁剪处理
				break;
			case PHOTOZOOM:
				// The gallery returns the chosen image's content URI in the result intent.
				uri = data.getData();
				startPhotoZoom(uri);
				break;
			case PHOTORESOULT:// 裁剪图片结束
				// Reads the bitmap the crop screen returns under "data", only when both the intent
				// and its extras exist.
				if (data != null) {
					Bundle extras = data.getExtras();
					if (extras != null) {
						@SuppressWarnings("unused")
						Bitmap photo = extras.getParcelable("data");
					}
				}
				break;
			}
		}

	}

	/**
	 * 跳转到图片裁剪界面
	 * 
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri) {

		Intent intent = new Intent(QZDetailsActivity.this,
				com.evrobex.mmd.activity.ClipPictureActivity.class);
		// The crop screen gets the image URI and circle id and answers with PHOTORESOULT.
		intent.setDataAndType(uri, "image/jpeg");
		intent.putExtra("circle_id", qzentity.id);
		startActivityForResult(intent, PHOTORESOULT);
	}

	/**
	 * 网络请求
	 * 
	 * @param pageNm
	 */
	private void requestUrlHttp(int pageNm) {
		// Body holds the stored token (empty string when none is saved), the page and the circle
		// id; the reply comes back tagged QEQUEST_REFRESH_LIST.
		JSONObject requestJson = new JSONObject();
		try {
			requestJson
					.put("token",
							PersistTool.getString(
									PreferenceSettings.SettingsField.TOKEN
											.name(), ""));
			requestJson.put("page", pageNm);
			requestJson.put("circle_id", qzentity.id);
			requestHttpPost(RequestApi.RequestApiType.GET_CIRCLETOPICLIST,
					requestJson.toString(), QEQUEST_REFRESH_LIST);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	/**
	 * 发送点赞的网络请求，点赞成功后处理点赞列表在前台显示大头像
	 * @param position 正在点的赞的条目id（列表中的）
	 * @param itemData 点赞条目的实体类
	 */
	public void requestPraiseHttpPost(int position,QZTopicsEntity itemData) {
		JSONObject requestJson = new JSONObject();
		try {
			// Position and post id are stored before sending so requestSuccess knows which row the
			// reply belongs to.
			praiseId = position;
			String token = LoginHelper.getInstance().getToken();
			requestJson.put("token", token);
			postId = itemData.id;
			requestJson.put("post_id", postId);
			requestJson.put("owner_uid", itemData.owner.id);
			// Type is always 1 here; the reply is recognised by QEQUEST_PRAISE_ID.
			requestJson.put("type", 1);
			AsyncHttp.requestHttpPost(this, RequestApi.RequestApiType.LIKE_POST,
					requestJson.toString(), QEQUEST_PRAISE_ID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 下拉刷新
	 * @param requestId 请求的页码
	 */
	private void refresh(int requestId) {
		requestUrlHttp(requestId);
	}

	/**
	 * 上拉加载
	 */
	private void loadMore(int pageNu) {
		requestUrlHttp(pageNu);
	}

	@Override
	public void requestSuccess(int requestID, String jsonStr) {
		super.requestSuccess(requestID, jsonStr);
		if (requestID == QEQUEST_REFRESH_LIST) {
			Object object = parseObjFromJson(jsonStr, QZDetailEntity.class);
			if (object instanceof QZDetailEntity) {
				QZDetailEntity enity = (QZDetailEntity) object;
				if (enity != null) {
					// Any parsed reply ends the refresh indicator and enables load-more; an empty
					// or missing topics list then stops load-more, marking the end of data.
					listView.setRefreshSuccess(getString(R.string.request_load_success));
					listView.startLoadMore();
					List<QZTopicsEntity> entityLst = enity.topics;
					if (entityLst != null && entityLst.size() > 0) {
						listView.setLoadMoreSuccess();
						if (qzentity.rank == 0) {
							// Example: pull-down fetches page 1, clears the adapter and cache,
							// then adds page 1; a later pull-up adds page 2 after it.
							if (isRefresh) {
								isRefresh = false;
								piclistdapter.clearAllData();
								qZTopicsEntity.clear();
							}
							qZTopicsEntity.addAll(entityLst);
							piclistdapter.upDataChanged(entityLst);

						} else {
							if (isRefresh) {
								isRefresh = false;
								talkListadapter.clearAllData();
							}
							talkListadapter.updateDataChanged(entityLst);
						}
					} else {
						listView.stopLoadMore();
					}
				}
			}
		}else if(requestID ==QEQUEST_PRAISE_ID){
			try {
				JSONObject json = new JSONObject(jsonStr);
				// A code of 0 means the like was accepted; anything else shows an alert and leaves
				// the data unchanged.
				int code  = json.getInt("code");
				if(code==0){
				TopLikeEntity topLickEntity = new TopLikeEntity();
				// Builds a liker from the current user's uid and saved avatar URL, puts it first
				// in that topic's top_likers, bumps like_count by one and hands the whole list
				// back to the picture adapter.
				topLickEntity.id = Integer.valueOf(LoginHelper
						.getInstance().getUid());
				topLickEntity.avatar_url = PersistTool.getString(
						PreferenceSettings.SettingsField.AVATAR_URL.name(),
						"");
					qZTopicsEntity.get(praiseId).top_likers.add(0, topLickEntity);
					topLickEntity.post_id = postId;
					qZTopicsEntity.get(praiseId).like_count =qZTopicsEntity.get(praiseId).like_count+1; 
				piclistdapter.praiseDatachanged(qZTopicsEntity);
				}else{
					UiUtils.showCrouton(this, "点赞失败请重试！",Style.ALERT);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void requestFailure(int requestID, String failMsg) {
		super.requestFailure(requestID, failMsg);
		// Any failure, list or like, ends both indicators; the network message is shown only when
		// no connection is available.
		listView.setRefreshSuccess(getString(R.string.request_load_failure));
		listView.stopLoadMore();
		if (!ToolFor9Ge.checkNetworkInfo(this)) {
			UiUtils.showCrouton(QZDetailsActivity.this,
					getString(R.string.is_network_not_usable), Style.ALERT);
		}
	}
}
