/*
 * Shows the detail page for one project. The page header is filled from a THProjectEntity passed
 * in the intent, or from the server reply when none was passed. Pull-to-refresh (also fired once
 * at startup) sends the detail request. Its reply fills the hospital, doctor and user-picture
 * sections. Most buttons ask for login first: chat consultation, booking (which fetches a secret
 * key and then opens the order screen), the zhangcao toggle, collecting and sharing. Every request
 * goes through requestHttpPost with a request ID, and every reply returns through
 * requestSuccess/requestFailure. Those two callbacks use the ID to choose the handler that updates
 * the shared fields thHospitalEntity, isZhangcao, userpicList and the header views.
 */
package com.evrobex.mmd.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mechat.mechatlibrary.MCClient;
import com.mechat.mechatlibrary.MCOnlineConfig;
import com.mechat.mechatlibrary.MCUserConfig;
import com.evrobex.mmd.GlobalParams;
import com.evrobex.mmd.R;
import com.evrobex.mmd.adapter.HospaitalDoctorGridviewAdapter;
import com.evrobex.mmd.adapter.HospitalImgsListAdapter;
import com.evrobex.mmd.adapter.THTextListAdapter;
import com.evrobex.mmd.adapter.ZhangCaoUserPicAdapter;
import com.evrobex.mmd.base.BaseActivity;
import com.evrobex.mmd.common.CMShareDialog;
import com.evrobex.mmd.helper.LoginHelper;
import com.evrobex.mmd.info.ShareContentInfo;
import de.keyboardsurfer.android.widget.crouton.Style;
import com.evrobex.mmd.library.shapeimageview.RoundedImageView;
import com.evrobex.mmd.library.util.PreferenceSettings;
import com.evrobex.mmd.library.util.SystemUtils;
import com.evrobex.mmd.library.util.ToolFor9Ge;
import com.evrobex.mmd.library.util.UiUtils;
import com.evrobex.mmd.library.view.AdaptiveGridView;
import com.evrobex.mmd.library.view.CustomListView;
import com.evrobex.mmd.library.view.SelectableRoundedImageView;
import com.evrobex.mmd.library.zrcListview.SimpleFooter;
import com.evrobex.mmd.library.zrcListview.SimpleHeader;
import com.evrobex.mmd.library.zrcListview.ZrcListView;
import com.evrobex.mmd.library.zrcListview.ZrcListView.OnStartListener;
import com.evrobex.mmd.manager.CustomToastManager;
import com.evrobex.mmd.manager.PromptManager;
import com.evrobex.mmd.model.AuthorEntity;
import com.evrobex.mmd.model.BaseEntity;
import com.evrobex.mmd.model.DecryptEntity;
import com.evrobex.mmd.model.DecryptPlayEntity;
import com.evrobex.mmd.model.DoctorEntity;
import com.evrobex.mmd.model.hospital.HospitalItemEntity;
import com.evrobex.mmd.model.th.THProjectEntity;
import com.evrobex.mmd.model.th.TeHuiDetailContentEntity;
import com.evrobex.mmd.model.th.TeHuiDetailEntity;
import com.evrobex.mmd.network.HttpResponseConstance;
import com.evrobex.mmd.network.RequestApi;
import com.evrobex.mmd.share.ShareContentUtil;
import com.evrobex.mmd.util.ListDateInit;
import com.evrobex.mmd.util.PersistTool;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uses requestHttpPost, parseObjFromJson and mContext from BaseActivity, and overrides its
 * requestSuccess/requestFailure callbacks so each reply is handled by its request ID.
 */
public class TehuiDetailsActivity extends BaseActivity{
	/**
	 * The same key is read for the incoming project and written when passing a hospital to
	 * HospitalIntroducedActivity or a project to OrderPlasticAcivity.
	 */
	public static final String ENTITY_DATA = "data";
	/**
	 * Boolean extra read by setView; when true, only expiry decides whether booking is open and a
	 * full quota is ignored.
	 */
	public static final String ORDER_STATE = "isorder";
	/**
	 * Request IDs are handed to requestHttpPost and compared in requestSuccess/requestFailure, so
	 * each must stay distinct; 0x02 is already used as the activity request code ORDER_PLASTIC_ID.
	 */
	private static final int QEQUEST_PROJECT_DATA_ID = 0x01;
	private static final int QEQUEST_COLLECT_PROJECT_POST_ID = 0x03;
	private static final int QEQUEST_ZHANGCHAO_POST_ID = 0x04;
	private static final int QEQUEST_IS_ZHANGCHAO_POST_ID = 0x05;
	private static final int QEQUEST_GET_SECRET_KEY_ID = 0x07; //获取加密秘钥;

