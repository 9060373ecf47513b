/*
 * Volley success callback that forwards each ApiResponse, together with the view it was built
 * with, to ActivityMain.orderCreated, which does all the handling.
 */
package com.zalvitor.taxidriver.orderapp.ui.activity;

import android.view.View;

import com.android.volley.Response;
import com.zalvitor.taxidriver.orderapp.api.ApiResponse;

class ActivityMainResponseListener implements Response.Listener<ApiResponse> {

	final ActivityMain activity;
	final View view;

	@Override
	public void onResponse(ApiResponse response) {
		activity.orderCreated(view, response);
	}

	ActivityMainResponseListener(ActivityMain activity, View view) {
		this.activity = activity;
		this.view = view;
	}
}
