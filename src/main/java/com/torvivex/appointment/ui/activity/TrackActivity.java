/*
 * Draws the saved location track of the current account on an AMap 2D map. initMap gets the
 * account from SharedPreferencesUtil and loads its points through CrewDao. fixedPoint puts a
 * marker on each point, joins the points with a red line in list order and centres the camera on
 * the first one. MapView's lifecycle calls are forwarded from onCreate and onDestroy.
 */
package com.torvivex.appointment.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.PolylineOptions;
import com.torvivex.appointment.R;
import com.torvivex.appointment.bean.LocationBean;
import com.torvivex.appointment.db.CrewDao;
import com.torvivex.appointment.util.SharedPreferencesUtil;

import java.util.List;

public class TrackActivity extends AppCompatActivity {
    private MapView mapView;
    private AMap map;
    private Bundle mSavedInstanceState;
    private String account;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_track);
        mSavedInstanceState = savedInstanceState;
        initView();
    }

    private void initView() {
        mapView = (MapView) findViewById(R.id.mapView);
        // MapView must receive onCreate with the saved state before getMap is called, which is why
        // the Bundle is stored in onCreate first.
        mapView.onCreate(mSavedInstanceState);
        map = mapView.getMap();
        map.getUiSettings().setZoomGesturesEnabled(true); // 允许通过手势缩放地图
        initMap();
    }

    public void initMap(){
        // Clearing first lets initMap be called again without stacking a second set of markers and
        // lines.
        map.clear();
        account = SharedPreferencesUtil.getAccount(this);
        CrewDao dao = CrewDao.getInstance(this);
        List<LocationBean> list = dao.queryLatLng(account);
        // The size check matters because fixedPoint reads list.get(0) for the camera, which would
        // fail on an empty track; with no points the map keeps its default view.
        if(list.size() > 0){
            fixedPoint(list);
        }
    }

    private void fixedPoint(List<LocationBean> list){
        PolylineOptions poLine = new PolylineOptions();
        poLine.width(5);
        poLine.color(Color.RED);
        poLine.visible(true);
        for(int i = 0; i < list.size(); i++) {
            MarkerOptions markerOption = new MarkerOptions();
            markerOption.icon(BitmapDescriptorFactory.fromResource(R.mipmap.location2));
            markerOption.position(list.get(i).getLocation());
            poLine.add(list.get(i).getLocation());
            map.addMarker(markerOption);
        }
        map.addPolyline(poLine);
        map.getUiSettings();
        // Zoom 12 with tilt and bearing 0, centred on the first stored point rather than the last.
        CameraUpdate mCameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition(list.get(0).getLocation(), 12, 0, 0));
        map.moveCamera(mCameraUpdate);//地图移向定位点
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }
}