	/**
	 * Int extra holding the project id; 0 counts as absent, and the code then falls back to
	 * thHospitalEntity.id.
	 */
	public static final String PROJECT_TEHUI_ID = "tehui_id";

	private ZrcListView listView;
	private View headerView;
	RoundedImageView hospitalImg;
	private TextView hospitalName;
	private CustomListView doctorsListView;
	private ZhangCaoUserPicAdapter picUrlGridvieAdapter;
	private ImageView rightImg2Collect;
	private View footerView;
	private TextView zhangcaoNum;

	/**
	 * true means the next tap collects (action 0) and false means it cancels (action 1); it always
	 * starts as true and is never loaded from the server.
	 */
	private boolean collectState = true;
	private TextView zhangcaoBtn;
	/**是否已经长草的标记**/
	private boolean isZhangcao= true;
	private AdaptiveGridView zcPicUrlGridview;
	private View showZcUserpicLy;
	/**
	 * Null when the caller passed only an id; replaced by the server's project after every
	 * successful detail reply.
	 */
	private THProjectEntity thHospitalEntity;
	private static final int ORDER_PLASTIC_ID =  0X02;
	private TextView orderBtn;
	/**
	 * Built in setView and reused by startInformention in the chat user info; null until setView
	 * has run.
	 */
	private String predeterminedNumber;
	private String restTime;
	List<AuthorEntity> userpicList;
	/**是否须重请求数据**/
	boolean isRefresh=false;

