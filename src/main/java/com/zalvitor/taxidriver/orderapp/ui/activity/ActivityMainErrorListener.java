/*
 * Volley error callback tied to an ActivityMain and a view. It reports the failure through
 * handleError, then re-enables the view unless the activity is already finishing.
 */
package com.zalvitor.taxidriver.orderapp.ui.activity;

import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class ActivityMainErrorListener implements Response.ErrorListener {

	final ActivityMain activity;
	final View view;

	@Override
	public void onErrorResponse(VolleyError error) {
		activity.handleError(error);

		if (!activity.isFinishing()) {
			view.setEnabled(true);
		}
	}

	ActivityMainErrorListener(ActivityMain activity, View view) {
		this.activity = activity;
		this.view = view;
	}
}
