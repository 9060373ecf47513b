/*
 * Shows service points as flag markers once the map is ready. The camera starts at a fixed
 * position and zoom level, with top padding equal to the app bar height. The map then asks
 * OrderApi.getServicePoints for a ServiceAreaResponse and draws one marker per area after clearing
 * the map.
 */
package com.zalvitor.taxidriver.orderapp.ui.fragment.drawer;

import com.android.volley.Response;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.zalvitor.taxidriver.city_taxi_praha.orderapp.R;
import com.zalvitor.taxidriver.orderapp.api.ApiResponse;
import com.zalvitor.taxidriver.orderapp.api.OrderApi;
import com.zalvitor.taxidriver.orderapp.basefragment.MapFragment;
import com.zalvitor.taxidriver.orderapp.data.response.ServiceAreaResponse;
import com.zalvitor.taxidriver.orderapp.gson.element.ServiceArea;
import com.zalvitor.taxidriver.orderapp.maps.MapUtils;

public class FragmentServiceArea extends MapFragment {

	@Override
	public void onMapReady(GoogleMap googleMap) {
		super.onMapReady(googleMap);
		// The top padding equals the app bar height, so map controls and the camera centre sit
		// below the bar.
		googleMap.setPadding(0, getResources().getDimensionPixelSize(R.dimen.material_layout_app_bar_height), 0, 0);
		// initial camera position and zoom
		googleMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(47.498008728027344, 19.05451011657715)));
		googleMap.moveCamera(CameraUpdateFactory.zoomTo(6.5f));

		OrderApi.getServicePoints(new Response.Listener<ApiResponse>() {
			@Override
			public void onResponse(ApiResponse response) {
				if (handleRideResponse(response)) {
					return;
				}
				final ServiceAreaResponse areaResponse = response.getItem(0, ServiceAreaResponse.class);
				// Markers are added in a task posted to the map fragment's view. Clearing first
				// means a repeated response replaces the markers instead of adding duplicates.
				mapFragment.requireView().post(() -> {
					googleMap.clear();
					// One icon is built and shared by every marker.
					BitmapDescriptor bitmapDescriptor = MapUtils.createMarkerIcon(R.drawable.ic_flag);
					for (ServiceArea area : areaResponse.areas) {
						MarkerOptions m = new MarkerOptions();
						m.icon(bitmapDescriptor);
						// An anchor of (0.5, 1.0) puts the bottom centre of the flag on the point.
						m.anchor(0.5f, 1.0f);
						m.position(area.location.toLatLng());
						googleMap.addMarker(m);
					}
				});
			}
		}, this::showError);
	}
}
