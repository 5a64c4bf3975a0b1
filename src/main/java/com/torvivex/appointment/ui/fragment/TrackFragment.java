/*
 * Draws the stored track of the account read from shared preferences on a 2D map. Each saved
 * location gets a marker and is joined into one red polyline, and the camera is centred on the
 * first point. The inflated view is cached and reused when the fragment's view is built again,
 * after being detached from any old parent. The fragment forwards create, resume, pause and
 * destroy to the MapView, as that view needs. The account and the points are read again on every
 * onCreateView.
 */
package com.torvivex.appointment.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.PolylineOptions;
import com.torvivex.appointment.R;
import com.torvivex.appointment.bean.LocationBean;
import com.torvivex.appointment.db.CrewDao;
import com.torvivex.appointment.util.SharedPreferencesUtil;

import java.util.List;

/**
 * 航迹
 */
public class TrackFragment extends Fragment {

    private MapView mapView;
    private AMap map;
    /**
     * Kept from onCreate because onCreateView passes it to mapView.onCreate. It is null on a first
     * creation.
     */
    private Bundle mSavedInstanceState;

    /**
     * Inflated once and reused on later view creations, so the map view object survives while the
     * fragment lives.
     */
    private View view;

    private String account;

    private AppCompatActivity activity;

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSavedInstanceState = savedInstanceState;
        Log.d("TrackFragment", "onCreate");

    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("TrackFragment","onResume");
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public View onCreateView( LayoutInflater inflater,  ViewGroup container,
                              Bundle savedInstanceState) {
        Log.d("TrackFragment", "onCreateView");
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_track, null);

        }

        // A reused view can still belong to the previous container, and adding a child that
        // already has a parent throws. It is therefore detached first.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }

        mapView = (MapView) view.findViewById(R.id.mapView);
        // Called on every onCreateView, including when the cached view and its MapView are reused.
        mapView.onCreate(mSavedInstanceState);
        map = mapView.getMap();
        map.getUiSettings().setZoomGesturesEnabled(true);

        account = SharedPreferencesUtil.getAccount(getActivity());
        initMap();

        return view;
    }

    public void initMap(){
        // Clears earlier markers and lines, so a repeated call does not stack a second copy of the
        // track.
        map.clear();
        List<LocationBean> locationBeanList = CrewDao.getInstance(getActivity()).queryLatLng(account);

        // An empty result leaves the map blank and the camera where it was. fixedPoint reads
        // element 0, so it is called only with at least one point.
        if (locationBeanList.size()>0){
            fixedPoint(locationBeanList);
        }
    }


    private void fixedPoint( List<LocationBean> latLngList) {
        // 固定连续点
        PolylineOptions co = new PolylineOptions();
        co.width(5);//设置连续线的宽度
        co.color(Color.RED);
        co.visible(true);
        // Points are added in list order, so the line follows the order the query returns. Three
        // points give three markers and a line of two segments.
        for (int i = 0; i < latLngList.size(); i++) {
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.icon(BitmapDescriptorFactory
                    .fromResource(R.mipmap.location2));// 设置marker图标

            markerOptions.position(latLngList.get(i).getLocation());
            co.add(latLngList.get(i).getLocation());
            map.addMarker(markerOptions);
        }

        map.addPolyline(co);

        UiSettings settings = map.getUiSettings();
        // Targets the first point with zoom 12, tilt 0 and bearing 0, and moves without animation.
        CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition(latLngList.get(0).getLocation(),
                12, 0, 0));
        map.moveCamera(cameraUpdate);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Forwarded so the map view is torn down together with the fragment.
        mapView.onDestroy();

    }

}
