/*
 * Shows one group chat's picture, title and description from the entity passed under
 * DEFAULT_ENTITY_DATA, with either a join button or a set of share buttons depending on the
 * ISSHEAR extra. One click listener handles every button. Joining calls the chat SDK's joinGroup
 * on a background thread, then on the UI thread it posts a join notice to the server, opens
 * ChatActivity for the group and finishes. Sharing builds a page address from htmlShear plus the
 * group id for WeChat, Moments or Weibo, or opens QZUserListActivity to forward the group.
 * onCreate reads all extras before initView, because the view setup and the listener read those
 * fields.
 */
package com.evrobex.mmd.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.evrobex.mmd.GlobalParams;
import com.evrobex.mmd.R;
import com.evrobex.mmd.base.BaseActivity;
import com.evrobex.mmd.fragment.HomeQZFragment;
import com.evrobex.mmd.helper.LoginHelper;
import com.evrobex.mmd.huanxin.activity.ChatActivity;
import com.evrobex.mmd.info.ShareContentInfo;
import de.keyboardsurfer.android.widget.crouton.Style;
import com.evrobex.mmd.library.util.PreferenceSettings;
import com.evrobex.mmd.library.util.SystemUtils;
import com.evrobex.mmd.library.util.UiUtils;
import com.evrobex.mmd.model.BaikeZzsItemEntity;
import com.evrobex.mmd.model.hospital.HospitalItemEntity;
import com.evrobex.mmd.model.qz.QZChatItemEntiy;
import com.evrobex.mmd.model.th.THProjectEntity;
import com.evrobex.mmd.network.HttpResponseConstance;
import com.evrobex.mmd.network.RequestApi;
import com.evrobex.mmd.share.CMShareTool;
import com.evrobex.mmd.share.ShareContentUtil;
import com.evrobex.mmd.util.PersistTool;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import org.json.JSONException;
import org.json.JSONObject;

public class QZChatInfoActivity extends BaseActivity {

