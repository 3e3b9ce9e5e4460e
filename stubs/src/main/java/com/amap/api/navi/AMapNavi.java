/* Stand-in for the AMap SDK (com.amap.api.*; the served jar's native engine can't load here and its services are outside hosts): a plain stand-in for AMapNavi with only the members the app calls. */
package com.amap.api.navi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapCarInfo;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The navigator. Its routing service is an outside host, so a drive route is answered from the
 * points given: one path through start, way points and end, its length the sum of great-circle legs
 * and its time that length at 40 km/h; a missing start or end fails with error 2. Emulated
 * navigation passes the way points and the destination in order; GPS navigation needs a device and
 * only starts. Listener calls arrive on the main looper.
 */
public class AMapNavi {
    private static AMapNavi instance;

    private final List<AMapNaviListener> listeners = new ArrayList<>();
    private final HashMap<Integer, AMapNaviPath> paths = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapCarInfo carInfo;
    private int selectedRouteId = -1;
    private boolean useInnerVoice;
    private int emulatorSpeed = 60;
    private boolean navigating;
    private int nextRouteId = 12;

    private AMapNavi() { }

    public static synchronized AMapNavi getInstance(Context context) {
        if (instance == null) instance = new AMapNavi();
        return instance;
    }

    public void addAMapNaviListener(AMapNaviListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void removeAMapNaviListener(AMapNaviListener listener) { listeners.remove(listener); }

    public void setCarInfo(AMapCarInfo carInfo) { this.carInfo = carInfo; }
    public AMapCarInfo getCarInfo() { return carInfo; }
    public void setUseInnerVoice(boolean useInnerVoice) { this.useInnerVoice = useInnerVoice; }
    public void setEmulatorNaviSpeed(int speed) { emulatorSpeed = speed; }
    public HashMap<Integer, AMapNaviPath> getNaviPaths() { return paths; }
    public AMapNaviPath getNaviPath() { return paths.get(selectedRouteId); }

    public boolean selectRouteId(int routeId) {
        if (!paths.containsKey(routeId)) return false;
        selectedRouteId = routeId;
        return true;
    }

    public boolean calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to, List<NaviLatLng> wayPoints, int strategy) {
        final AMapCalcRouteResult result = new AMapCalcRouteResult();
        if (from == null || from.isEmpty() || to == null || to.isEmpty()) {
            result.setErrorCode(2);
            result.setErrorDescription("start or end missing");
        } else {
            AMapNaviPath path = new AMapNaviPath();
            path.setStartPoint(from.get(0));
            path.setEndPoint(to.get(0));
            path.getCoordList().add(from.get(0));
            if (wayPoints != null) {
                path.setWayPoint(new ArrayList<>(wayPoints));
                path.getCoordList().addAll(wayPoints);
            }
            path.getCoordList().add(to.get(0));
            double meters = 0;
            for (int i = 1; i < path.getCoordList().size(); i++) meters += distance(path.getCoordList().get(i - 1), path.getCoordList().get(i));
            path.setAllLength((int) Math.round(meters));
            path.setAllTime((int) Math.round(meters / (40000.0 / 3600.0)));
            paths.clear();
            int routeId = nextRouteId++;
            paths.put(routeId, path);
            selectedRouteId = routeId;
            result.setRouteid(new int[]{routeId});
        }
        handler.post(new Runnable() {
            @Override public void run() {
                for (AMapNaviListener listener : new ArrayList<>(listeners)) {
                    if (result.getErrorCode() == 0) listener.onCalculateRouteSuccess(result);
                    else listener.onCalculateRouteFailure(result);
                }
            }
        });
        return result.getErrorCode() == 0;
    }

    /** 1 is GPS navigation, 2 emulated navigation. */
    public boolean startNavi(final int type) {
        final AMapNaviPath path = paths.get(selectedRouteId);
        if (path == null) return false;
        navigating = true;
        handler.post(new Runnable() {
            @Override public void run() {
                for (AMapNaviListener listener : new ArrayList<>(listeners)) listener.onStartNavi(type);
                if (type != 2) return;
                for (int i = 0; i < path.getWayPoint().size() && navigating; i++) {
                    for (AMapNaviListener listener : new ArrayList<>(listeners)) listener.onArrivedWayPoint(i);
                }
                if (!navigating) return;
                navigating = false;
                for (AMapNaviListener listener : new ArrayList<>(listeners)) listener.onArriveDestination();
                for (AMapNaviListener listener : new ArrayList<>(listeners)) listener.onEndEmulatorNavi();
            }
        });
        return true;
    }

    public void pauseNavi() { }
    public void resumeNavi() { }
    public void stopNavi() { navigating = false; }

    public void destroy() {
        navigating = false;
        listeners.clear();
        paths.clear();
        synchronized (AMapNavi.class) {
            if (instance == this) instance = null;
        }
    }

    static double distance(NaviLatLng a, NaviLatLng b) {
        double earthRadius = 6371000.0;
        double dLat = Math.toRadians(b.getLatitude() - a.getLatitude());
        double dLon = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(a.getLatitude()))
                * Math.cos(Math.toRadians(b.getLatitude())) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * earthRadius * Math.asin(Math.min(1, Math.sqrt(h)));
    }
}
