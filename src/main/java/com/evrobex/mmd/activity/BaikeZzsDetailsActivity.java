/*
 * Shows one encyclopedia entry: a list header with its title, body paragraphs, vote items and
 * related reads, above a paged comment list and a comment input bar that can collect pictures from
 * the camera or an album picker. onCreate reads the optional entity extra, and initListView
 * triggers a refresh whose listener asks for the entry detail and the first comment page. Every
 * network result comes back through requestSuccess or requestFailure and is routed by its integer
 * request ID. Paging (cursorId, isRefresh), the reply target, the selected pictures and the vote
 * list are fields that these callbacks and the click handlers share. A successful apply, or a vote
 * that is not anonymous, is followed by an automatic comment built from participateInContent.
 */
package com.evrobex.mmd.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.evrobex.mmd.GlobalParams;
import com.evrobex.mmd.R;
import com.evrobex.mmd.adapter.BaiKeRecommendReadAdapter;
import com.evrobex.mmd.adapter.BaikeVoteListAdapter;
import com.evrobex.mmd.adapter.BaikeZzsListAdapter;
import com.evrobex.mmd.adapter.PostDatailAdapter;
import com.evrobex.mmd.adapter.SelectPicAdapter;
import com.evrobex.mmd.base.BaseActivity;
import com.evrobex.mmd.choiseimg.ImgFileListActivity;
import com.evrobex.mmd.common.CMShareDialog;
import com.evrobex.mmd.helper.LoginHelper;
import com.evrobex.mmd.info.ShareContentInfo;
import de.keyboardsurfer.android.widget.crouton.Style;
import de.greenrobot.event.EventBus;
import com.evrobex.mmd.library.util.FileUtils;
import com.evrobex.mmd.library.util.PreferenceSettings;
import com.evrobex.mmd.library.util.SystemUtils;
import com.evrobex.mmd.library.util.ToolFor9Ge;
import com.evrobex.mmd.library.util.UiUtils;
import com.evrobex.mmd.library.view.AdaptiveGridView;
import com.evrobex.mmd.library.view.CustomListView;
import com.evrobex.mmd.library.zrcListview.SimpleFooter;
import com.evrobex.mmd.library.zrcListview.SimpleHeader;
import com.evrobex.mmd.library.zrcListview.ZrcAbsListView;
import com.evrobex.mmd.library.zrcListview.ZrcListView;
import com.evrobex.mmd.manager.CountDownManager;
import com.evrobex.mmd.manager.CustomToastManager;
import com.evrobex.mmd.model.BaikeZzsItemEntity;
import com.evrobex.mmd.model.BannerBaikeEntity;
import com.evrobex.mmd.model.BaseEntity;
import com.evrobex.mmd.model.KeywordsDetailsEntity;
import com.evrobex.mmd.model.MsgCommentEntity;
import com.evrobex.mmd.model.ReCommentEntity;
import com.evrobex.mmd.model.RecommendReadEntity;
import com.evrobex.mmd.model.UserVotingEntity;
import com.evrobex.mmd.model.VerifyCodeEntity;
import com.evrobex.mmd.model.VoteEntity;
import com.evrobex.mmd.network.RequestApi;
import com.evrobex.mmd.share.ShareContentUtil;
import com.evrobex.mmd.util.ListDateInit;
import com.evrobex.mmd.util.PersistTool;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 百科详情页面 **/
public class BaikeZzsDetailsActivity extends BaseActivity {

	/**
	 * Intent extra key for a serialized BaikeZzsItemEntity; when it is present, each refresh fills
	 * the header from it at once and still requests the detail.
	 */
	public static final String ENTITY_DATA = "data";

	/**
	 * Intent extra key for the entry id, used in every request whenever baikeTopCotententity is
	 * still null.
	 */
	public static final String BAIKE_ID = "baike";

	/**
	 * Extra passed to ImgFileListActivity that carries imgNum, the number of picture slots still
	 * free.
	 */
	public static final String GET_IMG_NUM = "imgnum";

	public static final String IMAGE_UNSPECIFIED = "image/*";

	/**
	 * onActivityResult resolves the URI returned under this code to a file path and forwards it to
	 * StickersPicPreviewActivity.
	 */
	public static final int REQ_PHOTO = 200;

	private final int REQ_CAMERA = 100;

	private final int BITMAP_DATA_ID = 300;

	private final int REQ_LOCAL_IMG = 400;

	/**
	 * Created on the first verification-code send as a 60000 ms countdown ticking every 1000 ms on
	 * the send button, then restarted on later sends.
	 */
	private CountDownTimer countDownManager = null;

	/**
	 * The camera always writes to this one cache file, so each shot overwrites the last;
	 * zoomImageAuto then keeps a scaled copy under a timestamped name.
	 */
	private static final String DEF_CAPTURE_NAME = "imgupload.jpg";

	private ZrcListView listView;

	private View headerView;

	BaikeVoteListAdapter baikeVoteAdapter;

	private EditText inputMsg;

	private LinearLayout mAddTools;

	private Handler handler;

	private CustomListView headListView;

	private LinearLayout gridviewLy;

	private AdaptiveGridView selectPicGridview;