	/**
	 * Side length in pixels taken from GlobalParams.screenWidth; the header image is sized imgWH
	 * by imgWH / 2, e.g. 1080 gives 1080x540.
	 */
	private int imgWH;
	/**
	 * The group being shown. It must be passed, because initView and every click path dereference
	 * it.
	 */
	private QZChatItemEntiy charEntity;
	/**
	 * At most one of these three is filled, chosen by showType in onCreate; addToGroup forwards it
	 * to ChatActivity as "qzShearEntity".
	 */
	private BaikeZzsItemEntity baikeEntity;
	private THProjectEntity proEntity;
	private HospitalItemEntity hosEntity;
	public static final String DEFAULT_ENTITY_DATA = "default_data";
	public static final String ENTITY_DATA = "data";
	/**
	 * From the ISSHEAR extra, defaulting to false; true shows the share panel, false shows the
	 * join panel.
	 */
	private boolean isShear = false;
	public static final String ISSHEAR = "isShear";
	/**
	 * Base of the shared page address; each share handler appends the group id and ".html", e.g.
	 * group 42 gives the base followed by "42.html".
	 */
	private String htmlShear = "http://www.app-share.example/share/chartGroup/";
	public static final String QZTYPE = "type";
	/**
	 * From the QZTYPE extra; "hos", "pro" and "bak" select the class of the ENTITY_DATA extra, and
	 * any other value or null leaves all three entities null.
	 */
	private String showType = "";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_char_info_view);
		showType = getIntent().getStringExtra(QZTYPE);
		charEntity = (QZChatItemEntiy) getIntent().getSerializableExtra(
				DEFAULT_ENTITY_DATA);
		// The ENTITY_DATA extra is cast to the class matching showType, so a caller must pass an
		// object of that class or the cast throws.
		if (!TextUtils.isEmpty(showType) && showType.equals("hos")) {
			hosEntity = (HospitalItemEntity) getIntent().getSerializableExtra(
					ENTITY_DATA);
		} else if (!TextUtils.isEmpty(showType) && showType.equals("pro")) {
			proEntity = (THProjectEntity) getIntent().getSerializableExtra(
					ENTITY_DATA);
		} else if (!TextUtils.isEmpty(showType) && showType.equals("bak")) {
			baikeEntity = (BaikeZzsItemEntity) getIntent().getSerializableExtra(
					ENTITY_DATA);
		}
		isShear = getIntent().getBooleanExtra(ISSHEAR, false);
		imgWH = GlobalParams.screenWidth;
		initView();
	}

	private void initView() {
		ImageView leftBtn = (ImageView) findViewById(R.id.top_left_btn);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setImageResource(R.drawable.menu_return_icon);
		leftBtn.setOnClickListener(onClick);

		ImageView pictures = (ImageView) findViewById(R.id.char_info_pictures);
		// Fixes the view at a 2:1 ratio, the same ratio as the 600x300 image requested below.
		SystemUtils.setCustomViewParams(pictures, imgWH, imgWH / 2);
		// The listener's callbacks are empty, so the load result is not acted on here.
		ImageLoader.getInstance().displayImage(
				HttpResponseConstance.getUrlImg(charEntity.iconId, 600, 300),
				pictures, new SimpleImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
					}
				});
		((TextView) findViewById(R.id.char_info_title))
				.setText(charEntity.title);
		((TextView) findViewById(R.id.char_info_content))
				.setText(charEntity.content);
		LinearLayout addGrouapLy =(LinearLayout) findViewById(R.id.add_grouap_btn_ly);
		LinearLayout shearLy = (LinearLayout) findViewById(R.id.char_info_shear_ly);
		// Only the visible panel's buttons get the click listener; the hidden panel's buttons stay
		// inert.
		if (isShear) {
			shearLy.setVisibility(View.VISIBLE);
			addGrouapLy.setVisibility(View.GONE);
			// 微信
			findViewById(R.id.char_info_weixin_shear).setOnClickListener(
					onClick);
			// 朋友圈
			findViewById(R.id.char_info_wx_firend_circle_shear)
					.setOnClickListener(onClick);
			//微博
			findViewById(R.id.char_info_sina_weibo_shear).setOnClickListener(onClick);
			// 群组分享
			findViewById(R.id.char_info_qz_shear).setOnClickListener(onClick);
			//定向留言
			findViewById(R.id.char_info_direct_mesg_btn).setOnClickListener(onClick);
		} else {
			shearLy.setVisibility(View.GONE);
			addGrouapLy.setVisibility(View.VISIBLE);
			findViewById(R.id.char_info_add_group).setOnClickListener(onClick);
		}

	}

	/**
	 * uid and title are field initializers, so they are read once when the activity object is
	 * built, before onCreate, and not refreshed after a later login.
	 */
	private View.OnClickListener onClick = new View.OnClickListener() {
		String uid = LoginHelper.getInstance().getUid();
		String title = "美滴圈子分享";
		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.top_left_btn:
				finish();
				onBackPressed();
				break;
			case R.id.char_info_add_group:
				// When the user is not logged in, this starts LoginHelper's login flow instead of
				// joining.
				if (LoginHelper.getInstance().isLoginOK()) {
					addToGroup();
				} else {
					LoginHelper.getInstance()
							.userLogin(QZChatInfoActivity.this);
				}
				break;
			// 微信
			case R.id.char_info_weixin_shear:
				// Each share handler receives the group id as a string and uses it as the page
				// name in htmlShear.
				weixinShear(title,String.valueOf(charEntity.groupId),uid);
				break;
			// 朋友圈
			case R.id.char_info_wx_firend_circle_shear:
				firendCircleShear(title,String.valueOf(charEntity.groupId),uid);
				break;
			// 微博
			case R.id.char_info_sina_weibo_shear:
				weiboShear(title,String.valueOf(charEntity.groupId),uid);
				break;
			// 分享到群组
			case R.id.char_info_qz_shear:
				// Forwarding needs a login; the list screen gets the group entity and isgroup
				// true, while the direct-message branch below sends isgroup false plus type "gro".
				if (LoginHelper.getInstance().isLoginOK()) {
					Intent intent = new Intent(QZChatInfoActivity.this,
							QZUserListActivity.class);
					intent.putExtra("title", getString(R.string.qz_list_title));
					intent.putExtra(ENTITY_DATA,charEntity);
					intent.putExtra("isgroup", true);
					startActivity(intent);
				} else {
					LoginHelper.getInstance()
							.userLogin(QZChatInfoActivity.this);
				}
				break;
			//直接留言
			case R.id.char_info_direct_mesg_btn:
				if (LoginHelper.getInstance().isLoginOK()) {
					Intent intentUser = new Intent(QZChatInfoActivity.this,
							QZUserListActivity.class);
					intentUser.putExtra("title", getString(R.string.qz_user_title));
					intentUser.putExtra(ENTITY_DATA,charEntity);
					intentUser.putExtra("type", "gro");
					intentUser.putExtra("isgroup", false);
					startActivity(intentUser);
				} else {
					LoginHelper.getInstance()
							.userLogin(QZChatInfoActivity.this);
				}
				break;
			default:
				break;
			}

		}
		/**
		 * 微博分享
		 */
		private void weiboShear(String shearTitle,String post_id,String uid){
			// Weibo is the one platform with a fallback: if the app is installed the link is sent
			// directly, otherwise startShareActivity is used.
			ShareContentInfo winboInfo = ShareContentUtil.getInstance()
					.getJXWeiboShareContentInfo(shearTitle,
							htmlShear + post_id + ".html",uid);
			boolean isIn = CMShareTool.getInstance().isThePlatformAppInstalled(
					ShareContentInfo.SharePlatform.SINA_WEIBO);
			// platform and platformName are set on the returned info object after it is built,
			// before it is handed to the share tool.
			winboInfo.platform = ShareContentInfo.SharePlatform.SINA_WEIBO;
			winboInfo.platformName = "微博";
			if (isIn) {
				CMShareTool.getInstance().sendUrlToPlatform(
						QZChatInfoActivity.this, winboInfo);
			} else {
				CMShareTool.getInstance().startShareActivity(
						QZChatInfoActivity.this, winboInfo);
			}
		}
		/**
		 * 朋友圈分享
		 */
		private void firendCircleShear(String shearTitle,String post_id,String uid){
			// The Moments share is sent only when the WeChat timeline platform is reported
			// installed; otherwise the tap does nothing.
			ShareContentInfo pengyouquanInfo = ShareContentUtil.getInstance()
					.getJXPengYouQuanShareContentInfo(shearTitle,
							htmlShear + post_id + ".html",uid);
			boolean isIn = CMShareTool.getInstance().isThePlatformAppInstalled(
					ShareContentInfo.SharePlatform.WEICHAT_TIME_LINE);
			pengyouquanInfo.platform = ShareContentInfo.SharePlatform.WEICHAT_TIME_LINE;
			pengyouquanInfo.platformName = "朋友圈";
			if (isIn) {
				CMShareTool.getInstance().sendUrlToPlatform(
						QZChatInfoActivity.this, pengyouquanInfo);
			}
		}
		/**
		 * 微信分享
		 * @param post_id
		 * @param uid
		 */
		private void weixinShear(String shearTitle,String post_id,String uid){
			ShareContentInfo winXinInfo = ShareContentUtil.getInstance()
					.getJXWeixinShareUrlInfo(shearTitle,
							htmlShear+post_id+".html",uid);
			// The WeChat chat share, like Moments, is sent only when the platform is installed.
			boolean isIn = CMShareTool.getInstance().isThePlatformAppInstalled(
					ShareContentInfo.SharePlatform.WEICHAT_FRIEND_SESSION);
			winXinInfo.platform = ShareContentInfo.SharePlatform.WEICHAT_FRIEND_SESSION;
			winXinInfo.platformName = "微信";
			if (isIn) {
				CMShareTool.getInstance().sendUrlToPlatform(
						QZChatInfoActivity.this, winXinInfo);
			}
		}
	};

	/**
	 * Shows a progress dialog that outside touches cannot dismiss, then runs the blocking
	 * joinGroup call on a new thread. Every result is posted back with runOnUiThread, because the
	 * dialog and the activity may only be touched on the UI thread.
	 */
	public void addToGroup() {
		final ProgressDialog pd = new ProgressDialog(this);
		String st1 = getResources().getString(R.string.Is_sending_a_request);
		pd.setMessage(st1);
		pd.setCanceledOnTouchOutside(false);
		pd.show();

		new Thread(new Runnable() {
			public void run() {
				try {
					// 调用sdk加群方法(需异步处理)
					EMGroupManager.getInstance().joinGroup(
							String.valueOf(charEntity.groupId));
					// On success the order is: notify the server, dismiss the dialog, start the
					// chat, then finish this screen.
					runOnUiThread(new Runnable() {
						public void run() {
							addGroupChatNotify();
							pd.dismiss();
							Intent intent = new Intent(
									QZChatInfoActivity.this,
									ChatActivity.class);
							intent.putExtra("groupId",
									String.valueOf(charEntity.groupId));
							intent.putExtra("object_date", charEntity);
							intent.putExtra("chatType", 2);
							intent.putExtra("add_group", true);
							// A null welcome text is passed as an empty string.
							intent.putExtra(
									"welcome_content",
									charEntity.welcome == null ? ""
											: charEntity.welcome);
							// The type and qzShearEntity extras are added only when showType is
							// non-empty and not "gro"; e.g. showType "pro" with proEntity set adds
							// type "pro" and the project entity.
							if (!TextUtils.isEmpty(showType) && !showType.equals("gro")) {
								intent.putExtra("chatType", 2);
								if (charEntity != null
										 && showType.equals("gro")) {
									intent.putExtra("type", "gro");
									intent.putExtra(
											"qzShearEntity",
											charEntity);
								} else if (proEntity != null && showType.equals("pro")) {
									intent.putExtra("type", "pro");
									intent.putExtra(
											"qzShearEntity",
											proEntity);
								} else if (hosEntity != null && showType.equals("hos")) {
									intent.putExtra("type", "hos");
									intent.putExtra(
											"qzShearEntity",
											hosEntity);
								} else if (baikeEntity != null && showType.equals("bak")) {
									intent.putExtra("type", "bak");
									intent.putExtra(
											"qzShearEntity",
											baikeEntity);
								}
							}
							startActivity(intent);
							HomeQZFragment.isADDNewChat = true;
							// finish当前activity
							finish();
						}
					});
				} catch (final EaseMobException e) {
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						public void run() {
							pd.dismiss();
							UiUtils.showCrouton(QZChatInfoActivity.this, "加入失败请重试!",
									Style.ALERT);
						}
					});
				}
			}
		}).start();
	}
	// 加入群组后通知服务器
	private void addGroupChatNotify() {
		// Builds the join notice from the stored user name (empty if none is saved), the group
		// title and the numeric group id, and posts it through BaseActivity.requestHttpPost with
		// request code 0. No result is checked here.
		JSONObject requestJson = new JSONObject();
		try {
			requestJson.put(
					"user_name",
					PersistTool.getString(PreferenceSettings.SettingsField.NAME.name(),
							""));
			requestJson.put("chatgroup_name", charEntity.title);
			requestJson.put("chatgroup_id", charEntity.groupId.longValue());
			requestHttpPost(RequestApi.RequestApiType.GET_ADD_GROUP_NOTICE,
					requestJson.toString(), 0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
