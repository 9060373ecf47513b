/*
 * Common base for the app's activities. It applies the saved locale, tracks network connectivity
 * into a per-activity LoadingViewModel, and offers toast, dialog, server-message, response, GPS
 * and location-update helpers. onCreate builds the Merlin listener and a MerlinsBeard checker.
 * onStart binds Merlin, marks the model offline when there is no connection, and registers this
 * activity for connect and disconnect callbacks, which update the same model. onStop unbinds.
 * Subclasses must call super.onCreate before they use locationClient or the connectivity helpers.
 */
package com.zalvitor.taxidriver.orderapp.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.SavedStateViewModelFactory;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProviders;

import com.android.volley.VolleyError;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import common.util.log.AppLog;
import com.zalvitor.taxidriver.city_taxi_praha.orderapp.R;
import com.zalvitor.taxidriver.orderapp.App;
import com.zalvitor.taxidriver.orderapp.api.ApiResponse;
import com.zalvitor.taxidriver.orderapp.presentation.viewmodel.LoadingViewModel;
import com.zalvitor.taxidriver.orderapp.gson.element.MessageDescription;
import com.zalvitor.taxidriver.orderapp.maps.LocaleHelper;
import com.zalvitor.taxidriver.orderapp.maps.MapCleaner;
import com.novoda.merlin.Merlin;
import com.novoda.merlin.MerlinsBeard;
import com.novoda.merlin.Connectable;
import com.novoda.merlin.Disconnectable;

public abstract class BaseActivity extends AppCompatActivity implements Connectable, Disconnectable {

	/**
	 * getClass() returns the runtime subclass, so the tag reads "ActivityPhoneNumbers" inside that
	 * activity.
	 */
	final String tag = getClass().getSimpleName();
	private Merlin merlin;
	private MerlinsBeard connectivityChecker;

	/**
	 * Set in onCreate; requestLocationUpdates depends on it.
	 */
	public FusedLocationProviderClient locationClient;


	public void showMessage(MessageDescription message) {
		showMessage(message, null);
	}

	@Override
	protected void attachBaseContext(Context newBase) {
		// The context is wrapped before the activity uses it, so resources looked up through it
		// follow the locale that LocaleHelper returns.
		super.attachBaseContext(LocaleHelper.applySavedLocale(newBase));
	}

	public void logMessages(String... logs) {
		for (String log : logs) {
			AppLog.info(log);
		}
	}

	public void showMessages(String[] messages) {
		logMessages(messages);
		showToast(TextUtils.join("\n", messages));
	}

	public void showToast(String message) {

		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	public void showToastResource(int messageId) {

		Toast.makeText(this, messageId, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onDisconnect() {

		// runOnUiThread moves the model update to the main thread, whichever thread the callback
		// arrives on. onConnect does the same with true.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				getSharedViewModel().setConnected(false);
			}
		});

	}

