/*
 * Collects a new rider's first name, surname, email and optional photo, then registers them with
 * OrderApi along with the phone number already stored in UserPrefs. The three text fields share
 * one TextWatcher, so Next is re-evaluated on every edit, whether the user types or a Facebook
 * import fills the fields. The Facebook import runs as a chain: the button starts a login, and
 * onActivityResult hands the result to the CallbackManager created in onCreate. onSuccess then
 * issues a Graph "me" request, and onCompleted copies the profile into the fields and loads the
 * avatar. A picked gallery image and a loaded avatar both end up in the shared photo bitmap, which
 * Next encodes and uploads.
 */
package com.zalvitor.taxidriver.orderapp.ui.fragment.init.signin;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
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

import androidx.lifecycle.Observer;

import common.util.log.AppLog;

import com.android.volley.Response;
import com.android.volley.VolleyError;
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
import com.zalvitor.taxidriver.orderapp.api.OrderApi;
import com.zalvitor.taxidriver.orderapp.api.RequestFactory;
import com.zalvitor.taxidriver.orderapp.basefragment.RegistrationFragment;
import com.zalvitor.taxidriver.orderapp.gson.element.ProfileData;
import com.zalvitor.taxidriver.orderapp.gson.element.ProfileRequest;
import com.zalvitor.taxidriver.orderapp.maps.ImagePicker;
import com.zalvitor.taxidriver.orderapp.maps.MapUtils;
import com.zalvitor.taxidriver.orderapp.maps.UserPrefs;
import com.zalvitor.taxidriver.orderapp.ui.activity.ActivityMain;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class FragmentCreateProfile extends RegistrationFragment implements View.OnClickListener,
        FacebookCallback<LoginResult>,
        GraphRequest.GraphJSONObjectCallback,
        TextWatcher {

    /**
     * Runs after each edit of any of the three fields, including text set in code by onCompleted,
     * so a Facebook fill also refreshes the button.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        updateNextButton();
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

    }

    /**
     * Read permissions requested when the Facebook button starts a login in onClick.
     */
    private static final List<String> facebookPermissions = Arrays.asList("email", "public_profile");

    /**
     * Created in onCreate and registered with the LoginManager singleton; onActivityResult must
     * pass results through it, or onSuccess, onCancel and onError are not called.
     */
    private CallbackManager callbackManager;
    private View nextButton;
    private View mandatoryFieldsView;

    /**
     * Shows Next only while the superclass's isFormValid() accepts the form; GONE rather than
     * INVISIBLE frees its layout space.
     */
    private void updateNextButton() {
        nextButton.setVisibility(isFormValid() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Mirrors the activity-wide enabled flag onto Next; the isAdded check drops updates that
        // arrive after the fragment has been detached.
        activity.getSharedViewModel().getButtonsEnabled().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (!isAdded()) {
                    return;
                }
                MapUtils.setButtonEnabled(nextButton, aBoolean);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnFacebook:
                // NATIVE_WITH_FALLBACK lets the SDK use the installed Facebook app and fall back
                // to a web dialog; passing the fragment routes the result to this fragment's
                // onActivityResult.
                LoginManager loginManager = LoginManager.getInstance();
                loginManager.setLoginBehavior(LoginBehavior.NATIVE_WITH_FALLBACK);
                loginManager.logInWithReadPermissions(FragmentCreateProfile.this, facebookPermissions);
                break;
            case R.id.btnNext:
                // Required fields are checked again at submit time: an empty first name, surname
                // or email reveals the mandatory-fields hint and nothing is sent.
                if (TextUtils.isEmpty(firstNameField.getText()) || TextUtils.isEmpty(lastNameField.getText()) ||
                    TextUtils.isEmpty(emailField.getText())) {
                    mandatoryFieldsView.setVisibility(View.VISIBLE);
                    return;
                }
                String encodedPhoto = null;
                // The photo is reduced to a thumbnail, handed to MapUtils.saveBitmap, compressed
                // to JPEG and Base64-encoded so it can travel as a string in the request; with no
                // photo the field is sent as null.
                if (photo != null) {
                    Bitmap thumbnail = MapUtils.createThumbnail(photo);
                    MapUtils.saveBitmap(thumbnail);
                    encodedPhoto = Base64.encodeToString(MapUtils.toJpegStream(thumbnail).toByteArray(), Base64.DEFAULT);
                }
                // The phone number is not typed here; it is read from UserPrefs, where
                // FragmentPhone or FragmentSmsVerification stored it before opening this screen.
                OrderApi.registerUser(new ProfileRequest(firstNameField.getText().toString(),
                                lastNameField.getText().toString(),
                                emailField.getText().toString(),
                                UserPrefs.getPhone(),
                                encodedPhoto,
                                null),
                        new Response.Listener<com.zalvitor.taxidriver.orderapp.api.ApiResponse>() {
                            @Override
                            public void onResponse(com.zalvitor.taxidriver.orderapp.api.ApiResponse response) {
                                // A true return from handleRideResponse means the response was
                                // already dealt with, so nothing further runs.
                                if (handleRideResponse(response)) {
                                    return;
                                }
                                // Names and email are persisted only after the server accepts
                                // them; then ActivityMain starts and the hosting activity
                                // finishes, so Back does not lead back into registration.
                                if (response.getInfo().isSuccess()) {
                                    UserPrefs.setFirstName(firstNameField.getText().toString());
                                    UserPrefs.setLastName(lastNameField.getText().toString());
                                    UserPrefs.setMail(emailField.getText().toString());
                                    FragmentCreateProfile.this.startActivity(new Intent(getActivity(), ActivityMain.class));
                                    getActivity().finish();
                                } else {
                                    AppLog.error("not ok");
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // Network and HTTP failures go to showError, and the form keeps
                                // its contents for another attempt.
                                showError(error);
                            }
                        });
                break;

            case R.id.rlPhoto:
                Intent intent = ImagePicker.createPickImageIntent(getActivity());
                // Request code 3 ties the picker's result to the matching check in
                // onActivityResult.
                startActivityForResult(intent, 3);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set up before any view exists, so the callback is in place when the login result comes
        // back through onActivityResult.
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle saved) {
        return inflater.inflate(R.layout.fragment_create_profile, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Clears any earlier Facebook session each time the view is built, so an import starts
        // from a new login.
        LoginManager.getInstance().logOut();
        firstNameField = view.findViewById(R.id.edtFirstName);
        lastNameField = view.findViewById(R.id.edtSurName);
        mandatoryFieldsView = view.findViewById(R.id.tvMandatoryFields);
        emailField = view.findViewById(R.id.edtEmail);
        photoView = view.findViewById(R.id.ivAvatar);
        view.findViewById(R.id.btnFacebook).setOnClickListener(this);
        view.findViewById(R.id.rlPhoto).setOnClickListener(this);
        nextButton = view.findViewById(R.id.btnNext);
        nextButton.setOnClickListener(this);
        // Watchers are attached last, once nextButton and all fields are assigned, because
        // afterTextChanged reads nextButton.
        emailField.addTextChangedListener(this);
        firstNameField.addTextChangedListener(this);
        lastNameField.addTextChangedListener(this);
    }

    /**
     * Loads a URI or other Glide source into photoView as a bitmap; photo is replaced only on
     * success, so a failed avatar load leaves any earlier picked image as the one that is
     * uploaded.
     */
    private void loadAvatar(Object rsrc) {
        RequestBuilder<Bitmap> requestBuilder = Glide.with(this).asBitmap();
        requestBuilder.load(rsrc);
        requestBuilder.into(new BitmapImageViewTarget(photoView) {

            @Override
            public void onLoadStarted(Drawable drawable) {
                super.onLoadStarted(drawable);
            }

            @Override
            public void onLoadFailed(Drawable drawable) {
                super.onLoadFailed(drawable);

                AppLog.error("Load failed");
            }

            @Override
            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                super.onResourceReady(bitmap, transition);
                // Keeping the bitmap in photo makes the loaded avatar the image that Next encodes.
                photoView.setVisibility(View.VISIBLE);
                FragmentCreateProfile.this.photo = bitmap;
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The Facebook CallbackManager gets the first look and returns true for a login result it
        // consumed, which keeps the picker branch from treating that result as an image.
        if (callbackManager.onActivityResult(requestCode, resultCode, data)) {
            return;
        }

        // A cancelled pick leaves the current photo untouched; on success the add-photo hint is
        // hidden and the picked bitmap is both shown and kept in photo for upload.
        if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
            requireView().findViewById(R.id.tvAddPhoto).setVisibility(View.INVISIBLE);
            photoView.setVisibility(View.VISIBLE);
            photo = ImagePicker.getPickedImage(getActivity(), resultCode, data);
            photoView.setImageBitmap(photo);
        }
    }

    @Override
    public void onSuccess(LoginResult loginResult) {
        AppLog.info("loginResult=" + loginResult);
        AccessToken accessToken = loginResult.getAccessToken();
        // Without a token no Graph request can be made, so the import ends here.
        if (accessToken == null) {
            AppLog.error("NULL accessToken");
            setLoading(false);
            return;
        }
        AppLog.info("accessToken=" + accessToken.getToken());
        // The "me" request calls back onCompleted on this fragment, and the fields parameter
        // limits the reply to the listed profile fields.
        GraphRequest request = GraphRequest.newMeRequest(accessToken, this);
        Bundle parameters = new Bundle();
        parameters.putString("fields", "id,name,email,gender,birthday");
        request.setParameters(parameters);
        request.executeAsync();
    }

    @Override
    public void onCancel() {
        AppLog.info("onCancel");
        setLoading(false);
    }

    @Override
    public void onError(FacebookException error) {
        AppLog.error("onError " + error);
        setLoading(false);
    }

    @Override
    public void onCompleted(JSONObject object, GraphResponse response) {
        AppLog.debug(response.toString());
        // Any exception while parsing or filling is printed and swallowed, so fields already set
        // keep their values; setLoading(false) runs either way.
        try {
            // The raw Graph reply is parsed by RequestFactory.fromJson into ProfileData; the
            // supplied JSONObject is not used.
            ProfileData profileData = RequestFactory.fromJson(response.getRawResponse());
            firstNameField.setText(profileData.getFirstName());
            lastNameField.setText(profileData.getLastName());
            emailField.setText(profileData.getEmail());
            loadAvatar(Uri.parse(profileData.getAvatarUrl()));
            // Logs out once the data is copied, so the next tap on the button starts a new login.
            LoginManager.getInstance().logOut();
        } catch (Exception e) {
            e.printStackTrace();
        }
        setLoading(false);
    }

    // No loading indicator is shown on this screen.
    private void setLoading(boolean isLoading) {
    }
}
