/*
 * Wraps one shared AMap navigation engine, plus AMap and Baidu geocoders, behind helpers for route
 * planning, guidance, map markers, geofence circles and reverse geocoding. The constructor takes
 * the shared AMapNavi instance and creates the search objects. Callers then register a navigation
 * listener, call calculateDriveRoute, pick a route with setRouteId and start GPS or emulated
 * guidance; stopping or destroying detaches that same listener. Route and geocode results are not
 * returned by these methods but arrive on the listeners the caller registered. Drawn route
 * overlays are tracked per route id, so redrawing an id replaces its old overlay and clearRoute
 * removes them all.
 */
package com.mivaro.sntransports.acticity.driverMain.taskList.task.navigation;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.SparseArray;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.AMapNaviViewOptions;
import com.amap.api.navi.model.AMapCarInfo;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.model.RouteOverlayOptions;
import com.amap.api.navi.view.RouteOverLay;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.bean.CarInfoBean;

import java.util.List;

@Deprecated
public class AmapNavigationUtils {

    /**
     * Shared engine from AMapNavi.getInstance; every navigation call in this class goes through
     * it, so it must be non-null for those calls.
     */
    private AMapNavi mAMapNavi;
    /**
     * Kept so stopNavi and destroyAManNavi detach exactly the listener that setAMapNaviListener
     * attached; if none was set, they pass null.
     */
    private AMapNaviListener aMapNaviListener;
    /**
     * Route selected by startGpsNavi and startEmulatorNavi; it stays 0 unless setRouteId is
     * called.
     */
    private int routeId = 0;//计算出的路径ID
    /**
     * Route overlays currently on the map, keyed by route id; drawRoutes keeps at most one per id.
     */
    private SparseArray<RouteOverLay> routeOverlays = new SparseArray<RouteOverLay>();
    private GeocodeSearch geocoderSearch;
    // 搜索
    private GeoCoder geoCoder;
    /**
     * One option object reused by every getBAddress call; each call overwrites its location.
     */
    private ReverseGeoCodeOption option;

    private Context mContext;

    public AmapNavigationUtils(Context context) {
        mContext = context;
        mAMapNavi = AMapNavi.getInstance(context);
        geocoderSearch = new GeocodeSearch(context);
        geoCoder = GeoCoder.newInstance();
        option = new ReverseGeoCodeOption();
    }

    public AMapNavi getmAMapNavi() {
        return mAMapNavi;
    }

    public void setRouteId(int routeId) {
        this.routeId = routeId;
    }

    /**
     * Adds the listener to the engine as well as storing it; calling this again adds another
     * listener, but only the latest is stored for later removal.
     */
    public void setAMapNaviListener(AMapNaviListener aMapNaviListener) {
        this.aMapNaviListener = aMapNaviListener;
        if (mAMapNavi != null) {
            mAMapNavi.addAMapNaviListener(aMapNaviListener);
        }
    }

    //设置搜索监听
    public void setOnGeocodeSearchListener(GeocodeSearch.OnGeocodeSearchListener geocodeSearchListener) {
        // Results of getAddress are delivered only to this listener.
        if (geocoderSearch != null) {
            geocoderSearch.setOnGeocodeSearchListener(geocodeSearchListener);
        }
    }

    /**
     * 计算驾车路线
     */
    public void calculateDriveRoute(AMapCarInfo carInfo, List<NaviLatLng> start, List<NaviLatLng> end, List<NaviLatLng> wayPoints, int strategy) {

        // Car info is optional; when it is null the engine keeps whatever car info it already had.
        if (carInfo != null)
            mAMapNavi.setCarInfo(carInfo);
        // Asynchronous: success or failure is reported through the registered AMapNaviListener,
        // not as a return value.
        mAMapNavi.calculateDriveRoute(start, end, wayPoints, strategy);
    }

    /**
     * 手机gps导航
     */
    public boolean startGpsNavi() {

        // Guidance follows the route chosen by setRouteId, so set it before starting; prompts use
        // the SDK's built-in voice.
        mAMapNavi.selectRouteId(routeId);
        mAMapNavi.setUseInnerVoice(true);
        // 1: GPS导航
        return mAMapNavi.startNavi(1);
    }

    /**
     * 电子模拟导航
     */
    public boolean startEmulatorNavi() {
        mAMapNavi.selectRouteId(routeId);
        mAMapNavi.setUseInnerVoice(true);
        // The emulated drive runs at a fixed speed setting of 120.
        mAMapNavi.setEmulatorNaviSpeed(120);
        // 2: 模拟导航
        return mAMapNavi.startNavi(2);
    }

    /**
     * 停止导航
     */
    public void stopNavi() {
        // Stops guidance and detaches the listener, so callbacks stop arriving; to navigate again,
        // setAMapNaviListener must be called again.
        mAMapNavi.stopNavi();
        mAMapNavi.removeAMapNaviListener(aMapNaviListener);
    }