	@Override
	public void onConnect() {

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				getSharedViewModel().setConnected(true);
			}
		});
	}

	@Override
	public void finish() {

		super.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (merlin == null) {
			Merlin.Builder builder = new Merlin.Builder();
			builder.withConnectableCallbacks();
			builder.withDisconnectableCallbacks();
			merlin = builder.build(this);
		}

		// create check for forced situations
		connectivityChecker = new MerlinsBeard.Builder().build(this);

		// initialize fused location client
		locationClient = LocationServices.getFusedLocationProviderClient(this);
	}

	public void handleError(VolleyError error) {
		AppLog.exception(error, "request failed");
		showToastResource(R.string.error_request);
	}

	@Override
	protected void onStart() {
		super.onStart();

		merlin.bind();

		// Only the offline state is set here; going online is left to onConnect.
		if (!connectivityChecker.isConnected()) {
			getSharedViewModel().setConnected(false);
		}
		// The activity implements both interfaces and registers itself for each.
		merlin.registerConnectable(this);
		merlin.registerDisconnectable(this);
	}

	@Override
	protected void onStop() {
		merlin.unbind();
		super.onStop();
	}

	public LoadingViewModel getSharedViewModel() {

		// getViewModel scopes the model to this activity, so onStart and both connectivity
		// callbacks update one LoadingViewModel instance.
		return getViewModel(LoadingViewModel.class);
	}

	/**
	 * Checks whether GPS is enabled and offers to open the location settings if it is not.
	 */
	public boolean checkGpsEnabled() {            // Check if GPS enabled
		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// The current state is returned at once whether or not the dialog appears. The user's
		// choice is acted on only inside the dialog buttons.
		boolean isGpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

		if (!isGpsEnabled) {
			// Title id 0 means no title. The negative button just closes the dialog, and the
			// positive one opens the system location settings for a result.
			showDialog(0, R.string.message_location_off, android.R.string.no, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					// nothing
				}
			},  R.string.yes, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					// Start the Intent
					Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
					startActivityForResult(intent, 183);
				}
			});
		}
		return isGpsEnabled;
	}

	void setLayoutNoLimits() {

		// let the window extend beyond the screen bounds
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
	}

	public void showMessage(MessageDescription message, DialogInterface.OnClickListener onClickListener) {

		if (message == null) {
			return;
		}

		// A message with empty text or type is logged and dropped, while a null message returns
		// without any log.
		if (TextUtils.isEmpty(message.text) || TextUtils.isEmpty(message.type)) {
			AppLog.e("showMessage: " + message);
			return;
		}

		// Only CONFIRM, TOAST and DEVELOPER are handled. CONFIRM shows a dialog whose single OK
		// button runs onClickListener, TOAST shows the text, DEVELOPER shows nothing, and any
		// other type is logged.
		switch (message.type) {
			case "CONFIRM": {
				final String title = message.title;
				showDialog(title, message.text, null,null, getString(android.R.string.ok), onClickListener, null, null);
			} break;
			case "TOAST" : {
				showToast(message.text);
			} break;
			case "DEVELOPER" : {
				// developer messages are not shown
			} break;
			default: {
				AppLog.e("showMessage: type error: " + message.type);
			} break;
		}
	}


	public void showDialog(int titleId, int messageId, String positive, final DialogInterface.OnClickListener onPositiveClick) {
		// A null negative label resolves to the String overload, and the builder then adds no
		// negative button.
		showDialog(titleId, messageId, null, null, positive, onPositiveClick);
	}

	public void showDialog(int titleId, int messageId, int negativeId, final DialogInterface.OnClickListener onNegativeClick, int positiveId, final DialogInterface.OnClickListener onPositiveClick) {
		// A resource id of 0 becomes null, which drops that part; for example, negativeId 0 leaves
		// out the negative button.
		String title = titleId == 0 ? null : getString(titleId);
		String message = messageId == 0 ? null : getString(messageId);
		String negative = negativeId == 0 ? null : getString(negativeId);
		String positive = positiveId == 0 ? null : getString(positiveId);

		showDialog(title, message, negative, onNegativeClick, positive, onPositiveClick, null, null);
	}

	public void showDialog(String title, String message, String positive, final DialogInterface.OnClickListener onPositiveClick) {
		showDialog(title, message, null, null, positive, onPositiveClick, null, null);
	}

	public void showDialog(int titleId, int messageId, String negative, final DialogInterface.OnClickListener onNegativeClick, String positive, final DialogInterface.OnClickListener onPositiveClick) {

		String title = titleId == 0 ? null : getString(titleId);
		String message = getString(messageId);

		showDialog(title, message, negative, onNegativeClick, positive, onPositiveClick, null, null);
	}

	public void showDialog(String title, String message, String negative, final DialogInterface.OnClickListener onNegativeClick, String positive, final DialogInterface.OnClickListener onPositiveClick, String neutral, final DialogInterface.OnClickListener onNeutralClick) {

		// Build the alert dialog
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title);
		builder.setMessage(message);
		// A button is added only when its label is non-empty, so a null or "" label removes that
		// button even if a listener was given.
		if (TextUtils.isEmpty(negative) == false) {
			builder.setNegativeButton(negative, onNegativeClick);
		}
		if (TextUtils.isEmpty(positive) == false) {
			builder.setPositiveButton(positive, onPositiveClick);
		}
		if (TextUtils.isEmpty(neutral) == false) {
			builder.setNeutralButton(neutral, onNeutralClick);
		}

		AlertDialog dialog = builder.create();

		// The colours are set after show() because the dialog's buttons can only be reached once
		// it is shown. The negative button is gray and the positive red.
		dialog.show();

		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.GRAY);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.RED);
	}

	public <T extends ViewModel> T getViewModel(Class<T> model) {
		// ViewModelProviders.of(this) keeps one instance per model class for this activity across
		// configuration changes. The SavedStateViewModelFactory, given the application and this
		// activity, can build models that take a SavedStateHandle.
		return ViewModelProviders.of(this, new SavedStateViewModelFactory(App.getInstance(), this)).get(model);
	}



	public boolean handleResponse(ApiResponse response) {
		return handleResponse(response, true);
	}

	public boolean handleResponse(ApiResponse response, boolean allowMessage) {
		// Returns true, which makes callers stop, when the activity is finishing or the response
		// has no info. Otherwise it shows the response data as a message and returns false.
		if (isFinishing()) {
			return true;
		}

		if (!response.hasInfo()) {
			return true;
		}
		showMessage(response.getData());
		return false;
	}

	@SuppressLint("MissingPermission")
	public void requestLocationUpdates(LocationCallback listener) {
		LocationRequest locationRequest = LocationRequest.create();
		locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
		// Looper.myLooper() delivers updates on the calling thread's looper, so this must be
		// called from a thread that has one. The callback is then handed to MapCleaner.track
		// together with this activity.
		locationClient.requestLocationUpdates(locationRequest, listener, Looper.myLooper());
		MapCleaner.track(this, listener);
	}
}
