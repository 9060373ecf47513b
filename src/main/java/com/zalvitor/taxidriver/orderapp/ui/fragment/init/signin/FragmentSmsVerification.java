/*
 * Shows the phone number an SMS code was sent to, checks the code the user enters, and runs a
 * one-minute countdown before another code may be requested. The number comes from the "num"
 * argument. A completed OTP goes to sendSmsCode, and on success the number is stored and the flow
 * moves on to profile creation. The countdown and the resend click share resendCountdownMillis:
 * clicks do nothing until it reaches zero, and a successful resend resets it and restarts the
 * countdown. After three successful resends, the resend link turns into a prompt to email support.
 */
package com.zalvitor.taxidriver.orderapp.ui.fragment.init.signin;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import common.util.log.AppLog;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mukesh.OtpView;
import com.zalvitor.taxidriver.city_taxi_praha.orderapp.R;
import com.zalvitor.taxidriver.orderapp.api.OrderApi;
import com.zalvitor.taxidriver.orderapp.basefragment.BaseFragment;
import com.zalvitor.taxidriver.orderapp.maps.UserPrefs;
import com.zalvitor.taxidriver.orderapp.ui.activity.ActivityCommonSigninAndProfile;

import java.text.SimpleDateFormat;
import java.util.Date;

public class FragmentSmsVerification extends BaseFragment implements View.OnClickListener {

    /**
     * Reads the "num" argument that FragmentPhone puts into the bundle it passes to
     * navigateToSmsVerification.
     */
    private String getPhoneNumber() {
        return getArguments().getString("num");
    }

    private TextView errorView;
    private TextView resendView;
    /**
     * Milliseconds left before a resend is allowed; each tick lowers it by 1000, and a successful
     * resend resets it to 60 000.
     */
    private int resendCountdownMillis = 60 * 1000;
    /**
     * Counts successful resends only; failed requests leave it unchanged.
     */
    private int resendAttempts = 0;
    private OtpView otpView;
    /**
     * Holds the most recently posted tick so that onDestroyView can cancel it.
     */
    private Runnable countdownTick;


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Each tick schedules the next one with postDelayed, so only one tick is pending at a time.
     * Starting from 60 000, the first tick, one second after the call, shows 1:00; the tick that
     * shows 0:01 lowers the value to 0 and at once replaces that text with the underlined resend
     * text.
     */
    private void startResendCountdown() {
        resendView.postDelayed(countdownTick = new Runnable() {
            @Override
            @SuppressLint("SimpleDateFormat")
            public void run() {
                // A tick that fires after the fragment is detached stops here, which ends the
                // chain.
                if (!isAdded()) {
                    return;
                }
                resendView.setText(getString(R.string.info_resend_time,
                        new SimpleDateFormat("m:ss").format(new Date(resendCountdownMillis))));
                resendCountdownMillis -= 1000;
                if (resendCountdownMillis > 0) {
                    startResendCountdown();
                } else {
                    resendView.setText(Html.fromHtml("<u>" + getString(R.string.info_resend) + "</u>"));
                }
            }
        }, 1000);
    }

    @Override
    public void onDestroyView() {
        // Removing the pending tick stops the chain from running against a destroyed view.
        resendView.removeCallbacks(countdownTick);
        super.onDestroyView();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() != R.id.tvSmsResend) {
            return;
        }
        // With three resends done, the next click turns the link into a support message whose own
        // listener calls sendEmail; that listener replaces this one, so onClick is no longer
        // reached from the link.
        if (resendAttempts > 2) {
            resendView.setText(R.string.message_to_support);
            resendView.setOnClickListener(v -> {
                sendEmail(getString(R.string.title_sms_not_received));
            });
            return;
        }
        // Clicks while the countdown is still running are ignored.
        if (resendCountdownMillis <= 0) {
            otpView.setText("");
            errorView.setVisibility(View.INVISIBLE);
            otpView.setLineColor(Color.LTGRAY);

            // The listener is removed while the request is in flight so repeated taps cannot send
            // duplicates; the success path and the error path each attach it again.
            resendView.setOnClickListener(null);
            OrderApi.getSmsCode(getPhoneNumber(),
                    new Response.Listener<com.zalvitor.taxidriver.orderapp.api.ApiResponse>() {
                        @Override
                        public void onResponse(com.zalvitor.taxidriver.orderapp.api.ApiResponse response) {
                            if (handleRideResponse(response)) {
                                return;
                            }
                            resendCountdownMillis = 60 * 1000;
                            startResendCountdown();
                            resendView.setOnClickListener(FragmentSmsVerification.this);
                            resendAttempts++;
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            showError(error);
                            resendView.setOnClickListener(FragmentSmsVerification.this);
                        }
                    });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_pin_code, null, false);
        return rootView;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        otpView = view.findViewById(R.id.otp_view);
        // Verification starts only once the OTP view reports a complete code.
        otpView.setOtpCompletionListener(otp -> verifyCode(otp));

        otpView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Dropping below four characters, for example by deleting a digit after a rejected
                // code, clears the error text and the red lines.
                if (s.length() < 4) {
                    errorView.setVisibility(View.INVISIBLE);
                    otpView.setLineColor(Color.LTGRAY);
                }
            }
        });

        TextView smsInfoView = view.findViewById(R.id.tvSmsInfo);
        errorView = view.findViewById(R.id.tvSmsError);
        resendView = view.findViewById(R.id.tvSmsResend);
        smsInfoView.setText(getString(R.string.info_sms, getPhoneNumber()));
        resendView.setOnClickListener(this);
        startResendCountdown();
    }

    private void verifyCode(String code) {
        errorView.setVisibility(View.INVISIBLE);
        OrderApi.sendSmsCode(getPhoneNumber(), code, new Response.Listener<com.zalvitor.taxidriver.orderapp.api.ApiResponse>() {
            @Override
            public void onResponse(com.zalvitor.taxidriver.orderapp.api.ApiResponse response) {
                if (handleRideResponse(response)) {
                    return;
                }
                // The verified number is saved because FragmentCreateProfile reads it from
                // UserPrefs when it registers; a rejected code shows the error text and red lines
                // instead.
                if (response.getInfo().isSuccess()) {
                    UserPrefs.setPhone(getPhoneNumber());
                    ((ActivityCommonSigninAndProfile) getActivity()).openCreateProfile();
                } else {
                    AppLog.info("not ok");
                    errorView.setVisibility(View.VISIBLE);
                    otpView.setLineColor(Color.RED);
                }
            }
        }, this::showError);
    }
}
