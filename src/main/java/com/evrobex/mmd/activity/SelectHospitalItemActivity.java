/*
 * Lets the user pick one project from a hospital's project list and returns the chosen name to the
 * caller. onCreate builds the views, shows progress and posts a request with the hospital id taken
 * from the launching intent. The base class calls back into requestSuccess or requestFailure,
 * matched by request ID, and a successful response fills the ZrcListView. Item clicks record the
 * chosen name and move the single selection flag. The confirm button then returns the name as a
 * result extra.
 */
package com.evrobex.mmd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evrobex.mmd.R;
import com.evrobex.mmd.adapter.ReHospitalProjectNamesAdapter;
import com.evrobex.mmd.base.BaseActivity;
import com.evrobex.mmd.helper.LoginHelper;
import de.keyboardsurfer.android.widget.crouton.Style;
import com.evrobex.mmd.library.util.UiUtils;
import com.evrobex.mmd.library.zrcListview.ZrcListView;
import com.evrobex.mmd.model.ReviewHospitalEntity;
import com.evrobex.mmd.model.th.THProjectEntity;
import com.evrobex.mmd.network.RequestApi;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectHospitalItemActivity extends BaseActivity {
	
	/**
	 * Holds the payload of the last successful response and stays null until then, so both
	 * listeners check for null or empty before using it.
	 */
	private List<THProjectEntity> hospitalProjectNameList = null;
	
	/**
	 * Extra key under which the chosen project name is returned in the result intent.
	 */
	public static final String HOSPITAL_NAME_ID = "hospital_name";
	
	/**
	 * Extra key that callers must fill with the hospital id; requestHospitalHttpPost reads it and
	 * sends it as hospital_id.
	 */
	public static final String GET_HOSPITAL_ID = "HospitalId";
	
	/**
	 * An empty string means nothing is selected yet, and the confirm button branches on that.
	 */
	private String hospitalName = "";
	
	ReHospitalProjectNamesAdapter addTagAdapter = null;
	
	private ZrcListView listView;
	
	/**
	 * Request ID passed to requestHttpPost and matched in both callbacks to tell this request's
	 * responses apart.
	 */
	private static final int PROJECT_NAME_LIST_ID = 1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_hospital_item_view);
		initView();
		setProgressShown(true);
		// Runs after initView because the success handler writes into listView.
		requestHospitalHttpPost();
	}
	
	private void initView() {
		ImageView leftBtn = (ImageView) findViewById(R.id.top_left_btn);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setImageResource(R.drawable.menu_return_icon);
		leftBtn.setOnClickListener(onClick);
		
		TextView finishBtn = (TextView) findViewById(R.id.top_right_btn2);
		finishBtn.setVisibility(View.VISIBLE);
		finishBtn.setTextColor(getResources().getColor(R.color.common_top_theme_red_cl));
		finishBtn.setText(R.string.ok);
		finishBtn.setOnClickListener(onClick);
		
		listView = (ZrcListView) findViewById(R.id.project_name_zrcListView);
	}
	
	@Override
	public void requestSuccess(int requestID, String str) {
		super.requestSuccess(requestID, str);
		if(PROJECT_NAME_LIST_ID == requestID) {
			ReviewHospitalEntity reViewHostpitalEntity = parseObjFromJson(str,
					ReviewHospitalEntity.class);
			if (reViewHostpitalEntity != null) {
				hospitalProjectNameList = reViewHostpitalEntity.payload;
				// The adapter and click listener are attached only for a non-empty list, so an
				// empty payload leaves the list without items and the confirm button simply
				// finishes.
				if(null != hospitalProjectNameList && hospitalProjectNameList.size()>0) {
					listView.setOnItemClickListener(listItemListener);
					addTagAdapter = new ReHospitalProjectNamesAdapter(SelectHospitalItemActivity.this, hospitalProjectNameList);
					listView.setAdapter(addTagAdapter);
				}
			}
		}
	}
	
	private ZrcListView.OnItemClickListener listItemListener = new ZrcListView.OnItemClickListener() {

		@Override
		public void onItemClick(ZrcListView parent, View view, int position,
				long id) {
			// Clears every item's flag before setting the clicked one, so at most one item is
			// selected: clicking position 2 after position 0 sets item 0 false and item 2 true,
			// then refreshes the adapter.
			if(null != hospitalProjectNameList && hospitalProjectNameList.size()>0){
				hospitalName = hospitalProjectNameList.get(position).name;
				
				for(int i = 0; i < hospitalProjectNameList.size(); i++) {
					hospitalProjectNameList.get(i).isSelect = false;
				}
				hospitalProjectNameList.get(position).isSelect = true;
				addTagAdapter.updateListChange(hospitalProjectNameList);
			}
			
		}
		
	};
	
	private View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.top_left_btn:
				finish();
				onBackPressed();
				break;
			case R.id.top_right_btn2:
				// With a selection, returns RESULT_OK with the name; without one, it alerts if
				// there are items to choose from, and otherwise closes without setting a result.
				if(!TextUtils.isEmpty(hospitalName)){
					setResult(RESULT_OK,new Intent().putExtra(HOSPITAL_NAME_ID, hospitalName));
					finish();
				}else{
					if(null != hospitalProjectNameList && hospitalProjectNameList.size()>0){
						UiUtils.showCrouton(SelectHospitalItemActivity.this, "请选择，整形相关的项目!", Style.ALERT);
					}else{
						finish();
					}
				}
				break;
			default:
				break;
			}
		}
	};
	
	private void requestHospitalHttpPost() {
		try {
			JSONObject josn = new JSONObject();
			josn.put("hospital_id", getIntent().getStringExtra(GET_HOSPITAL_ID));
			josn.put("cursor", "0");
			requestHttpPost(RequestApi.RequestApiType.GET_HOSPITALPROJECT_NAME_LIST,josn.toString(), PROJECT_NAME_LIST_ID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void requestFailure(int requestID, String failMsg) {
		super.requestFailure(requestID, failMsg);
		Log.v("qzlist----------------->", failMsg);
		// An "Unauthorized" failure also starts the login flow; the request-specific alert below
		// still shows afterwards.
		if (failMsg.equals("Unauthorized")) {
			Toast.makeText(this, "请重新登录!", Toast.LENGTH_SHORT).show();
			LoginHelper.getInstance().userLogin(mContext);
		}
		if(PROJECT_NAME_LIST_ID == requestID) {
			UiUtils.showCrouton(SelectHospitalItemActivity.this, "获取失败，请稍候重试!", Style.ALERT);
		}
	}
	
}
