/*
 * Registers a bank card through a web page in a WebView and then polls the server for the result.
 * loadRegistrationUrl makes a fresh random key, stores it with UserPrefs.setToken, and loads the
 * BANKCARD payment method's page with that key and the device id. CardRegistrationWebViewClient
 * watches for the site's backref.php and timeout.php pages. A successful RT value starts polling,
 * each PENDING reply schedules another poll after 5 seconds, and SUCCESS stores the card and calls
 * the CardChangeListener. cardPending and the stored key let onResume pick up an attempt after a
 * pause, and onPause cancels the scheduled poll.
 */
package com.zalvitor.taxidriver.orderapp.ui.fragment.drawer.payment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zalvitor.taxidriver.city_taxi_praha.orderapp.R;
import com.zalvitor.taxidriver.orderapp.App;
import com.zalvitor.taxidriver.orderapp.api.ApiResponse;
import com.zalvitor.taxidriver.orderapp.api.OrderApi;
import com.zalvitor.taxidriver.orderapp.basefragment.BaseFragment;
import com.zalvitor.taxidriver.orderapp.enums.PaymentType;
import com.zalvitor.taxidriver.orderapp.gson.element.CardRegistrationResult;
import com.zalvitor.taxidriver.orderapp.gson.element.PaymentCard;
import com.zalvitor.taxidriver.orderapp.maps.UserPrefs;
import com.zalvitor.taxidriver.orderapp.model.db.AppDatabase;
import com.zalvitor.taxidriver.orderapp.model.db.CardEntity;
import com.zalvitor.taxidriver.orderapp.remote.request.CardRegistrationRequest;
import com.zalvitor.taxidriver.orderapp.ui.activity.ActivityMain;

import common.util.log.AppLog;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

public class FragmentCardRegistration extends BaseFragment implements Response.Listener<ApiResponse> {
    /**
     * Built in onCreateView and used from onActivityCreated on.
     */
    private WebView webView;
    /**
     * The delayed poll posted after a PENDING reply; onPause removes it and the next reply clears
     * it.
     */
    private Runnable pendingRunnable;
    /**
     * Created in onCreate on the main thread, before any reply can post to it.
     */
    private Handler handler;
    /**
     * Null when the system re-created the fragment through the no-argument constructor.
     */
    private CardChangeListener listener;
    /**
     * True from a successful backref page or a PENDING reply until the final result, a failure or
     * a restart.
     */
    private boolean cardPending;

    /**
     * Used by FragmentPayment.addCard, which passes itself so a new card rebuilds its screen.
     */
    FragmentCardRegistration(CardChangeListener listener) {
        this.listener = listener;
    }

    /**
     * For the system, which makes the fragment again after a restore; FragmentPayment's
     * onViewCreated then puts a new screen, with its listeners, in the container.
     */
    public FragmentCardRegistration() {
        this(null);
    }

    // Asks the server for the card registration result
    private void pollRegistrationStatus() {
        // Replies arrive in onResponse, and failed requests go to the overridden showError.
        OrderApi.pollCardRegistration(FragmentCardRegistration.this, FragmentCardRegistration.this::showError);
    }

    private void loadRegistrationUrl() {
        // A new attempt starts, so any earlier pending state is dropped.
        cardPending = false;
        // Each attempt gets its own random key. It is stored before the page loads so that
        // onResume can tell an attempt is open.
        final String registrationKey = UUID.randomUUID().toString();
        UserPrefs.setToken(registrationKey);
        String bankcardRegistrationUrl = null;
        PaymentCard[] cards = App.getConfiguration().getPaymentMethods();
        // The first BANKCARD entry wins; entries after it are not looked at.
        for (PaymentCard card : cards) {
            if (PaymentType.BANKCARD.name().equals(card.getType())) {
                bankcardRegistrationUrl = card.getUrl();
                break;
            }
        }
        // The base URL is joined directly to "index.php", so it must end with "/": a base "x/"
        // gives "x/index.php?key=K&user_token=D".
        final String url = String.format("%sindex.php?key=%s&user_token=%s", bankcardRegistrationUrl, registrationKey, UserPrefs.getOrCreateDeviceId());
        webView.loadUrl(url);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The client is set before the first load so that onPageFinished sees every page, the
        // result pages included.
        webView.setWebViewClient(new CardRegistrationWebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);

        // The page loads here, after onCreateView has created webView, and again each time the
        // activity is created.
        loadRegistrationUrl();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // new Handler() binds to the looper of the current thread, which is the main thread in
        // onCreate.
        handler = new Handler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is made in code with the activity's context; no layout is inflated.
        webView = new WebView(getActivity());
        return webView;
    }

