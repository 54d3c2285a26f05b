/*
 * Shows a user's profile header above a paged list of that user's journals. The screen opens in
 * one of two modes, set by its extras. With HX_USER_ID it first looks the user up by that name,
 * then moves to the user-id mode and loads journals. With USER_ID it loads journals straight away,
 * and hides private chat when the id matches the stored UID. Pull-to-refresh resets cursorID and
 * sets isRefresh, and load-more adds pages to journalList, which the adapter shows. When the
 * detail screen returns RESULT_OK, the row that was tapped is removed.
 */
package com.evrobex.mmd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrobex.mmd.GlobalParams;
import com.evrobex.mmd.R;
import com.evrobex.mmd.adapter.PersonalHomePageAdapter;
import com.evrobex.mmd.base.BaseActivity;
import com.evrobex.mmd.helper.LoginHelper;
import com.evrobex.mmd.huanxin.activity.SingleChatActivity;
import de.keyboardsurfer.android.widget.crouton.Style;
import com.evrobex.mmd.library.shapeimageview.CircularImageView;
import com.evrobex.mmd.library.util.PreferenceSettings;
import com.evrobex.mmd.library.util.ToolFor9Ge;
import com.evrobex.mmd.library.util.UiUtils;
import com.evrobex.mmd.library.zrcListview.SimpleFooter;
import com.evrobex.mmd.library.zrcListview.SimpleHeader;
import com.evrobex.mmd.library.zrcListview.ZrcListView;
import com.evrobex.mmd.model.AuthorEntity;
import com.evrobex.mmd.model.PersonalDiaryEntity;
import com.evrobex.mmd.model.PersonalDiaryListEntity;
import com.evrobex.mmd.model.SearchUserInfoEntity;
import com.evrobex.mmd.network.RequestApi;
import com.evrobex.mmd.util.PersistTool;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalHomePageActivity extends BaseActivity {
	/**
	 * Request IDs for requestHttpPost and request codes for startActivityForResult.
	 */
	private static final int REQUEST_LOAD_DATA_LIST = 1;
	private static final int REQUEST_HX_USERINFO_ID = 2;
	private static final int INTENT_REQUEST_SEND_DIARY_ID = 3;
	private static final int INTENT_TO_DETIAL_ID = 4;
	
	/**
	 * Intent extra keys. A non-empty HX_USER_ID is used first, and USER_ID is then not read.
	 */
	public static final String HX_USER_ID = "hxuserId";
	public static final String USER_ID = "userId";
	
	private ZrcListView listView;
	private View headerView;
	
	private PersonalHomePageAdapter myHomePageAdapter;

	private TextView contentIsNull;
	
	
	/**
	 * Filled from the journal reply or the lookup, and read by the chat button handler.
	 */
	AuthorEntity userEntity;
	
	/**
	 * Makes the next non-empty journal reply replace the rows. An empty page leaves the flag as it
	 * was.
	 */
	boolean isRefresh = false;
	private String cursorID = "0";
	private String userIdStr = "";
	private String hxUserId = "";
	
	/**
	 * True until the lookup succeeds. While true, refresh repeats the lookup and load-more does
	 * nothing.
	 */
	private boolean isHXUser = false;
	/**
	 * Set only in onCreate and only in user-id mode, so in lookup mode the chat button is always
	 * shown.
	 */
	private boolean isMyUser = false;
	
    /**
     * Rows handed to the adapter. onClickListItem and onActivityResult use list positions as
     * indexes into it.
     */
    private List<PersonalDiaryListEntity> journalList = new ArrayList<PersonalDiaryListEntity>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_home_page_view);
		hxUserId = getIntent().getStringExtra(HX_USER_ID);
		if(hxUserId != null && !TextUtils.isEmpty(hxUserId)) {
			isHXUser = true;
		} else {
			userIdStr = getIntent().getStringExtra(USER_ID);
			String myUserId = PersistTool.getString(PreferenceSettings.SettingsField.UID.name(), "");
			
			// TextUtils.isEmpty also covers a missing USER_ID extra, so equals is reached only
			// with a non-empty id.
			if(!TextUtils.isEmpty(userIdStr) && myUserId.equals(userIdStr)) {
				isMyUser = true;
			}
		}
		initView();
	}

	private void initView() {
		TextView titleName = (TextView) findViewById(R.id.title_name);
		titleName.setTextColor(getResources().getColor(R.color.common_top_theme_red_cl));
		titleName.setText(R.string.my_presonal_home_page);
		ImageView leftBtn = (ImageView) findViewById(R.id.top_left_btn);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setImageResource(R.drawable.menu_return_icon);
		leftBtn.setOnClickListener(onClick);
		
		contentIsNull=(TextView)findViewById(R.id.personal_home_page_isnull_tx);
		initListView();
	}

	private void initListView() {
		headerView = GlobalParams.getView(this, R.layout.header_personal_home_page_view);
		listView = (ZrcListView) findViewById(R.id.personal_home_page_listView);
		listView.addHeaderView(headerView);
		// Create a customized Header
		SimpleHeader header = new SimpleHeader(this);
		header.setTextColor(0xff0066aa);
		header.setCircleColor(0xff33bbee);
		listView.setHeadable(header);
		// Create a customized Footer
		SimpleFooter footer = new SimpleFooter(this);
		footer.setCircleColor(0xff33bbee);
		listView.setFootable(footer);

		// Set item animations
		listView.setItemAnimForTopIn(R.anim.topitem_in);
		listView.setItemAnimForBottomIn(R.anim.bottomitem_in);
		
		listView.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				// In lookup mode a refresh redoes the lookup, and a successful lookup then resets
				// the cursor and requests journals.
				if(isHXUser) {
					requestHXInfoUrl();
						
				} else {
					isRefresh = true;
					cursorID = "0";
					requestUrl(); 
				}
			}
		});

		listView.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				if(!isHXUser) {
					requestUrl();
				} 
			}
		});
		myHomePageAdapter = new PersonalHomePageAdapter(this, true);
		listView.setAdapter(myHomePageAdapter);
		listView.refresh();
	}
	
	@Override
	 protected void onActivityResult(int requestCode, int resultCode , Intent arg2) {
		super.onActivityResult(requestCode, resultCode, arg2);
		if (resultCode == RESULT_OK && requestCode ==INTENT_REQUEST_SEND_DIARY_ID) {
			listView.refresh();
		}
		// Acts only on a tap-started detail screen that returned RESULT_OK. Example: tap row 2,
		// the detail screen returns OK, the entry at index 2 is removed, the adapter gets the
		// shorter list, and the empty text shows if nothing is left.
		if (listItemPosition != null && resultCode != RESULT_CANCELED && requestCode == INTENT_TO_DETIAL_ID) { 
			if (resultCode == RESULT_OK) {
				journalList.remove(journalList.get(listItemPosition));
				myHomePageAdapter.upDataChanged(journalList);
				if (journalList.size() == 0) {
					contentIsNull.setVisibility(View.VISIBLE);
				}
			}
		}
	}
	
	 /**
	  * Null until a row is tapped. It then keeps the last tapped position.
	  */
	 Integer listItemPosition = null;
	public void onClickListItem(int position) {
 		// Ignores taps while the list is empty. The entry goes out under the extra key "date".
 		if(journalList!=null && journalList.size()>0){
			 listItemPosition=position;
			 Intent i = new Intent(this,PostDetailsActivity.class);
	         i.putExtra("date", journalList.get(position));
	         startActivityForResult(i, INTENT_TO_DETIAL_ID);
		 }
	}

	private View.OnClickListener onClick =new  View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.top_left_btn:
				finish();
				onBackPressed();
				break;
				
			case R.id.presonal_home_page_private_chat_btn:
				// This listener is attached only in initHeadView, which runs after userEntity is
				// set, so emname and name are available. A user who is not logged in is sent to
				// login.
				if(LoginHelper.getInstance().isLoginOK()) {
					Intent intent = new Intent(PersonalHomePageActivity.this, SingleChatActivity.class);
					intent.putExtra("userId", userEntity.emname);
					intent.putExtra("titleName", userEntity.name);
					intent.putExtra("chatType", 1);
					startActivity(intent);
				} else {
					LoginHelper.getInstance().userLogin(PersonalHomePageActivity.this);
				}
				break;
			case R.id.top_right_btn2:
				startActivityForResult(new Intent(PersonalHomePageActivity.this,
						ShareFunnythingsActivity.class), INTENT_REQUEST_SEND_DIARY_ID);
				break;
			default:
				break;
			}
		}
	};
	
	private void initHeadView(AuthorEntity userEntity) {
		CircularImageView userImg = (CircularImageView) headerView.findViewById(R.id.presonal_home_page_head_picture);
		if(userEntity.avatarUrl != null && !TextUtils.isEmpty(userEntity.avatarUrl)) {
			GlobalParams.onLoadHttpImgUrl(userImg, userEntity.avatarUrl,180);
		} else {
			userImg.setImageResource(R.drawable.public_default_pic);
		}
		
		TextView levelTx = (TextView) headerView.findViewById(R.id.presonal_home_page_level_tip);
		levelTx.setVisibility(View.VISIBLE);
		levelTx.setText("Lv"+userEntity.level);
		levelTx.setOnClickListener(null);
		
		ImageView userVip = (ImageView) headerView.findViewById(R.id.presonal_home_page_vip_tip);
		// The value is trimmed first. "vip1" or "1" picks the first badge, "vip2" or "2" the
		// second, and any other non-empty value the third. Example: " 2 " becomes "2" and shows
		// user_vip2. An empty or null value leaves the badge hidden.
		String vip = userEntity.vip == null ? "" : userEntity.vip.trim();
		if(vip != null && !TextUtils.isEmpty(vip)) {
			userVip.setVisibility(View.VISIBLE);
			if(vip.equals("vip1") || vip.equals("1")) {
				userVip.setImageResource(R.drawable.user_vip1);
			} else if(vip.equals("vip2") || vip.equals("2")) {
				userVip.setImageResource(R.drawable.user_vip2);
			} else {
				userVip.setImageResource(R.drawable.user_vip3);
			}
		}
		
		TextView username = (TextView) headerView.findViewById(R.id.presonal_home_page_user_name);
		username.setVisibility(View.VISIBLE);
		username.setText(userEntity.name);
		
		TextView privateChat = (TextView) headerView.findViewById(R.id.presonal_home_page_private_chat_btn);
		// The chat button is made visible only here and is never hidden again on this screen.
		if(!isMyUser) {
			privateChat.setVisibility(View.VISIBLE);
			privateChat.setOnClickListener(onClick);
		}
	}

	private void requestUrl() {
		try {
			JSONObject requestJson = new JSONObject();
			// Journal pages are requested by user id and cursor; "0" asks for the first page.
			requestJson.put("user_id", userIdStr);
			requestJson.put("cursor", cursorID);
			requestHttpPost(RequestApi.RequestApiType.GET_HOSPITAL_JOURNALS, requestJson.toString(), REQUEST_LOAD_DATA_LIST);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void requestHXInfoUrl() {
		try {
			JSONObject requestJson = new JSONObject();
			requestJson.put("user_name", hxUserId);
			requestHttpPost(RequestApi.RequestApiType.GET_HXUSER_INFOBY_EMNAME, requestJson.toString(), REQUEST_HX_USERINFO_ID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void requestSuccess(int requestID, String jsonStr) {
		super.requestSuccess(requestID, jsonStr);
		if(requestID == REQUEST_LOAD_DATA_LIST) {
			
			PersonalDiaryEntity entity = parseObjFromJson(jsonStr, PersonalDiaryEntity.class);
			
			// An error or unparsed reply returns before the refresh or load-more indicators are
			// told to finish.
			if(entity == null || entity.code != 0) {
				return;
			}
			
			// The cursor for the next load-more comes from payload2.
			cursorID = String.valueOf(entity.payload2.cursor);
			
			listView.setRefreshSuccess(getString(R.string.request_load_success));//下拉刷新成功时显示
			listView.setLoadMoreSuccess(); //加载更多
			
			// The header is redrawn from each page that carries a user, so it replaces the one
			// drawn from the lookup.
			userEntity = entity.payload.user;
			if(userEntity != null ) {
				initHeadView(userEntity);
			}
			List<PersonalDiaryListEntity> journals = entity.payload.journals;
			if(journals != null && journals.size() > 0) {
				if(contentIsNull.getVisibility() == View.VISIBLE) {
					contentIsNull.setVisibility(View.GONE);
				}
				// Old rows are dropped only when a refresh response brings journals, so an empty
				// refresh keeps what is shown. The flag ends with that response, so load-more appends.
				if(journalList != null && journalList.size() > 0) {
					if(isRefresh) {
						journalList.clear();
						myHomePageAdapter.clearAllData();
					}
				}
				isRefresh = false;
				journalList.addAll(journals);
				listView.startLoadMore();
 				myHomePageAdapter.upDataChanged(journalList);
				
			} else {
				// An empty page shows the empty text only if the adapter has no rows, and it stops
				// load-more.
				if(myHomePageAdapter.getCount() <= 0) {
					contentIsNull.setVisibility(View.VISIBLE);
				}
				listView.stopLoadMore();
			}
		} else if(requestID == REQUEST_HX_USERINFO_ID) {

			SearchUserInfoEntity ginEntity =parseObjFromJson(jsonStr, SearchUserInfoEntity.class);

			if(ginEntity == null||ginEntity.code != 0) {
				return;
			}
			// Switches to user-id mode, so later refreshes and load-mores request journals for the
			// id found by the lookup.
			isHXUser = false;
			userIdStr = ginEntity.id;
			
			AuthorEntity userInfoEntity = new AuthorEntity();
			userInfoEntity.avatarUrl = ginEntity.avatarUrl;
			userInfoEntity.emname = ginEntity.emname;
			userInfoEntity.id = ginEntity.id;
			userInfoEntity.invitationCode = ginEntity.invitationCode;
			userInfoEntity.isOwner = ginEntity.isOwner;
			userInfoEntity.leavings = ginEntity.leavings;
			userInfoEntity.level = ginEntity.level;
			userInfoEntity.name = ginEntity.name;
			userInfoEntity.score = ginEntity.score;
			userInfoEntity.vip = ginEntity.vip;
			
			// Requests the first journal page as a refresh. The header is drawn at once from the
			// lookup data, before that page arrives.
			isRefresh = true;
			cursorID = "0";
			requestUrl();
			userEntity = userInfoEntity;
			initHeadView(userInfoEntity);
		}
	}
	
	@Override
    public void requestFailure(int requestID, String failMsg) {
        super.requestFailure(requestID, failMsg);
        // Any failure, lookup or journals, ends the pull indicator with the failure text and stops
        // load-more.
        listView.setRefreshSuccess(getString(R.string.request_load_failure));
		listView.stopLoadMore();
        
        // Shows an alert only when the device has no usable network.
        if (!ToolFor9Ge.checkNetworkInfo(this)) {
           UiUtils.showCrouton(this, getString(R.string.is_network_not_usable), Style.ALERT);
        }
	}

}
