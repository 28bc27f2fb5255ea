/*
 * Lets the user pick a place by typing. Every text change runs doSearch, which asks Baidu POI
 * search for the keyword in app.city, and the result listener refills list in place for the
 * adapter. When app.city is empty, locate starts the shared location service once; its listener
 * stores the city, saves it through UuidUtil.saveLoginInfo and repeats the search. Tapping a row
 * returns the name, longitude and latitude as strings with RESULT_OK. onDestroy releases the POI
 * search and, if a fix is still pending, detaches the listener and stops the service.
 */
package com.telvalia.atragedy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.telvalia.atragedy.R;
import com.telvalia.atragedy.adapter.AdressAdapter;
import com.telvalia.atragedy.app;
import com.telvalia.atragedy.service.LocationService;
import com.telvalia.atragedy.util.T;
import com.telvalia.atragedy.util.UuidUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks a place ("type" "1" start, "2" destination) by a POI search in the user's city, and returns
 * its "name", "long" and "lat". Without a saved city it asks the location service for one first.
 */
public class SelectAddressActivity extends BaseActivity {

    private EditText et_search;
    /**
     * The adapter holds this same list object, so results are swapped with clear and addAll
     * followed by notifyDataSetChanged, never by assigning a new list.
     */
    private List<PoiInfo> list = new ArrayList<>();
    private AdressAdapter mAnimationAdapter;
    private PoiSearch mPoiSearch;
    private LocationService locationService;
    /**
     * True only between locate and the first location callback; it stops every keystroke from
     * registering the listener and starting the service again.
     */
    private boolean locating;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_address);
        // The location service belongs to the application object and is shared, so this screen
        // must unregister its own listener and stop the service when it is done.
        locationService = ((app) getApplication()).locationService;
        mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
            @Override
            public void onGetPoiResult(PoiResult result) {
                list.clear();
                list.addAll(result.getAllPoi());
                mAnimationAdapter.notifyDataSetChanged();
                // An empty result leaves the list cleared and shows a "no place found" toast.
                if (list.size() == 0) {
                    T.showShort(getApplicationContext(), "未找到相关地点");
                }
            }
        });
        initView();
    }

    private void initView() {
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_title)).setText("1".equals(getIntent().getStringExtra("type")) ? "选择出发地" : "选择目的地");
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAnimationAdapter = new AdressAdapter(list);
        mAnimationAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                PoiInfo poi = list.get(position);
                Intent intent = new Intent();
                intent.putExtra("name", poi.name);
                // Coordinates are sent as decimal strings, for example a longitude of 116.4
                // becomes "116.4"; the caller must parse them back.
                intent.putExtra("long", String.valueOf(poi.location.longitude));
                intent.putExtra("lat", String.valueOf(poi.location.latitude));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        recyclerView.setAdapter(mAnimationAdapter);
        et_search = findViewById(R.id.et_search);
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Called on every character change, so each keystroke clears the list or starts a
                // search or a location request.
                doSearch();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Searches the typed keyword in app.city; an empty field clears the list.
     */
    private void doSearch() {
        String key = et_search.getText().toString().trim();
        // Whitespace-only text counts as empty: the list is cleared locally and no request is
        // made.
        if ("".equals(key)) {
            list.clear();
            mAnimationAdapter.notifyDataSetChanged();
        } else if ("".equals(app.city)) {
            locate();
        } else {
            mPoiSearch.searchInCity(new PoiCitySearchOption().city(app.city).keyword(key));
        }
    }

    /**
     * Asks the location service once for the city; it is kept in app.city and saved.
     */
    private void locate() {
        // A fix is already pending, and its callback will run the search with whatever text is
        // current then.
        if (locating) {
            return;
        }
        locating = true;
        locationService.registerListener(mListener);
        locationService.setLocationOption(locationService.getDefaultLocationClientOption());
        locationService.start();
    }

    private BDLocationListener mListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // The flag is reset and the listener removed before the result is checked, so after a
            // failure the next keystroke can start a new attempt.
            locating = false;
            locationService.unregisterListener(this);
            locationService.stop();
            // Only GPS or network fixes that name a city are accepted; any other location type, a
            // null location or an empty city goes to the failure toast.
            if (location != null && (location.getLocType() == BDLocation.TypeGpsLocation
                    || location.getLocType() == BDLocation.TypeNetWorkLocation) && !TextUtils.isEmpty(location.getCity())) {
                app.city = location.getCity();
                UuidUtil.saveLoginInfo(getApplicationContext());
                // doSearch reads the field again, so text typed while locating is what gets
                // searched.
                doSearch();
            } else {
                // The user retries by typing again.
                T.showShort(getApplicationContext(), "定位失败，无法获取所在城市，请稍后重试");
            }
        }

        @Override
        public void onConnectHotSpotMessage(String s, int i) {

        }
    };

    @Override
    protected void onDestroy() {
        mPoiSearch.destroy();
        // If the callback has already run, it has unregistered and stopped the service, so this
        // cleanup is needed only while a fix is pending.
        if (locating) {
            locationService.unregisterListener(mListener);
            locationService.stop();
        }
        super.onDestroy();
    }
}