	private HospitalImgsListAdapter hospitalImgsAdapter;
	/**
	 * Created after initView, so it exists before any button tap; the order button shows it and
	 * dismissDialog hides it when the secret-key reply or failure arrives.
	 */
	private Dialog progressDig;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tehui_details_view);
		initView();
		progressDig =PromptManager.showProgress(this,
				"正在请求数据..");

	}

	/**
	 * One listener for all buttons, switching on the view id; any exception from an action is
	 * printed and swallowed, so the tap simply does nothing more.
	 */
	private OnClickListener onClick=new OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				switch (v.getId()) {
				case R.id.top_left_btn:
					finish();
					onBackPressed();
					break;
				case R.id.th_details_information_btn:
					// Gated actions open the login flow instead of acting when no user is logged
					// in.
					if(LoginHelper.getInstance().isLoginOK()){
						startInformention();
					}else{ 
						LoginHelper.getInstance().userLogin(mContext);
					}
					break;
				case R.id.th_details_order_btn:
					if(LoginHelper.getInstance().isLoginOK()){
						// Booking takes two steps: the key request here, then requestSuccess for
						// QEQUEST_GET_SECRET_KEY_ID opens OrderPlasticAcivity with the returned
						// payload.
						progressDig.show();
						requsetGetKey();

					}else{
						LoginHelper.getInstance().userLogin(mContext);
					}
					break;
				case R.id.tehui_zhangcao_btn:
					if(LoginHelper.getInstance().isLoginOK()){
						requestHttpSign(QEQUEST_ZHANGCHAO_POST_ID,1000);
						// The button, count and pictures change only when a successful reply comes
						// back in requestSuccess.
						requestZhangcaoHttp();
					}else{
						LoginHelper.getInstance().userLogin(TehuiDetailsActivity.this);

					}
					break;
				case R.id.top_right_img1://收藏
					if(LoginHelper.getInstance().isLoginOK()){
						// The icon and collectState switch at once, before the server answers;
						// requestSuccess does not inspect the collect reply.
						if(collectState){
							rightImg2Collect.setImageResource(R.drawable.collecting_press_icon);
							collectState = false;
							requestCollectPost(0);
							UiUtils.showCrouton(TehuiDetailsActivity.this, "你已收藏此贴!", Style.CONFIRM);
						}else{
							collectState = true;
							rightImg2Collect.setImageResource(R.drawable.collect_icon);
							requestCollectPost(1);
							UiUtils.showCrouton(TehuiDetailsActivity.this, "你已取消收藏!", Style.CONFIRM);
						}
					}else{
						LoginHelper.getInstance().userLogin(mContext);
					}
					break;
				case R.id.top_right_img2:
					// Sharing needs the project id and name, so the tap is ignored until a project
					// is known.
					if(thHospitalEntity!=null)
					showShearDialog(String.valueOf(thHospitalEntity.id));
					break;
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Sets up the title bar and reads the intent project. The order button is only looked up here:
	 * setView or setCurryDateState attach its listener, and only while booking is still open.
	 */
	private void initView() {
		TextView titleName=(TextView) findViewById(R.id.title_name);
		titleName.setTextColor(getResources().getColor(R.color.common_top_theme_red_cl));
		titleName.setText("精品项目");
		listView=(ZrcListView) findViewById(R.id.th_dateail_zrcListView);
		thHospitalEntity=(THProjectEntity) getIntent().getSerializableExtra(ENTITY_DATA);

		ImageView leftBtn=(ImageView) findViewById(R.id.top_left_btn);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setImageResource(R.drawable.menu_return_icon);
		leftBtn.setOnClickListener(onClick);

		ImageView rightImg1Shear=(ImageView) findViewById(R.id.top_right_img2);
		rightImg1Shear.setVisibility(View.VISIBLE);
		rightImg1Shear.setImageResource(R.drawable.th_datails_shear);
		rightImg1Shear.setOnClickListener(onClick);

		rightImg2Collect=(ImageView) findViewById(R.id.top_right_img1);
		rightImg2Collect.setVisibility(View.VISIBLE);
		rightImg2Collect.setImageResource(R.drawable.collect_icon);
		rightImg2Collect.setOnClickListener(onClick);

		TextView informationBtn=(TextView) findViewById(R.id.th_details_information_btn);
		informationBtn.setOnClickListener(onClick);

		orderBtn=(TextView) findViewById(R.id.th_details_order_btn);

		// Must run after thHospitalEntity and orderBtn are set, because setView reads both.
		initListView();
	}
	@SuppressWarnings("unchecked")
	private void initListView() {
		try {
			hospitalImgsAdapter=new HospitalImgsListAdapter(this);
			listView.setAdapter(hospitalImgsAdapter);

			headerView= GlobalParams.getView(this, R.layout.header_tehui_dateil_view);
			footerView=GlobalParams.getView(this, R.layout.footer_tehui_detiil_view);
			zhangcaoNum=(TextView) headerView.findViewById(R.id.tehui_zhangcao_num_tx);
			zhangcaoBtn=(TextView) headerView.findViewById(R.id.tehui_zhangcao_btn);
			zhangcaoBtn.setOnClickListener(onClick);
			// With an intent project the header is filled at once; otherwise it stays empty until
			// the detail reply arrives.
			if(thHospitalEntity!=null){
				setView(thHospitalEntity);
			}

			listView.addHeaderView(headerView);
			listView.addFooterView(footerView);

			float density = getResources().getDisplayMetrics().density;
			// 50 dp converted to pixels, e.g. density 2.0 gives an offset of 100 px.
			listView.setFirstTopOffset((int)(50 * density));//设置第一个Item的初始Top偏移量dp单位

			// Header
			SimpleHeader header = new SimpleHeader(this);
			header.setTextColor(0xff0066aa);
			header.setCircleColor(0xff33bbee);
			listView.setHeadable(header);

			// Footer
			SimpleFooter footer = new SimpleFooter(this);
			footer.setCircleColor(0xff33bbee);
			listView.setFootable(footer);

			// 设置列表项出现动画
			listView.setItemAnimForTopIn(R.anim.topitem_in);
			listView.setItemAnimForBottomIn(R.anim.bottomitem_in);

			// 下拉刷新事件回调
			listView.setOnRefreshStartListener(new OnStartListener() {
				@Override
				public void onStart() {
					// Each pull re-requests the details, preferring the intent id and falling back
					// to the current project's id.
					isRefresh=true;
					listView.stopLoadMore();
					Integer tehuiID=getIntent().getIntExtra(PROJECT_TEHUI_ID,0);
					if(tehuiID==0)tehuiID=thHospitalEntity.id;
					requestTehuiDetalHttpPost(tehuiID);
				}
			});

			// 上拉加载更多事件回调
			listView.setOnLoadMoreStartListener(new OnStartListener() {
				@Override
				public void onStart() {
				}
			});
			// 第一次加载数据：一般用于显示下拉刷新动画并请求服务器
			listView.refresh();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public THProjectEntity getTeHuiDataEntity(){
		return thHospitalEntity;
	}


	@Override
	protected void onResume() {
		super.onResume();
		if(LoginHelper.getInstance().isLoginOK()){
			requestIsZhangcaoHttp();
		}
	}

	public void bottomViewClick(View v) {

	}
	@SuppressWarnings("deprecation")
	private void setView(THProjectEntity entityDate) {
		try {
			int screenW=GlobalParams.screenWidth;
			SelectableRoundedImageView thPic=(SelectableRoundedImageView) headerView.findViewById(R.id.th_details_pic);
			// Picture is full screen width by half width, e.g. 1080 px wide gives 1080x540.
			SystemUtils.setCustomViewParams(thPic, screenW, screenW/2);

			int shengNum=Integer.valueOf(entityDate.quota)-entityDate.contract;
			long curryDate=SystemUtils.dateCampare(entityDate.offTime+ " 23:59:59",SystemUtils.formatTime(new Date().getTime()));
			SelectableRoundedImageView endState=(SelectableRoundedImageView) headerView.findViewById(R.id.th_details_state_img);
			SystemUtils.setCustomViewParams(endState, screenW, screenW/2);
			Boolean isOrderState= getIntent().getBooleanExtra(ORDER_STATE, false); //预约状态

			// With ORDER_STATE only expiry greys the button; otherwise setCurryDateState also
			// greys it when no places remain.
			if(isOrderState){
				if(curryDate<0){
					endState.setVisibility(View.VISIBLE);
					orderBtn.setBackgroundColor(getResources().getColor(R.color.text_gray_color));
					endState.setImageResource(R.drawable.th_state_img10);
				}else{
					orderBtn.setOnClickListener(onClick);
				}
			}else{
				setCurryDateState(shengNum, curryDate, endState);
			}

			// Negative remaining count means no limit, zero means full, otherwise e.g. 7 gives "
			// 7个名额".
			predeterminedNumber=" "+shengNum+"个名额";
			if(shengNum<0){
				predeterminedNumber="不限名额";
			}else if(shengNum==0){
				predeterminedNumber="预约已满";
			}
			TextView remainingTime=(TextView) headerView.findViewById(R.id.th_details_remaining_time);
			restTime=SystemUtils.countDateTimeComparison(entityDate.offTime+" 23:59:59", SystemUtils.formatTime(new Date().getTime()));
			// When the project carries an order with transaction_status "2", an expired project
			// gets one wording and a full one still shows the countdown; otherwise expiry and a
			// full quota each get their own message.
			if(entityDate.orderMap!=null && entityDate.orderMap.transaction_status!=null
					&& entityDate.orderMap.transaction_status.equals("2") ){
				if(curryDate<0){
					remainingTime.setText("已过期");
				}else{
					remainingTime.setText(restTime+" "+predeterminedNumber);
				}
			}else{
				if(curryDate<0){
					remainingTime.setText("已结束");
				}else if(shengNum==0){
					remainingTime.setText("名额已满");
				}else {
					remainingTime.setText(restTime+" "+predeterminedNumber);
				}
			}

			// Requests the image scaled to 600x300 through getUrlImg; the listener callbacks do
			// nothing.
			ImageLoader.getInstance().displayImage(HttpResponseConstance.
					getUrlImg(entityDate.imageUrl, 600, 300),thPic,
					new SimpleImageLoadingListener() {
				@Override
				public void onLoadingStarted(String arg0, View arg1) {
				}

				@Override
				public void onLoadingFailed(String arg0, View arg1,
						FailReason arg2) {
				}

				@Override
				public void onLoadingComplete(String arg0, View arg1,
						Bitmap arg2) {
				}

			});
			// The count text is later parsed and changed by ±1 in requestSuccess, so it must stay
			// a plain integer.
			zhangcaoNum.setText(String.valueOf(entityDate.rank));
			TextView title=(TextView) headerView.findViewById(R.id.th_details_title);
			String titleName=entityDate.name;
			// Every slash is removed from the title, e.g. "A/B" becomes "AB".
			if(titleName.indexOf("/")!=-1){
				titleName=titleName.replace("/", "");
			}
			title.setText(titleName);
			TextView yhPrice=(TextView) headerView.findViewById(R.id.th_details_yh_price);
			TextView originalPrice=(TextView) headerView.findViewById(R.id.th_details_original_price);
			yhPrice.setText("¥"+entityDate.salePrice);
			originalPrice.setText("¥"+entityDate.originalPrice);
			TextView participateInNum=(TextView) headerView.findViewById(R.id.th_details_participate_in_num);
			participateInNum.setText(String.valueOf(entityDate.rank)+getString(R.string.dongxin_num));
			originalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

			String recommendContent= entityDate.recommendReason;

			String[] strS=recommendContent.split("\n");
			List<String> listTex=new ArrayList<String>();
			for (int i = 0; i < strS.length; i++) {
				listTex.add(strS[i]);
			}

			// doctorsListView is assigned only here, so responseValue depends on setView having
			// run first for the header.
			doctorsListView=(CustomListView) headerView.findViewById(R.id.th_details_doctors_listview);
			CustomListView introductionList=(CustomListView) footerView.findViewById(R.id.thui_details_introduction_list);
			// Each line of content becomes one row of the introduction list; empty content hides
			// the whole introduction section.
			if(!TextUtils.isEmpty(entityDate.content)){
				String[] introductionS=entityDate.content.split("\n");
				List<String> introList=new ArrayList<String>();
				for (int i = 0; i < introductionS.length; i++) {
					introList.add(introductionS[i]);
				}

				THTextListAdapter tHTextListAdapter=new THTextListAdapter(this,introList);
				introductionList.setAdapter(tHTextListAdapter);
			}else{
				footerView.findViewById(R.id.th_top_view_introduction_ly).setVisibility(View.GONE);

			}
			// All spaces are stripped from info before ListDateInit turns it into the rows of the
			// main list adapter.
			hospitalImgsAdapter.updateList(ListDateInit.strToList(entityDate.info.trim().replace(" ","")));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**根据个数与当前时间设置状态*/
	private void setCurryDateState(int shengNum, long curryDate,
			SelectableRoundedImageView endState) {
		if(curryDate<0){//过期或结束状态
			endState.setVisibility(View.VISIBLE);
			orderBtn.setBackgroundColor(getResources().getColor(R.color.text_gray_color));
			endState.setImageResource(R.drawable.th_state_img10);
		}else if(shengNum==0){
			endState.setVisibility(View.VISIBLE);
			endState.setImageResource(R.drawable.th_state_img11);
			orderBtn.setBackgroundColor(getResources().getColor(R.color.text_gray_color));
		}else{
			orderBtn.setOnClickListener(onClick);
		}
	}

	/***
	 * 项目详情 Http Post 请求
	 * @param tehuiID 
	 */
	private void requestTehuiDetalHttpPost(int tehuiID) {
		try {
			JSONObject requestJson = new JSONObject();
			requestJson.put("project_id", String.valueOf(tehuiID));
			requestHttpPost(RequestApi.RequestApiType.GET_PROJECTINFO_DETAIL,
					requestJson.toString(), QEQUEST_PROJECT_DATA_ID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Fills the server-only sections. Hospital and user pictures become visible only when present;
	 * the doctor list is hidden when empty.
	 */
	private void responseValue(TeHuiDetailContentEntity entity) {
		try {
			HospitalItemEntity hospital=entity.hospital;
			if(hospital!=null){
				headerView.findViewById(R.id.th_details_hospital_ly).setVisibility(View.VISIBLE);
				hospitalImg=(RoundedImageView) headerView.findViewById(R.id.th_details_hospital_img);
				hospitalImg.setOnClickListener(intoHospitalInfo(hospital));
				hospitalName=(TextView) headerView.findViewById(R.id.th_details_hospital_name);
				headerView.findViewById(R.id.th_view_detail).setOnClickListener(intoHospitalInfo(hospital));
				int screenW =GlobalParams.screenWidth;
				// Width is screen minus 60 px; the height divides first, e.g. 1080/16 = 67, times
				// 6 = 402.
				SystemUtils.setCustomViewParams(hospitalImg, screenW-60, screenW/16*6);
				GlobalParams.loadingImg(hospitalImg, HttpResponseConstance.getUrlImg(hospital.imageUrl, 600, 259));
				hospitalName.setText(hospital.name);
			}

			List<DoctorEntity> doctorList=entity.doctors;
			if(doctorList!=null && doctorList.size()>0){
				((LinearLayout)headerView.findViewById(R.id.tehui_docture_title_ly)).setVisibility(View.VISIBLE);
				HospaitalDoctorGridviewAdapter doctorGridViewAdapter= new HospaitalDoctorGridviewAdapter(this);
				doctorsListView.setAdapter(doctorGridViewAdapter);
				doctorGridViewAdapter.update(doctorList);
			}else{
				doctorsListView.setVisibility(View.GONE);
			}
			userpicList =entity.users;
			showZcUserpicLy= (LinearLayout) headerView.findViewById(R.id.tehui_head_show_zc_userpic_ly);
			zcPicUrlGridview=(AdaptiveGridView) headerView.findViewById(R.id.zhangcao_pic_url_gridview);
			// When there are no users the layout keeps its layout-file visibility; the zhangcao
			// reply checks this visibility to decide whether an adapter exists yet.
			if(userpicList!=null  && userpicList.size()>0){
				showZcUserpicLy.setVisibility(View.VISIBLE);
				updateZhancaoUserPic(userpicList);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Builds a new adapter on each call. Columns are 5 on screens wider than 700 px, otherwise
	 * width/100, e.g. 480 gives 4.
	 */
	private void updateZhancaoUserPic(List<AuthorEntity> userpicList) {
		int praiseUrlNum;
		if(GlobalParams.screenWidth>700){
			praiseUrlNum=5;
		}else{
			praiseUrlNum= GlobalParams.screenWidth/100;
		}
		zcPicUrlGridview.setNumColumns(praiseUrlNum);
		picUrlGridvieAdapter=new ZhangCaoUserPicAdapter(mContext, userpicList,praiseUrlNum);
		zcPicUrlGridview.setAdapter(picUrlGridvieAdapter);
	}
	/**
	 * Each listener keeps the hospital it was built with and opens HospitalIntroducedActivity with
	 * it under ENTITY_DATA.
	 */
	private OnClickListener intoHospitalInfo(final HospitalItemEntity hospital) {
		return new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent(TehuiDetailsActivity.this,HospitalIntroducedActivity.class);
				intent.putExtra(ENTITY_DATA, hospital);
				startActivity(intent);
			}
		};
	}
	/**
	 * The same request is sent to add or remove zhangcao; requestSuccess picks the direction from
	 * the layout visibility and isZhangcao. The token defaults to an empty string when none is
	 * stored.
	 */
	protected void requestZhangcaoHttp() {
		try {
			setProgressShown(true);
			JSONObject requestJson = new JSONObject();
			requestJson.put("token",
					PersistTool.getString(PreferenceSettings.SettingsField.TOKEN.name(), ""));
			Integer tehuiID = getIntent().getIntExtra(PROJECT_TEHUI_ID, 0);
			if (tehuiID == 0)
				tehuiID = thHospitalEntity.id;
			requestJson.put("project_id", String.valueOf(tehuiID));
			requestHttpPost(
					RequestApi.RequestApiType.GET_PROJECTRANK_ZHANGCHAO, requestJson.toString(),
					QEQUEST_ZHANGCHAO_POST_ID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * The reply code tells whether this user has already done zhangcao on the project; see the
	 * QEQUEST_IS_ZHANGCHAO_POST_ID branch.
	 */
	protected void requestIsZhangcaoHttp() {
		try {
			JSONObject requestJson = new JSONObject();
			requestJson.put("token",
					PersistTool.getString(PreferenceSettings.SettingsField.TOKEN.name(), ""));
			Integer tehuiID = getIntent().getIntExtra(PROJECT_TEHUI_ID, 0);
			if (tehuiID == 0)
				tehuiID = thHospitalEntity.id;
			requestJson.put("project_id", String.valueOf(tehuiID));
			requestHttpPost(
					RequestApi.RequestApiType.GET_PROJECTRANK_IS_ZHANGCHAO, requestJson.toString(),
					QEQUEST_IS_ZHANGCHAO_POST_ID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only the stored token is sent; the decrypted payload of the reply is what the order screen
	 * receives.
	 */
	private void requsetGetKey(){
		try {

			JSONObject requestJson = new JSONObject();
			requestJson.put("token",
					PersistTool.getString(PreferenceSettings.SettingsField.TOKEN.name(), ""));
			requestHttpPost(
					RequestApi.RequestApiType.GET_SECRET_KEY, requestJson.toString(),
					QEQUEST_GET_SECRET_KEY_ID);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/***
	 * Project Collect Post Http Post 请求
	 * @param collectstate
	 */
	public void requestCollectPost(int collectstate) {
		try {
			JSONObject requestJson = new JSONObject();
			requestJson.put("project_id", String.valueOf(thHospitalEntity.id));
			requestJson.put("token",
					PersistTool.getString(PreferenceSettings.SettingsField.TOKEN.name(), ""));
			requestJson.put("action", collectstate);
			requestHttpPost(
					RequestApi.RequestApiType.GET_COLLECTPROJECT, requestJson.toString(),
					QEQUEST_COLLECT_PROJECT_POST_ID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	@SuppressLint("NewApi")
	private void startInformention(){
		MCOnlineConfig  onlineConfig = new MCOnlineConfig();
		onlineConfig.setChannel(getString(R.string.channel_name));
		MCUserConfig mcUserConfig = new MCUserConfig();
		Map<String, String> userInfo = new HashMap<String, String>();
		userInfo.put("realName", PersistTool.getString(PreferenceSettings.SettingsField.NAME.name(), ""));
		String userPhone=PersistTool.getString(PreferenceSettings.SettingsField.USER_PHONE.name(), "");
		userInfo.put("tel", userPhone);
		Map<String, String> userInfoExtra = new HashMap<String, String>();
		userInfoExtra.put("用户昵称",PersistTool.getString(PreferenceSettings.SettingsField.NAME.name(), ""));
		userInfoExtra.put("资讯项目", thHospitalEntity.name);
		userInfoExtra.put("到期时间", restTime);
		userInfoExtra.put("预约名额", predeterminedNumber);
		userInfoExtra.put("项目现价", "¥"+thHospitalEntity.salePrice);
		userInfoExtra.put("项目原价", "¥"+thHospitalEntity.originalPrice);
		mcUserConfig.setUserInfo(TehuiDetailsActivity.this, userInfo, userInfoExtra,  null);
		MCClient.getInstance().startMCConversationActivity(onlineConfig);
	}
	/**
	 * 显示 cost 复制dialog
	 */
	private void showInformationDialog() {
		final Dialog dialog = new Dialog(this,
				R.style.NotitleStyleWhiteiDialog);
		dialog.setContentView(R.layout.dialog_information_view);
		dialog.show();
		TextView copyCostBtn = (TextView) dialog
				.findViewById(R.id.dialog_price_order_btn);
		copyCostBtn.setOnClickListener(new OnClickListener() {

			@SuppressLint("NewApi")
			@Override
			public void onClick(View arg0) {

				ClipboardManager cmb = (ClipboardManager) TehuiDetailsActivity.this.
						getSystemService(Context.CLIPBOARD_SERVICE);
				cmb.setText(getString(R.string.app_name));
				UiUtils.showCrouton(TehuiDetailsActivity.this, "“美滴”已复制到剪切板!", Style.CONFIRM);
				dialog.dismiss();

			}
		});
		TextView cancleCopyCostBtn = (TextView) dialog
				.findViewById(R.id.dialog_price_order_cancle_btn);
		cancleCopyCostBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();

			}
		});

	}
	/**
	 * Sends the key payload and the current project; the result returns to onActivityResult under
	 * ORDER_PLASTIC_ID.
	 */
	private void intoOrder(DecryptEntity object) {
		Intent intent=new Intent(this,OrderPlasticAcivity.class);
		intent.putExtra("Play_Decrypt", object);
		intent.putExtra(ENTITY_DATA, thHospitalEntity);
		startActivityForResult(intent, ORDER_PLASTIC_ID);

	}
	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		super.onActivityResult(arg0, arg1, arg2);
		if(arg0==ORDER_PLASTIC_ID && arg1==RESULT_OK){
			if(arg2.getBooleanExtra("isfinish", false)){
				finish();
			}else{
				orderBtn.setBackgroundColor(getResources().getColor(R.color.text_gray_color));
				orderBtn.setOnClickListener(null);
			}

		}
	}
	@Override
	public void requestSuccess(int requestID, String jsonStr) {
		super.requestSuccess(requestID, jsonStr);
		Log.v("qzlist----------------->", jsonStr);
		if(requestID==QEQUEST_PROJECT_DATA_ID){
			// The refresh animation ends before the reply is checked, so a reply with a non-zero
			// code still stops it.
			listView.setRefreshSuccess(getString(R.string.request_load_success));
			listView.setLoadMoreSuccess();
			Object object=parseObjFromJson(jsonStr, TeHuiDetailEntity.class);
			if(object instanceof TeHuiDetailEntity){
				TeHuiDetailEntity qzentity=(TeHuiDetailEntity) object;
				if(qzentity!=null){
					if(qzentity.code==0){
						TeHuiDetailContentEntity entity=qzentity.payload;
						if(entity!=null){
							// The header is drawn from server data only when no intent project
							// existed; later refreshes update thHospitalEntity but do not redraw
							// the header.
							if(thHospitalEntity==null){
								setView(entity.project);
							}
							thHospitalEntity=entity.project;
							responseValue(entity);
						}
					}
				}
			}

		}else if(requestID==QEQUEST_COLLECT_PROJECT_POST_ID){

		}else if(requestID==QEQUEST_ZHANGCHAO_POST_ID){//长草
			// The same JSON is parsed twice: as BaseEntity for the code, and as AuthorEntity for
			// the user to add to or remove from the pictures.
			BaseEntity object=parseObjFromJson(jsonStr, BaseEntity.class);
			AuthorEntity userEntity=parseObjFromJson(jsonStr, AuthorEntity.class);
			if (object!=null&&  userEntity !=null) {
				if(object.code==0){

					// A hidden picture layout means no adapter exists yet, so a new list holding
					// this user is built. A visible layout with isZhangcao true adds the user and
					// sets false. Otherwise the user is removed and isZhangcao becomes true. The
					// count moves by one, e.g. "12" becomes "13".
					if(showZcUserpicLy.getVisibility()!=View.VISIBLE){
						showZcUserpicLy.setVisibility(View.VISIBLE);
						if(userpicList==null) userpicList=new ArrayList<AuthorEntity>();
						userpicList.add(userEntity);
						updateZhancaoUserPic(userpicList);
						isZhangcao=false;
						zhangcaoBtn.setBackgroundResource(R.drawable.zhangcao_btn_check_bg);
						zhangcaoBtn.setText(getString(R.string.is_zhangcao_tx));
						zhangcaoNum.setText(String.valueOf(Integer.valueOf(zhangcaoNum.getText().toString().trim())+1));
					}else if(isZhangcao){
						zhangcaoBtn.setBackgroundResource(R.drawable.zhangcao_btn_check_bg);
						zhangcaoBtn.setText(getString(R.string.is_zhangcao_tx));
						zhangcaoNum.setText(String.valueOf(Integer.valueOf(zhangcaoNum.getText().toString().trim())+1));
						picUrlGridvieAdapter.addUpdate(userEntity,true);
						isZhangcao=false;
					}else{
						zhangcaoBtn.setText(getString(R.string.zhangcao_tx));
						zhangcaoBtn.setBackgroundResource(R.drawable.zhangcao_btn_bg);
						zhangcaoNum.setText(String.valueOf(Integer.valueOf(zhangcaoNum.getText().toString().trim())-1));
						picUrlGridvieAdapter.addUpdate(userEntity,false);
						isZhangcao=true;
					}
				}
			}
		}else if(requestID==QEQUEST_IS_ZHANGCHAO_POST_ID){//是否長草请求
			BaseEntity object=parseObjFromJson(jsonStr, BaseEntity.class);
			// Code 1 means already done; any other code, or an unparsed reply, resets the button
			// to its default state.
			if (zhangcaoBtn!=null && object!=null && object.code.intValue()==1) {
				isZhangcao=false;
				zhangcaoBtn.setBackgroundResource(R.drawable.zhangcao_btn_check_bg);
				zhangcaoBtn.setText(getString(R.string.is_zhangcao_tx));
			}else{
				isZhangcao=true;
				zhangcaoBtn.setText(getString(R.string.zhangcao_tx));
				zhangcaoBtn.setBackgroundResource(R.drawable.zhangcao_btn_bg);
			}

		}else if(requestID==QEQUEST_GET_SECRET_KEY_ID){
			// The progress dialog is hidden first, whatever the outcome; booking goes on only with
			// code 0 and a payload.
			dismissDialog();
			DecryptPlayEntity object=parseObjFromJson(jsonStr, DecryptPlayEntity.class);
			if(object!=null && object.code==0 && object.payload!=null){
				intoOrder(object.payload);
			}else{
				CustomToastManager.showCustomToast(this, "预约失败, 请重试!");
			}
		}


	}

	@Override
	public void requestFailure(int requestID, String failMsg) {
		super.requestFailure(requestID, failMsg);
		listView.setRefreshFail(getString(R.string.request_load_failure));
		listView.stopLoadMore();
		if(!ToolFor9Ge.checkNetworkInfo(TehuiDetailsActivity.this)){
			UiUtils.showCrouton(TehuiDetailsActivity.this, getString(R.string.is_network_not_usable),Style.ALERT);
		}
		if(requestID==QEQUEST_ZHANGCHAO_POST_ID){
			UiUtils.showCrouton(TehuiDetailsActivity.this,getString(R.string.request_failure_tx), Style.ALERT);
		}
		if(requestID== QEQUEST_GET_SECRET_KEY_ID){
			dismissDialog();
			CustomToastManager.showCustomToast(this, "预约失败, 请重试!");
		}
	}

	/**
	 * 分享处理事件
	 */
	private void showShearDialog( String id) {
		String post_id = "project/"+id;
		String shearTitle= thHospitalEntity.name;

		if(TextUtils.isEmpty(shearTitle)) shearTitle= "内容来自美滴";
		String uid = LoginHelper.getInstance().getUid();
		ShareContentInfo winXinInfo = ShareContentUtil.getInstance()
				.getJXWeixinShareContentInfo(shearTitle, post_id, uid);
		ShareContentInfo pengyouquanInfo = ShareContentUtil.getInstance()
				.getJXPengYouQuanShareUrlInfo(shearTitle, post_id, uid);
		ShareContentInfo winboInfo = ShareContentUtil.getInstance()
				.getJXWeiboShareUrlInfo(shearTitle, post_id, uid);

		CMShareDialog.showAlert(this, winXinInfo,
				pengyouquanInfo, winboInfo,null);

	}

	/**
	 * Null check covers calls that arrive before onCreate has created the dialog.
	 */
	private void dismissDialog() {
		if(progressDig!=null){
			progressDig.dismiss();
		}
	}

}
