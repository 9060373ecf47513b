/*
 * Map screen that frames the chosen pickup and destination and polls the order each time the
 * camera moves, without drawing routes or cars. It reads both points from DropoffController when
 * the view is created and uses them once the map is ready. Poll replies are only logged, and only
 * when their status is UNKNOWN.
 */
package com.zalvitor.taxidriver.orderapp.ui.fragment.drawer.tracking;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import common.util.log.AppLog;

import com.google.android.gms.maps.GoogleMap;
import com.zalvitor.taxidriver.orderapp.api.OrderApi;
import com.zalvitor.taxidriver.orderapp.presentation.viewmodel.DropoffController;
import com.zalvitor.taxidriver.orderapp.basefragment.MapFragment;
import com.zalvitor.taxidriver.orderapp.gson.element.Waypoint;
import com.zalvitor.taxidriver.orderapp.response.data.OrderPoll;
import com.zalvitor.taxidriver.orderapp.ui.activity.ActivityMain;
import com.zalvitor.taxidriver.orderapp.ui.activity.BaseActivity;

public class FragmentTrackingFake extends MapFragment {
    /**
     * Both points are assigned only in onViewCreated, so onMapReady depends on that read.
     */
    private Waypoint pickupPoint;
    private Waypoint destinationPoint;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        BaseActivity activity = (ActivityMain) getActivity();
        pickupPoint = activity.getViewModel(DropoffController.class).getSource().getValue();
        destinationPoint = activity.getViewModel(DropoffController.class).getDestination().getValue();
    }

    @Override
    public void onCameraMove() {
        super.onCameraMove();

        // The order is polled each time onCameraMove runs. Only UNKNOWN status is acted on, by
        // logging its raw status text.
        OrderApi.pollOrder(res -> {
            if (handleRideResponse(res)) {
                return;
            }

            // The first item of the reply is read as OrderPoll, and any status other than UNKNOWN
            // falls to the empty default branch.
            OrderPoll poll = res.getItem(0, OrderPoll.class);
            switch (poll.getOrder().getStatus()) {
                case UNKNOWN:
                    AppLog.error("unknown status: " + poll.getOrder().getStatusText());
                    break;
                default:
                    break;
            }
        }, this::showError);
    }

    @Override
    public void onMapReady(@NonNull GoogleMap googleMap) {
        super.onMapReady(googleMap);

        setMapPadding();
        googleMap.getUiSettings().setMyLocationButtonEnabled(false);

        // Fits pickup and destination into view with 50 padding, using the points read from
        // DropoffController in onViewCreated.
        zoomToBounds(this.googleMap, pickupPoint, destinationPoint, 50);
    }
}
