/*
 * Settings screen for one group chat: it shows the name, description and icon, an on/off switch
 * stored in preferences under the group id, and a member grid parsed from the JSON string in the
 * GROUPUSERLIST extra. One click listener opens the description page, the share screen
 * (QZChatInfoActivity with ISSHEAR true) and the member list, and handles leaving the group.
 * Leaving calls exitFromGroup on a background thread, then returns RESULT_OK to the caller. The
 * exit button is hidden when the stored user name equals the first member's name.
 */
package com.evrobex.mmd.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMGroupManager;
import com.evrobex.mmd.R;
import com.evrobex.mmd.adapter.PraisePicUrlGridviewAdapter;
import com.evrobex.mmd.base.BaseActivity;
import com.evrobex.mmd.library.util.PreferenceSettings;
import com.evrobex.mmd.library.util.UiUtils;
import com.evrobex.mmd.library.view.AdaptiveGridView;
import com.evrobex.mmd.library.view.SelectableRoundedImageView;
import com.evrobex.mmd.library.view.WiperSwitch;
import com.evrobex.mmd.model.AuthorEntity;
import com.evrobex.mmd.model.ChatGroupUserEntity;
import com.evrobex.mmd.model.qz.QZChatItemEntiy;
import com.evrobex.mmd.network.HttpResponseConstance;
import com.evrobex.mmd.util.PersistTool;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.List;

/**
 * 群组聊天详情界面，退出群组和成员显示
 * 
 */
