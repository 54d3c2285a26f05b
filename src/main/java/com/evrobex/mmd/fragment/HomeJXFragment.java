/*
 * Shows a pull-to-refresh feed of selected posts under a header that holds an auto-scrolling
 * banner, shortcut entries and one special-offer project. A pull to refresh sends two POST
 * requests: one for banners, and one for posts with cursor "0". A load-more sends the posts
 * request again, with the cursor taken from the last reply. Both replies arrive in requestSuccess,
 * which tells them apart by request ID, then replaces or appends list data or fills the header.
 * EventBus ties it to other screens: the menu button posts "openmenu", and a "rejxlist" event
 * triggers a list refresh.
 */
package com.evrobex.mmd.fragment;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrobex.mmd.GlobalParams;
import com.evrobex.mmd.R;
import com.evrobex.mmd.activity.TehuiDetailsActivity;
import com.evrobex.mmd.adapter.ImageViewPageAdapter;
import com.evrobex.mmd.adapter.JXListAdapter;
import com.evrobex.mmd.base.BaseFragment;
import com.evrobex.mmd.library.autoviewaper.AutoScrollViewPager;
import de.keyboardsurfer.android.widget.crouton.Style;
import de.greenrobot.event.EventBus;
import com.evrobex.mmd.library.util.SystemUtils;
import com.evrobex.mmd.library.util.ToolFor9Ge;
import com.evrobex.mmd.library.util.UiUtils;
import com.evrobex.mmd.library.view.SelectableRoundedImageView;
import com.evrobex.mmd.library.viewpagerindicator.CirclePageIndicator;
import com.evrobex.mmd.library.viewpagerindicator.PageIndicator;
import com.evrobex.mmd.library.zrcListview.SimpleFooter;
import com.evrobex.mmd.library.zrcListview.SimpleHeader;
import com.evrobex.mmd.library.zrcListview.ZrcListView;
import com.evrobex.mmd.model.HomeBannersEntity;
import com.evrobex.mmd.model.HomeTopEntity;
import com.evrobex.mmd.model.jx.JXEntity;
import com.evrobex.mmd.model.jx.JXPostEntity;
import com.evrobex.mmd.model.th.THProjectEntity;
import com.evrobex.mmd.network.HttpResponseConstance;
import com.evrobex.mmd.network.RequestApi;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeJXFragment extends BaseFragment {
	private static final String TAG = "HomeJXFragment";
	/**
	 * Holds a copy of every post handed to the adapter, and is cleared together with the adapter
	 * on the first non-empty reply after a refresh.
	 */
	private List<JXPostEntity> jXEntityList = new ArrayList<JXPostEntity>();
	private JXListAdapter jxAListdapter;

	private View viewInflater = null;// 全局Fragment视图

	private ZrcListView listView;

	private Handler handler;

	/* 当前页码数 */
	private int mCurrentPage = 1;

	/**
	 * Set when a pull-to-refresh starts, so that the next non-empty posts reply replaces the shown
	 * data instead of appending to it.
	 */
	boolean isRefresh = false;
	/**
	 * Request IDs passed to requestHttpPost and matched again in requestSuccess to route each
	 * reply.
	 */
	private static final int REQUEST_JX_LIST = 2;
	private static final int REQUEST_BANNER_LIST = 3;
	/**
	 * Paging cursor sent with each posts request. "0" asks for the first page, and each parsed
	 * reply overwrites it with the server's next cursor.
	 */
	private String cursorID = "0";

	private AutoScrollViewPager autoViewPager = null;
	private PageIndicator indicator = null;

	private View headerView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is cached across view recreation, so EventBus registration and setup
		// run once per fragment instance. The matching unregister is in onDestroy.
		if (viewInflater == null) {
			EventBus.getDefault().register(this);
			viewInflater = inflater.inflate(R.layout.fragment_jx_view,
					container, false);// 加载布局
			handler = new Handler();
			mCurrentPage = 1;
			initView();// 初始化View

		} else {
			// 防止重复加载
			ViewGroup viewParent = (ViewGroup) viewInflater.getParent();
			// A View can have only one parent, so the cached view must leave its old container
			// before being returned, or adding it again would throw.
			if (viewParent != null) {
				viewParent.removeView(viewInflater);
			}
		}
		return viewInflater;
	}

	public void onEvent(String eventName) {
		// Expects a non-null event string; any string other than "rejxlist" is ignored.
		if (eventName.equals("rejxlist")) {
			listView.refresh();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// The pager stays null until a banner reply arrives with at least one banner, hence the
		// null checks here and in onResume.
		if (autoViewPager != null) {
			autoViewPager.stopAutoScroll();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (autoViewPager != null) {
			autoViewPager.startAutoScroll();
		}
	}

	/**
	 * 描述：初始化视图
	 */
	private void initView() {
		/** 初始化标题标签图片 */
		ImageView titleImg = (ImageView) viewInflater
				.findViewById(R.id.title_img);
		titleImg.setImageResource(R.drawable.jx_title_img);

		listView = (ZrcListView) viewInflater.findViewById(R.id.zrcListView);
		headerView = GlobalParams.getView(getActivity(),
				R.layout.header_home_top_view);
		listView.addHeaderView(headerView);

		ImageView menuBtn = (ImageView) viewInflater
				.findViewById(R.id.top_left_btn);
		menuBtn.setVisibility(View.VISIBLE);
		menuBtn.setImageResource(R.drawable.menu_more_icon);
		menuBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				EventBus.getDefault().post("openmenu");
			}
		});
		initListView();

	}

	private void requestBanner() {
		requestHttpPost(RequestApi.RequestApiType.GET_BANNERLIST, "", REQUEST_BANNER_LIST);
	}

	private void initListView() {

		final float density = getResources().getDisplayMetrics().density;
		// Converts 50dp to pixels; for example, density 3.0 gives 150px.
		listView.setFirstTopOffset((int) (50 * density));

		SimpleHeader header = new SimpleHeader(getActivity());
		header.setTextColor(0xff0066aa);
		header.setCircleColor(0xff33bbee);
		listView.setHeadable(header);

		// 设置加载更多的样式
		SimpleFooter footer = new SimpleFooter(getActivity());
		footer.setCircleColor(0xff33bbee);
		jxAListdapter = new JXListAdapter(this);
		listView.setAdapter(jxAListdapter);
		listView.setFootable(footer);
		// 设置列表项出现动画
		listView.setItemAnimForTopIn(R.anim.topitem_in);
		listView.setItemAnimForBottomIn(R.anim.bottomitem_in);

		// 下拉刷新事件回调
		listView.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				// A refresh reloads both banners and posts. The cursor is reset before refresh()
				// sends its request, so the first page is fetched.
				requestBanner();
				isRefresh = true;
				cursorID = "0";
				refresh();
			}
		});

		// 加载更多事件回调
		listView.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				Log.d(TAG, "LoadMore()");
				// Which posts come back depends on cursorID, the only field requestDataList puts
				// into the request body.
				mCurrentPage++;
				requestDataList(mCurrentPage);
			}
		});
		// Starts the first load as soon as the list is built.
		listView.refresh();// 主动刷新
	}

	/**
	 * 描述：刷新列表
	 */
	private void refresh() {
		mCurrentPage = 1;
		requestDataList(mCurrentPage);
		Log.d(TAG, "requestDataList()");
	}

	/**
	 * 描述：加载更多
	 */
	private void loadMore() {
		handler.postDelayed(new Runnable() {
			public void run() {
			}
		}, 1000L);
	}

	/**
	 * 请求精选列表
	 */
	public void requestDataList(int currentPage) {
		JSONObject requestJson = new JSONObject();
		try {
			// JSONObject.put throws only for invalid keys or values such as NaN; with a string
			// value, the catch block just prints the trace.
			requestJson.put("cursor", cursorID);
			requestHttpPost(RequestApi.RequestApiType.GET_SELECTED, requestJson.toString(),
					REQUEST_JX_LIST);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void requestSuccess(int requestID, String resultInfo) {
		super.requestSuccess(requestID, resultInfo);

		if (requestID == REQUEST_JX_LIST) {

			Object obj = this.parseObjFromJson(resultInfo, JXEntity.class);
			if (obj instanceof JXEntity) {
				JXEntity jxEntity = (JXEntity) obj;
				// Both the refresh and load-more indicators are finished on any parsed reply,
				// because the same request serves both paths.
				listView.setRefreshSuccess(getString(R.string.request_load_success)); // 通知加载成功
				listView.setLoadMoreSuccess();// 加载更多完成
				// The cursor advances before the emptiness check, so even an empty page moves it
				// forward.
				cursorID = String.valueOf(jxEntity.payload2.cursor);

				List<JXPostEntity> list = jxEntity.payload;
				if (list != null && list.size() > 0) {

					// Clearing happens only when the reply has posts, so an empty refresh reply
					// leaves the old list on screen and leaves isRefresh true.
					if (isRefresh) {
						isRefresh = false;
						jxAListdapter.clearAllData();
						jXEntityList.clear();
					}
					listView.startLoadMore();
					jXEntityList.addAll(list);
					jxAListdapter.addDataAndRefresh(list);
				} else {
					// A missing or empty list ends paging by disabling load-more; a non-empty
					// reply re-enables it above.
					listView.stopLoadMore();
				}
			}
		} else if (requestID == REQUEST_BANNER_LIST) {

			HomeTopEntity object = (HomeTopEntity) this.parseObjFromJson(
					resultInfo, HomeTopEntity.class);
			// A code of 0 counts as success; any other code leaves the header unchanged.
			if (object != null && object.code == 0) {
				HomeBannersEntity homeTopDate = object.payload;
				if (homeTopDate != null) {
					setHeaderViewValue(homeTopDate);
				}
			}
		}

	}

	private void setHeaderViewValue(HomeBannersEntity homeTopDate) {
		LinearLayout home_top_banner_view = (LinearLayout) headerView
				.findViewById(R.id.home_top_banner_view);
		if (homeTopDate.banners == null || homeTopDate.banners.size() <= 0) {
			home_top_banner_view.setVisibility(View.GONE);
		} else {
			LinearLayout methodLl = (LinearLayout) headerView
					.findViewById(R.id.home_top_view_pager_ly);
			int width = GlobalParams.screenWidth;
			// Divides before multiplying. A width of 1080 gives 1080/16 = 67, and 67 × 9 = 603,
			// slightly shorter than an exact 16:9 box.
			int height = width / 16 * 9;
			SystemUtils.setCustomViewParams(methodLl, width, height);
			autoViewPager = (AutoScrollViewPager) headerView
					.findViewById(R.id.home_top_auto_view_pager);
			indicator = (CirclePageIndicator) headerView
					.findViewById(R.id.home_top_spanner_indicator);

			autoViewPager.setAdapter(new ImageViewPageAdapter(getActivity(),
					homeTopDate.banners));
			autoViewPager
					.setOnPageChangeListener(new MyOnPageChangeListener());
			// Moves to the next banner every 2000 ms. Auto-scroll is stopped in onPause and
			// started again in onResume.
			autoViewPager.setInterval(2000);
			autoViewPager.startAutoScroll();
			indicator.setViewPager(autoViewPager);
		}
		headerView.findViewById(R.id.home_top_zhangzishi_item).setOnClickListener(onClick);
		// 看日记
		headerView.findViewById(R.id.home_top_kanriji_item).setOnClickListener(onClick);
		// 查项目
		headerView.findViewById(R.id.home_top_chaxiangmu_item).setOnClickListener(onClick);
		// 找医院
		headerView.findViewById(R.id.home_top_zhaoyiyuan_item).setOnClickListener(onClick);
		// 特惠
		final THProjectEntity tehuiProject = homeTopDate.project;
		LinearLayout home_top_tehui_ly = (LinearLayout) headerView.findViewById(R.id.home_top_tehui_ly);
		if(tehuiProject != null) {
			final SelectableRoundedImageView home_top_special_img = 
					(SelectableRoundedImageView) headerView.findViewById(R.id.home_top_special_img);
			home_top_special_img.setOnClickListener(onClick);
			final ImageView home_top_tehui_img = 
					(ImageView) headerView.findViewById(R.id.home_top_tehui_img);
			
			home_top_tehui_ly.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Intent it = new Intent(getActivity(), TehuiDetailsActivity.class);
					it.putExtra("data", tehuiProject);
					getActivity().startActivity(it);
				}
			});
			// Sizes a square thumbnail at a quarter of the screen width; for example, 1080 gives
			// 270.
			int mWidth = GlobalParams.screenWidth / 4;
			SystemUtils.setCustomViewParams(home_top_tehui_img, mWidth, mWidth);
			GlobalParams.defaulLoadingImg(home_top_tehui_img,	
					HttpResponseConstance.getUrlImg(tehuiProject.imageUrl, 180));
			final TextView home_top_title= (TextView) headerView.findViewById(R.id.home_top_title);
			final TextView home_top_youhui_price= (TextView) headerView.findViewById(R.id.home_top_youhui_price);
			final TextView home_top_actual_price= (TextView) headerView.findViewById(R.id.home_top_actual_price);
			final TextView home_top_date= (TextView) headerView.findViewById(R.id.home_top_date);
			final TextView home_top_people_num= (TextView) headerView.findViewById(R.id.home_top_people_num);
			String titleName = tehuiProject.name;
			// Each "/" in the name starts a new line, so "A/B" shows as two lines.
			if(titleName.indexOf("/") != -1) {
				titleName = titleName.replace("/", "\n");
			}
			home_top_title.setText(titleName);
			// Cuts the first five characters from the formatted create time and from offTime,
			// turns offTime's hyphens into 月, appends 日, and joins the two parts with a dash. Both
			// values must be non-null and at least five characters long, or this line throws.
			String timeStr = SystemUtils.formatYTDTime(tehuiProject.createTime.longValue()).substring(5)
					+"—"+tehuiProject.offTime.substring(5).replace("-", "月")+"日";
			home_top_date.setText(timeStr);
			home_top_youhui_price.setText("¥"+tehuiProject.salePrice);
			home_top_actual_price.setText("¥"+tehuiProject.originalPrice);
			// setFlags replaces every existing paint flag with strike-through alone, which marks
			// the original price as crossed out.
			home_top_actual_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			home_top_people_num.setText(getActivity().getString(R.string.canyu_num)+String.valueOf(tehuiProject.contract));
		}else {
			home_top_tehui_ly.setVisibility(View.GONE);
		}
	}

	@Override
	public void requestFailure(int requestID, String errorInfo) {
		super.requestFailure(requestID, errorInfo);
		Log.d(TAG, "requestFailure=" + errorInfo);
		listView.setRefreshSuccess(getString(R.string.request_load_failure)); // 通知加载失败
		listView.stopLoadMore();

		// After a failure both list indicators are finished, and the alert appears only when the
		// network check reports no connection.
		boolean isResponsive = ToolFor9Ge.checkNetworkInfo(getActivity());
		if (!isResponsive) {
			UiUtils.showCrouton(getActivity(),
					getString(R.string.is_network_not_usable), Style.ALERT);
		}
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		@Override
		public void onPageSelected(int arg0) {
			// Keeps the indicator dot in step with the page the pager shows, including pages
			// reached by auto-scroll.
			indicator.setCurrentItem(arg0);
		}
	}
	
	private View.OnClickListener onClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			
			default:
				break;
			}
			
		}
	};
}
