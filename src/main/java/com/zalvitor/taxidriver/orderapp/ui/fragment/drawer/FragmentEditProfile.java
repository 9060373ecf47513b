/*
 * Lets the user edit their name, email, avatar, notification switches and app language, with every
 * field first filled from UserPrefs. Each text edit, switch toggle or new photo calls
 * updateSaveButton, which enables Save only when hasChanges() finds a difference from UserPrefs,
 * isFormValid() passes and LoadingViewModel reports input as enabled. Saving sends a
 * ProfileRequest through OrderApi.registerUser and then writes the values back to UserPrefs, so
 * hasChanges() turns false again. Facebook login can prefill the form: onCreate registers a
 * CallbackManager, onActivityResult passes results to it, onSuccess starts a Graph "me" request,
 * and onCompleted fills the fields and logs out of Facebook.
 */
package com.zalvitor.taxidriver.orderapp.ui.fragment.drawer;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import common.util.log.AppLog;

import com.android.volley.Response;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.zalvitor.taxidriver.city_taxi_praha.orderapp.R;
import com.zalvitor.taxidriver.orderapp.App;
import com.zalvitor.taxidriver.orderapp.adapter.LanguageAdapter;
import com.zalvitor.taxidriver.orderapp.api.ApiResponse;
import com.zalvitor.taxidriver.orderapp.api.OrderApi;
import com.zalvitor.taxidriver.orderapp.api.RequestFactory;
import com.zalvitor.taxidriver.orderapp.basefragment.RegistrationFragment;
import com.zalvitor.taxidriver.orderapp.gson.element.NotificationSettings;
import com.zalvitor.taxidriver.orderapp.gson.element.ProfileData;
import com.zalvitor.taxidriver.orderapp.gson.element.ProfileRequest;
import com.zalvitor.taxidriver.orderapp.maps.ImagePicker;
import com.zalvitor.taxidriver.orderapp.maps.LocaleHelper;
import com.zalvitor.taxidriver.orderapp.maps.MapUtils;
import com.zalvitor.taxidriver.orderapp.maps.UserPrefs;
import com.zalvitor.taxidriver.orderapp.ui.activity.ActivityMain;
import com.zalvitor.taxidriver.orderapp.ui.activity.SplashScreenActivity;
import com.zalvitor.taxidriver.orderapp.presentation.viewmodel.LoadingViewModel;

import java.io.File;
import java.util.Objects;

import org.json.JSONObject;

public class FragmentEditProfile extends RegistrationFragment implements View.OnClickListener, FacebookCallback<LoginResult>, GraphRequest.GraphJSONObjectCallback, TextWatcher {