public class QZChatSettingActivity extends BaseActivity implements
		WiperSwitch.OnSwitchChangedListener {
	private WiperSwitch wiperSwitch;
	/**
	 * Group passed under GROUPDATE; it is required, since initView and the switch handler
	 * dereference it.
	 */
	private QZChatItemEntiy charEntity;
	public static final String GROUPNAME = "groupName";
	public static final String GROUPID = "groupId";
	public static final String GROUPDATE = "date";
	public static final String GROUPUSERLIST = "groupUserList";
	/**
	 * From the GROUPID extra; used for leaving and for member details, while the switch key comes
	 * from charEntity.groupId.
	 */
	private String groupId = "";
	private TextView chatExitBtn;
	/**
	 * Public static, so the last parsed member list stays readable after this screen closes and is
	 * replaced each time another settings screen parses its list.
	 */
	public static List<AuthorEntity> userGroupEntity = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qz_chat_setting_view);
		groupId = getIntent().getStringExtra(GROUPID);
		charEntity = (QZChatItemEntiy) getIntent().getSerializableExtra(
				GROUPDATE);
		initView();

	}

	private void initView() {
		TextView titleName = (TextView) findViewById(R.id.title_name);
		titleName.setText(getString(R.string.qz_seting_title));
		titleName.setTextColor(getResources().getColor(
				R.color.common_top_theme_red_cl));
		ImageView leftBtn = (ImageView) findViewById(R.id.top_left_btn);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setImageResource(R.drawable.menu_return_icon);
		leftBtn.setOnClickListener(onClick);
		((TextView) findViewById(R.id.qz_setting_name_tx)).setText(getIntent()
				.getStringExtra(GROUPNAME));
		((TextView) findViewById(R.id.qz_setting_info_content_tx))
				.setText(charEntity.content);
		findViewById(R.id.ly_qz_info_content).setOnClickListener(onClick);
		findViewById(R.id.qz_msg_wiper_switch_ly).setOnClickListener(onClick);
		wiperSwitch = (WiperSwitch) findViewById(R.id.wiper_switch_btn);
		// The switch starts from the saved boolean for this group id, defaulting to false when
		// nothing is saved.
		wiperSwitch.setStatus(PreferenceSettings.getSettingBoolean(
				QZChatSettingActivity.this,
				String.valueOf(charEntity.groupId).trim(), false));
		wiperSwitch.setOnSwitchChangedListener(this);
		ImageLoader.getInstance().displayImage(
				HttpResponseConstance.getUrlImg(charEntity.iconId, 100, 75),
				(SelectableRoundedImageView) findViewById(R.id.qz_chat_setting_img),
				new SimpleImageLoadingListener() {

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
		findViewById(R.id.ly_qz_member_num).setOnClickListener(onClick);
		findViewById(R.id.ly_qz_shear).setOnClickListener(onClick);
		chatExitBtn = (TextView) findViewById(R.id.chat_exit_btn);

		AdaptiveGridView userMemberGrid = (AdaptiveGridView) findViewById(R.id.qz_chat_setting_user_member_grid);
		TextView userMemberTopView =(TextView) findViewById(R.id.qz_chat_user_member_top_view);
		// Keeps the overlay text above the member grid so taps on it reach the listener and open
		// member details.
		userMemberTopView.bringToFront();//保持在最上端显示
		userMemberTopView.setOnClickListener(onClick);
		ChatGroupUserEntity object = parseObjFromJson(
				getIntent().getStringExtra(GROUPUSERLIST),
				ChatGroupUserEntity.class);
		// The member list is used only when parsing succeeded and the response code is 0.
		if (object != null && object.code == 0) {
			userGroupEntity = object.payload;
			if (userGroupEntity != null && userGroupEntity.size() > 0) {
				((TextView) findViewById(R.id.qz_setting_chat_member_num))
						.setText(userGroupEntity.size() + "人");
				PraisePicUrlGridviewAdapter picUrlGridview = new PraisePicUrlGridviewAdapter(
						QZChatSettingActivity.this, userGroupEntity, 4);
				userMemberGrid.setVisibility(View.VISIBLE);
				userMemberGrid.setNumColumns(4);
				userMemberGrid.setAdapter(picUrlGridview);
				//防止群主退出群
				if (PersistTool.getString(PreferenceSettings.SettingsField.NAME.name(), "").equals(userGroupEntity.get(0).name)) {
					chatExitBtn.setVisibility(View.GONE);
				}else{
					chatExitBtn.setOnClickListener(onClick);
				}
			}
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
			case R.id.ly_qz_info_content:
				Intent startIntent = new Intent(QZChatSettingActivity.this,
						QZChatIntroduceActivity.class);
				startIntent.putExtra("content",
						charEntity.content);
				startActivity(startIntent);
				break;
			case R.id.qz_msg_wiper_switch_ly:
				// Tapping the whole row toggles the switch, not just the switch itself.
				wiperSwitch.changeView();
				break;
			case R.id.ly_qz_shear:
				Intent intent = new Intent(QZChatSettingActivity.this,
						QZChatInfoActivity.class);
				intent.putExtra(QZChatInfoActivity.DEFAULT_ENTITY_DATA,
						charEntity);
				intent.putExtra(QZChatInfoActivity.ISSHEAR, true);
				startActivity(intent);
				break;
			// The overlay text and the member-count row both open the member details.
			case R.id.qz_chat_user_member_top_view:
			case R.id.ly_qz_member_num:
				toGroupDetails();
				break;
			case R.id.chat_exit_btn:
				exitGrop();
				break;
			}

		}
	};

	@Override
	public void onSwitchChanged(WiperSwitch wiperSwitch, int checkState) {
		if (checkState == 1) {
			wiperSwitch.setStatus(true);
			PreferenceSettings.setSettingBoolean(QZChatSettingActivity.this,
					String.valueOf(charEntity.groupId), true);

		} else {
			wiperSwitch.setStatus(false);
			PreferenceSettings.setSettingBoolean(QZChatSettingActivity.this,
					String.valueOf(charEntity.groupId), false);
		}
	}

	/**
	 * Same threading pattern as joining: a blocking SDK call on a new thread, results posted to
	 * the UI thread. Any Exception, not only SDK errors, leads to the retry alert.
	 */
	private void exitGrop() {
		String st1 = getResources().getString(R.string.is_quit_the_group_chat);
		final ProgressDialog progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(st1);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
		new Thread(new Runnable() {
			public void run() {
				try {
					EMGroupManager.getInstance().exitFromGroup(groupId);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							progressDialog.dismiss();
							setResult(RESULT_OK);
							finish();
						}
					});
				} catch (Exception e) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							progressDialog.dismiss();
							UiUtils.showCrouton(QZChatSettingActivity.this, "退出失败请重试!", Style.ALERT);
						}
					});
				}

			}
		}).start();

	}

	/**
	 * 进群成员详情
	 */
	public void toGroupDetails() {
		// With no group id, a short toast (duration 0 is Toast.LENGTH_SHORT) is shown. Otherwise
		// the raw member JSON and the id are passed on unchanged.
		if (TextUtils.isEmpty(groupId)) {
			Toast.makeText(getApplicationContext(), R.string.gorup_not_found,
					0).show();
		} else {
			Intent intent = new Intent(QZChatSettingActivity.this,
					ChatUserMemberActivity.class);
			intent.putExtra("userList",
					getIntent().getStringExtra(GROUPUSERLIST));
			intent.putExtra(GROUPID, groupId);
			startActivity(intent);
		}
	}
}
