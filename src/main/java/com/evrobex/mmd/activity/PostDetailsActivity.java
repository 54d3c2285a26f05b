/*
 * Shows one post with its author header, image list and paged comments, and lets the user comment
 * with up to four pictures, reply to a floor, like, collect, share and, for their own post, delete
 * it. The post id comes from a serialized list entity or from a bare id extra, and every request
 * sends the entity's id when the entity is present and the bare id otherwise. Each server call
 * goes through requestHttpPost with an integer request id, and requestSuccess and requestFailure
 * branch on that id. Picked image paths build up in selectImg, and replycommentId decides whether
 * the next send is a reply or a plain comment.
 */
package com.evrobex.mmd.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evrobex.mmd.GlobalParams;
import com.evrobex.mmd.R;
import com.evrobex.mmd.adapter.PostDatailAdapter;
import com.evrobex.mmd.adapter.PostImgsAdapter;
import com.evrobex.mmd.adapter.SelectPicAdapter;
import com.evrobex.mmd.base.BaseActivity;
import com.evrobex.mmd.choiseimg.ImgFileListActivity;
import com.evrobex.mmd.common.CMShareDialog;
import com.evrobex.mmd.helper.LoginHelper;
import com.evrobex.mmd.info.ShareContentInfo;
import de.keyboardsurfer.android.widget.crouton.Style;
import com.evrobex.mmd.library.shapeimageview.CircularImageView;
import com.evrobex.mmd.library.util.FileUtils;
import com.evrobex.mmd.library.util.PreferenceSettings.SettingsField;
import com.evrobex.mmd.library.util.SystemUtils;
import com.evrobex.mmd.library.util.ToolFor9Ge;
import com.evrobex.mmd.library.util.UiUtils;
import com.evrobex.mmd.library.view.AdaptiveGridView;
import com.evrobex.mmd.library.view.CustomListView;
import com.evrobex.mmd.library.view.FlowLayout;
import com.evrobex.mmd.library.zrcListview.SimpleFooter;
import com.evrobex.mmd.library.zrcListview.SimpleHeader;
import com.evrobex.mmd.library.zrcListview.ZrcAbsListView;
import com.evrobex.mmd.library.zrcListview.ZrcListView;
import com.evrobex.mmd.manager.CustomToastManager;
import com.evrobex.mmd.manager.PromptManager;
import com.evrobex.mmd.model.BaseEntity;
import com.evrobex.mmd.model.CircleEntity;
import com.evrobex.mmd.model.DiaryEntity;
import com.evrobex.mmd.model.MsgCommentEntity;
import com.evrobex.mmd.model.PersonalDiaryListEntity;
import com.evrobex.mmd.model.PostDetailEntity;
import com.evrobex.mmd.model.PraiseEntity;
import com.evrobex.mmd.model.ReCommentEntity;
import com.evrobex.mmd.model.qz.CustomQZEntity;
import com.evrobex.mmd.network.RequestApi.RequestApiType;
import com.evrobex.mmd.share.ShareContentUtil;
import com.evrobex.mmd.util.PersistTool;
import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the picked images, the comment cursor, the reply target and the like and collect flags as
 * fields. Every callback that handles a request result reads or changes them.
 */
public class PostDetailsActivity extends BaseActivity {

	private static final String TAG = "PostDetailsActivity";
	/**
	 * These request codes for startActivityForResult all differ from each other, so
	 * onActivityResult can tell the camera, gallery, sticker, picker and reply results apart.
	 */
	private final int REQ_CAMERA = 100;
	private final int BITMAP_DATA_ID = 300;
	public static final int REQ_PHOTO = 200;
	private final int REQ_LOCAL_IMG = 400;
	/**
	 * Request ids for requestHttpPost. The server response comes back to requestSuccess or
	 * requestFailure with the same id, which picks the branch.
	 */
	private static final int QEQUEST_JOURNAL_COMMENTLIST_ID = 1; 
	private static final int SEND_CONTENT_ID = 2;// 发送评论的ID
	private static final int QEQUEST_COMMENT_MSG = 3;// 发表评论的主题
	private static final int QEQUEST_COLLECTPOST_ID = 4;
	private static final int QEQUEST_PRAISE_POST_ID = 5;// 点赞请求的id
	private static final int QEQUEST_POSTDETAIL_ID = 6;// 帖子详情接口的id
	private static final int QEQUEST_DELETE_POST_ID = 7;
	private static final int QEQUEST_NOT_PRAISE_POST_ID = 8;// 取消点赞
	private static final int QEQUEST_REPLY_COMMENT_CONTENT_ID= 9;//发表评论回复帖子
	public static final String IMAGE_UNSPECIFIED = "image/*";
	public static final String DATA_ENTITY = "date";	//跳转数据传值key
	public static final String PUSH_POST_ID = "post_id";
	public static final String GET_IMG_NUM = "imgnum";
	public static final String REPLY_COMMENT_CONTENT = "reply_comment_content";

	private EditText inputMsg;
	private LinearLayout gridviewLy;
	private LinearLayout mAddTools;
	private AdaptiveGridView selectPicGridview;
	private int swcreenW;
	public String circleId = "";
	long commentNumber = 0;

	/**
	 * The camera always writes to this one name inside the cache directory, so each capture
	 * overwrites the last one until a scaled copy is made.
	 */
	private static final String DEF_CAPTURE_NAME = "imgupload.jpg";
	private String mCurrentPath;
	private String mDestPath;
	private String mPhototDir;

