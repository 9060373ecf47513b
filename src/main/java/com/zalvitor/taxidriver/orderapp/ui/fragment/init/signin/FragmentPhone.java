/*
 * Asks for the rider's phone number, keeps a country flag in step with the number's dial-code
 * prefix, and asks the server to send an SMS code. The country list is loaded each time the view
 * is built. The starting country comes from the device, and a choice made in ActivityPhoneNumbers
 * comes back as an index into the sorted list. As the user types, afterTextChanged looks for a
 * country whose dial code prefixes the number, and it reveals Next and the terms link once the
 * text is long enough. The server's reply decides whether the flow continues to SMS verification
 * or goes straight to profile creation.
 */
package com.zalvitor.taxidriver.orderapp.ui.fragment.init.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.lifecycle.Observer;

import common.flags.impl.FlagDrawables;
import common.util.log.AppLog;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zalvitor.taxidriver.city_taxi_praha.orderapp.R;
import com.zalvitor.taxidriver.orderapp.App;
import com.zalvitor.taxidriver.orderapp.api.OrderApi;
import com.zalvitor.taxidriver.orderapp.basefragment.BaseFragment;
import com.zalvitor.taxidriver.orderapp.data.country.CountryCode;
import com.zalvitor.taxidriver.orderapp.maps.CountryCodeLoader;
import com.zalvitor.taxidriver.orderapp.maps.MapUtils;
import com.zalvitor.taxidriver.orderapp.maps.UserPrefs;
import com.zalvitor.taxidriver.orderapp.model.response.AuthResult;
import com.zalvitor.taxidriver.orderapp.ui.activity.ActivityCommonSigninAndProfile;
import com.zalvitor.taxidriver.orderapp.ui.activity.ActivityPhoneNumbers;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class FragmentPhone extends BaseFragment implements TextWatcher {

    private EditText phoneField;
    /**
     * Dial code of the flag currently shown; afterTextChanged compares the typed number against it
     * so the same country is not re-selected on every keystroke.
     */
    private String dialCode;
    /**
     * Created in onCreate, so it outlives view rebuilds; loadCountries runs again each time the
     * view is created.
     */
    private CountryCodeLoader phoneCountries;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_phone, null);
        return rootView;
    }

    /**
     * Returns the device language when it appears in R.array.flag_languages, otherwise "en"; for
     * example, a device set to "de" passes "de" to loadCountries if it is listed and "en" if it is
     * not.
     */
    private String getLanguageCode() {
        String languageCode = "en";
        List<String> supportedLanguages = Arrays.asList(getResources().getStringArray(R.array.flag_languages));
        if (supportedLanguages.contains(Locale.getDefault().getLanguage())) {
            languageCode = Locale.getDefault().getLanguage();
        }
        return languageCode;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        phoneCountries = new CountryCodeLoader();
    }

    /**
     * Writes the dial code into the field with the cursor at the end, or empties the field when no
     * country was found.
     */
    private void showDialCode(CountryCode code) {
        String dialCode = code == null ? "" : code.getDialCode();
        phoneField.setText(dialCode);
        phoneField.setSelection(phoneField.getText().length());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        String countryCode;
        // The country code is taken from the locale country, then
        // the network country from TelephonyManager, then the app default.
        countryCode = Locale.getDefault().getCountry();
        if (TextUtils.isEmpty(countryCode)) {
            TelephonyManager tm = (TelephonyManager) Objects.requireNonNull(getActivity()).getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                countryCode = tm.getNetworkCountryIso();
            }
            if (TextUtils.isEmpty(countryCode)) {
                countryCode = App.getInstance().getDefaultCountry();
            }
        }
        // If the language-specific list does not load, a second load is attempted with the name
        // "country".
        phoneCountries.loadCountries(view.getContext().getApplicationContext(), getLanguageCode());
        if (!phoneCountries.isLoaded()) {
            phoneCountries.loadCountries(view.getContext().getApplicationContext(), "country");
        }


        phoneField = view.findViewById(R.id.edtPhone);
        // Lookup, flag and prefill happen before the watcher is added, so this first setText does
        // not run the prefix matching in afterTextChanged.
        CountryCode code = phoneCountries.findCountryByCode(countryCode);
        selectCountry(code);
        showDialCode(code);
        phoneField.addTextChangedListener(this);

        view.findViewById(R.id.rlClickConsumer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker gets the same sorted list that onActivityResult indexes with the
                // returned position, so both must see the same order.
                Intent intent = new Intent(getActivity(), ActivityPhoneNumbers.class);
                intent.putExtra("list", phoneCountries.getSortedCountries());
                startActivityForResult(intent, 1238);
            }
        });




        View nextButton = view.findViewById(R.id.btnNext);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the field text as typed, not the plus-prefixed copy that afterTextChanged
                // builds for matching.
                OrderApi.getSmsCode(phoneField.getText().toString(),
                        new Response.Listener<com.zalvitor.taxidriver.orderapp.api.ApiResponse>() {
                            @Override
                            public void onResponse(com.zalvitor.taxidriver.orderapp.api.ApiResponse response) {
                                if (handleRideResponse(response)) {
                                    return;
                                }
                                // A reply whose info is not successful ends silently; only
                                // successful replies are routed by their action.
                                if (!response.getInfo().isSuccess()) {
                                    return;
                                }
                                switch (response.getInfo().getAction()) {
                                    // NOTHING passes the number to SMS verification under the key
                                    // "num", which FragmentSmsVerification reads back;
                                    // GET_USER_DATA stores the phone and skips straight to profile
                                    // creation.
                                    case NOTHING:
                                        Bundle params = new Bundle();
                                        params.putString("num", phoneField.getText().toString());
                                        ((ActivityCommonSigninAndProfile) activity).navigateToSmsVerification(params);
                                        break;
                                    case GET_USER_DATA:
                                        UserPrefs.setPhone(phoneField.getText().toString());
                                        ((ActivityCommonSigninAndProfile) activity).openCreateProfile();
                                        break;
                                    default:
                                        getMainActivity().logMessages("unhandled action: " + response.getInfo().getMessage());
                                        AppLog.error("unhandled action: " + response.getInfo().getMessage());
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                showError(error);
                            }
                        });
            }
        });

        // Bound to the view lifecycle, so the observer is dropped together with the view and no
        // longer touches this view's nextButton.
        activity.getSharedViewModel().getButtonsEnabled().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                MapUtils.setButtonEnabled(nextButton, aBoolean);
            }
        });
        view.findViewById(R.id.tvTerm).setOnClickListener(v -> loadTerms());
    }

    /**
     * Fetches help content and shows its terms text only when the first item of the reply carries
     * one.
     */
    private void loadTerms() {
        OrderApi.getHelp(new Response.Listener<com.zalvitor.taxidriver.orderapp.api.ApiResponse>() {
            @Override
            public void onResponse(com.zalvitor.taxidriver.orderapp.api.ApiResponse response) {
                if (handleRideResponse(response)) {
                    return;
                }
                AuthResult result = response.getItem(0, AuthResult.class);
                if (result.data.terms != null) {
                    ((ActivityCommonSigninAndProfile) activity).showHelpTerm(result.data.terms);
                }
            }
        }, this::showError);
    }

    private void selectCountry(CountryCode country) {
        // Without a country, the previous flag and dialCode stay in place.
        if (country == null) {
            AppLog.error("null drawable");
            getMainActivity().logMessages("null drawable");
            return;
        }
        // Locale.ROOT makes lowercasing independent of the device locale, so "I" maps to "i" even
        // under a Turkish locale.
        String code = country.getCode().toLowerCase(Locale.ROOT);
        Drawable drawable = null;
        // A failed flag lookup leaves drawable null, which clears the flag image while dialCode is
        // still updated.
        try {
            drawable = FlagDrawables.forCountry(getActivity(), code);

        } catch (Exception e) {
            e.printStackTrace();
        }
        ImageView flagView = requireView().findViewById(R.id.image_flag);
        flagView.setImageDrawable(drawable);
        dialCode = country.getDialCode();
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        boolean isVisible;
        // onActivityResult sets the "fill" tag just before writing a picked dial code; this pass
        // clears the tag and skips matching, so the chosen country is not replaced by another one
        // that shares its prefix.
        if ("fill".equals(phoneField.getTag())) {
            phoneField.setTag(null);
            return;
        }
        String code = editable.toString();
        if (!code.startsWith("+")) {
            // prefix a plus sign if it is missing
            code = "+" + code;
        }


        // Selects the first listed country whose dial code prefixes the input, unless the current
        // dialCode already does; a lone "+" is skipped. Example: with dialCode "+420" and input
        // "+4915", "+420" no longer matches, so the first country whose code starts the input,
        // such as one with "+49", is selected; input "+42012" keeps the current country.
        if (phoneCountries.isLoaded() && code.length() > 1) {
            for (CountryCode country : phoneCountries.getCountries()) {
                if (code.startsWith(country.getDialCode()) &&
                        (dialCode == null || !code.startsWith(dialCode))) {
                    selectCountry(country);
                    break;
                }
            }
        }

        // Counts the raw field text with any plus sign included, so "+42012345" (9 characters)
        // shows Next and the terms link, while eight characters hide them.
        isVisible = editable.length() >= 9;
        requireView().findViewById(R.id.btnNext).setVisibility(isVisible ? View.VISIBLE : View.GONE);
        requireView().findViewById(R.id.tvTerm).setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The country list returns the chosen position as the result code.
        if (requestCode == 1238 && resultCode != Activity.RESULT_OK) {
            // resultCode indexes getSortedCountries(), the list sent to ActivityPhoneNumbers; the
            // tag is set before setText so that afterTextChanged skips prefix matching for this
            // write.
            CountryCode code = phoneCountries.getSortedCountries().get(resultCode);
            selectCountry(code);
            phoneField.setTag("fill");
            phoneField.setText(code.getDialCode());
            phoneField.setSelection(phoneField.getText().length());
        }
    }
}
