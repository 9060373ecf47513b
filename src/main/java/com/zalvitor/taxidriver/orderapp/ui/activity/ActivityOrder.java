/*
 * Shows an order on a map. When the map fragment has loaded, onMapReady reads the pickup and
 * optional drop-off waypoints from the "pp" and "dp" extras and marks the pickup point. If a
 * drop-off exists, it asks OrderApi for a two-point route, whose response fills the price range
 * and ride time views. Nothing is read from the intent before the map is ready, so the waypoint
 * fields stay null until then.
 */
package com.zalvitor.taxidriver.orderapp.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.MarkerOptions;
import com.zalvitor.taxidriver.city_taxi_praha.orderapp.R;
import com.zalvitor.taxidriver.orderapp.api.ApiResponse;
import com.zalvitor.taxidriver.orderapp.api.OrderApi;
import com.zalvitor.taxidriver.orderapp.constants.RouteKind;
import com.zalvitor.taxidriver.orderapp.data.response.RouteEstimate;
import com.zalvitor.taxidriver.orderapp.gson.element.OrderDetails;
import com.zalvitor.taxidriver.orderapp.gson.element.Waypoint;
import com.zalvitor.taxidriver.orderapp.maps.MapUtils;

import java.util.Arrays;
import java.util.Locale;

public class ActivityOrder extends BaseActivity implements OnMapReadyCallback {

	private Waypoint pickupPoint;
	private Waypoint dropoffPoint;
	private GoogleMap map;

	@SuppressLint("MissingPermission")
	@Override
	public void onMapReady(GoogleMap googleMap) {

		googleMap.setMyLocationEnabled(false);
		googleMap.getUiSettings().setZoomControlsEnabled(false);
		googleMap.getUiSettings().setTiltGesturesEnabled(false);
		googleMap.getUiSettings().setCompassEnabled(false);
		googleMap.getUiSettings().setRotateGesturesEnabled(false);

		map = googleMap;

		// The pickup extra is required because its location is dereferenced below. The drop-off
		// extra may be absent, and then no route is requested.
		pickupPoint = (Waypoint) getIntent().getExtras().getSerializable("pp");
		dropoffPoint = (Waypoint) getIntent().getExtras().getSerializable("dp");


		// add pick up marker
		MarkerOptions marker = new MarkerOptions();
		marker.position(pickupPoint.getLocation().getPoint().toLatLng());
		marker.icon(MapUtils.createMarkerIcon(R.drawable.ic_keyboard_arrow_right_red_24dp));
		marker.flat(true);
		// Anchoring at 0.5, 0.5 centres the flat icon on the pickup coordinates.
		marker.anchor(0.5f, 0.5f);
		map.addMarker(marker);


		if (dropoffPoint != null) {

			// The request holds exactly two points: the pickup location as R_START and the
			// drop-off location as R_END.
			Waypoint[] waypoints = Arrays.asList(new Waypoint(RouteKind.R_START, pickupPoint.getLocation()),
					new Waypoint(RouteKind.R_END, dropoffPoint.getLocation())).toArray(new Waypoint[0]);
			OrderApi.getRoute(waypoints, new OrderDetails(), new Response.Listener<ApiResponse>() {
				@Override
				public void onResponse(ApiResponse response) {

					// handleResponse returns true when the activity is finishing or the response
					// has no info, and in that case nothing is displayed.
					if (handleResponse(response)) {
						return;
					}

					RouteEstimate re = response.getItem(0, RouteEstimate.class);
					TextView tv = findViewById(R.id.tvPrice);

					// build the price format with the number of decimals of each bound
					String template = "%%.%df - %%.%df";
					// "%%" becomes a literal "%", so decimals 0 and 2 give "%.0f - %.2f". Amounts
					// 250 and 312.5 then print as "250 - 312.50", using the default locale's
					// decimal separator.
					String formatted = String.format(Locale.getDefault(), template, re.getPrices()[0].getDecimals(), re.getPrices()[1].getDecimals());
					tv.setText(String.format(Locale.getDefault(), formatted, re.getPrices()[0].getAmount(), re.getPrices()[1].getAmount()));

					tv = findViewById(R.id.tvRideTime);
					// The duration is divided by 60 and truncated by the int cast, so 754 gives
					// 12.56, which is shown as "~12" followed by the short minute label.
					tv.setText(String.format(Locale.getDefault(), "~%d %s", (int) (re.getRoute().getDuration().getValue() / 60.0), getString(R.string.label_minute_short)));
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
				}
			});
		}
	}

	@Override
	public boolean onSupportNavigateUp() {

		// Returning false without calling super leaves the up action unhandled here.
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_order);

		SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
		mapFragment.getMapAsync(this);
	}

}
