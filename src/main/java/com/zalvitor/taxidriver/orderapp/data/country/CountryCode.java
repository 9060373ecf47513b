/*
 * Holds one country of the phone-code list as plain strings filled by the setters, with getters
 * that format them for display.
 */
package com.zalvitor.taxidriver.orderapp.data.country;

import android.content.Context;
import android.text.TextUtils;

import java.io.Serializable;

/**
 * A country of the phone list: its ISO code, dial code and names.
 */
public class CountryCode implements Serializable {
    private String nameCode;
    private String phoneCode;
    private String englishName;
    private String name;

    public void setNameCode(String nameCode) {
        this.nameCode = nameCode;
    }

    public void setPhoneCode(String phoneCode) {
        this.phoneCode = phoneCode;
    }

    public void setEnglishName(String englishName) {
        this.englishName = englishName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNameCode() {
        return nameCode;
    }

    /**
     * Returns the same value as getNameCode.
     */
    public String getCode() {
        return nameCode;
    }

    public String getDialCode() {
        // Prefixes the stored digits, e.g. "420" becomes "+420".
        return "+" + phoneCode;
    }

    /**
     * The name in the list's language, or the English name when the list has none.
     */
    public String getDisplayName(Context context) {
        // The context is not used; TextUtils.isEmpty treats both null and "" as missing.
        return TextUtils.isEmpty(name) ? englishName : name;
    }
}
