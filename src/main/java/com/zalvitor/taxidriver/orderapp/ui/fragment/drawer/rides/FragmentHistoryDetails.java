/*
 * Shows a finished ride from a serializable HistoryRide under key_data. It fills distance, source,
 * destination, total and price, loads the car and driver images with Glide and sets the car name,
 * plate, driver name and rating. It hides the rlCarInfo section and wires the complain button to
 * sendEmail. Once the asynchronously loaded map is ready, it applies the app map style and then
 * draws markers, zoom and polyline.
 */
package com.zalvitor.taxidriver.orderapp.ui.fragment.drawer.rides;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.zalvitor.taxidriver.city_taxi_praha.orderapp.R;
import com.zalvitor.taxidriver.orderapp.api.RequestFactory;
import com.zalvitor.taxidriver.orderapp.basefragment.ActivityFragment;
import com.zalvitor.taxidriver.orderapp.gson.element.HistoryRide;
import com.zalvitor.taxidriver.orderapp.maps.MapUtils;

import java.util.Locale;

/**
 * Details of a past ride from the HistoryRide under key_data, including distance, car and driver.
 */
public class FragmentHistoryDetails extends ActivityFragment implements OnMapReadyCallback {

    /**
     * Read from the arguments on each call; onMapReady calls it three times after onViewCreated.
     */
    private HistoryRide historyFromArguments() {
        return (HistoryRide) getArguments().getSerializable(getString(R.string.key_data));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ride_details, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        HistoryRide ride = historyFromArguments();

        TextView rideTime = view.findViewById(R.id.tvRideTime);
        TextView price = view.findViewById(R.id.tvPrice);
        TextView source = view.findViewById(R.id.tvSource);
        TextView dest = view.findViewById(R.id.tvDest);

        ImageView carImage = view.findViewById(R.id.ivCar);
        ImageView driverImage = view.findViewById(R.id.ivDriver);

        TextView car = view.findViewById(R.id.tvCar);
        TextView plate = view.findViewById(R.id.tvPlate);
        TextView driverName = view.findViewById(R.id.tvDriverName);
        TextView rating = view.findViewById(R.id.tvRating);

        TextView distance = view.findViewById(R.id.tvDistance);

        View complain = view.findViewById(R.id.btnComplain);

        TextView total = view.findViewById(R.id.tvTotal);

        // The complain button passes the label_issue string to sendEmail.
        complain.setOnClickListener(v -> sendEmail(getString(R.string.label_issue)));

        // Distance text comes ready-made from the route, with no formatting here.
        distance.setText(ride.route.getDistance().getText());

        // The first waypoint is the source; the destination is set only when a second waypoint
        // exists.
        source.setText(ride.route.getWaypoints()[0].getPlace().getAddress().getText());

        if (ride.route.getWaypoints().length > 1) {
            dest.setText(ride.route.getWaypoints()[1].getPlace().getAddress().getText());
        }

        // rlCarInfo is hidden even though its car and driver fields are filled below.
        view.findViewById(R.id.rlCarInfo).setVisibility(View.GONE);

        // Total and price both show the same formatted ride price.
        total.setText(RequestFactory.formatPrice(ride.price));
        price.setText(RequestFactory.formatPrice(ride.price));

        rideTime.setText(RequestFactory.formatTime(ride.time));
        // centerCrop() is applied only to the car image request, not to the driver photo.
        Glide.with(carImage).load(ride.driverInfo.car.imageUrl).centerCrop().into(carImage);

        car.setText(ride.driverInfo.car.name);
        plate.setText(ride.driverInfo.car.plate);

        // The driver photo is loaded without centerCrop, so the ImageView's own scale type
        // applies.
        Glide.with(driverImage).load(ride.driverInfo.driver.photoUrl).into(driverImage);
        driverName.setText(ride.driverInfo.driver.name);

        // One decimal in the device locale, for example a rating of 4.7 shows as "4.7" in an
        // English locale and "4,7" in a Czech one.
        rating.setText(String.format(Locale.getDefault(), "%.1f", ride.driverInfo.driver.rating));

        ((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.mapDetail)).getMapAsync(this);

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

        // The style is set before markers and route are drawn onto the map.
        googleMap.setMapStyle(MapUtils.loadMapStyle(getActivity()));

        MapUtils.addRouteMarkers(googleMap, historyFromArguments().route.getWaypoints());

        zoomToRoute(googleMap, historyFromArguments().route, 25);

        drawRoute(googleMap, historyFromArguments().route.getPolyline());
    }
}