    @Override
    public void onPause() {
        // Removes the scheduled poll so that no request fires while the fragment is paused.
        if (pendingRunnable != null) {
            handler.removeCallbacks(pendingRunnable);
        }
        pendingRunnable = null;
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes only an attempt that the backref.php success page marked as pending. With no
        // registration key the attempt is restarted with a fresh key instead of polled.
        if (cardPending) {
            if (TextUtils.isEmpty(UserPrefs.getToken())) {
                cardPending = false;
                loadRegistrationUrl();
            } else {
                pollRegistrationStatus();
            }
        }
    }

    @Override
    public void onResponse(ApiResponse response) {
        // The reply means the scheduled poll has already run, so there is nothing left for onPause
        // to remove.
        pendingRunnable = null;
        if (handleRideResponse(response)) {
            return;
        }

        // requireNonNull throws when the reply lacks a first registration item.
        final CardRegistrationResult cardRegistration = Objects.requireNonNull(
                response.getItem(0, CardRegistrationRequest.class)).result;
        switch (cardRegistration.getStatus()) {
            case SUCCESS:
                ((ActivityMain) Objects.requireNonNull(getActivity())).hideLoading();
                cardPending = false;
                AppLog.info("Registration has been success");
                // Clearing the key ends the attempt.
                UserPrefs.setToken(null);
                CardEntity card = new CardEntity(
                        cardRegistration.getCard().id,
                        cardRegistration.getCard().mask,
                        cardRegistration.getCard().expiry,
                        cardRegistration.getCard().brand);
                AppDatabase.getInstance(App.getAppContext()).cardDao().insert(card);
                // FragmentPayment reacts by rebuilding its card screen, which replaces this
                // fragment with the card list.
                listener.onCardChanged();
                break;
            case PENDING:
                AppLog.info("The action has been pending.");
                cardPending = true;
                // The runnable is kept so that onPause can remove it; onResume polls again. The next
                // poll runs after 5000 ms, that is 5 seconds.
                pendingRunnable = () -> pollRegistrationStatus();
                handler.postDelayed(pendingRunnable, 5000);
                break;
            // Other statuses match no case and change nothing.
            case FAILED:
                ((ActivityMain) Objects.requireNonNull(getActivity())).hideLoading();
                AppLog.error("Registration is failed");
                cardPending = false;
                UserPrefs.setToken(null);
                // The dialog's OK starts a fresh attempt with a new key.
                showErrorDialog(R.string.error_card_record_failed, () -> loadRegistrationUrl());
        }
    }

    /**
     * Splits a query such as "a=1&b=x%20y" into {a=1, b=x y}, keeping the order. A repeated name
     * overwrites the earlier value, and a part without "=" is skipped.
     */
    private static Map<String, String> parseQuery(String query) throws UnsupportedEncodingException {
        Map<String, String> queryPairs = new LinkedHashMap<>();
        // An empty query gives one part with no "=", so the result is an empty map.
        String[] pairs = query.split("&");
        for (String pair : pairs) {
            int idx = pair.indexOf("=");
            if (idx < 0) {
                continue;
            }
            // The split is at the first "=", so "a=b=c" gives the name a with the value "b=c".
            queryPairs.put(URLDecoder.decode(pair.substring(0, idx), "UTF-8"), URLDecoder.decode(pair.substring(idx + 1), "UTF-8"));
        }
        return queryPairs;
    }

