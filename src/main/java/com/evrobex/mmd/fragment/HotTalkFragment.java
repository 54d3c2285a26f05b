/*
 * Shows a pull-to-refresh, load-more list of hot topics of type 1, and keeps one inflated view
 * across view recreation. onCreateView inflates and configures the list once; on later calls it
 * detaches the cached view from its old parent and returns it. The refresh and load-more callbacks
 * build paged requests through requestUrlHttp. requestSuccess and requestFailure, called by the
 * base fragment with the request ID, then set the list's refresh and load-more indicators.
 * isRefresh and pageNumber are shared state between those callbacks.
 */
package com.evrobex.mmd.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.evrobex.mmd.R;
import com.evrobex.mmd.base.BaseFragment;
import de.keyboardsurfer.android.widget.crouton.Style;
import com.evrobex.mmd.library.util.MyToast;
import com.evrobex.mmd.library.util.PreferenceSettings;
import com.evrobex.mmd.library.util.ToolFor9Ge;
import com.evrobex.mmd.library.util.UiUtils;
import com.evrobex.mmd.library.zrcListview.SimpleFooter;
import com.evrobex.mmd.library.zrcListview.SimpleHeader;
import com.evrobex.mmd.library.zrcListview.ZrcListView;
import com.evrobex.mmd.model.qz.HotTalkPicsItemEntity;
import com.evrobex.mmd.model.qz.QZHotTalkPicsEntity;
import com.evrobex.mmd.network.RequestApi;
import com.evrobex.mmd.util.PersistTool;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class HotTalkFragment extends BaseFragment{
	/**
	 * Request ID passed with the list request and matched in requestSuccess.
	 */
	private static final int QEQUEST_LIST_ID = 10;

	private ZrcListView listView;

	/**
	 * Cached root view that outlives each onCreateView call, so the list is configured and
	 * refreshed only once.
	 */
	private View viewInflater = null;
	/**
	 * Set by a pull-to-refresh and cleared by the next non-empty successful response.
	 */
	private boolean isRefresh = false;
	/**
	 * Last page requested; reset to 1 on refresh and pre-incremented on load-more.
	 */
	int pageNumber = 1;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		if (viewInflater == null) {
			// Inflated against the container without attaching, because the returned view is
			// attached by the fragment framework.
			viewInflater = inflater.inflate(R.layout.fragment_hot_talk_view, container, false);
			// Runs only on first inflation, so listeners and the initial refresh are set up once
			// per cached view.
			initView();
		}else {
			// 复用已创建的视图前，先从原父容器中移除
			ViewGroup viewParent = (ViewGroup) viewInflater.getParent();
			if (viewParent != null) {
				viewParent.removeView(viewInflater);
			}
		}
		
		return viewInflater;
	}

	private void initView() {
		listView = (ZrcListView) viewInflater.findViewById(R.id.hot_talk_zrcListView);
		listView.setHeaderDividersEnabled(true);
		listView.setFooterDividersEnabled(true);
		
		final float scale = getResources().getDisplayMetrics().density;
		// 50 dp in pixels, for example 150 px at a density of 3.0.
		listView.setFirstTopOffset((int) (50 * scale));
		
		// 设置下拉刷新的样式（可选，但如果没有Header则无法下拉刷新）
		SimpleHeader header = new SimpleHeader(getActivity());
		header.setTextColor(0xff0066aa);
		header.setCircleColor(0xff33bbee);
		listView.setHeadable(header);
		// 设置加载更多的样式（可选）
		SimpleFooter footer = new SimpleFooter(getActivity());
		footer.setCircleColor(0xff33bbee);
		listView.setFootable(footer);

		// 设置列表项出现动画（可选）
		listView.setItemAnimForTopIn(R.anim.topitem_in);
		listView.setItemAnimForBottomIn(R.anim.bottomitem_in);
		
		// 下拉刷新事件回调（可选）
		listView.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				isRefresh = true;
				pageNumber = 1;
				refresh(1);
			}
		});
		// 加载更多事件回调（可选）
		listView.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				loadMore();
			}
		});
		
		// Fires the refresh listener above, so page 1 is requested right after setup.
		listView.refresh(); // 主动下拉刷新
		
	}
	
	/**
	 * 构建下拉刷新和加载更多的请求参数
	 */
	private void requestUrlHttp(int pageNu) {
		try {
			JSONObject requestJson = new JSONObject();
			requestJson.put("token", PersistTool.getString(PreferenceSettings.SettingsField.TOKEN.name(), ""));
			requestJson.put("page", pageNu);
			// Type 1 selects this list from the shared hot-topic endpoint; HotPicFragment sends 0.
			requestJson.put("type", 1);
			requestHttpPost(RequestApi.RequestApiType.GET_HOTTOPICLIST, requestJson.toString(), QEQUEST_LIST_ID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	private void refresh(int pageNu) {
		requestUrlHttp(pageNu);
	}
	
	private void loadMore() {
		// With pageNumber at 1 this requests page 2; a refresh sets it back to 1.
		pageNumber++;
		requestUrlHttp(pageNumber);
	}
	
	@Override
	public void requestSuccess(int requestID, String jsonStr) {
		super.requestSuccess(requestID, jsonStr);
		if (requestID == QEQUEST_LIST_ID) {
			Object object = parseObjFromJson(jsonStr, QZHotTalkPicsEntity.class);
			if (object instanceof QZHotTalkPicsEntity) {
				QZHotTalkPicsEntity enity = (QZHotTalkPicsEntity)object;
				// Only code 0 closes the refresh indicator here; a nonzero code shows the raw
				// response in a long toast and leaves the indicator unchanged.
				if (enity != null && enity.code == 0) {
					List<HotTalkPicsItemEntity> entitys = enity.hot_topics;
					listView.setRefreshSuccess(getString(R.string.request_load_success));
					listView.startLoadMore();
					if (entitys != null && entitys.size() > 0) {
						if (isRefresh) {
							isRefresh = false;
						}
						// A non-empty page re-arms load-more; an empty or missing hot_topics list
						// stops it.
						listView.setLoadMoreSuccess();
					}else {
						listView.stopLoadMore();
					}
					
				}else {
					MyToast.showToast(getActivity(), jsonStr, Toast.LENGTH_LONG);
				}
			}else {
				// A response that does not parse to the entity marks the refresh as failed but
				// still re-arms load-more.
				listView.setRefreshFail(getString(R.string.request_load_failure));
				listView.startLoadMore();
			}
		}
	}
	
	@Override
	public void requestFailure(int requestID, String failMsg) {
		super.requestFailure(requestID, failMsg);
		// Any failed request, whatever its ID, closes the refresh as failed and re-arms load-more
		// for another try.
		listView.setRefreshFail(getString(R.string.request_load_failure));
		listView.startLoadMore();
		
		// The network alert is shown only when the connectivity check reports no network.
		if (!ToolFor9Ge.checkNetworkInfo(getActivity())) {
			UiUtils.showCrouton(getActivity(), getString(R.string.is_network_not_usable), Style.ALERT);
		}
	}
}
