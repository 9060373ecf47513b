/*
 * Handles each order-poll reply for an OrderPollingTask. It counts the reply, ignores it when the
 * fragment is detached and lets the fragment redraw the route and cars. It then adds map markers:
 * a start marker on searching screens and markers for every order waypoint on the others.
 */
package com.zalvitor.taxidriver.orderapp.ui.fragment.drawer.tracking;

import common.util.log.AppLog;

import com.android.volley.Response;
import com.zalvitor.taxidriver.orderapp.gson.element.Waypoint;
import com.zalvitor.taxidriver.orderapp.maps.MapUtils;
import com.zalvitor.taxidriver.orderapp.response.data.OrderPoll;

import java.util.Objects;

class OrderPollingCallback implements Response.Listener<OrderPoll> {
    /**
     * Shared with the task, so both read and update the same count and fragment.
     */
    final OrderPollingTask task;

    OrderPollingCallback(OrderPollingTask task) {
        this.task = task;
    }

    @Override
    public void onResponse(OrderPoll res) {
        AppLog.info("polling proc #" + task.count);
        // count rises before the isAdded() check, so dropped responses are still numbered.
        ++task.count;

        if (!task.fragment.isAdded()) {
            return;
        }

        task.fragment.handleOrderPolling(res);

        if (task.fragment instanceof FragmentSearching) {
            // mark the pickup, or the order's waypoints when no pickup is known
            MapUtils.addStartMarker(task.fragment.googleMap, task.fragment.pickup == null ? Objects.requireNonNull(res.getOrder()).getWaypoints() : new Waypoint[]{task.fragment.pickup});
        } else {
            // getOrder() must be non-null here, since requireNonNull throws otherwise.
            MapUtils.addRouteMarkers(task.fragment.googleMap, Objects.requireNonNull(res.getOrder()).getWaypoints());
        }
    }
}
