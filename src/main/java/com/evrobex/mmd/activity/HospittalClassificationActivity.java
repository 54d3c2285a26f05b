/*
 * Shows a paged list of hospitals filtered by an area and a type, loaded with GET_HOSPITALS posts
 * that carry area_id, type_id and a cursor. The first refreshed response also supplies the type
 * tabs and the area choices, which build a horizontal row of tabs and a popup menu; picking either
 * resets paging, clears the list and refreshes it. A touch hook registered with the base activity
 * slides the header up or down on vertical swipes and moves the list's top margin to match. The
 * request builder and the response handler share areaId, typeId, cursorID and isRefresh.
 */
package com.evrobex.mmd.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrobex.mmd.GlobalParams;
import com.evrobex.mmd.R;
import com.evrobex.mmd.adapter.HospitalTitleAdapter;
import com.evrobex.mmd.adapter.SearchHospitalListAdapter;
import com.evrobex.mmd.base.BaseActivity;
import de.keyboardsurfer.android.widget.crouton.Style;
import com.evrobex.mmd.library.util.SystemUtils;
import com.evrobex.mmd.library.util.ToolFor9Ge;
import com.evrobex.mmd.library.util.UiUtils;
import com.evrobex.mmd.library.xlistview.PullListView;
import com.evrobex.mmd.library.zrcListview.ZrcListView;
import com.evrobex.mmd.manager.PopupWindowManager;
import com.evrobex.mmd.model.HospitalAreaEntity;
import com.evrobex.mmd.model.hospital.HospitalItemEntity;
import com.evrobex.mmd.model.hospital.HospitalTypeEntiy;
import com.evrobex.mmd.model.project.CategoryEntity;
import com.evrobex.mmd.model.project.SearchProjectCategoryEntity;
import com.evrobex.mmd.network.RequestApi;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HospittalClassificationActivity extends BaseActivity implements Animator.AnimatorListener {
    private GridView gridView;
    private HospitalTitleAdapter adapter;

    private PullListView listView;
    private SearchHospitalListAdapter searchHospitalListAdapter;
    private TextView horizontalViewTypeView;

    private static final int REQUEST_LOAD_DATA_LIST = 1;
    int requestMoreId = 1;

    private boolean isRefresh = false;
    /**
     * Paging cursor sent with every request; "0" asks for the first page, and each successful
     * response replaces it with payload2.cursor.
     */
    private String cursorID = "0";
    /**
     * Id of the type tab to mark as selected when the tabs are first built: the intent category id
     * if one was passed, else "0", the id of the leading tab.
     */
    private String QZLIST_ALL_STATE = "0";

    private BaseActivity.MyOnTouchListener myOnTouchListener;

    private View mLayout;
    private View mSearchlayout;
    /**
     * True while the header is slid up; mIsAnim stays true from the start of a slide until
     * onAnimationEnd.
     */
    private boolean mIsTitleHide = false;
    private boolean mIsAnim = false;
    private float lastX = 0, lastY = 0;
    private boolean isChangeKeyword = false;
    public static String DATA_ENTITY = "data";
    private String areaId = "0";
    private String typeId = "0";
    private Handler handler;

    /**
     * Filled once from the areas map of the first refreshed response and handed to the area popup.
     */
    private List<HospitalAreaEntity> hospitalArea = null;
    /**
     * Stays null until a refresh response carries types, which makes the tab row get built only
     * once.
     */
    List<HospitalTypeEntiy> listTypeDate = null;
    CategoryEntity categoryEntity = null;
    /**
     * Set on each move event; isDown is read again in onAnimationEnd to decide whether the list
     * margin must be restored after a slide down.
     */
    private boolean isDown = false;
    private boolean isUp = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_hospital_view);

        // An optional category passed by the caller preselects both the requested type and the
        // highlighted tab.
        categoryEntity = (CategoryEntity) getIntent().getSerializableExtra(
                DATA_ENTITY);
        if (categoryEntity != null) {
            typeId = categoryEntity.id;
            QZLIST_ALL_STATE = categoryEntity.id;
        }

        // Created before initView because initListView posts its first auto refresh through this
        // handler.
        handler = new Handler();
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in initListener.
        unregisterMyOnTouchListener(myOnTouchListener);
    }

    private void initView() {
        hospitalArea = new ArrayList<HospitalAreaEntity>();

        ImageView leftBtn = ((ImageView) findViewById(R.id.top_left_btn));
        leftBtn.setVisibility(View.VISIBLE);
        leftBtn.setImageResource(R.drawable.menu_return_icon);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        mLayout = findViewById(R.id.layout);
        mSearchlayout = findViewById(R.id.keyword_sliding_layout);
        initListener();
        gridView = (GridView) findViewById(R.id.keywodr_titlename_gridview);
        horizontalViewTypeView = (TextView) findViewById(R.id.horizontal_top_view_type_tx);
        horizontalViewTypeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTypeTx();
            }
        });

        adapter = new HospitalTitleAdapter(this);
        gridView.setAdapter(adapter);

        TextView titleName = (TextView) findViewById(R.id.title_name);
        titleName.setTextColor(getResources().getColor(
                R.color.common_top_theme_red_cl));
        titleName.setText(getString(R.string.menu_hospital));

        initListView();
    }

    private void initListView() {
        listView = (PullListView) findViewById(R.id.search_hospital_view_listView);
        searchHospitalListAdapter = new SearchHospitalListAdapter(this);
        listView.setAdapter(searchHospitalListAdapter);
        listView.setPullFooterViewVisibile(true);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        listView.setAutoLoadEnable(true);
        listView.setRefreshTime(SystemUtils.getTime());
        listView.setXListViewListener(new PullListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts at cursor "0" and sets isRefresh so the next non-empty response
                // clears the old rows before adding new ones.
                isRefresh = true;
                cursorID = "0";
                requestUrl();
            }

            @Override
            public void onLoadMore() {
                // Load more keeps the cursor from the last response, so the next page is appended.
                requestUrl();
            }
        });

        // Starts the first load 300 ms after the list is set up.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 自动刷新
                listView.autoRefresh();
            }
        }, 300);
    }

    private void selectTypeTx() {
        ZrcListView.OnItemClickListener areaItemOnClick = new ZrcListView.OnItemClickListener() {
            @Override
            public void onItemClick(ZrcListView parent, View view, int position,
                                    long id) {
                PopupWindowManager.PopupWindowdismiss();
                // The position indexes hospitalArea, the same list the popup was built from.
                HospitalAreaEntity areaEntity = hospitalArea.get(position);
                horizontalViewTypeView.setText(areaEntity.area);
                // Choosing the area already in use only updates the label and sends no request.
                if (!areaId.equals(areaEntity.id)) {
                    areaId = areaEntity.id;
                    // A new area resets the type to "0" and moves the selection to index 0, the
                    // leading tab that initStickersView inserts with id "0".
                    typeId = "0";
                    for (int i = 0; i < listTypeDate.size(); i++) {
                        if (listTypeDate.get(i).isSelect) {
                            listTypeDate.get(i).isSelect = false;
                            break;
                        }
                    }
                    listTypeDate.get(0).isSelect = true;
                    adapter.upDataChanged(listTypeDate);
                    initParameters();
                }
            }
        };

        PopupWindowManager.makeTopMenuWindow(this, horizontalViewTypeView,
                hospitalArea, areaItemOnClick);
    }

    @Override
    public void requestSuccess(int requestID, String jsonStr) {
        super.requestSuccess(requestID, jsonStr);

        if (requestID == REQUEST_LOAD_DATA_LIST) {
            SearchProjectCategoryEntity entity = parseObjFromJson(
                    jsonStr, SearchProjectCategoryEntity.class);
            if (entity != null) {
                if(entity.code==0){
                    // The cursor is stored before the rows are handled so a later load more
                    // continues from this page.
                    cursorID = String.valueOf(entity.payload2.cursor);
                    onLoad();
                    List<HospitalItemEntity> itemList = entity.payload.hospitals;
                    // Types and areas are read only on a refresh while no tabs exist yet; each
                    // area map key becomes an id and its value the label, and the first area
                    // labels the selector.
                    if (isRefresh && listTypeDate == null) {
                        listTypeDate = entity.payload.types;
                        if (listTypeDate != null && listTypeDate.size() > 0) {
                            mLayout.setVisibility(View.VISIBLE);
                            for (Map.Entry<String, String> entry : entity.payload.areas.entrySet()) {
                                HospitalAreaEntity hospitalAreaEntity = new HospitalAreaEntity();
                                hospitalAreaEntity.id = entry.getKey().toString();
                                hospitalAreaEntity.area = entry.getValue().toString();
                                hospitalArea.add(hospitalAreaEntity);
                            }
                            horizontalViewTypeView.setText(hospitalArea.get(0).area);
                            initStickersView(listTypeDate);
                        }
                    }

                    if (itemList != null && itemList.size() > 0) {
                        // Rows are cleared only on a refresh, so load more appends.
                        if (isRefresh) {
                            isRefresh = false;
                            searchHospitalListAdapter.clearAllData();
                        }
                        searchHospitalListAdapter.updateAdapterRefresh(itemList);

                        // A page of ten or more hides the footer; fewer is handled as the last
                        // page, e.g. 7 items shows the footer and stops load more.
                        if (itemList.size() >= 10) {
                            listView.setPullFooterViewVisibile(false);
                        } else {
                            listView.setPullFooterViewVisibile(true);
                            listView.stopLoadMore();
                        }
                    } else {
                        // An empty page keeps the rows already shown.
                        listView.stopLoadMore();
                    }
                }
            }
        }
    }

    private void onLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(SystemUtils.getTime());
    }

    private void requestUrl() {
        // Sends the current filters and cursor; a JSONException is only printed, and then no
        // request is made.
        try {
            JSONObject requestJson = new JSONObject();
            requestJson.put("area_id", areaId);
            requestJson.put("type_id", typeId);
            requestJson.put("cursor", cursorID);
            requestHttpPost(RequestApi.RequestApiType.GET_HOSPITALS,
                    requestJson.toString(), REQUEST_LOAD_DATA_LIST);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void requestFailure(int requestID, String failMsg) {
        super.requestFailure(requestID, failMsg);
        // Indicators stop on every failure, but the alert shows only when the network check
        // reports no connection.
        onLoad();
        if (!ToolFor9Ge.checkNetworkInfo(this)) {
            UiUtils.showCrouton(this,
                    getString(R.string.is_network_not_usable), Style.ALERT);
        }
    }

    private void initStickersView(List<HospitalTypeEntiy> qzKewywordItem) {
        // Inserting the leading tab at index 0 keeps tab positions equal to indexes in
        // listTypeDate, which is this same list when called from requestSuccess.
        HospitalTypeEntiy item1 = new HospitalTypeEntiy();
        item1.id = "0";
        item1.title = "全部";
        item1.isSelect = false;
        qzKewywordItem.add(0, item1);

        // Marks the first tab whose id equals QZLIST_ALL_STATE; if none matches, no tab is marked.
        for (int i = 0; i < qzKewywordItem.size(); i++) {
            if (qzKewywordItem.get(i).id.equals(QZLIST_ALL_STATE)) {
                qzKewywordItem.get(i).isSelect = true;
                break;
            }
        }
        adapter.upDataChanged(qzKewywordItem);

        int imgHorizontal = 5;
        int size = qzKewywordItem.size();
        // Width per tab, e.g. a 1080 px screen gives 1080 / 7 + 80 = 234, and 5 tabs make a grid
        // 234 * 5 + 5 * 5 = 1195 px wide.
        int itemWidth = GlobalParams.screenWidth / 7 + 80;
        int gridViewWidth = (itemWidth * size + size * (imgHorizontal));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                gridViewWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        gridView.setLayoutParams(params);
        gridView.setColumnWidth(itemWidth);
        gridView.setHorizontalSpacing(imgHorizontal);
        gridView.setStretchMode(GridView.NO_STRETCH);
        // One column per tab keeps every tab in a single row.
        gridView.setNumColumns(size);
        gridView.setOnItemClickListener(keyWordItemListener(qzKewywordItem));

        // Reads the header height 200 ms later, after the header was made visible and the grid
        // resized, then pushes the list below it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setMarginTop(mLayout.getHeight());
            }
        }, 200);
    }

    private AdapterView.OnItemClickListener keyWordItemListener(
            final List<HospitalTypeEntiy> qzKewywordItem) {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Clears the first selected tab before marking the tapped one.
                for (int i = 0; i < qzKewywordItem.size(); i++) {
                    if (qzKewywordItem.get(i).isSelect) {
                        qzKewywordItem.get(i).isSelect = false;
                        break;
                    }
                }
                // The grid position indexes listTypeDate directly, which lines up because the
                // leading tab was inserted into that list.
                if (listTypeDate != null) {
                    typeId = listTypeDate.get(position).id;
                    String title = listTypeDate.get(position).title;
                }

                qzKewywordItem.get(position).isSelect = true;
                adapter.upDataChanged(qzKewywordItem);
                initParameters();
            }
        };
    }

    /**
     * Resets paging, stops load more, empties the rows and scrolls to the top before asking the
     * list to refresh with the new filters.
     */
    private void initParameters() {
        cursorID = "0";
        listView.stopLoadMore();
        searchHospitalListAdapter.clearAllData();
        listView.setSelection(0);
        listView.autoRefresh();
    }

    private void initListener() {
        myOnTouchListener = new BaseActivity.MyOnTouchListener() {
            @Override
            public boolean dispatchTouchEvent(MotionEvent ev) {
                return dispathTouchEvent(ev);
            }
        };
        registerMyOnTouchListener(myOnTouchListener);
    }

    private boolean dispathTouchEvent(MotionEvent event) {// 隐藏或者显示title
        // Events are ignored while a slide runs, so only one slide happens at a time and isDown
        // keeps the value onAnimationEnd needs.
        if (mIsAnim)
            return false;
        int action = event.getAction();
        float x = event.getX();
        float y = event.getY();
        boolean isChanageHide = false;

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastY = y;
                lastX = x;
                break;
            case MotionEvent.ACTION_MOVE:
                // Distances are measured from the previous event, not from the down point, because
                // lastX and lastY are updated on every move.
                float dY = Math.abs(y - lastY);
                float dX = Math.abs(x - lastX);
                isChanageHide = false;
                // True when the finger moves down the screen.
                isChanageHide = (y > lastY) ? true : false;
                // 记录y的值
                lastY = y;
                lastX = x;

                // E.g. a move from y 300 to 280 with x moving by 3 gives dY 20 and dX 3; with the
                // header shown and the finger going up, isUp is set and the header slides up.
                isUp = (dX < 8 && dY > 8 && !mIsTitleHide && !isChanageHide);
                isDown = (dX < 8 && dY > 8 && mIsTitleHide && isChanageHide);

                if (isUp) {// 向上滑动
                    ObjectAnimator animator = ObjectAnimator.ofFloat(mLayout,
                            "translationY",
                            new float[]{0, -mSearchlayout.getHeight()});
                    animator.setInterpolator(new AccelerateDecelerateInterpolator());
                    animator.setDuration(200);
                    animator.start();
                    animator.addListener(this);
                    // On hiding, the margin shrinks at once by the search bar height; on showing,
                    // it is restored only when the slide ends.
                    setMarginTop(mLayout.getHeight() - mSearchlayout.getHeight());
                } else if (isDown) {
                    ObjectAnimator animator = ObjectAnimator.ofFloat(mLayout,
                            "translationY",
                            new float[]{-mSearchlayout.getHeight(), 0});
                    animator.setDuration(200);
                    animator.setInterpolator(new AccelerateDecelerateInterpolator());
                    animator.start();
                    animator.addListener(this);
                } else {
                    // Moves that match neither case leave the header state unchanged.
                    break;
                }
                mIsTitleHide = !mIsTitleHide;
                mIsAnim = true;
                break;
        }

        // Returns false in every path, whatever the gesture.
        return false;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // After a slide down, the margin goes back to the full header height; after a slide up it
        // was already set when the slide began.
        if (isDown) {
            setMarginTop(mLayout.getHeight());
        }
        mIsAnim = false;
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    /**
     * New parameters are made on each call, filling the parent in both directions, with the top
     * margin keeping the list below the visible part of the header.
     */
    public void setMarginTop(int topMargin) {
        RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.FILL_PARENT);
        layoutParam.setMargins(0, topMargin, 0, 0);
        listView.setLayoutParams(layoutParam);
        listView.invalidate();
    }
}
