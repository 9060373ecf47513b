/*
 * Entry screen that makes sure a push token is stored, hosts the splash navigation graph, and
 * routes the user according to a login response passed to handleLoginResponse. That response goes
 * through several null and validity checks, each of which logs and stops. After that, the first
 * item's action chooses the main activity, a message, profile creation or sign-in.
 */
package com.zalvitor.taxidriver.orderapp.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import common.util.log.AppLog;
import com.zalvitor.taxidriver.city_taxi_praha.orderapp.R;
import com.zalvitor.taxidriver.orderapp.api.ApiResponse;
import com.zalvitor.taxidriver.orderapp.maps.UserPrefs;

public class SplashScreenActivity extends BaseActivity {

	private NavController navController;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A token is fetched only while no registration id is stored. The request is asynchronous,
		// so the push token may still be unset when the splash flow goes on.
		if (TextUtils.isEmpty(UserPrefs.getRegistrationId())) {

			// Get new Instance ID token
			FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
				@Override
				public void onSuccess(InstanceIdResult instanceIdResult) {

					UserPrefs.setPushToken(instanceIdResult.getToken());
				}
			});
		}

		// The no-limits flag is set before the content view is attached, so the splash layout can
		// extend past the screen bounds.
		setLayoutNoLimits();

		setContentView(R.layout.activity_splash);
		navController = Navigation.findNavController(this, R.id.nav_host_fragment_splash);
	}

	public void handleLoginResponse(ApiResponse response) {

		if (response == null) {
			Crashlytics.log("handleLoginResponse null response");
			return;
		}

		if (!response.hasInfo()) {
			AppLog.e("wrong response");
			return;
		}

		if (response.getFirstItem() == null) {
			Crashlytics.log("handleLoginResponse null first response");
			return;
		}

		AppLog.d("response action: " + response.getFirstItem().getAction());

		if (response.getFirstItem().getAction() == null) {
			Crashlytics.log("handleLoginResponse null action");
			return;
		}


		// START, GET_USER_DATA and REGISTER_USER each open the next screen and finish the splash.
		// MESSAGE shows the response data and keeps the splash open, and UNKNOWN or any other
		// action is only logged.
		switch (response.getFirstItem().getAction()) {
			case START:
				startActivity(new Intent(this, ActivityMain.class));
				finish();
			break;
			case MESSAGE:
				showMessage(response.getData());
			break;
			case GET_USER_DATA:
				navController.navigate(R.id.nav_activity_create_profile);
				finish();
			break;
			case REGISTER_USER:
				navController.navigate(R.id.startSignin);
				finish();
			break;
			case UNKNOWN:
				AppLog.e("unknown action: " + response.getInfo().getMessage());
				break;
			default:
				AppLog.e("unhandled action: " + response.getFirstItem().getAction());
				break;
		}
	}

	@Override
	public void onBackPressed() {

		// Back finishes the activity directly instead of stepping back through the navigation
		// graph.
		finish();
	}

	public void navigateToSplash() {

		navController.navigate(R.id.navigation_splash);
	}

	public void navigateToPermission() {

		navController.navigate(R.id.nav_action_splash_to_permission);
	}
}
