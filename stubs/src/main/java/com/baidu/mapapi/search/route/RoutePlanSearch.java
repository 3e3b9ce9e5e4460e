/* Stand-in for the Baidu search SDK (com.baidu.*, not served): a plain stand-in for RoutePlanSearch with only the members the app calls. */
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.SearchResult;

/**
 * The route service is an outside host, so a driving search is answered from the positions it is
 * given: one line from the start through the way points to the end, its distance the sum of the
 * great-circle legs and its duration that distance at 40 km/h. Nodes given only by name can't be
 * placed, so such a search answers RESULT_NOT_FOUND. Answers arrive on the main looper.
 */
public class RoutePlanSearch {
    private OnGetRoutePlanResultListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean destroyed;

    private RoutePlanSearch() { }

    public static RoutePlanSearch newInstance() { return new RoutePlanSearch(); }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) { this.listener = listener; }

    public boolean drivingSearch(DrivingRoutePlanOption option) {
        if (option == null || option.from == null || option.to == null) return false;
        final DrivingRouteResult result = new DrivingRouteResult();
        boolean placed = option.from.getLocation() != null && option.to.getLocation() != null;
        for (PlanNode node : option.passBy) placed &= node != null && node.getLocation() != null;
        if (!placed) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            DrivingRouteLine line = new DrivingRouteLine();
            line.getPoints().add(option.from.getLocation());
            for (PlanNode node : option.passBy) line.getPoints().add(node.getLocation());
            line.getPoints().add(option.to.getLocation());
            double meters = 0;
            for (int i = 1; i < line.getPoints().size(); i++) meters += distance(line.getPoints().get(i - 1), line.getPoints().get(i));
            line.setDistance((int) Math.round(meters));
            line.setDuration((int) Math.round(meters / (40000.0 / 3600.0)));
            line.setStarting(new RouteNode(option.from.getLocation(), option.from.getName()));
            line.setTerminal(new RouteNode(option.to.getLocation(), option.to.getName()));
            result.getRouteLines().add(line);
        }
        handler.post(new Runnable() {
            @Override public void run() {
                if (!destroyed && listener != null) listener.onGetDrivingRouteResult(result);
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }

    static double distance(LatLng a, LatLng b) {
        double earthRadius = 6371000.0;
        double dLat = Math.toRadians(b.latitude - a.latitude);
        double dLon = Math.toRadians(b.longitude - a.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(a.latitude)) * Math.cos(Math.toRadians(b.latitude)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * earthRadius * Math.asin(Math.min(1, Math.sqrt(h)));
    }
}
