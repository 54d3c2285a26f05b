/*
 * Shows a pull-to-refresh, load-more list of hot topics, fetched page by page from the server with
 * list type 0. initView connects the list's refresh and load-more callbacks to requestUrlHttp,
 * then starts a first refresh. Responses come back through requestSuccess or requestFailure, which
 * the base fragment calls with the request ID. Those callbacks share isRefresh and pageNumber. A
 * refresh sets the flag and resets to page 1, so the next non-empty page replaces the adapter's
 * rows. Each load-more advances pageNumber by one before it sends its request.
 */
package com.evrobex.mmd.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.evrobex.mmd.R;
import com.evrobex.mmd.adapter.HotPicDetailsAdapter;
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

public final class HotPicFragment extends BaseFragment{
	/**
	 * Request ID passed to requestHttpPost and checked in requestSuccess, so only the list
	 * request's responses are parsed here.
	 */
	private static final int QEQUEST_LIST_ID = 10;

	private ZrcListView listView;
	/**
	 * Set by the refresh callback and cleared by the first non-empty successful response, which
	 * then clears the adapter before adding rows.
	 */
	private boolean isRefresh = false;
	/**
	 * Last page requested; load-more pre-increments it, so after a refresh the first load-more
	 * asks for page 2.
	 */
	int pageNumber = 1;

	HotPicDetailsAdapter hotPicAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so the root's XML layout params are not resolved against
		// the container.
		View view = inflater.inflate(R.layout.frament_hot_pic_fragment_view,
				null);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// initView looks up views through getView(), so it only runs once a view exists.
		if (getView() != null) {
			initView();
		}
	}

	private void initView() {
		listView = (ZrcListView) getView().findViewById(R.id.hot_pic_zrcListView);
		
		final float scale = getResources().getDisplayMetrics().density;
		// 50 dp converted to pixels, for example 100 px at a density of 2.0.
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
		
		hotPicAdapter = new HotPicDetailsAdapter(getActivity());
		listView.setAdapter(hotPicAdapter);
		
		// Fires the refresh listener above, so page 1 is requested as soon as the list is set up.
		listView.refresh(); // 主动下拉刷新
		
	}
	
	/**
	 * 构建下拉刷新和加载更多的请求参数
	 */
	private void requestUrlHttp(int pageNu) {
		try {
			JSONObject requestJson = new JSONObject();
			// Every request carries the stored token, read with an empty-string default.
			requestJson.put("token", PersistTool.getString(PreferenceSettings.SettingsField.TOKEN.name(), ""));
			requestJson.put("page", pageNu);
			// Type 0 selects this list; the talk fragment sends 1 to the same endpoint.
			requestJson.put("type", 0);
			requestHttpPost(RequestApi.RequestApiType.GET_HOTTOPICLIST, requestJson.toString(), QEQUEST_LIST_ID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void refresh(int pageNu) {
		requestUrlHttp(pageNu);
	}
	
	private void loadMore() {
		// Pre-increment: with pageNumber at 1 this requests page 2.
		pageNumber++;
		requestUrlHttp(pageNumber);
	}
	
	@Override
	public void requestSuccess(int requestID, String jsonStr) {
		super.requestSuccess(requestID, jsonStr);
		if (requestID == QEQUEST_LIST_ID) {
			// Anything that is not a QZHotTalkPicsEntity, including null, fails instanceof and
			// takes the failure branch below.
			Object object = parseObjFromJson(jsonStr, QZHotTalkPicsEntity.class);
			if (object instanceof QZHotTalkPicsEntity) {
				QZHotTalkPicsEntity enity = (QZHotTalkPicsEntity)object;
				// For any parsed response, the refresh header is closed and load-more is re-armed
				// before the server code is checked.
				listView.setRefreshSuccess(getString(R.string.request_load_success));
				listView.startLoadMore();
				// Code 0 means success; any other code shows the raw response text in a long
				// toast.
				if (enity != null && enity.code == 0) {
					List<HotTalkPicsItemEntity> entitys = enity.hot_topics;
					if (entitys != null && entitys.size() > 0) {
						if (isRefresh) {
							isRefresh = false;
							// Only the first non-empty page after a pull-to-refresh clears old
							// rows, so an empty refresh keeps the previous list on screen.
							hotPicAdapter.clearAllData();
						}
						hotPicAdapter.updateDataChanged(entitys);
						listView.setLoadMoreSuccess();
					}else {
						// An empty or missing hot_topics list stops further load-more.
						listView.stopLoadMore();
					}
				}else {
					MyToast.showToast(getActivity(), jsonStr, Toast.LENGTH_LONG);
				}
			}else {
				listView.setRefreshFail(getString(R.string.request_load_failure));
				listView.stopLoadMore();
			}
		}
	}
	
	@Override
	public void requestFailure(int requestID, String failMsg) {
		super.requestFailure(requestID, failMsg);
		// Closes the refresh indicator with the failure text and re-arms load-more so the user can
		// try again.
		listView.setRefreshSuccess(getString(R.string.request_load_failure));
		listView.startLoadMore();
		
		// The alert crouton about the network appears only when the connectivity check reports no
		// network.
		if (!ToolFor9Ge.checkNetworkInfo(getActivity())) {
			UiUtils.showCrouton(getActivity(), getString(R.string.is_network_not_usable), Style.ALERT);
		}
	}
}
