/*
 * Shows a scheduled ride, passed as a serializable FutureRide under key_data. It fills the time,
 * price, payment and address fields and hides the ride and receipt sections of the shared details
 * layout. It then loads the map asynchronously and, once ready, adds the route markers, zooms to
 * the route and draws its polyline.
 */
package com.zalvitor.taxidriver.orderapp.ui.fragment.drawer.rides;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.zalvitor.taxidriver.city_taxi_praha.orderapp.R;
import com.zalvitor.taxidriver.orderapp.api.RequestFactory;
import com.zalvitor.taxidriver.orderapp.basefragment.ActivityFragment;
import com.zalvitor.taxidriver.orderapp.gson.element.FutureRide;
import com.zalvitor.taxidriver.orderapp.maps.MapUtils;

public class FragmentFutureDetails extends ActivityFragment implements OnMapReadyCallback {

    /**
     * The arguments are read again on each call; onMapReady calls this three times, and
     * onViewCreated once.
     */
    private FutureRide rideFromArguments(){
        return (FutureRide) getArguments().getSerializable(getString(R.string.key_data));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ride_details, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        FutureRide ride = rideFromArguments();

        TextView rideTime = view.findViewById(R.id.tvRideTime);
        TextView carType = view.findViewById(R.id.tvCarType);
        TextView price = view.findViewById(R.id.tvPrice);
        TextView source = view.findViewById(R.id.tvSource);
        TextView dest = view.findViewById(R.id.tvDest);
        TextView payment = view.findViewById(R.id.tvPayment);

        // Payment type is turned into a display label through RequestFactory.
        payment.setText(RequestFactory.getPaymentLabel(requireActivity(), ride.details.getPaymentType()));

        // The first waypoint is the source, so the route needs at least one. The destination is
        // filled only with two or more; with one waypoint the field keeps its layout text.
        source.setText(ride.route.getWaypoints()[0].getPlace().getAddress().getText());

        if (ride.route.getWaypoints().length > 1) {
            dest.setText(ride.route.getWaypoints()[1].getPlace().getAddress().getText());
        }

        // fragment_ride_details is shared with the history screen; these sections do not apply to
        // a future ride.
        view.findViewById(R.id.llRide).setVisibility(View.GONE);
        view.findViewById(R.id.llRecipe).setVisibility(View.GONE);

        price.setText(RequestFactory.formatPrice(ride.price));

        rideTime.setText(RequestFactory.formatTime(ride.details.getTime()));

        ((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.mapDetail)).getMapAsync(this);

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // zoomToRoute and drawRoute come from ActivityFragment; 25 is passed as the zoom padding
        // argument.
        MapUtils.addRouteMarkers(googleMap, rideFromArguments().route.getWaypoints());

        zoomToRoute(googleMap, rideFromArguments().route, 25);

        drawRoute(googleMap, rideFromArguments().route.getPolyline());
    }
}