    @Override
    public void showError(VolleyError error) {
        super.showError(error);
        AppLog.error("onErrorResponse " + error.getMessage());
        cardPending = false;
        showErrorDialog(R.string.error_card_record_failed, () -> loadRegistrationUrl());
        ((ActivityMain) Objects.requireNonNull(getActivity())).hideLoading();
    }

    /**
     * Reacts to the registration site's result pages by the last segment of their address.
     */
    private class CardRegistrationWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            // The query holds the registration key, so only the address part is logged
            AppLog.info("Url loaded: " + (url == null ? null : url.split("\\?")[0]));
            if (url == null) {
                return;
            }
            // The last segment keeps the query: an address ending "/backref.php?RT=OK" gives
            // "backref.php?RT=OK".
            String[] parsedPath = url.split("/");
            // split drops trailing empty strings, so an address like "/" yields an empty array.
            if (parsedPath.length <= 0) {
                return;
            }
            final String path = parsedPath[parsedPath.length - 1];
            if (path.startsWith("backref.php")) {
                AppLog.info("Card success or error: " + path);
                try {
                    // Removing the page name leaves only the query, whose RT value carries the
                    // result.
                    final String result = parseQuery(path.replace("backref.php?", "")).get("RT");
                    boolean success = false;
                    if (result != null) {
                        final String trimmed = result.trim();
                        AppLog.info("RT param is: " + trimmed);
                        // Success unless RT ends with "NOK": "OK" counts as success, "NOK" does
                        // not, and a missing RT is a failure.
                        success = !trimmed.endsWith("NOK");
                    }
                    AppLog.info("RT param success: " + success);
                    // The result page is hidden once it is reached; a dialog takes over.
                    webView.setVisibility(View.INVISIBLE);
                    if (success) {
                        AppLog.info("Card record is success");
                        ((ActivityMain) Objects.requireNonNull(getActivity())).showLoading();
                        // Marks the attempt so onResume can resume it. The pending message shows the
                        // local time at which the card was submitted.
                        cardPending = true;
                        final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                        final String now = dateFormat.format(new Date(System.currentTimeMillis()));
                        final String infoBcardPending = String.format(Locale.getDefault(), getString(R.string.info_card_record_pending), now);
                        showMessageDialog(infoBcardPending, null);
                        // The first poll runs at once; each PENDING reply schedules the next one.
                        pollRegistrationStatus();
                    } else {
                        AppLog.error("Card record is error");
                        cardPending = false;
                        // Clearing the key ends this attempt; the dialog's retry makes a new one.
                        UserPrefs.setToken(null);
                        showErrorDialog(R.string.error_card_record_failed, () -> loadRegistrationUrl());
                    }
                } catch (UnsupportedEncodingException e) {
                    ((ActivityMain) Objects.requireNonNull(getActivity())).hideLoading();
                    AppLog.error("Exception caught: " + e.toString());
                    cardPending = false;
                    showErrorDialog(R.string.error_card_record_failed_exception, () -> loadRegistrationUrl());
                }
            } else if (path.startsWith("timeout.php")) {
                cardPending = false;
                showMessageDialog(getString(R.string.error_card_record_timeout), () -> loadRegistrationUrl());
            }
        }
    }

    private void showErrorDialog(int message, Runnable listener) {

        // When isAdded() returns false no dialog is shown, so the retry callback is dropped and no new
        // attempt starts.
        if (isAdded()) {
            showMessageDialog(getString(message), listener);
        }
    }

    private void showMessageDialog(String message, @Nullable Runnable listener) {
        // The dialog has one OK button; a null listener just closes it.
        activity.showDialog(null, message, getString(android.R.string.ok), (dialogInterface, i) -> {
            if (listener != null) {
                listener.run();
            }
        });
    }
}
