/*
 * Map screen that shows either a route or the device's current location, using the Baidu map and
 * location SDKs. When the intent carries start and end coordinates, they are drawn as start and
 * end markers joined by a polyline, with the camera at their midpoint at zoom 12. Without them,
 * the app-wide LocationService is started, and the first GPS or network fix centres the map at
 * zoom 16 and stops the service. The "from" extra chooses which location option the service uses.
 * The MapView follows the activity's resume, pause and destroy calls, and onStop unregisters the
 * listener and stops locating.
 */
package com.telvalia.atragedy.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.telvalia.atragedy.R;
import com.telvalia.atragedy.app;
import com.telvalia.atragedy.service.LocationService;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * 行车轨迹页
 *
 */
public class CarTrajectoryActivity extends AppCompatActivity {
    MapView mMapView = null;
    BaiduMap mBaiduMap = null;
    /**
     * Only set on the route path.
     */
    MapStatus.Builder builder;
    /**
     * Average of the route points, used as the camera centre.
     */
    LatLng target;
    /**
     * Filled by coordinateConvert: the start point first, then the end point, or nothing.
     */
    List<LatLng> latLngs = new ArrayList<>();
    Polyline mPolyline;
    /**
     * The start and end icons are recycled in onDestroy after the map is destroyed.
     */
    BitmapDescriptor startBD = BitmapDescriptorFactory
            .fromResource(R.mipmap.icon_index_start);
    BitmapDescriptor finishBD = BitmapDescriptorFactory
            .fromResource(R.mipmap.icon_index_end);
    LocationService locationService;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_trajectory);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_title)).setText("行车轨迹");
        initView();
    }

    private void initView() {
        mMapView = findViewById(R.id.bmapView);
        mMapView = findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        // Must run before the isEmpty check below, since it fills latLngs and target.
        coordinateConvert();
        mBaiduMap.setMyLocationEnabled(true);
        // -----------location config ------------
        locationService = ((app) getApplication()).locationService;
        //获取locationservice实例
        locationService.registerListener(mListener);
        //注册监听
        int type = getIntent().getIntExtra("from", 0);
        // 0, the default, uses the service's default option and 1 uses getOption(); any other
        // value leaves the option unchanged.
        if (type == 0) {
            locationService.setLocationOption(locationService.getDefaultLocationClientOption());
        } else if (type == 1) {
            locationService.setLocationOption(locationService.getOption());
        }
        // With no route passed, the map shows the current location; with one, the route.
        if (latLngs.isEmpty()) {
            locationService.start();
            return;
        }
        builder = new MapStatus.Builder();
        // Centres the camera on the mean of the route points at zoom 12.
        builder.target(target)
                .zoom(12.0f);
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
        OverlayOptions o = null;
        // The start marker is placed at the first point and the end marker at the last, with the
        // polyline drawn above both (z-index 1, 2, 3).
        o = new MarkerOptions().position(latLngs.get(0))
                .icon(startBD).zIndex(1);
        mBaiduMap.addOverlay(o);
        o = new MarkerOptions().position(latLngs.get(latLngs.size() - 1))
                .icon(finishBD).zIndex(2);
        mBaiduMap.addOverlay(o);
        // With two points the line is a single straight segment from start to end.
        o = new PolylineOptions().width(10).color(0xAA66CDAA)
                .points(latLngs);
        mPolyline = (Polyline) mBaiduMap.addOverlay(o);
        mPolyline.setZIndex(3);
    }

    /** The start and end the caller passed, as "lng,lat"; none when the caller passed none. */
    private void coordinateConvert(){
        double lanSum = 0,lonSum = 0;
        // Whether a route exists is decided by the start-latitude extra alone; when it is present,
        // both pairs are built as "longitude,latitude" strings.
        String[] bdl = getIntent().getStringExtra("INTENT_REQUEST_CODE_START_LATITUDE") == null ? new String[0] : new String[]{
                getIntent().getStringExtra("INTENT_REQUEST_CODE_START_LONGITUDE") + "," + getIntent().getStringExtra("INTENT_REQUEST_CODE_START_LATITUDE"),
                getIntent().getStringExtra("INTENT_REQUEST_CODE_END_LONGITUDE") + "," + getIntent().getStringExtra("INTENT_REQUEST_CODE_END_LATITUDE")};
        for (int i = 0; i < bdl.length; i++) {
            String[] ll = bdl[i].split(",");
            // After splitting at the comma, index 1 is latitude and index 0 is longitude, so
            // "116.4,39.9" becomes LatLng(39.9, 116.4).
            LatLng sourceLatLng = new LatLng(Double.valueOf(ll[1]), Double.valueOf(ll[0]));
            latLngs.add(sourceLatLng);
            lanSum += sourceLatLng.latitude;
            lonSum += sourceLatLng.longitude;
        }
        // With two points this is the midpoint: latitudes 39.9 and 40.1 give 40.0. With no points
        // it divides 0 by 0 and gives NaN, but initView returns before target is read.
        target = new LatLng(lanSum / latLngs.size(), lonSum / latLngs.size());
    }

    @Override
    protected void onStop() {
        //移除监听
        locationService.unregisterListener(mListener);
        // Locating stops while the activity is in the background; listener registration happens
        // only in initView.
        locationService.stop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // 退出时销毁定位
        locationService.stop();
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        mMapView = null;
        // The icons are recycled only after the map that used them is destroyed.
        startBD.recycle();
        finishBD.recycle();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // activity 恢复时同时恢复地图控件
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // activity 暂停时同时暂停地图控件
        mMapView.onPause();
    }

    /**
     * Puts the location marker at the fix with an accuracy radius of 0, moves the camera there at
     * the given zoom, then stops the service, so only one fix moves the map.
     */
    private void setCurrentLocation(BDLocation bdLocation, int zoom) {
        // 构造定位数据
        MyLocationData locData = new MyLocationData.Builder()
                .accuracy(0)
                .latitude(bdLocation.getLatitude())
                .longitude(bdLocation.getLongitude()).build();
        // 设置定位数据
        mBaiduMap.setMyLocationData(locData);
        LatLng cenpt = new LatLng(bdLocation.getLatitude(),
                bdLocation.getLongitude());
        // 设置缩放级别
        MapStatus mMapStatus = new MapStatus.Builder()
                .target(cenpt).zoom(zoom).build();
        // 定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
                .newMapStatus(mMapStatus);
        // 改变地图状态
        mBaiduMap.animateMapStatus(mMapStatusUpdate);
        // Stopping here means later fixes do not move the camera again.
        locationService.stop();
    }
    /*****
     *
     * 定位结果回调
     *
     */
    private BDLocationListener mListener = new BDLocationListener() {

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (null != location) {
                // Logs the city of every result, whether or not it is a fix.
                Log.e("onLocationChanged", "district: " + location.getCity());
                // Only a fix is shown; a failure is told by its toast below.
                if (location.getLocType() == BDLocation.TypeGpsLocation || location.getLocType() == BDLocation.TypeNetWorkLocation) {
                    setCurrentLocation(location, 16);
                }
                // The three failure types each get a long toast; other non-fix types pass
                // silently.
                if (location.getLocType() == BDLocation.TypeServerError) {
                    Toast.makeText(getApplicationContext(), "服务端网络定位失败，可以反馈IMEI号和大体定位时间到loc-bugs@baidu.com，会有人追查原因", Toast.LENGTH_LONG).show();
                } else if (location.getLocType() == BDLocation.TypeNetWorkException) {
                    Toast.makeText(getApplicationContext(), "网络不同导致定位失败，请检查网络是否通畅", Toast.LENGTH_LONG).show();
                } else if (location.getLocType() == BDLocation.TypeCriteriaException) {
                    Toast.makeText(getApplicationContext(), "无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机", Toast.LENGTH_LONG).show();
                }
            }

        }

        @Override
        public void onConnectHotSpotMessage(String s, int i) {

        }

    };
}
