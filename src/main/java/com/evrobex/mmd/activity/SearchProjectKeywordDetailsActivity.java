/*
 * Shows the details of one project category. A header view holds the summary fields, the list
 * holds info lines, and a footer grid holds related projects. The category comes from the intent,
 * either as a ChildsEntity under "data" or as a bare id under "UUID", and requestHttp prefers the
 * entity's uuid. Pull-to-refresh and load-more both repeat the same detail request; requestSuccess
 * ends both indicators and fills the header, list and footer grid. The consult button is wired
 * only after a successful reply and opens a chat conversation carrying the stored user name and
 * phone, plus the project title and id when an entity was passed.
 */
package com.evrobex.mmd.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mechat.mechatlibrary.MCClient;
import com.mechat.mechatlibrary.MCOnlineConfig;
import com.mechat.mechatlibrary.MCUserConfig;
import com.evrobex.mmd.GlobalParams;
import com.evrobex.mmd.R;
import com.evrobex.mmd.adapter.HospaitalProjectGridviewAdapter;
import com.evrobex.mmd.adapter.SearchProjectKeywordDetailsAdapter;
import com.evrobex.mmd.base.BaseActivity;
import de.keyboardsurfer.android.widget.crouton.Style;
import de.greenrobot.event.EventBus;
import com.evrobex.mmd.library.util.PreferenceSettings;
import com.evrobex.mmd.library.util.ToolFor9Ge;
import com.evrobex.mmd.library.util.UiUtils;
import com.evrobex.mmd.library.view.AdaptiveGridView;
import com.evrobex.mmd.library.zrcListview.SimpleFooter;
import com.evrobex.mmd.library.zrcListview.SimpleHeader;
import com.evrobex.mmd.library.zrcListview.ZrcListView;
import com.evrobex.mmd.model.project.CategoryDetailEntity;
import com.evrobex.mmd.model.project.CategoryEntity;
import com.evrobex.mmd.model.project.ChildsEntity;
import com.evrobex.mmd.model.th.THProjectEntity;
import com.evrobex.mmd.network.RequestApi;
import com.evrobex.mmd.util.ListDateInit;
import com.evrobex.mmd.util.PersistTool;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索项目，子项的详情
 */
public class SearchProjectKeywordDetailsActivity extends BaseActivity {
	
	private ZrcListView						listView;
	private TextView						titleName;
	/**
	 * Both views are inflated in initListView and added to the list. responseValue and
	 * requestSuccess look up their child views, so they must exist before any reply arrives.
	 */
	private View							headerView, foodView;
	
	boolean									isRefresh		= false;
	private SearchProjectKeywordDetailsAdapter	keywordDetailsAdapter;
	
	/**
	 * Request ID for the category detail request, matched in both result callbacks.
	 */
	public static final int					QEQUEST_REFRESH_LIST	= 1;
	/**
	 * Intent extra key for a serialized ChildsEntity. UUID below is the key for a bare category
	 * id, used when no entity is passed.
	 */
	public static final String				ENTITY_DATA				= "data";
	public static final String				UUID					= "UUID";
	/**
	 * Null when the caller passed only a UUID. In that case the title is empty until the reply
	 * arrives, and the consult message carries no project fields.
	 */
	private ChildsEntity					dataEntity				= null;
	