	private SwitchCompat emailSwitch;
	private SwitchCompat notificationSwitch;
	private View saveButton;
	private View facebookButton;
	private View logoutButton;
	private View photoLayout;
	/**
	 * Created in onCreate and registered with LoginManager, so a Facebook result reaching
	 * onActivityResult is routed to onSuccess, onError or onCancel.
	 */
	private CallbackManager callbackManager;

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Registered on the first name, last name and email fields, so Save is rechecked after
		// every edit.
		updateSaveButton();
	}

	private void updateSaveButton() {
		// Save needs all three conditions. For example, editing the first name while the view
		// model reports input as disabled still leaves Save off.
		MapUtils.setButtonEnabled(saveButton, hasChanges() && isFormValid() && true == ((ActivityMain) getActivity()).getViewModel(LoadingViewModel.class).getInputEnabled().getValue());
	}

	@Override
	public void onCancel() {
		AppLog.info("onCancel");
		hideLoading(false);
	}

	/**
	 * A response consumed by handleRideResponse stops here. When getInfo().isSuccess() is true the
	 * local session is cleared. The splash screen is then opened only if the first item is ok, and
	 * only after the user dismisses the message.
	 */
	private void logout() {
		OrderApi.deleteUser(new Response.Listener<ApiResponse>() {
			@Override
			public void onResponse(ApiResponse response) {
				if (handleRideResponse(response, false)) {
					return;
				}

				if (response.getInfo().isSuccess()) {
					App.clearSession();
					if (response.getFirstItem().isOk()) {
						getMainActivity().showMessage(response.getData(), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								startActivity(new Intent(getActivity(), SplashScreenActivity.class));
								getActivity().finish();
							}
						});
					}
				} else {
					AppLog.error("not ok");
					getMainActivity().showMessage(response.getData());
				}
			}
		}, this::showError);
	}

	@Override
	public void onClick(View v) {
		// The Facebook branch gets its answer through onActivityResult, which hands it to the
		// callbackManager registered in onCreate().
		switch (v.getId()) {

			case R.id.rlPhoto:
				Intent intent = ImagePicker.createPickImageIntent(getActivity());
				// request code 3 is handled in onActivityResult
				startActivityForResult(intent, 3);
				break;
			case R.id.btnFacebook:
				LoginManager loginManager = LoginManager.getInstance();
				// NATIVE_WITH_FALLBACK tries the installed Facebook app first and otherwise falls
				// back to a web login dialog.
				loginManager.setLoginBehavior(LoginBehavior.NATIVE_WITH_FALLBACK);
				loginManager.logInWithReadPermissions(this, FB_PERMISSIONS);
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must run before any result arrives, because onActivityResult uses callbackManager
		// for every result, including the photo picker's.
		callbackManager = CallbackManager.Factory.create();
		LoginManager.getInstance().registerCallback(callbackManager, this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_edit_profile, null, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Ends any leftover Facebook session, so each press of the Facebook button starts a fresh
		// login.
		LoginManager.getInstance().logOut();

		firstNameField = view.findViewById(R.id.edtFirstName);
		lastNameField = view.findViewById(R.id.edtSurName);
		emailField = view.findViewById(R.id.edtEmail);
		photoView = view.findViewById(R.id.ivAvatar);

		emailSwitch = view.findViewById(R.id.switchEmail);
		notificationSwitch = view.findViewById(R.id.switchNotification);
		facebookButton = view.findViewById(R.id.btnFacebook);

		logoutButton = view.findViewById(R.id.btnLogout);
		saveButton = view.findViewById(R.id.tvButtonSave);
		logoutButton.setOnClickListener(v -> showLogoutDialog());
		photoLayout = view.findViewById(R.id.rlPhoto);

		((ActivityMain) getActivity()).getViewModel(LoadingViewModel.class).getInputEnabled().observe(this, b -> setFieldsEnabled(b));

		// These stored values are what hasChanges() later compares the fields against.
		firstNameField.setText(UserPrefs.getFirstName());
		lastNameField.setText(UserPrefs.getLastName());
		emailField.setText(UserPrefs.getMail());

		facebookButton.setOnClickListener(this);
		photoLayout.setOnClickListener(this);

		((EditText) view.findViewById(R.id.edtPhone)).setText(UserPrefs.getPhone());
		TextView tvLanguage = view.findViewById(R.id.tvLanguage);
		Spinner spLanguage = view.findViewById(R.id.spLanguage);
		LanguageAdapter adapter = new LanguageAdapter(com.facebook.FacebookSdk.getApplicationContext());
		spLanguage.setAdapter(adapter);

		// The tag holds the language already applied. Setting it here to the current locale lets
		// the listener tell a real change from the selection made at start-up.
		if (spLanguage.getTag() == null) {
			int index = adapter.indexOf(LocaleHelper.getCurrentLanguage(getActivity()));
			// Passing false selects the item without animation.
			spLanguage.setSelection(index, false);
			// This relies on the languages title array being in the same order as the adapter, so
			// one index names the same language in both.
			String title = getResources().getStringArray(R.array.languages)[index];
			tvLanguage.setText(title);
			spLanguage.setTag(spLanguage.getItemAtPosition(index));
		}

		spLanguage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				String newLanguage = (String) spLanguage.getItemAtPosition(position);
				AppLog.info("onItemSelected: " + newLanguage);
				tvLanguage.setText(getResources().getStringArray(R.array.languages)[position]);

				// With no tag yet, the first callback only records the language and does not
				// recreate the activity.
				if (spLanguage.getTag() == null) {
					spLanguage.setTag(newLanguage);
					AppLog.info("onItemSelected: recreate skip.");
				} else {
					// A different language is stored through LocaleHelper and the activity is
					// recreated, so its views are rebuilt under the new locale. Picking the
					// language already applied does nothing, which stops the start-up selection
					// from triggering a recreate.
					if (!newLanguage.equals(spLanguage.getTag())) {
						AppLog.info("onItemSelected: recreate");
						LocaleHelper.setLocale(getActivity(), newLanguage);
						Objects.requireNonNull(getActivity()).recreate();
					} else {
						AppLog.info("onItemSelected: recreate skip..");
					}
				}
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// The switches and text fields are filled before their listeners are attached, so these
		// initial values do not call updateSaveButton.
		emailSwitch.setChecked(UserPrefs.isMailNotificationsEnabled());
		notificationSwitch.setChecked(UserPrefs.isNotificationsEnabled());

		notificationSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> updateSaveButton());
		emailSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> updateSaveButton());
		lastNameField.addTextChangedListener(this);
		firstNameField.addTextChangedListener(this);
		emailField.addTextChangedListener(this);
		saveButton.setOnClickListener(v -> saveProfile());

		// A previously saved avatar replaces the "add photo" prompt. The photo field stays null,
		// so showing it does not count as a change.
		if (App.getAvatarFile().exists()) {
			view.findViewById(R.id.tvAddPhoto).setVisibility(View.INVISIBLE);
			photoView.setVisibility(View.VISIBLE);
			photoView.setImageBitmap(App.getAvatarBitmap());
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The Facebook SDK gets the first chance at each result. Anything it does not consume
		// falls through to the picker case below.
		if (callbackManager.onActivityResult(requestCode, resultCode, data)) {
			return;
		}
		switch (requestCode) {
			case 3:
				// The picked image is stored in photo, which alone makes hasChanges() true, and
				// then Save is rechecked.
				if (resultCode == Activity.RESULT_OK) {
					requireView().findViewById(R.id.tvAddPhoto).setVisibility(View.INVISIBLE);
					photoView.setVisibility(View.VISIBLE);
					photo = ImagePicker.getPickedImage(getActivity(), resultCode, data);
					photoView.setImageBitmap(photo);
					updateSaveButton();
				}
				break;
		}
	}

	@Override
	public void onError(FacebookException e) {
		AppLog.error("onError " + e);
		hideLoading(false);
	}

	@Override
	public void onSuccess(LoginResult loginResult) {
		AppLog.info("loginResult=" + loginResult);
		AccessToken accessToken = loginResult.getAccessToken();
		// Without a token no Graph request can be made, so the flow stops here.
		if (accessToken == null) {
			AppLog.error("NULL accessToken");
			hideLoading(false);
			return;
		}
		AppLog.info("accessToken received");
		GraphRequest request = GraphRequest.newMeRequest(accessToken, this);
		Bundle parameters = new Bundle();
		// Requests only these profile fields from the Graph API. The reply arrives in onCompleted.
		parameters.putString("fields", "id,name,email,gender,birthday");
		request.setParameters(parameters);
		request.executeAsync();
	}

	@Override
	public void onCompleted(JSONObject object, GraphResponse response) {
		AppLog.debug("onSuccess onCompleted" + response.toString());
		try {

			// RequestFactory parses the raw Graph JSON into ProfileData. If anything throws,
			// fields already set stay as they are, and the loading state is cleared either way.
			ProfileData data = RequestFactory.fromJson(response.getRawResponse());
			firstNameField.setText(data.getFirstName());
			lastNameField.setText(data.getLastName());
			emailField.setText(data.getEmail());
			loadAvatar(Uri.parse(data.getAvatarUrl()));

			// Logs out right after the data is copied, so no Facebook session is kept.
			LoginManager.getInstance().logOut();
		} catch (Exception e) {
			e.printStackTrace();
		}
		hideLoading(false);
	}

	private void loadAvatar(Uri facebookUri) {

		// Loads the image as a Bitmap into photoView. On success the bitmap also becomes photo,
		// which makes hasChanges() true.
		RequestBuilder<Bitmap> requestBuilder = Glide.with(this).asBitmap();
		requestBuilder.load(new File(facebookUri.getPath()));
		requestBuilder.into(new BitmapImageViewTarget(photoView) {
			@Override
			public void onLoadStarted(Drawable placeholder) {
				super.onLoadStarted(placeholder);
			}

			@Override
			public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
				super.onResourceReady(resource, transition);
				photoView.setVisibility(View.VISIBLE);
				photo = resource;
			}

			@Override
			public void onLoadFailed(Drawable errorDrawable) {
				super.onLoadFailed(errorDrawable);
				AppLog.error("Load failed");
			}
		});
	}

	private void hideLoading(boolean success) {

	}

	/**
	 * Called by the loading observer registered in onViewCreated. The save button additionally
	 * needs hasChanges() and a valid form, and the Facebook button keeps its brand colour.
	 */
	private void setFieldsEnabled(Boolean b) {
		firstNameField.setEnabled(b);
		lastNameField.setEnabled(b);
		emailField.setEnabled(b);
		photoLayout.setEnabled(b);
		emailSwitch.setEnabled(b);
		notificationSwitch.setEnabled(b);
		logoutButton.setEnabled(b);
		MapUtils.setButtonEnabled(saveButton, b && hasChanges() && isFormValid());
		MapUtils.setButtonEnabled(facebookButton, b, R.color.colorButtonFacebook);
	}

	private boolean hasChanges() {
		// True when a photo is pending or when any switch or text field differs from UserPrefs.
		// For example, with "Ann" stored, typing "Anna" and then back to "Ann" gives false again,
		// because TextUtils.equals compares contents.
		return photo != null || emailSwitch.isChecked() != UserPrefs.isMailNotificationsEnabled() || notificationSwitch.isChecked() != UserPrefs.isNotificationsEnabled() || !TextUtils.equals(emailField.getText(), UserPrefs.getMail()) || !TextUtils.equals(lastNameField.getText(), UserPrefs.getLastName()) || !TextUtils.equals(firstNameField.getText(), UserPrefs.getFirstName());
	}

	private void showLogoutDialog() {
		// logout() runs only from the dialog's OK button.
		activity.showDialog(0, R.string.message_logout, android.R.string.cancel, null, android.R.string.ok, (my_dialog, which) -> logout());
	}

	private void saveProfile() {
		Bitmap bitmap = null;
		String avatar = null;
		if (photo != null) {
			try {
				// The avatar is taken from what photoView shows, not from photo. A drawable that
				// is not a bitmap is drawn into a new ARGB_8888 bitmap of its intrinsic size.
				if (photoView.getDrawable() instanceof BitmapDrawable) {
					BitmapDrawable bd = (BitmapDrawable) photoView.getDrawable();
					bitmap = bd.getBitmap();
				} else {
					int w = photoView.getDrawable().getIntrinsicWidth();
					int h = photoView.getDrawable().getIntrinsicHeight();
					bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
					photoView.getDrawable().draw(new Canvas(bitmap));
				}
			} catch (Exception e) {
				// If reading the drawable throws, a thumbnail made from photo is sent instead.
				AppLog.exception(e, "saveChanges");
				bitmap = MapUtils.createThumbnail(photo);
			}

			// The bitmap is sent as Base64 text of its JPEG bytes. avatar stays null when no new
			// photo was chosen.
			avatar = Base64.encodeToString(MapUtils.toJpegStream(bitmap).toByteArray(), Base64.DEFAULT);
		}

		// The response listener uses this copy of the bitmap that was sent, not the current photo
		// field.
		final Bitmap finalBitmap = bitmap;
		OrderApi.registerUser(new ProfileRequest(firstNameField.getText().toString(), lastNameField.getText().toString(), emailField.getText().toString(), UserPrefs.getPhone(), avatar, new NotificationSettings(notificationSwitch.isChecked(), emailSwitch.isChecked())), new Response.Listener<ApiResponse>() {
			@Override
			public void onResponse(ApiResponse response) {
				if (FragmentEditProfile.this.handleRideResponse(response)) {
					return;
				}

				// UserPrefs is updated only after handleRideResponse lets the response through, so
				// hasChanges() then compares against what was saved.
				UserPrefs.setNotificationsEnabled(notificationSwitch.isChecked());
				UserPrefs.setMailNotificationsEnabled(emailSwitch.isChecked());
				UserPrefs.setMail(emailField.getText().toString());
				UserPrefs.setFirstName(firstNameField.getText().toString());
				UserPrefs.setLastName(lastNameField.getText().toString());

				ActivityMain activityMain = (ActivityMain) getActivity();
				activityMain.refreshHeader();

				// The sent avatar is saved locally and shown in the header. Clearing photo leaves
				// hasChanges() with only the switches and fields to compare.
				if (finalBitmap != null) {
					MapUtils.saveBitmap(finalBitmap);
					ActivityMain.setHeaderAvatar((ActivityMain) getActivity(), finalBitmap);
					photo = null;
				}

				activityMain.refreshHeader();
				// Now that UserPrefs matches the fields, this call turns Save off unless the user
				// changed something after sending.
				updateSaveButton();
			}
		}, this::showError);
	}


}