	private SelectPicAdapter selectPicAdapter;

	private InputMethodManager imm;

	/**
	 * Holds the code_id returned by the verification-code request and is sent with the apply
	 * request; it stays empty if no code was requested.
	 */
	private String codeId = "";

	private BaikeZzsListAdapter baikeZzsListAdapter;

	private PostDatailAdapter postDatailAdapter;

	private TextView sendVerifiCode;

	private EditText verifiCode;

	private EditText phoneVerifiCode;

	/**
	 * Comment text posted after a successful apply or a non-anonymous vote; userApplyDialog or
	 * requestUserVote set it just before their request.
	 */
	private String participateInContent = "";

	ProgressDialog progressDialog = null;

	/**
	 * A tap on a slot whose path is empty opens the camera/album chooser, and so does a tap past
	 * the end of selectImg; a tap on a filled slot does nothing here.
	 */
	private AdapterView.OnItemClickListener onPicItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			try {
				if (TextUtils.isEmpty(selectImg.get(arg2))) {
					selectCameraLocalPicDialog(BaikeZzsDetailsActivity.this);
				}
			} catch (Exception e) {
				// A position beyond selectImg makes get throw, and this case is recognised by the
				// exception text, so the chooser still opens for it.
				if (e.toString().indexOf("IndexOutOf") != -1) {
					selectCameraLocalPicDialog(BaikeZzsDetailsActivity.this);
				}
				e.printStackTrace();
			}
		}
	};

	private String phoneNumber = "";

	/**
	 * Request IDs 1 to 6 tag each POST so that requestSuccess and requestFailure can tell the
	 * responses apart; each value must stay distinct.
	 */
	private int REQUEST_QUID_BAKE = 1;

	private static final int QEQUEST_POST_RECOMEND_ID = 2;

	private static final int QEQUEST_COMMENT_MSG = 3;

	private static final int QEQUEST_USER_APPLY_ID = 4;

	private static final int QEQUEST_USER_VOTE_ID = 5;
	
	private static final int VERIFI_CODE_ID = 6;

	/** 下拉刷新 **/
	boolean isRefresh = false;

	/**
	 * Starts as the intent entity or null and is replaced by the detail response; its id takes
	 * precedence over the BAIKE_ID extra in every request.
	 */
	private BaikeZzsItemEntity baikeTopCotententity = null;

	/**
	 * Paging cursor sent with each comment request: "0" means the first page, refresh resets it to
	 * that, and each successful page replaces it with payload2.cursor.
	 */
	private String cursorId = "0";

	/**
	 * Id of the comment being replied to, where "0" means a top-level comment; a row tap sets it
	 * and any change of scroll state resets it.
	 */
	private String replycommentId = "0";

	/**
	 * File paths of the pictures attached to the next comment; clearContent empties the list after
	 * a post succeeds.
	 */
	private List<String> selectImg = new ArrayList<String>();

	/**
	 * The same list that is handed to the vote adapter; apply and vote responses change the item
	 * at voteListItmePosition and refresh the adapter.
	 */
	private List<VoteEntity> voteListData;

	private String voteId = "";

	Uri localUri = null;

	Bitmap bitmap = null;

	/**
	 * Free picture slots out of 4; adding pictures lowers it, deleting one raises it, a successful
	 * post resets it to 4, and the album picker receives it as its limit.
	 */
	private int imgNum = 4;

	/**
	 * mCurrentPath is the camera target inside the cache folder, and mDestPath is the scaled copy
	 * saved for the latest shot.
	 */
	private String mCurrentPath;

	private String mPhototDir;

	private String mDestPath;

	/**
	 * Position 0 is the header view, so position - 1 indexes keywordDetails; when floor is null
	 * the list size is shown instead, so with 7 comments the hint reads 回复7楼.
	 */
	private ZrcListView.OnItemClickListener listItemlistener = new ZrcListView.OnItemClickListener() {
		@Override
		public void onItemClick(ZrcListView parent, View view, int position,
				long id) {
			if ((position - 1) >= 0) {
				imm.showSoftInput(inputMsg, 0);
				replycommentId = keywordDetails.get(position - 1).id;
				Integer floorInt = keywordDetails.get(position - 1).floor;
				if (floorInt == null) {
					floorInt = keywordDetails.size();
				}
				inputMsg.setHint("回复" + floorInt + "楼");
			}
		}
	};

	/**
	 * Comments collected across pages; the list is cleared only when a refresh brings back its
	 * first non-empty page.
	 */
	List<MsgCommentEntity> keywordDetails = new ArrayList<MsgCommentEntity>();

	/**
	 * Apply dialog built once, the first time a phone is required, and shown again later;
	 * verifiCode, sendVerifiCode and phoneVerifiCode are set only while it is being built.
	 */
	Dialog dialog = null;

	private int voteListItmePosition = 0;
	
	/**
	 * True by default; requestUserVote overwrites it, and the flag goes back to true once a
	 * non-anonymous vote has posted its comment.
	 */
	private boolean isAnonymous = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_baike_zzs_details_view);
		// Main-thread handler that sendCommentMsg uses to post the comment after a 200 ms delay.
		handler = new Handler();
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Stays null when the screen is opened with only the BAIKE_ID extra.
		baikeTopCotententity = (BaikeZzsItemEntity) getIntent()
				.getSerializableExtra(ENTITY_DATA);
		// handler and imm have to be assigned first, because initView uses imm and its list setup
		// starts the loading callbacks.
		initView();

	}

	/**
	 * Sends baike_id and the stored user id (empty if none is saved) to the detail API;
	 * requestSuccess handles the reply under REQUEST_QUID_BAKE.
	 */
	private void requestUserChatUrlHttp(String baikeId) {
		try {
			JSONObject requestJson = new JSONObject();
			requestJson.put("baike_id", baikeId);
			requestJson.put("user_id", PersistTool.getString(
					PreferenceSettings.SettingsField.UID.name(), ""));
			requestHttpPost(RequestApi.RequestApiType.GET_BAIKEDETAIL,
					requestJson.toString(), REQUEST_QUID_BAKE);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void initView() {
		TextView titleName = (TextView) findViewById(R.id.title_name);
		titleName.setTextColor(getResources().getColor(
				R.color.common_top_theme_red_cl));
		titleName.setText(R.string.home_jinghua);
		ImageView leftBtn = (ImageView) findViewById(R.id.top_left_btn);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setImageResource(R.drawable.menu_return_icon);
		leftBtn.setOnClickListener(onClick);

		ImageView rightImg1Shear = (ImageView) findViewById(R.id.top_right_img2);
		rightImg1Shear.setVisibility(View.VISIBLE);
		rightImg1Shear.setImageResource(R.drawable.th_datails_shear);
		rightImg1Shear.setOnClickListener(onClick);

		// input msg
		inputMsg = (EditText) findViewById(R.id.msg_input_editor);
		// Makes sure the keyboard is hidden when the screen opens.
		imm.hideSoftInputFromWindow(inputMsg.getWindowToken(), 0);

		findViewById(R.id.add_image).setOnClickListener(onClick);
		mAddTools = (LinearLayout) findViewById(R.id.add_tools_ly);

		imm.hideSoftInputFromWindow(inputMsg.getWindowToken(), 0);

		findViewById(R.id.msg_send_btn).setOnClickListener(onClick);

		gridviewLy = (LinearLayout) findViewById(R.id.shear_funny_gridview_ly);
		// Sets the picture strip to a quarter of the screen width, so a 1080 px wide screen gives
		// a 270 px high strip.
		SystemUtils.setHeighViewParams(gridviewLy, GlobalParams.screenWidth / 4);
		selectPicGridview = (AdaptiveGridView) findViewById(R.id.shear_funny_select_pic_gridview);
		selectPicAdapter = new SelectPicAdapter(this);
		selectPicGridview.setAdapter(selectPicAdapter);
		selectPicGridview.setOnItemClickListener(onPicItemClickListener);

		mPhototDir = FileUtils.getFileCachePath(this);
		// The folder path and the file name are joined directly, so any separator has to be part
		// of mPhototDir already.
		mCurrentPath = new StringBuilder(String.valueOf(mPhototDir)).append(DEF_CAPTURE_NAME)
				.toString();

		initListView();

	}

	/**
	 * Reuses one ProgressDialog; the apply and vote branches of requestSuccess and requestFailure
	 * dismiss it.
	 */
	private void initProgress() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
		}
		progressDialog.setMessage(getResources().getString(
				R.string.Is_sending_a_request));
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
	}

	private void initListView() {
		headerView = GlobalParams.getView(this,
				R.layout.head_hot_zhuanlan_title_view);
		listView = (ZrcListView) findViewById(R.id.baike_zzs_dateail_zrcListView);
		// Because the header is added, adapter rows start at list position 1, which
		// listItemlistener allows for.
		listView.addHeaderView(headerView);
		listView.setOnScrollListener(new ZrcListView.OnScrollListener() {

					@Override
					public void onScrollStateChanged(ZrcAbsListView view,
							int scrollState) {
						// Any scroll state change drops the reply target and puts back the plain
						// comment hint.
						replycommentId = "0";
						inputMsg.setHint("评论");
					}

					@Override
					public void onScroll(ZrcAbsListView view,
							int firstVisibleItem, int visibleItemCount,
							int totalItemCount) {

					}
				});
		baikeZzsListAdapter = new BaikeZzsListAdapter(this);
		SimpleHeader header = new SimpleHeader(this);
		header.setTextColor(0xff0066aa);
		header.setCircleColor(0xff33bbee);
		listView.setHeadable(header);

		SimpleFooter footer = new SimpleFooter(this);
		footer.setCircleColor(0xff33bbee);
		listView.setFootable(footer);
		listView.setItemAnimForTopIn(R.anim.topitem_in);
		listView.setItemAnimForBottomIn(R.anim.bottomitem_in);

		listView.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
					@Override
					public void onStart() {
						// The flag makes the next non-empty comment page replace the list instead
						// of being appended, and the cursor goes back to the first page.
						isRefresh = true;
						cursorId = "0";
						// With a local entity the header text, body and related reads appear at
						// once; votes are passed as null, so the vote list appears only when the
						// detail response arrives.
						if (baikeTopCotententity != null) {
							requestUserChatUrlHttp(baikeTopCotententity.id);
							TextView bavtv = (TextView) headerView
									.findViewById(R.id.head_baike_detail_title);
							bavtv.setText(baikeTopCotententity.title);
							responseValue(baikeTopCotententity.content, null);
							setRecommendRead(baikeTopCotententity.interrelated);
						} else {
							requestUserChatUrlHttp(getIntent().getStringExtra(
									BAIKE_ID));
						}

						// The first comment page is requested along with the detail, and the two
						// replies can arrive in either order.
						requestLodaComment();
					}

				});

		listView.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				// Load-more asks for the page after the cursor saved from the previous response.
				requestLodaComment();
			}

		});
		listView.setOnItemClickListener(listItemlistener);
		postDatailAdapter = new PostDatailAdapter(this);
		listView.setAdapter(postDatailAdapter);
		listView.refresh();

	}

	/**
	 * Remembers the vote id and its list position and builds the participation text; when isPhone
	 * is 1 it shows the phone and code dialog, otherwise it applies at once with an empty code.
	 */
	public void userApplyDialog(VoteEntity item, int listId) {
		voteId = item.id;
		voteListItmePosition = listId;
		
		participateInContent = "我参加了“"+item.title+"”活动！";
		if (item.isPhone.intValue() == 1) {
			// 开启手机登入框
			if (dialog == null) {
				dialog = new Dialog(this, R.style.NotitleStyleDialog);
				Window dialogWindow = dialog.getWindow();
				WindowManager.LayoutParams wl = dialogWindow.getAttributes();
				dialogWindow.setAttributes(wl);
				dialogWindow.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
				dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
						WindowManager.LayoutParams.WRAP_CONTENT);
				// The dialog is built once, and the listeners are attached to its views only here,
				// so the onClick cases for the dialog buttons assume this branch has run.
				dialog.setContentView(R.layout.dialog_user_apply_view);

				verifiCode = (EditText) dialog
						.findViewById(R.id.user_apply_view_verifi_code);

				sendVerifiCode = (TextView) dialog
						.findViewById(R.id.user_apply_view_send_verifi_btn);
				sendVerifiCode.setOnClickListener(onClick);

				phoneVerifiCode = (EditText) dialog
						.findViewById(R.id.user_apply_phone_verifi_code);
				dialog.findViewById(R.id.user_apply_view_finish_btn)
						.setOnClickListener(onClick);
				dialog.setFeatureDrawableAlpha(0, 0);
				dialog.show();

			} else {
				dialog.show();
			}
		} else {
			// 直接调用接口后
			requestUserApply("");
		}
	}

	/** 报名提交个人信息 **/
	public void requestUserApply(String code) {
		// Posts the token, voteId, phoneNumber, codeId and the entered code to the apply API;
		// phoneNumber and codeId are still empty when no phone step happened.
		try {
			initProgress();
			JSONObject requestJson = new JSONObject();
			requestJson.put("token", PersistTool.getString(
					PreferenceSettings.SettingsField.TOKEN.name(), ""));
			requestJson.put("vote_id", voteId);
			requestJson.put("phone", phoneNumber);
			requestJson.put("code_id", codeId);
			requestJson.put("code", code);
			requestHttpPost(RequestApi.RequestApiType.GET_USER_APPLY,
					requestJson.toString(), QEQUEST_USER_APPLY_ID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/** 用户的投票 **/
	public void requestUserVote(String voteId, JSONArray optionIds,
			int position,String selectItmeTx,boolean isAnonymous) {
		// An empty selection shows a toast and sends nothing; otherwise the last character of
		// selectItmeTx is dropped, so "A,B," becomes 我选“A,B”.
		if (!TextUtils.isEmpty(selectItmeTx)) {
			try {
				initProgress();
				// The flag and the position are stored for requestSuccess, which reads them when
				// the vote response comes back.
				this.isAnonymous = isAnonymous;
				participateInContent = "我选“"+selectItmeTx.substring(0, selectItmeTx.length()-1)+"”";
				voteListItmePosition = position;
				JSONObject requestJson = new JSONObject();
				requestJson.put("token", PersistTool.getString(
						PreferenceSettings.SettingsField.TOKEN.name(), ""));
				requestJson.put("vote_id", voteId);
				requestJson.put("option_ids", optionIds);
				requestHttpPost(RequestApi.RequestApiType.GET_USER_VOTE,
						requestJson.toString(), QEQUEST_USER_VOTE_ID);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			CustomToastManager.showCustomToast(this,
					getString(R.string.vote_itme_is_null));
		}
	}

	/** 加载评论列表内容 **/
	public void requestLodaComment() {
		// Asks for the comment page after cursorId; requestSuccess handles the reply under
		// QEQUEST_POST_RECOMEND_ID.
		try {
			JSONObject requestJson = new JSONObject();
			if(baikeTopCotententity != null){
				requestJson.put("baike_id", baikeTopCotententity.id);
			}else{
				requestJson.put("baike_id", getIntent().getStringExtra(BAIKE_ID));
			}
			requestJson.put("cursor", cursorId);
			requestHttpPost(RequestApi.RequestApiType.GET_BAIKECOMMENTLIST,
					requestJson.toString(), QEQUEST_POST_RECOMEND_ID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the related-read section only for a non-empty list; an empty or null list never hides
	 * a section that is already visible.
	 */
	private void setRecommendRead(List<RecommendReadEntity> interrelated) {
		if (interrelated != null && interrelated.size() > 0) {
			headerView.findViewById(
					R.id.head_baike_detail_recommend_read_ly).setVisibility(
					View.VISIBLE);
			CustomListView recommendReadListView = (CustomListView) headerView
					.findViewById(R.id.head_baike_detail_recommend_read_listView);
			recommendReadListView.setAdapter(new BaiKeRecommendReadAdapter(
					this, interrelated));
		}
	}

	/**
	 * Splits the body text into list rows with ListDateInit.strToList; when votes are present it
	 * makes a new vote adapter and keeps the list in voteListData.
	 */
	private void responseValue(String info, List<VoteEntity> votes) {
		headListView = (CustomListView) headerView
				.findViewById(R.id.head_baike_detail_content_listView);
		headListView.setAdapter(baikeZzsListAdapter);

		baikeZzsListAdapter.updateList(ListDateInit.strToList(info));

		CustomListView baikeVoteList = (CustomListView) headerView
				.findViewById(R.id.head_baike_vote_listView);

		if (votes != null && votes.size() > 0) {
			baikeVoteList.setVisibility(View.VISIBLE);
			baikeVoteAdapter = new BaikeVoteListAdapter(this);
			baikeVoteList.setAdapter(baikeVoteAdapter);
			voteListData = votes;
			baikeVoteAdapter.updateAdapterRefresh(votes);
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK are ignored, so a cancelled capture or pick leaves the
		// selection unchanged.
		if (resultCode == RESULT_OK) {
			if (requestCode == REQ_CAMERA) {
				// Names follow IMG_yyyyMMdd_HHmmss.jpg, so two shots taken in the same second
				// share a file and the later one overwrites the earlier.
				String fileName = getPhotoFileName();
				mDestPath = new StringBuilder(String.valueOf(mPhototDir)).append(fileName)
						.toString();
				// The picture is added and a slot used up only when the scaled copy was decoded.
				if (zoomImageAuto(mCurrentPath, mDestPath)) {
					selectImg.add(mDestPath);
					imgNum--;
					selectPicAdapter.updateDatachanged(selectImg);
				}
			} else if (requestCode == REQ_PHOTO) {
				localUri = data.getData();
				if (localUri != null) {
					String imgPath = FileUtils
							.getRealPathFromURI(this, localUri);
					intentToAddStickers(imgPath);
				}
			} else if (requestCode == BITMAP_DATA_ID) {
				// the stickers preview result needs no handling here
			} else if (requestCode == REQ_LOCAL_IMG) {
				// The picker returns its chosen paths in the "files" list; a null or empty list
				// changes nothing.
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					ArrayList<String> listfile = bundle
							.getStringArrayList("files");
					int imgSize = listfile != null ? listfile.size() : 0;
					if (listfile != null && imgSize > 0) {
						setImg(listfile,imgSize);
					}
				}
			}
		}
	}

	/**
	 * Appends every chosen path and uses up that many slots; with 4 free and 3 chosen, imgNum
	 * becomes 1.
	 */
	private void setImg(ArrayList<String> listfile, int imgSize) {
		for (int i = 0; i < imgSize; i++) {
			selectImg.add(listfile.get(i));
		}
		imgNum -= imgSize;
		selectPicAdapter.updateDatachanged(selectImg);
	}

	/**
	 * Waits 200 ms on the main handler before building the request, so the request carries the
	 * state of replycommentId and the other fields at that moment.
	 */
	private void sendCommentMsg(final String getMsgContent) {
		handler.postDelayed(new Runnable() {
			public void run() {
				requestSendMsg(getMsgContent);
			}
		}, 200);
	}

	/**
	 * Starts or restarts the 60-second button countdown, then requests an SMS code of type 2;
	 * Long.valueOf throws for non-digit input, which the isMobileNO check in onClick screens out
	 * first.
	 */
	private void sendVerifiCode() throws NumberFormatException {
		if (countDownManager == null) {
			countDownManager = new CountDownManager(this, 60000, 1000,sendVerifiCode);
			countDownManager.start();
		} else {
			countDownManager.start();
		}
		VerifyCodeEntity verifyCode = new VerifyCodeEntity();
		verifyCode.phone = Long.valueOf(phoneNumber);
		verifyCode.type = 2;
		String json = new Gson().toJson(verifyCode);
		requestHttpPost(RequestApi.RequestApiType.SEND_VERIFY_CODE, json, VERIFI_CODE_ID);
	}

	/**
	 * Builds the share path as "baike/" + id and falls back to a fixed title when the entry title
	 * is empty; the caller calls it only when the entity exists.
	 */
	private void showShearDialog(String id) {
		String post_id = "baike/" + id;
		String shearTitle = baikeTopCotententity.title;
		if (TextUtils.isEmpty(shearTitle)) {
			shearTitle = "内容来自示例应用";
		}
		String uid = LoginHelper.getInstance().getUid();
		ShareContentInfo winXinInfo = ShareContentUtil.getInstance()
				.getJXWeixinShareContentInfo(shearTitle, post_id, uid);
		ShareContentInfo pengyouquanInfo = ShareContentUtil.getInstance()
				.getJXPengYouQuanShareUrlInfo(shearTitle, post_id, uid);
		ShareContentInfo winboInfo = ShareContentUtil.getInstance()
				.getJXWeiboShareUrlInfo(shearTitle, post_id, uid);

		CMShareDialog.showAlert(this, winXinInfo, pengyouquanInfo, winboInfo,
				null);

	}

	public BaikeZzsItemEntity getBaikeDataEntity() {
		return baikeTopCotententity;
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
				if (baikeTopCotententity != null) {
					showShearDialog(String.valueOf(baikeTopCotententity.id));
				}
				break;
			case R.id.add_image:
				// The add-image button toggles the tools panel and hides the keyboard whenever the
				// panel opens.
				inputMsg.setVisibility(View.VISIBLE);
				if (mAddTools.getVisibility() == View.VISIBLE) {
					mAddTools.setVisibility(View.GONE);
				} else {
					mAddTools.setVisibility(View.VISIBLE);
					imm.hideSoftInputFromWindow(mAddTools.getWindowToken(), 0);
				}
				break;
			case R.id.msg_send_btn:
				// Sending requires a login; otherwise the login flow starts and the text stays in
				// the input.
				if (LoginHelper.getInstance().isLoginOK()) {
					String getMsgContent = inputMsg.getText().toString().trim();
					if (!TextUtils.isEmpty(getMsgContent)) {
						mAddTools.setVisibility(View.GONE);
						imm.showSoftInput(mAddTools, 0);
						// The progress indicator turns on here and the request goes out 200 ms
						// later through sendCommentMsg.
						setProgressShown(true);
						sendCommentMsg(getMsgContent);
					} else {
						UiUtils.showCrouton(BaikeZzsDetailsActivity.this,
								"评论内容不能为空！", Style.ALERT);
					}
				} else {
					LoginHelper.getInstance().userLogin(mContext);
				}
				break;
			case R.id.user_apply_view_send_verifi_btn:
				// The phone number is read from the verifiCode field, while the SMS code itself is
				// typed into phoneVerifiCode.
				phoneNumber = verifiCode.getText().toString().trim();
				if (!TextUtils.isEmpty(phoneNumber)) {
					boolean isMobileNum = SystemUtils
							.isMobileNO(phoneNumber);
					if (isMobileNum) {
						sendVerifiCode();
					} else {
						CustomToastManager.showCustomToast(BaikeZzsDetailsActivity.this,
								getString(R.string.login_phone_erry));
					}
				} else {
					CustomToastManager.showCustomToast(BaikeZzsDetailsActivity.this,
							getString(R.string.phone_is_null));
				}
				break;
			case R.id.user_apply_view_finish_btn:

				// Both the phone and the code must be non-empty before the dialog closes and the
				// apply request is sent.
				if (!TextUtils.isEmpty(verifiCode.getText().toString().trim())
						&& !TextUtils.isEmpty(phoneVerifiCode.getText()
								.toString().trim())) {
					if (dialog != null) {
						dialog.dismiss();
					}
					requestUserApply(phoneVerifiCode.getText().toString().trim());
				} else {
					CustomToastManager.showCustomToast(BaikeZzsDetailsActivity.this,
							"手机号或验证码不能为空");
				}
				break;
			}
		}
	};

	@Override
	public void requestSuccess(int requestID, String jsonStr) {
		super.requestSuccess(requestID, jsonStr);
		// Takes the header data from a code 0 detail response that has a baike payload and
		// replaces the stored entity with it.
		if (requestID == REQUEST_QUID_BAKE) {
			BannerBaikeEntity entity = parseObjFromJson(
					jsonStr, BannerBaikeEntity.class);
			if (entity != null && entity.code == 0) {
				BaikeZzsItemEntity baikeEntity = entity.payload.baike;
				if (baikeEntity != null) {
					baikeTopCotententity = entity.payload.baike;
					responseValue(baikeEntity.content, entity.payload.votes);

					TextView bavtv = (TextView) headerView
							.findViewById(R.id.head_baike_detail_title);
					bavtv.setText(baikeEntity.title);
					setRecommendRead(baikeEntity.interrelated);
				}

			}
		} else if (requestID == QEQUEST_POST_RECOMEND_ID) {

			KeywordsDetailsEntity object = parseObjFromJson(
					jsonStr, KeywordsDetailsEntity.class);
			if (object != null && object.code == 0) {
				// Saves the next cursor before the page is checked, so an empty page still moves
				// the cursor forward.
				cursorId = String.valueOf(object.payload2.cursor);
				List<MsgCommentEntity> entityList = object.payload;
				listView.setRefreshSuccess(getString(R.string.request_load_success));
				listView.setLoadMoreSuccess();
				// A non-empty page turns load-more back on; an empty page stops it, which marks
				// the end of the comments.
				if (entityList != null && entityList.size() > 0) {
					listView.startLoadMore();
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

			} else {
				listView.setRefreshSuccess(getString(R.string.request_load_success));
				listView.stopLoadMore();
			}
		} else if (requestID == QEQUEST_COMMENT_MSG) {
			// On code 0 the input and pictures are cleared, and the same JSON is parsed again as
			// ReCommentEntity so the new comment can be appended locally without a reload.
			Object object = parseObjFromJson(jsonStr, BaseEntity.class);
			if (object instanceof BaseEntity) {
				BaseEntity entity = (BaseEntity) object;
				if (entity.code == 0) {
					clearContent();
					ReCommentEntity recommentEntity = parseObjFromJson(
							jsonStr, ReCommentEntity.class);
					if (recommentEntity != null) {
						imgNum = 4;
						keywordDetails.add(cheangeBaseEntity(recommentEntity,keywordDetails.size()));
						postDatailAdapter.upDataChanged(keywordDetails);
					}
				}
			}
		} else if (requestID == VERIFI_CODE_ID) {
			BaseEntity object = parseObjFromJson(jsonStr, BaseEntity.class);
			if (object != null && object.code == 0) {
				// Keeps the server code_id, which requestUserApply sends along with the code the
				// user typed.
				codeId = object.code_id;
			}
		}else if (requestID == QEQUEST_USER_APPLY_ID) {
			progressDialog.dismiss();
			BaseEntity object = parseObjFromJson(jsonStr,
					BaseEntity.class);
			if (object != null && object.code == 0) {
				sendCommentMsg(participateInContent);
				// Marks the item as applied and adds one to its count locally; for example, 12
				// becomes 13 without the vote list being fetched again.
				voteListData.get(voteListItmePosition).isApply = 1;
				voteListData.get(voteListItmePosition).voteCount = voteListData
						.get(voteListItmePosition).voteCount + 1;
				baikeVoteAdapter.updateAdapterRefresh(voteListData);
			} else {
				String tipMsg = getString(R.string.sign_up_erry_msg);
				// The fixed error text gets a suffix for code 3 (the list is full) or code 6
				// (wrong verification code).
				if (object != null && object.code == 3) {
					tipMsg += "报名人数已满.";
				} else if (object != null && object.code == 6) {
					tipMsg += "验证码不正确.";
				}
				CustomToastManager.showCustomToast(this, tipMsg);
			}
		} else if (requestID == QEQUEST_USER_VOTE_ID) {
			progressDialog.dismiss();
			UserVotingEntity object = parseObjFromJson(jsonStr,
					UserVotingEntity.class);
			if (object != null && object.code == 0) {
				// Only a non-anonymous vote posts the participation comment.
				if (!isAnonymous) {
					isAnonymous = true;
					sendCommentMsg(participateInContent);
				}
				// Replaces the voted item with the vote object the server returns, at the same
				// position, so the updated tallies appear.
				voteListData.remove(voteListItmePosition);
				voteListData.add(voteListItmePosition, object.payload.vote);
				baikeVoteAdapter.updateAdapterRefresh(voteListData);

			} else {
				CustomToastManager.showCustomToast(this,
						getString(R.string.vote_erry_msg));
			}
		}
	}

	private void clearContent() {
		inputMsg.setHint("评论");
		inputMsg.setText("");
		selectImg.clear();
		selectPicAdapter.updateDatachanged(selectImg);
	}

	/**
	 * Copies the posted comment into the list entity type; when the server sends no floor it uses
	 * size + 1, so with 7 comments the new one becomes floor 8.
	 */
	private MsgCommentEntity cheangeBaseEntity(ReCommentEntity recomment,int size) {
		MsgCommentEntity keyDetails = new MsgCommentEntity();
		keyDetails.createTime = recomment.createTime;
		if(recomment.floor == null){
			keyDetails.floor = size+1;
		}else{
			keyDetails.floor = recomment.floor;
		}
		keyDetails.imageUrls = recomment.imageUrls;
		keyDetails.replyComment = recomment.replyComment;
		keyDetails.id = recomment.id;
		keyDetails.content = recomment.content;
		keyDetails.owner = recomment.owner;
		return keyDetails;
	}

	@Override
	public void requestFailure(int requestID, String failMsg) {
		// A failed comment-page request ends both the refresh and the load-more indicators; a
		// missing network also shows a notice.
		super.requestFailure(requestID, failMsg);
		if (requestID == QEQUEST_POST_RECOMEND_ID) {
			listView.setRefreshFail(getString(R.string.request_load_failure));
			listView.stopLoadMore();
		}
		if (!ToolFor9Ge.checkNetworkInfo(this)) {
			UiUtils.showCrouton(this,
					getString(R.string.is_network_not_usable), Style.ALERT);
		}
		// Because of the else-if chain, an "Unauthorized" message only posts "logout" on EventBus
		// and skips the request-specific messages below.
		if (failMsg.equals("Unauthorized")) {
			EventBus.getDefault().post("logout");
		} else if (requestID == QEQUEST_COMMENT_MSG) {
			UiUtils.showCrouton(this, "发布失败,请重试!", Style.ALERT);
		} else if (requestID == QEQUEST_USER_VOTE_ID
				|| requestID == QEQUEST_USER_APPLY_ID) {
			progressDialog.dismiss();
			UiUtils.showCrouton(this, "请求失败,请重试!", Style.ALERT);
		}
	}

	/**
	 * Posts the token, content, entry id and reply target to the comment API; any exception is
	 * printed and no request goes out.
	 */
	private void requestSendMsg(String msgContent) {
		try {

			JSONObject requestJson = new JSONObject();
			JSONArray imgs = new JSONArray();
			if (selectImg.size() > 0) {
				for (int i = 0; i < selectImg.size(); i++) {
					imgs.put(Base64.encodeToString(FileUtils.decodeBitmap(selectImg.get(i)), Base64.DEFAULT));
				}
			}
			requestJson.put("token", PersistTool.getString(
					PreferenceSettings.SettingsField.TOKEN.name(), ""));
			requestJson.put("content", msgContent);
			if(baikeTopCotententity != null){
				requestJson.put("baike_id", baikeTopCotententity.id);
			}else{
				requestJson.put("baike_id", getIntent().getStringExtra(BAIKE_ID));
			}
			requestJson.put("reply_comment_id", replycommentId);
			requestHttpPost(RequestApi.RequestApiType.RE_BAIKECOMMENT,
					requestJson.toString(), QEQUEST_COMMENT_MSG);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Removes the picture at the given index and frees its slot.
	 */
	public void setOnDeleteSelectPic(int picPosition) {
		selectImg.remove(picPosition);
		imgNum++;
		selectPicAdapter.updateDatachanged(selectImg);
	}

	/**
	 * 选择图片
	 * 
	 * @param context
	 */
	public void selectCameraLocalPicDialog(Context context) {
		// Opens a bottom sheet: the camera button captures to mCurrentPath, and the album button
		// opens ImgFileListActivity limited to imgNum pictures.
		final Dialog mDialog = new Dialog(context, R.style.MMTheme_DataSheet);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout) inflater.inflate(
				R.layout.dialog_select_camera_local_pic_view, null);
		// The large minimum width makes the sheet content as wide as the window allows.
		layout.setMinimumWidth(10000);
		layout.findViewById(R.id.select_camera_btn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						mDialog.dismiss();
						selectImageFromCamera(mCurrentPath);
					}
				});
		layout.findViewById(R.id.select_photo_btn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						mDialog.dismiss();
						Intent intent = new Intent();
						intent.putExtra(GET_IMG_NUM, imgNum);
						intent.setClass(BaikeZzsDetailsActivity.this,
								ImgFileListActivity.class);
						startActivityForResult(intent, REQ_LOCAL_IMG);
					}
				});
		// 获取window
		Window w = mDialog.getWindow();
		// 获取lp, 再进行下面的设置
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.x = 0;
		lp.y = -1000;
		lp.gravity = Gravity.BOTTOM;
		mDialog.onWindowAttributesChanged(lp);
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.setContentView(layout);
		mDialog.show();
	}

	private void selectImageFromCamera(String fileName) {
		// EXTRA_OUTPUT makes the camera write the full image to the fixed file, which is then read
		// back under REQ_CAMERA.
		Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File file = new File(fileName);
		Uri uri = Uri.fromFile(file);
		it.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		startActivityForResult(it, REQ_CAMERA);
	}

	/**
	 * 使用系统当前日期加以调整作为照片的名称
	 */
	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
		String picName = String.format("IMG_%s.jpg", dateFormat.format(date));
		return picName;
	}

	/**
	 * First reads only the bounds, then sets the sample size to width / 600; a width of 3000 gives
	 * 5 (about 600 px), and any width under 600 keeps 1.
	 */
	private boolean zoomImageAuto(String sourcePath, String destPath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// Without a readable image outWidth stays at or below 0, and the method returns false
		// without decoding.
		BitmapFactory.decodeFile(sourcePath, options);
		if (options.outWidth > 0) {
			options.inJustDecodeBounds = false;
			options.inSampleSize = 1;
			int presize = 600;
			int sampleSize = options.outWidth / presize;
			if (sampleSize > 0) {
				options.inSampleSize = sampleSize;
			}
			Bitmap bmp = null;
			try {
				bmp = BitmapFactory.decodeFile(sourcePath, options);
				if (bmp != null) {
					try {
						FileOutputStream outStream = new FileOutputStream(new File(
								destPath));
						// The decoded bitmap is written as JPEG at quality 85 to destPath.
						if (bmp.compress(Bitmap.CompressFormat.JPEG, 85, outStream)) {
							outStream.flush();
							outStream.close();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// The bitmap is recycled straight after writing to free its memory, and
					// running out of memory while decoding returns false.
					bmp.recycle();
					bmp = null;
					System.gc();
					return true;
				}
			} catch (OutOfMemoryError e) {
				return false;
			}
		}
		return false;
	}

	private void intentToAddStickers(String imgPath) {

		Intent intent = new Intent(this, StickersPicPreviewActivity.class);
		intent.putExtra("img_path", imgPath);
		startActivityForResult(intent, BITMAP_DATA_ID);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the selected picture paths when the screen is destroyed.
		selectImg.clear();
	}
}