    /*========== 退出后注销 ===========*/
    public void destroyAManNavi() {
        // Detaches the listener, then releases the engine; call this last, because the other
        // navigation methods keep using the same instance.
        mAMapNavi.removeAMapNaviListener(aMapNaviListener);
        mAMapNavi.destroy();
    }

    /**
     * Builds the line textures for drawRoutes: one bitmap per traffic state (normal, unknown,
     * smooth, slow, jam, very jammed) plus the arrow. The bitmaps are decoded anew on every call.
     */
    private RouteOverlayOptions getRouteOverlayOptions() {
        RouteOverlayOptions options = new RouteOverlayOptions();

        options.setArrowOnTrafficRoute(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.custtexture_aolr));
        options.setNormalRoute(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.custtexture));
        options.setUnknownTraffic(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.custtexture_no));
        options.setSmoothTraffic(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.custtexture_green));
        options.setSlowTraffic(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.custtexture_slow));
        options.setJamTraffic(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.custtexture_bad));
        options.setVeryJamTraffic(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.custtexture_grayred));

        return options;
    }

    /**
     * 设置起点 途经点 终点的图标样式
     *
     * @param aMap
     * @param mAMapNaviView
     */
    public void setPointBitmap(AMap aMap, AMapNaviView mAMapNaviView) {
        // Edits the navigation view's current options and writes them back: the screen stays on,
        // the travelled part of the route turns grey, and custom start, way and end icons are
        // used.
        AMapNaviViewOptions options = mAMapNaviView.getViewOptions();
        options.setScreenAlwaysBright(true);
        options.setAfterRouteAutoGray(true);
        options.setStartPointBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_qidian));
        options.setWayPointBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_xiaodian01));
        options.setEndPointBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_zhongdian));
        mAMapNaviView.setViewOptions(options);
    }


    /**
     * @param title
     * @param mLatlng    经纬度
     * @param mAMap
     * @param resourceID 图标id
     * @param isShow     信息窗口是否显示 true:显示 false:不显示
     */
    public void addMarker(String title, String snippet, NaviLatLng mLatlng, AMap mAMap, int resourceID, boolean isShow) {
        MarkerOptions mOverlayOptions = new MarkerOptions();
        mOverlayOptions.position(new LatLng(mLatlng.getLatitude(), mLatlng.getLongitude()));
        if (!TextUtils.isEmpty(title)) {
            mOverlayOptions.title(title);
        }
        // The title is set only when non-empty, but the snippet is always set, even when it is
        // null.
        mOverlayOptions.snippet(snippet);
        mOverlayOptions.draggable(false);
        // A resource id of -1 means no custom icon, so icon(null) is passed instead.
        if (resourceID != -1) {
            mOverlayOptions
                    .icon(BitmapDescriptorFactory
                            .fromBitmap(BitmapFactory.decodeResource(mContext.getResources(), resourceID)));
            mOverlayOptions.setFlat(false);
        } else {
            mOverlayOptions.icon(null);
        }
        Marker locationMarker = mAMap.addMarker(mOverlayOptions);
        // When isShow is true, the title/snippet popup opens right after the marker is added.
        if (isShow) {
            locationMarker.showInfoWindow();
        }
    }

    /**
     * Baidu counterpart of addMarker: it takes Baidu coordinates, ignores the snippet and adds the
     * marker as an overlay; isShow only forces the marker visible.
     */
    public void addBMarker(String title, String snippet, com.baidu.mapapi.model.LatLng mLatlng, MapView mAMap, int resourceID, boolean isShow) {
        com.baidu.mapapi.map.MarkerOptions mOverlayOptions = new com.baidu.mapapi.map.MarkerOptions();
        mOverlayOptions.position(mLatlng);
        if (!TextUtils.isEmpty(title)) {
            mOverlayOptions.title(title);
        }
        mOverlayOptions.draggable(false);
        if (resourceID != -1) {
            mOverlayOptions
                    .icon(com.baidu.mapapi.map.BitmapDescriptorFactory
                            .fromBitmap(BitmapFactory.decodeResource(mContext.getResources(), resourceID)));
            mOverlayOptions.flat(false);
        } else {
            mOverlayOptions.icon(null);
        }
        // addOverlay returns a generic overlay, which is cast to Marker because marker options
        // were passed.
        com.baidu.mapapi.map.Marker locationMarker = (com.baidu.mapapi.map.Marker) mAMap.getMap().addOverlay(mOverlayOptions);
        if (isShow) {
            locationMarker.setVisible(true);
        }
    }

    /**
     * 添加高德圆圈
     *
     * @param aMap
     * @param position
     * @param radius
     */
    public void addCircle(AMap aMap, LatLng position, int radius) {
        // Same geofence look as addBCircle: the caller's radius, blue fill and a translucent blue
        // stroke of width 4.
        aMap.addCircle(new CircleOptions().center(position)
                .radius(radius).fillColor(mContext.getResources().getColor(R.color.fence_blue))
                .strokeColor(mContext.getResources().getColor(R.color.translucent_fence_blue))
                .strokeWidth(4));
    }

    /**
     * 百度添加圆圈
     *
     * @param mapView
     * @param position
     * @param radius
     */
    public void addBCircle(MapView mapView, com.baidu.mapapi.model.LatLng position, int radius) {
        // Baidu counterpart of addCircle; here the stroke is a separate Stroke object of width 4.
        com.baidu.mapapi.map.CircleOptions circleOverlayOptions = new com.baidu.mapapi.map.CircleOptions();
        circleOverlayOptions.center(position);
        circleOverlayOptions.radius(radius);
        circleOverlayOptions.fillColor(mContext.getResources().getColor(R.color.fence_blue));
        Stroke stroke = new Stroke(4,
                mContext.getResources().getColor(R.color.translucent_fence_blue));
        circleOverlayOptions.stroke(stroke);
        mapView.getMap().addOverlay(circleOverlayOptions);
    }

    /**
     * 获得地址信息
     *
     * @param point
     */
    public void getAddress(final LatLonPoint point) {
        // Reverse-geocodes within radius 200 around the point, in AMap coordinates; the address
        // arrives on the listener set by setOnGeocodeSearchListener.
        RegeocodeQuery query = new RegeocodeQuery(point, 200,
                GeocodeSearch.AMAP);
        geocoderSearch.getFromLocationAsyn(query);
    }

    /**
     * 百度获得地址信息
     *
     * @param latLng
     */
    public void getBAddress(com.baidu.mapapi.model.LatLng latLng) {
        option.location(latLng);
        // Asynchronous Baidu reverse geocode using the shared option.
        geoCoder.reverseGeoCode(option);
    }

    /**
     * 绘制路线
     */
    public void drawRoutes(AMap aMap, int routeId, AMapNaviPath path) {
        // Replaces any marker click listener on this map with one that toggles the info window;
        // returning true consumes the click.
        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            // marker 对象被点击时回调的接口
            // 返回 true 则表示接口已响应事件，否则返回false
            @Override
            public boolean onMarkerClick(Marker marker) {
                if (marker.isInfoWindowShown()) {
                    marker.hideInfoWindow();
                } else {
                    marker.showInfoWindow();
                }
                return true;
            }
        });

        // Traffic colouring is on, while traffic lights and the SDK's start, way and end bitmaps
        // are off; line textures come from getRouteOverlayOptions.
        RouteOverLay routeOverLay = new RouteOverLay(aMap, path, mContext);
        routeOverLay.setTrafficLine(true);
        routeOverLay.setTrafficLightsVisible(false);
        routeOverLay.setWayPointBitmap(null);
        routeOverLay.setEndPointBitmap(null);
        routeOverLay.setStartPointBitmap(null);
        routeOverLay.setRouteOverlayOptions(getRouteOverlayOptions());
        routeOverLay.addToMap();
        // The new overlay is added before the old one for the same id is removed. For example,
        // drawing id 5 twice leaves one overlay for 5 on the map and in routeOverlays.
        RouteOverLay oldOverLay = routeOverlays.get(routeId);
        if (oldOverLay != null) {
            oldOverLay.removeFromMap();
        }
        routeOverlays.put(routeId, routeOverLay);
    }

    /**
     * 清除路线
     */
    public void clearRoute() {
        // Removes every tracked overlay from the map, then empties the array so later draws start
        // fresh.
        for (int i = 0; i < routeOverlays.size(); i++) {
            RouteOverLay routeOverlay = routeOverlays.valueAt(i);
            routeOverlay.removeFromMap();
        }
        routeOverlays.clear();
    }

    /**
     * carInfo must be non-null; only the car number is copied, and an empty number leaves the
     * AMapCarInfo without one.
     */
    public AMapCarInfo transformCarInfo(CarInfoBean carInfo) {
        AMapCarInfo aMapCarInfo = new AMapCarInfo();
        if (!TextUtils.isEmpty(carInfo.getCarNumber())) {
            aMapCarInfo.setCarNumber(carInfo.getCarNumber());
        }
        return aMapCarInfo;
    }

    // 设置标签点击事件
    public void setMarkClickListener(AMap aMap) {
        if (aMap != null) {
            // Same toggle as in drawRoutes; a null map is ignored.
            aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {

                @Override
                public boolean onMarkerClick(Marker marker) {
                    if (marker.isInfoWindowShown()) {
                        marker.hideInfoWindow();
                    } else {
                        marker.showInfoWindow();
                    }
                    return true;
                }
            });
        }
    }


    /**
     * Pauses and resumes whatever guidance is currently running on the shared engine.
     */
    public void pauseNavi() {
        mAMapNavi.pauseNavi();
    }

    public void resumeNavi() {
        mAMapNavi.resumeNavi();
    }

    /**
     * Returns the same instance as getmAMapNavi.
     */
    public AMapNavi getAMapNavi() {
        return mAMapNavi;
    }
}