	/**
	 * updateView reads both fields and clears them together. It only shows the bitmap when both
	 * are non-null.
	 */
	Uri localUri = null;
	Bitmap bitmap = null;
	/**
	 * The number of free picture slots, starting at 4. It goes down for each image added, goes up
	 * for each image deleted, and goes back to 4 after a comment is posted. The gallery picker
	 * receives it as GET_IMG_NUM.
	 */
	private int imgNum = 4;
	private SelectPicAdapter selectPicAdapter;
	/**
	 * Stays null when the screen is opened with PUSH_POST_ID only. In that case the first
	 * non-empty comment page fills it from payload.journal.
	 */
	private PersonalDiaryListEntity itemValue = null;
	private CheckBox praiseCheck;
	private TextView fromCircle;
	private ImageView rightImg2Collect;
	private InputMethodManager imm;
	private Handler handler;

	private ZrcListView listView;
	private View headerView;
	private PostDatailAdapter postDatailAdapter;

	/**
	 * The paging cursor sent with each comment-list request. A refresh resets it to "0", and each
	 * successful page stores the server's next cursor here.
	 */
	private String cursorId = "0";
	/**
	 * File paths of the pictures attached to the next comment, in display order. The grid adapter
	 * and requestSendMsg both read this list.
	 */
	private List<String> selectImg = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_post_details_view);
		// This has to run before initView, because initListView fills the header from itemValue.
		getItemDetail();
		// imm must be set before initView, which calls hideSoftInputFromWindow on it.
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		swcreenW = GlobalParams.screenWidth;
		handler = new Handler();
		initView();
	}

	/**
	 * Prefers the serialized entity. When it is absent, postId comes from the PUSH_POST_ID string
	 * extra, which can be null if neither extra was sent.
	 */
	private void getItemDetail() {
		itemValue = (PersonalDiaryListEntity) getIntent().getSerializableExtra(DATA_ENTITY);
		if (itemValue == null) {
			postId = getIntent().getStringExtra(PUSH_POST_ID);
		} else {
			postId = itemValue.id;
		}
	}

	/**
	 * Wires the title bar, input bar and picture grid, then sets up the list. Setting up the list
	 * starts the first comment load, and the post-detail request follows.
	 */
	private void initView() {

		TextView titleName = (TextView) findViewById(R.id.title_name);
		titleName.setTextColor(this.getResources().getColor(R.color.common_top_theme_red_cl));
		titleName.setText(R.string.journal_detail_title);
		ImageView leftBtn = (ImageView) findViewById(R.id.top_left_btn);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setImageResource(R.drawable.menu_return_icon);
		leftBtn.setOnClickListener(onClick);
		rightImg2Collect = (ImageView) findViewById(R.id.top_right_img1);
		rightImg2Collect.setImageResource(R.drawable.collect_icon);
		rightImg2Collect.setOnClickListener(onClick);
		ImageView rightImg1Shear = (ImageView) findViewById(R.id.top_right_img2);
		rightImg1Shear.setImageResource(R.drawable.th_datails_shear);
		rightImg1Shear.setVisibility(View.VISIBLE);
		rightImg1Shear.setOnClickListener(onClick);
		inputMsg = (EditText) findViewById(R.id.msg_input_editor);
		inputMsg.setOnClickListener(onClick);
		findViewById(R.id.add_image).setOnClickListener(onClick);
		mAddTools = (LinearLayout) findViewById(R.id.add_tools_ly);
		imm.hideSoftInputFromWindow(inputMsg.getWindowToken(), 0);
		findViewById(R.id.msg_send_btn).setOnClickListener(onClick);
		gridviewLy = (LinearLayout) findViewById(R.id.shear_funny_gridview_ly);
		// The picture strip is a quarter of the screen width high. For example, a 1080 px wide
		// screen gives 270 px.
		SystemUtils.setHeighViewParams(gridviewLy, swcreenW / 4);
		selectPicGridview = (AdaptiveGridView) findViewById(R.id.shear_funny_select_pic_gridview);
		initAdapter();
		selectPicGridview.setOnItemClickListener(onPicItemClickListener);
		mPhototDir = FileUtils.getFileCachePath(this);
		// The camera output path. onActivityResult scales this file into a separate timestamped
		// file.
		mCurrentPath = mPhototDir + DEF_CAPTURE_NAME;
		listView = (ZrcListView) findViewById(R.id.jx_item_zrcList);
		initListView();
		// Any change in scroll state cancels a reply in progress. The hint goes back to the plain
		// comment text, and the next send targets the post.
		listView.setOnScrollListener(new ZrcListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(ZrcAbsListView view, int scrollState) {
				replycommentId = "0";
				inputMsg.setHint(getString(R.string.comment_tx));
			}

			@Override
			public void onScroll(ZrcAbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});
		// Only the circle from this response is used. It fills the "from circle" label in the
		// header.
		requestPostBrowseUrl();

	}

	/**
	 * Created on first use by showDialog and reused after that. dismissDialog hides it without
	 * discarding it.
	 */
	private Dialog progressDig = null;

	private void showDialog() {
		if (progressDig == null) {
			progressDig = PromptManager.showProgress(this, "正在请求数据..");
			progressDig.show();
		} else {
			progressDig.show();
		}
	}

	private void initAdapter() {
		selectPicAdapter = new SelectPicAdapter(this);
		selectPicGridview.setAdapter(selectPicAdapter);

	}

	/**
	 * Loads the post details. Only payload.post.circle from the response is used, in
	 * requestSuccess.
	 */
	private void requestPostBrowseUrl() {
		try {
			JSONObject requestJson = new JSONObject();
			if (itemValue != null) {
				requestJson.put("post_id", itemValue.id);
			} else {
				requestJson.put("post_id", postId);
			}
			requestHttpPost(RequestApiType.GET_POSTDETAIL, requestJson.toString(), QEQUEST_POSTDETAIL_ID);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	private void initListView() {
		headerView = GlobalParams.getView(this, R.layout.header_post_details_view);
		// The header takes list position 0, so comment i appears at position i + 1.
		// listItemlistener subtracts 1 for this reason.
		listView.addHeaderView(headerView);
		fromCircle = (TextView) headerView.findViewById(R.id.head_key_details_from_there_name);
		// With no entity yet, the header stays empty until the first non-empty comment page
		// supplies the journal.
		if (itemValue != null) {
			setHeaderViewValue(itemValue);
		}
		SimpleHeader header = new SimpleHeader(this);
		header.setTextColor(0xff0066aa);
		header.setCircleColor(0xff33bbee);
		listView.setHeadable(header);
		SimpleFooter footer = new SimpleFooter(this);
		footer.setCircleColor(0xff33bbee);
		listView.setFootable(footer);
		listView.setItemAnimForTopIn(R.anim.topitem_in);
		listView.setItemAnimForBottomIn(R.anim.bottomitem_in);
		// Pull-to-refresh marks the next page as a replacement, resets the cursor to "0" and
		// reloads from the start.
		listView.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				isRefresh = true;
				cursorId = "0";
				requestLodaComment();
			}
		});

		// Load-more keeps the current cursor, so the next page is appended after the existing
		// comments.
		listView.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				requestLodaComment();
			}
		});

		listView.setOnItemClickListener(listItemlistener);

		postDatailAdapter = new PostDatailAdapter(this);
		listView.setAdapter(postDatailAdapter);
		// Starts a refresh right away, which runs the refresh listener above and so loads the
		// first comment page.
		listView.refresh();
	}

	/**
	 * Fills the header from a post entity. Any exception, including a null author or a time string
	 * without a space, ends the fill early, and the outer catch logs it. Views set before the
	 * failure keep their values.
	 */
	private void setHeaderViewValue(final PersonalDiaryListEntity itemData) {

		try {
			final int i = swcreenW - swcreenW / 5;
			CircularImageView userPic = (CircularImageView) headerView.findViewById(R.id.head_post_detail_user_picture);
			TextView userName = (TextView) headerView.findViewById(R.id.head_post_detail_user_name);

			String userIdStr = (itemData.author.id).trim();
			String myUserId = PersistTool.getString(SettingsField.UID.name(), "").trim();

			// The delete button is shown only when the post's author id is non-empty and equals
			// the stored user id after trimming. It stays hidden otherwise.
			if (!TextUtils.isEmpty(userIdStr)) {
				if (myUserId.equals(userIdStr)) {
					TextView deleteDiaryBtn = (TextView) headerView.findViewById(R.id.head_key_details_delete);
					deleteDiaryBtn.setVisibility(View.VISIBLE);
					deleteDiaryBtn.setOnClickListener(onClick);
				}
			}
			ImageView vipTip = (ImageView) headerView.findViewById(R.id.head_post_detail_vip_tip);

			userName.setText(itemData.author.name);
			if (itemData.author != null && !TextUtils.isEmpty(itemData.author.avatarUrl)) {
				GlobalParams.onLoadHttpImgUrl(userPic, itemData.author.avatarUrl, 180);
			} else {
				userPic.setImageResource(R.drawable.public_default_pic);
			}
			userPic.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Tapping your own avatar does nothing. Tapping anyone else's opens their home
					// page with their id as "userId".
					if (!PersistTool.getString(SettingsField.UID.name(), "").equals(itemData.author.id)) {
						Intent toUserHomePage = new Intent(PostDetailsActivity.this, PersonalHomePageActivity.class);
						toUserHomePage.putExtra("userId", itemData.author.id);
						startActivity(toUserHomePage);
					}
				}
			});
			// "vip1" or "1" shows level 1 and "vip2" or "2" shows level 2. Any other non-empty
			// value shows level 3, and null or blank hides the badge.
			String vipTipStr = itemData.author.vip == null ? null : itemData.author.vip.trim();
			if (vipTipStr != null && !TextUtils.isEmpty(vipTipStr)) {
				vipTip.setVisibility(View.VISIBLE);
				if (vipTipStr.equals("vip1") || vipTipStr.equals("1")) {
					vipTip.setImageResource(R.drawable.user_vip1);
				} else if (vipTipStr.equals("vip2") || vipTipStr.equals("2")) {
					vipTip.setImageResource(R.drawable.user_vip2);
				} else {
					vipTip.setImageResource(R.drawable.user_vip3);
				}
			} else {
				vipTip.setVisibility(View.GONE);
			}
			ImageView essenceIcon = (ImageView) headerView.findViewById(R.id.head_post_detail_essence_icon);
			// rank is a Boolean, so null counts as not featured.
			if (itemData.rank != null && itemData.rank) {
				essenceIcon.setVisibility(View.VISIBLE);
				essenceIcon.setImageResource(R.drawable.jing_icon);
			} else {
				essenceIcon.setVisibility(View.GONE);
			}
			CustomListView imgList = (CustomListView) headerView.findViewById(R.id.head_journal_datail_img_list);
			imgList.setAdapter(new PostImgsAdapter(this, itemData.imageUrls));

			TextView commentContent = (TextView) headerView.findViewById(R.id.head_journal_datail_content);
			TextView time = (TextView) headerView.findViewById(R.id.head_journal_time);
			TextView commentNum = (TextView) headerView.findViewById(R.id.head_journal_comment_num);
			praiseCheck = (CheckBox) headerView.findViewById(R.id.head_journal_praise_num_check);
			// Fires both for user taps and for setChecked calls in code. isPraiseCheck lets the
			// code check the box once without sending a request.
			praiseCheck.setOnCheckedChangeListener(new OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
					// Checking the box sends a like and unchecking sends an unlike, each with the
					// progress dialog shown. The count label is updated from the response.
					if (!isPraiseCheck) {
						if (LoginHelper.getInstance().isLoginOK()) {
							showDialog();
							if (arg1) {
								requestPraiseHttp();
							} else {
								requestNotPraiseHttp();
							}
						} else {
							// Without a login the box is forced back to unchecked and the login
							// flow starts.
							praiseCheck.setChecked(false);
							LoginHelper.getInstance().userLogin(PostDetailsActivity.this);
						}
					} else {
						// This change came from requestSuccess marking an existing like. The flag
						// is cleared so later taps send requests again.
						isPraiseCheck = false;
					}

				}
			});

			// Null counts show as 0.
			commentNum.setText(String.valueOf(itemData.comment == null ? 0 : itemData.comment));
			praiseCheck.setText(String.valueOf(itemData.praise == null ? 0 : itemData.praise));
			commentContent.setText(itemData.content);

			FlowLayout tagGrid = (FlowLayout) headerView.findViewById(R.id.head_journal_datail_tag_gridview_id);

			if (itemData.tags != null && itemData.tags.size() > 0) {
				tagGrid.setVisibility(View.VISIBLE);
				GlobalParams.setFlowView(mContext, tagGrid, itemData.tags);
			} else {
				tagGrid.setVisibility(View.GONE);
			}

			// -1 marks today, shown as "今天" plus the time part after the first space. Otherwise
			// leading zeros of each number in the part before the first space are removed, and the time is kept. A
			// string with no space makes substring throw, which the outer catch absorbs.
			int isYeaterday = SystemUtils.isYeaterday(new Date(itemData.createTime));
			String conTime = SystemUtils.conversionTime(new Date(itemData.createTime));
			if (isYeaterday == -1) {
				time.setText("今天" + conTime.substring(conTime.indexOf(" ")));
			} else {
				// Leading zeros are dropped only from numbers in the part before the first space.
				// For example, 07 becomes 7 but 10 stays 10. The time part after the space is kept
				// as is.
				time.setText(conTime.substring(0, conTime.indexOf(" ")).replaceAll("(?<!\\d)0(?=\\d)", "") + conTime.substring(conTime.indexOf(" "), conTime.length()));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets the circle only while the label is still blank. A second call leaves the first circle
	 * and its click target in place.
	 */
	private void setCircleValue(final CircleEntity circle) {
		if (TextUtils.isEmpty(fromCircle.getText().toString().trim())) {
			fromCircle.setText(circle.circle_title);
			fromCircle.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(PostDetailsActivity.this, QZKeywordsActivity.class);
					intent.putExtra("data", changeKeyEntity(circle));
					startActivity(intent);
				}
			});
		}
	}

	/**
	 * Copies the circle fields into the entity that QZKeywordsActivity expects under "data".
	 */
	private CustomQZEntity changeKeyEntity(CircleEntity item) {
		CustomQZEntity kentity = new CustomQZEntity();
		kentity.id = item.circle_id;
		kentity.content = item.circle_content;
		kentity.iconUrl = item.circle_image;
		kentity.title = item.circle_title;
		return kentity;
	}

	/**
	 * Sends a like for this journal, using the stored token. The result comes back under
	 * QEQUEST_PRAISE_POST_ID.
	 */
	private void requestPraiseHttp() {

		try {
			JSONObject requestJson = new JSONObject();
			requestJson.put("token", PersistTool.getString(SettingsField.TOKEN.name(), ""));
			if (itemValue != null) {
				requestJson.put("journal_id", itemValue.id);
			} else {
				requestJson.put("journal_id", postId);
			}
			requestHttpPost(RequestApiType.GET_JOURNALS_TO_PRAISE, requestJson.toString(), QEQUEST_PRAISE_POST_ID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends an unlike for this journal. It has the same body as requestPraiseHttp but a different
	 * endpoint and request id.
	 */
	private void requestNotPraiseHttp() {
		try {
			JSONObject requestJson = new JSONObject();
			requestJson.put("token", PersistTool.getString(SettingsField.TOKEN.name(), ""));
			if (itemValue != null) {
				requestJson.put("journal_id", itemValue.id);
			} else {
				requestJson.put("journal_id", postId);
			}
			requestHttpPost(RequestApiType.GET_JOURNALS_NOTTO_PRAISE, requestJson.toString(), QEQUEST_NOT_PRAISE_POST_ID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * True between a refresh start and the next non-empty page. It tells requestSuccess to replace
	 * the list instead of appending to it.
	 */
	boolean isRefresh = false;
	List<MsgCommentEntity> keywordDetails = new ArrayList<MsgCommentEntity>();
	/**
	 * The id of the comment being replied to. "0" means the next send is a plain comment on the
	 * post.
	 */
	private String replycommentId = "0";

	/**
	 * Loads one page of comments starting at cursorId. The same method serves both refresh and
	 * load-more, and only the cursor differs.
	 */
	public void requestLodaComment() {
		try {
			JSONObject requestJson = new JSONObject();
			requestJson.put("user_id", PersistTool.getString(SettingsField.UID.name(), ""));
			if (itemValue != null) {
				requestJson.put("journal_id", itemValue.id);
			} else {
				requestJson.put("journal_id", postId);
			}

			requestJson.put("cursor", cursorId);
			requestHttpPost(RequestApiType.GET_JOURNAL_COMMENTLIST, requestJson.toString(), QEQUEST_JOURNAL_COMMENTLIST_ID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Asks the server to delete this journal. On success the screen closes, as set up in
	 * requestSuccess.
	 */
	public void requestDeletePost() {
		try {
			JSONObject requestJson = new JSONObject();
			if (itemValue != null) {
				requestJson.put("journal_id", itemValue.id);
			} else {
				requestJson.put("journal_id", postId);
			}
			requestHttpPost(RequestApiType.GET_JOURNALS_DELETE, requestJson.toString(), QEQUEST_DELETE_POST_ID);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Resets the input after a successful post: no reply target, the default hint, empty text and
	 * no attached pictures.
	 */
	private void clearContent() {
		replycommentId = "0";
		inputMsg.setHint("评论");
		inputMsg.setText("");
		selectImg.clear();
		selectPicAdapter.updateDatachanged(selectImg);
	}

	/**
	 * true means not collected yet. Each tap on the collect icon flips it.
	 */
	private boolean collectState = true;

	/**
	 * Sends the collect state under "action". The click handler passes 0 when collecting and 1
	 * when uncollecting.
	 */
	public void requestCollectPost(int collectstate) {
		try {
			JSONObject requestJson = new JSONObject();
			requestJson.put("post_id", itemValue != null ? itemValue.id : postId);
			requestJson.put("token", PersistTool.getString(SettingsField.TOKEN.name(), ""));
			requestJson.put("action", collectstate);
			requestHttpPost(RequestApiType.GET_COLLECTPOST, requestJson.toString(), QEQUEST_COLLECTPOST_ID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the comment body with each attached picture, the content, the journal id and the
	 * reply target. Any exception while reading pictures or building JSON hides the progress
	 * indicator, and nothing is sent.
	 */
	private void requestSendMsg(String msgContent) {
		try {
			JSONObject requestJson = new JSONObject();
			JSONArray imgs = new JSONArray();
			if (selectImg.size() > 0) {
				for (int i = 0; i < selectImg.size(); i++) {
					// Each picture path is turned into bytes by FileUtils.decodeBitmap and sent as
					// a Base64 string, in the same order as selectImg.
					imgs.put(Base64.encodeToString(FileUtils.decodeBitmap(selectImg.get(i)), Base64.DEFAULT));
				}
			}
			requestJson.put("token", PersistTool.getString(SettingsField.TOKEN.name(), ""));
			requestJson.put("content", msgContent);
			requestJson.put("images", imgs);
			if (itemValue != null) {
				requestJson.put("journal_id", itemValue.id);
			} else {
				requestJson.put("journal_id", postId);
			}
			// "0" for a plain comment, or the id chosen by tapping a comment in the list.
			requestJson.put("reply_comment_id", replycommentId);
			requestHttpPost(RequestApiType.GET_HOSPITAL_JOURNAL_COMMENT, requestJson.toString(), QEQUEST_COMMENT_MSG);
		} catch (Exception e) {
			setProgressShown(false);
			e.printStackTrace();
		}
	}

	@Override
	public void requestSuccess(int requestID, String jsonStr) {
		super.requestSuccess(requestID, jsonStr);
		Log.d(TAG, "requestSuccess jsonStr=" + jsonStr);
		if (requestID == QEQUEST_JOURNAL_COMMENTLIST_ID) {// 获取评论
			DiaryEntity object = this.parseObjFromJson(jsonStr, DiaryEntity.class);
			if (object != null && object.code == 0) {
				// The cursor is stored before the list is checked, so the next load-more continues
				// after this page.
				cursorId = String.valueOf(object.payload2.cursor);
				List<MsgCommentEntity> entityList = object.payload.comment;
				listView.setRefreshSuccess(getString(R.string.request_load_success));
				listView.setLoadMoreSuccess();

				// A non-empty page keeps load-more active. An empty page stops it, which is how
				// the end of the comments is signalled.
				if (entityList != null && entityList.size() > 0) {
					listView.startLoadMore();
					if (praiseCheck != null) {
						// When the server says the user already liked the post, the box is checked
						// without sending a request. If the box was unchecked, the flag makes the
						// listener skip once. If it was already checked, setChecked causes no
						// change, so the flag stays false.
						if (object.payload.isPraise == 1) {//判断是否点赞过
							isPraiseCheck = !praiseCheck.isChecked();
							praiseCheck.setChecked(true);
						}
					}
					// When the screen was opened with only an id, the header is filled from the
					// journal in the first non-empty page.
					if (itemValue == null) {
						itemValue = object.payload.journal;
						setHeaderViewValue(itemValue);
					}
					// On a refresh the old comments are dropped before this page is added. The
					// page then replaces the list instead of being appended.
					if (isRefresh) {
						isRefresh = false;
						postDatailAdapter.clearAllData();
						keywordDetails.clear();
					}
					keywordDetails.addAll(entityList);
					postDatailAdapter.upDataChanged(keywordDetails);
				} else {
					listView.stopLoadMore();
				}

			}
		} else if (requestID == SEND_CONTENT_ID) {

		} else if (requestID == QEQUEST_COMMENT_MSG) {
			// After a successful post the input is cleared. The new comment from the response is
			// added to the end of the list without reloading it.
			Object object = this.parseObjFromJson(jsonStr, BaseEntity.class);
			if (object instanceof BaseEntity) {
				BaseEntity entity = (BaseEntity) object;
				if (entity.code == 0) {
					clearContent();
					ReCommentEntity recommentEntity = parseObjFromJson(jsonStr, ReCommentEntity.class);
					if (recommentEntity != null) {
						// clearContent has already emptied the picture list, so all four slots are
						// free again.
						imgNum = 4;
						keywordDetails.add(cheangeBaseEntity(recommentEntity, keywordDetails.size()));
						postDatailAdapter.upDataChanged(keywordDetails);

					}
				}
			}

		} else if (requestID == QEQUEST_COLLECTPOST_ID) {
			// The collect response is parsed but not acted on. The icon and message were already
			// changed when the user tapped.
			parseObjFromJson(jsonStr, BaseEntity.class);

		} else if (requestID == QEQUEST_PRAISE_POST_ID) {// 点赞
			PraiseEntity object = this.parseObjFromJson(jsonStr, PraiseEntity.class);
			dismissDialog();
			// On success the label shows the server's new like count, or 0 if the count is null. A
			// failure shows a toast but leaves the checkbox as it is.
			if (object != null && object.payload2 != null && object.code == 0) {
				praiseCheck.setText(String.valueOf(object.payload2.count != null ? object.payload2.count : 0));
			} else {
				CustomToastManager.showCustomToast(this, "点赞失败，请重试！");
			}
		} else if (requestID == QEQUEST_NOT_PRAISE_POST_ID) {// 取消点赞
			dismissDialog();
			PraiseEntity object = this.parseObjFromJson(jsonStr, PraiseEntity.class);
			if (object != null && object.payload2 != null && object.code == 0) {
				praiseCheck.setText(String.valueOf(object.payload2.count != null ? object.payload2.count : 0));
			} else {
				CustomToastManager.showCustomToast(this, "取消失败，请重试！");
			}

		} else if (requestID == QEQUEST_POSTDETAIL_ID) {
			// A null payload or post here throws, because there is no check at those levels.
			PostDetailEntity entity = parseObjFromJson(jsonStr, PostDetailEntity.class);
			if (entity != null) {
				CircleEntity circleEntity = entity.payload.post.circle;
				if (circleEntity != null) {
					setCircleValue(circleEntity);
				}
			}
		} else if (requestID == QEQUEST_DELETE_POST_ID) {
			// The post is gone only after code 0. The event asks other screens to reload the
			// journal list, and the screen closes after a short delay.
			BaseEntity object = this.parseObjFromJson(jsonStr, BaseEntity.class);
			if (object != null && object.code == 0) {
				UiUtils.showCrouton(PostDetailsActivity.this, "删除成功!", Style.CONFIRM);
				EventBus.getDefault().post("rejxlist");// 刷新首页日记
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						// RESULT_OK lets the caller drop the deleted post. Closing waits
						// 800 ms so the confirmation stays visible.
						PostDetailsActivity.this.setResult(RESULT_OK);
						PostDetailsActivity.this.finish();
					}
				}, 800);
			}
		}
	}

	/**
	 * Converts the posted-comment response into a list item. When floor is null it uses the list
	 * size plus one. For example, with 5 comments listed the new item gets floor 6.
	 */
	private MsgCommentEntity cheangeBaseEntity(ReCommentEntity recomment, int size) {
		MsgCommentEntity keyDetails = new MsgCommentEntity();
		keyDetails.createTime = recomment.createTime;
		keyDetails.floor = recomment.floor == null ? size + 1 : recomment.floor;
		keyDetails.imageUrls = recomment.imageUrls;
		keyDetails.replyComment = recomment.replyComment;
		keyDetails.id = recomment.id;
		keyDetails.content = recomment.content;
		keyDetails.owner = recomment.owner;
		return keyDetails;
	}

	@Override
	public void requestFailure(int requestID, String failMsg) {
		super.requestFailure(requestID, failMsg);
		listView.setRefreshFail(getString(R.string.request_load_failure));
		listView.stopLoadMore();
		Log.v("qzlist----------------->", failMsg);
		if (requestID == QEQUEST_PRAISE_POST_ID) {// 点赞
			dismissDialog();
			CustomToastManager.showCustomToast(this, "点赞失败，请重试！");
		} else if (requestID == QEQUEST_NOT_PRAISE_POST_ID) {// 取消点赞
			dismissDialog();
			CustomToastManager.showCustomToast(this, "取消失败，请重试！");
		} else {
			// For other requests, an "Unauthorized" message starts the login flow. Otherwise a
			// missing network is reported. Only comment and delete failures get their own message.
			if (failMsg.equals("Unauthorized")) {
				Toast.makeText(this, "请重新登录!", Toast.LENGTH_SHORT).show();
				LoginHelper.getInstance().userLogin(mContext);
				return;
			}
			if (!ToolFor9Ge.checkNetworkInfo(this)) {
				UiUtils.showCrouton(this, getString(R.string.is_network_not_usable), Style.ALERT);
				return;
			}
			if (requestID == QEQUEST_COMMENT_MSG) {
				UiUtils.showCrouton(this, "发布失败,请重试!", Style.ALERT);
			} else if (requestID == QEQUEST_DELETE_POST_ID) {
				UiUtils.showCrouton(this, "删除失败,请重试!", Style.ALERT);
			}
		}

	}

	/**
	 * Removes the picture at the tapped position and frees one slot. The position must be within
	 * selectImg.
	 */
	public void setOnDeleteSelectPic(int picPosition) {
		selectImg.remove(picPosition);
		imgNum += 1;
		selectPicAdapter.updateDatachanged(selectImg);
	}

	/**
	 * A bottom sheet with two choices. Camera captures to mCurrentPath, and the gallery picker
	 * gets the number of free slots and returns paths under REQ_LOCAL_IMG.
	 */
	public void selectCameraLocalPicDialog(Context context) {
		final Dialog mDialog = new Dialog(context, R.style.MMTheme_DataSheet);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.dialog_select_camera_local_pic_view, null);
		layout.setMinimumWidth(10000);
		layout.findViewById(R.id.select_camera_btn).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mDialog.dismiss();
				selectImageFromCamera(mCurrentPath);
			}
		});
		layout.findViewById(R.id.select_photo_btn).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mDialog.dismiss();
				Intent intent = new Intent();
				// The picker receives imgNum so it can limit how many images can be chosen.
				intent.putExtra(GET_IMG_NUM, imgNum);
				intent.setClass(PostDetailsActivity.this, ImgFileListActivity.class);
				startActivityForResult(intent, REQ_LOCAL_IMG);

			}
		});

		Window w = mDialog.getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.x = 0;
		final int cMakeBottom = -1000;// 设置dialog 在底部
		lp.y = cMakeBottom;
		lp.gravity = Gravity.BOTTOM;// dialog所处的位置
		mDialog.onWindowAttributesChanged(lp);
		mDialog.setCanceledOnTouchOutside(true); // 设置点击Dialog外部任意区域关闭Dialog
		mDialog.setContentView(layout);
		mDialog.show();

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// A camera shot is scaled into a new timestamped file in the same directory. Only that
			// copy is attached, and only if scaling reports success.
			if (requestCode == REQ_CAMERA) {
				String fileName = getPhotoFileName();
				mDestPath = mPhototDir + fileName;
				boolean result = zoomImageAuto(mCurrentPath, mDestPath);
				if (result) {
					selectImg.add(mDestPath);
					imgNum -= 1;
					selectPicAdapter.updateDatachanged(selectImg);
				}
			} else if (requestCode == REQ_PHOTO) {
				// A gallery URI is resolved to a file path and sent to the sticker preview. That
				// preview's result, BITMAP_DATA_ID, is not handled here.
				localUri = data.getData();
				if (localUri != null) {
					String imgPath = FileUtils.getRealPathFromURI(this, localUri);
					intentToAddStickers(imgPath);
				}
			} else if (requestCode == BITMAP_DATA_ID) {
			} else if (requestCode == REQ_LOCAL_IMG) {
				// The picker returns the chosen paths under "files". Each path is added and the
				// free slot count drops by the number of paths.
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					ArrayList<String> listfile = bundle.getStringArrayList("files");
					if (listfile != null && listfile.size() > 0) {
						setImg(listfile, listfile.size());
					}
				}
			}else if(requestCode==QEQUEST_REPLY_COMMENT_CONTENT_ID){
				// The reply text comes back under REPLY_COMMENT_CONTENT and is sent with the
				// current replycommentId.
				setProgressShown(true);
				requestSendMsg(data.getStringExtra(REPLY_COMMENT_CONTENT));
			}
		}
	}

	/**
	 * Appends the first imgSize paths and subtracts that count from the free slots. For example,
	 * with 4 free and 3 chosen, 1 slot remains.
	 */
	private void setImg(ArrayList<String> listfile, int imgSize) {
		for (int i = 0; i < imgSize; i++) {
			selectImg.add(listfile.get(i));
		}
		imgNum -= imgSize;
		selectPicAdapter.updateDatachanged(selectImg);
	}

	/**
	 * Opens the sticker preview for the picked image with the path under "img_path".
	 */
	private void intentToAddStickers(String imgPath) {
		Intent intent = new Intent(this, StickersPicPreviewActivity.class);
		intent.putExtra("img_path", imgPath);
		startActivityForResult(intent, BITMAP_DATA_ID);
	}

	/**
	 * Shows the pending bitmap if there is one, otherwise the scaled camera file. It then clears
	 * whichever source it used and shows the delete button.
	 */
	private void updateView(ImageView preViewImg, ImageView cameraImg, ImageView deleteBtn) {

		if (localUri != null && bitmap != null) {
			preViewImg.setImageBitmap(bitmap);
			bitmap = null;
			localUri = null;
		} else {
			GlobalParams.localImg(preViewImg, "file://" + mDestPath);
			mDestPath = "";
		}
		deleteBtn.setVisibility(View.VISIBLE);
	}

	/**
	 * 生成照片的文件名
	 * 
	 * @return String
	 */
	private String getPhotoFileName() {
		// Names the file IMG_ followed by the date and the time to the second, in yyyyMMdd_HHmmss
		// form, with a .jpg extension.
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
		String picName = String.format("IMG_%s.jpg", dateFormat.format(date));
		return picName;
	}

	/**
	 * Asks the camera app to write the full-size photo to the given file. The result arrives as
	 * REQ_CAMERA.
	 */
	private void selectImageFromCamera(String fileName) {
		Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File file = new File(fileName);
		Uri uri = Uri.fromFile(file);
		it.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		startActivityForResult(it, REQ_CAMERA);
	}

	/**
	 * Reads only the image size first and gives up if the width is not positive. It then decodes
	 * at a reduced scale and writes the bitmap as JPEG at quality 85. It returns false when the
	 * size read fails, decoding returns null or memory runs out. Otherwise it returns true.
	 */
	private boolean zoomImageAuto(String sourcePath, String destPath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(sourcePath, options);
		if (options.outWidth <= 0) {
			return false;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = 1;

		// The sample size is the width divided by 600, rounded down. A 2400 px wide photo gives 4
		// and decodes at about 600 px. One 1000 px wide gives 1, which is full size, and one under
		// 600 px gives 0, which leaves inSampleSize at 1.
		int width = 600;
		int sampleSize = options.outWidth / width;
		if (sampleSize > 0) {
			options.inSampleSize = sampleSize;
		}

		try {
			Bitmap bmp = BitmapFactory.decodeFile(sourcePath, options);
			if (bmp == null)
				return false;
			try {
				FileOutputStream outStream = new FileOutputStream(new File(destPath));
				// The stream is flushed and closed only when compress reports success.
				if (bmp.compress(CompressFormat.JPEG, 85, outStream)) {
					outStream.flush();
					outStream.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			bmp.recycle();
			System.gc();
		} catch (OutOfMemoryError e) {
			return false;
		}

		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the picked paths when the screen is destroyed.
		selectImg.clear();
	}

	/**
	 * Set by requestSuccess just before it checks the like box. It makes the checkbox listener
	 * skip exactly one change instead of sending a request.
	 */
	private boolean isPraiseCheck = false;

	/**
	 * Builds the three share payloads from the post text, the post id and the current user id.
	 * Text that is missing or empty falls back to the default title.
	 */
	private void showShearDialog(String post_id) {
		String uid = LoginHelper.getInstance().getUid();
		String shearTitle = "内容来自星果";
		if (itemValue != null) {
			shearTitle = itemValue.content;
		}
		if (TextUtils.isEmpty(shearTitle)) {
			shearTitle = "内容来自星果";
		}
		ShareContentInfo winXinInfo = ShareContentUtil.getInstance().getJXWeixinShareContentInfo(shearTitle, post_id, uid);
		ShareContentInfo pengyouquanInfo = ShareContentUtil.getInstance().getJXPengYouQuanShareContentInfo(shearTitle, post_id, uid);
		ShareContentInfo winboInfo = ShareContentUtil.getInstance().getJXWeiboShareContentInfo(shearTitle, post_id, uid);

		CMShareDialog.showAlert(this, winXinInfo, pengyouquanInfo, winboInfo, null);
	}

	/**
	 * One listener serves the back, image, input, send, collect, share and delete views. It
	 * branches on the view id.
	 */
	private View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.top_left_btn:
				finish();
				onBackPressed();
				break;
			case R.id.add_image:
				// The picture tools toggle on each tap. Opening them hides the keyboard.
				inputMsg.setVisibility(View.VISIBLE);
				if (mAddTools.getVisibility() == View.VISIBLE) {
					mAddTools.setVisibility(View.GONE);
				} else {
					mAddTools.setVisibility(View.VISIBLE);
					imm.hideSoftInputFromWindow(mAddTools.getWindowToken(), 0); // 强制隐藏键盘
				}
				break;
			case R.id.msg_input_editor:
				if (mAddTools.getVisibility() == View.VISIBLE) {
					mAddTools.setVisibility(View.GONE);
				}
				break;
			// Empty or whitespace-only text is rejected. Otherwise the tools are hidden, the
			// progress indicator is shown, and the send runs 200 ms later with the trimmed text.
			case R.id.msg_send_btn:
				if (LoginHelper.getInstance().isLoginOK()) {
					final String getMsgContent = inputMsg.getText().toString().trim();
					if (!TextUtils.isEmpty(getMsgContent)) {
						mAddTools.setVisibility(View.GONE);
						imm.showSoftInput(mAddTools, 0);
						setProgressShown(true);
						// The text is captured now, so edits made during the delay do not change
						// what is sent.
						handler.postDelayed(new Runnable() {

							@Override
							public void run() {
								requestSendMsg(getMsgContent);
							}
						}, 200);
					} else {
						UiUtils.showCrouton(PostDetailsActivity.this, "评论内容不能为空！", Style.ALERT);
					}
				} else {
					LoginHelper.getInstance().userLogin(mContext);
				}
				break;
			// The icon and message change at the moment of the tap, before the server answers.
			// Logged-out users are sent to login instead.
			case R.id.top_right_img1:
				if (LoginHelper.getInstance().isLoginOK()) {
					if (collectState) {
						rightImg2Collect.setImageResource(R.drawable.collecting_press_icon);
						collectState = false;
						requestCollectPost(0);
						UiUtils.showCrouton(PostDetailsActivity.this, "你已收藏此贴!", Style.CONFIRM);
					} else {
						collectState = true;
						rightImg2Collect.setImageResource(R.drawable.collect_icon);
						requestCollectPost(1);
						UiUtils.showCrouton(PostDetailsActivity.this, "你已取消收藏!", Style.CONFIRM);
					}

				} else {
					LoginHelper.getInstance().userLogin(mContext);
				}
				break;

			case R.id.top_right_img2:
				showShearDialog(itemValue != null ? itemValue.id : postId);
				break;
			// Asks for confirmation first. Confirming shows the progress dialog and sends the
			// delete, and cancelling closes the prompt's progress dialog.
			case R.id.head_key_details_delete:
				PromptManager.showWarnDialog(PostDetailsActivity.this, "确定要删除吗?", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						showDialog();
						requestDeletePost();
					}
				}, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						PromptManager.closeProgressDialog();
					}
				});
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Tapping a grid position that has no path opens the camera or gallery choice. This covers an
	 * empty entry or a position past the end of selectImg, where the IndexOutOfBounds message is
	 * matched by its text.
	 */
	private AdapterView.OnItemClickListener onPicItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			try {
				if (TextUtils.isEmpty(selectImg.get(arg2))) {
					selectCameraLocalPicDialog(PostDetailsActivity.this);
				}
			} catch (Exception e) {
				if (e.toString().indexOf("IndexOutOf") != -1) {
					selectCameraLocalPicDialog(PostDetailsActivity.this);
				}
				e.printStackTrace();
			}
		}
	};
	private String postId = "";
	/**
	 * Tapping a comment makes it the reply target. The header takes position 0, so position 3
	 * selects keywordDetails.get(2), and the hint shows its floor.
	 */
	private ZrcListView.OnItemClickListener listItemlistener = new ZrcListView.OnItemClickListener() {

		@Override
		public void onItemClick(ZrcListView parent, View view, int position, long id) {

			// Position 0 is the header and is ignored.
			if (position - 1 >= 0) {
				imm.showSoftInput(inputMsg, 0);
				replycommentId = keywordDetails.get(position - 1).id;
				Integer floorInt = keywordDetails.get(position - 1).floor;
				if (floorInt == null) {
					// 没有楼层时按列表大小显示
					floorInt = keywordDetails.size();
				}
				inputMsg.setHint("回复" + floorInt + "楼");
			}
		}
	};

	/**
	 * Safe to call before the dialog exists. It does nothing while progressDig is still null.
	 */
	private void dismissDialog() {
		if (progressDig != null) {
			progressDig.dismiss();
		}
	}
}
