/*
 * Timer task that, on each run, requests the order with the fragment's current tracking status and
 * passes a new callback that shares this task's count.
 */
package com.zalvitor.taxidriver.orderapp.ui.fragment.drawer.tracking;

import common.util.log.AppLog;

import java.util.TimerTask;

class OrderPollingTask extends TimerTask {
    final TrackingFragment fragment;
    int count = 0;

    OrderPollingTask(TrackingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        AppLog.info("polling req #" + count);
        fragment.switchTracking(fragment.getTrackingStatus(), new OrderPollingCallback(this));
    }
}