	/**
	 * Used as the category_id only when dataEntity is null.
	 */
	String uuid = "";
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_project_keyword_details_view);
        dataEntity =  (ChildsEntity) this.getIntent().getSerializableExtra(ENTITY_DATA);
        uuid = this.getIntent().getStringExtra(UUID);
        initView();
    }

	private void initView() {
		titleName = (TextView) findViewById(R.id.title_name);
		titleName.setTextColor(getResources().getColor(R.color.common_top_theme_red_cl));
		if (dataEntity != null) {
			// The caller's title shows at once; responseValue later replaces it with the server's
			// title.
			titleName.setText(dataEntity.title);
		}
		
		ImageView leftBtn = (ImageView) findViewById(R.id.top_left_btn);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setImageResource(R.drawable.menu_return_icon);
		leftBtn.setOnClickListener(onClick);
		
		listView = (ZrcListView) findViewById(R.id.baike_zzs_dateail_zrcListView);
		keywordDetailsAdapter = new SearchProjectKeywordDetailsAdapter(SearchProjectKeywordDetailsActivity.this);
		listView.setAdapter(keywordDetailsAdapter);
		
		initListView();
	}

	private void initListView() {
		headerView = GlobalParams.getView(this, R.layout.head_search_project_keyword_details_view);
		foodView = GlobalParams.getView(this, R.layout.bottom_search_project_keyword_foot_view);
		
		listView.addHeaderView(headerView);
		listView.addFooterView(foodView);
		
		// 设置下拉刷新的样式（可选，但如果没有Header则无法下拉刷新）
		SimpleHeader header = new SimpleHeader(SearchProjectKeywordDetailsActivity.this);
		header.setTextColor(0xff0066aa);
		header.setCircleColor(0xff33bbee);
		listView.setHeadable(header);
		
		// 设置加载更多的样式（可选）
		SimpleFooter footer = new SimpleFooter(SearchProjectKeywordDetailsActivity.this);
		footer.setCircleColor(0xff33bbee);
		listView.setFootable(footer);
		
		// 设置列表项出现动画（可选）
		listView.setItemAnimForTopIn(R.anim.topitem_in);
		listView.setItemAnimForBottomIn(R.anim.bottomitem_in);
		
		// 下拉刷新事件回调（可选）
		listView.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				// Refresh and load-more send the identical request. There is no further page, so
				// requestSuccess stops load-more after each reply.
				requestHttp();
			}
		});
		
		// 加载更多事件回调（可选）
		listView.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				requestHttp();
			}
		});
		listView.refresh();
	}
	
	private void requestHttp() {
		try {
			JSONObject requestJson = new JSONObject();
			if (dataEntity != null) {
				// The entity's uuid takes precedence over the UUID extra; both are sent under the
				// same key.
				requestJson.put("category_id", dataEntity.uuid);
			} else {
				requestJson.put("category_id", uuid);
			}
			requestHttpPost(RequestApi.RequestApiType.GET_CATEGORYDETAIL, requestJson.toString(), QEQUEST_REFRESH_LIST);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private View.OnClickListener	onClick	= new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													switch (v.getId()) {
														case R.id.top_left_btn:
                                                            SearchProjectKeywordDetailsActivity.this.finish();
                                                            onBackPressed();
															break;
														// This case fires only after responseValue has
														// attached the listener to the consult button.
														case R.id.search_project_information_btn:
															startInformention();
															break;
														default:
															break;
													}
												}
											};
	private void responseValue(CategoryEntity entity) {
		titleName.setText(entity.title);
		// The consult button is wired here, so it does nothing until details have loaded at least
		// once.
		findViewById(R.id.search_project_information_btn).setOnClickListener(onClick);
		
		((TextView)headerView.findViewById(R.id.head_search_summary_content)).setText(entity.summary);
		((TextView)headerView.findViewById(R.id.search_pro_category_time)).setText(entity.method);
		((TextView)headerView.findViewById(R.id.search_pro_category_mazui)).setText(entity.effects);//麻醉方式
		((TextView)headerView.findViewById(R.id.search_pro_category_zhuyuan)).setText(entity.leffect);//住院时间
		((TextView)headerView.findViewById(R.id.search_pro_category_chaixian)).setText(entity.crowd);//拆线时间
		((TextView)headerView.findViewById(R.id.search_pro_category_go_hospital_num)).setText(entity.duration);//就诊次数
		((TextView)headerView.findViewById(R.id.search_pro_category_huifu)).setText(entity.anesthesia);//恢复时间
		
		// Spaces are stripped from info before ListDateInit.strToList turns it into the list rows.
		keywordDetailsAdapter.updateList(ListDateInit.strToList(entity.info.replace(" ", "")));
	}
	
	/**
	 * 自己封装的咨询
	 */
	private void startInformention() {
		MCOnlineConfig onlieConfig = new MCOnlineConfig();
		onlieConfig.setChannel(getString(R.string.channel_name)); 
		MCUserConfig mUserConfig = new MCUserConfig();
		Map<String, String> userInfo = new HashMap<String, String>();
		// Name and phone default to "" when nothing is stored, so those fields are sent empty
		// rather than left out.
		userInfo.put("realName", PersistTool.getString(PreferenceSettings.SettingsField.NAME.name(), ""));
		String userPhone = PersistTool.getString(PreferenceSettings.SettingsField.USER_PHONE.name(), "");
		userInfo.put("tel", userPhone);
		Map<String, String> userInfoExtra = new HashMap<String, String>();
		userInfoExtra.put("用户昵称", PersistTool.getString(PreferenceSettings.SettingsField.NAME.name(), ""));
		// Project title and id are added only when the screen was opened with an entity; a
		// UUID-only launch sends just the nickname.
		if (dataEntity != null) {
			userInfoExtra.put("资讯项目", dataEntity.title);
			userInfoExtra.put("项目ID", dataEntity.uuid);
		}
		mUserConfig.setUserInfo(this,userInfo,userInfoExtra,null);
		MCClient.getInstance().startMCConversationActivity(onlieConfig);
	}
	
	@Override
	public void requestSuccess(int requestID, String jsonStr) {
		super.requestSuccess(requestID, jsonStr);
		// Both indicators are ended before parsing, so the list stops its animations even when the
		// reply fails to parse or has a nonzero code.
		if (requestID == QEQUEST_REFRESH_LIST) {
			listView.setRefreshSuccess(getString(R.string.request_load_success));
			listView.setLoadMoreSuccess();
			listView.stopLoadMore();
			CategoryDetailEntity entity = parseObjFromJson(jsonStr, CategoryDetailEntity.class);
			if (entity != null && entity.code == 0) {
				CategoryEntity keywordEntity = entity.payload.category;
				if (keywordEntity != null) {
					responseValue(keywordEntity);
				}
				
				List<THProjectEntity> projects = entity.payload.projects;
				if (projects != null && projects.size() > 0) {
					// A new adapter is created and set on each reply, so a refresh replaces the
					// grid's content. The height call follows update so it is based on the items
					// just added.
					AdaptiveGridView projectImgGrid = (AdaptiveGridView) foodView.findViewById(R.id.bottom_search_project_key_gridview);
					HospaitalProjectGridviewAdapter projecAdapter = new HospaitalProjectGridviewAdapter(SearchProjectKeywordDetailsActivity.this);
					projectImgGrid.setAdapter(projecAdapter);
					projecAdapter.update(projects);
					UiUtils.setGridViewHeightChildren(projectImgGrid);
				} else {
					// With no projects, the whole related-projects section in the footer is
					// hidden.
					foodView.findViewById(R.id.bottom_search_project_ly).setVisibility(View.GONE);
				}
			}
		}
	}
	
	@Override
	public void requestFailure(int requestID, String failMsg) {
		super.requestFailure(requestID, failMsg);
		if (requestID == QEQUEST_REFRESH_LIST) {
			// Unlike a success, a failure uses setRefreshFail to close the header with the failure
			// text.
			listView.setRefreshFail(getString(R.string.request_load_failure));
			listView.stopLoadMore();
		}
		if (!ToolFor9Ge.checkNetworkInfo(this)) {
			UiUtils.showCrouton(SearchProjectKeywordDetailsActivity.this, getString(R.string.is_network_not_usable), Style.ALERT);
		}
		// An "Unauthorized" failure posts "logout" on the default EventBus for subscribers
		// elsewhere to handle.
		if (failMsg.equals("Unauthorized")) {
			EventBus.getDefault().post("logout");
		}
	}
}
