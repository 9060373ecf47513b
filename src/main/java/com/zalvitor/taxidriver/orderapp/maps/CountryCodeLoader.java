/*
 * Loads countries from a raw XML resource, found by its lowercased name, into CountryCode objects
 * and keeps them in two lists: one in file order and one sorted by display name. loadCountries
 * must run before the getters, which return null until then. isLoaded is true only when a parse
 * reached the end of the document. findCountryByCode matches name codes without regard to case.
 */
package com.zalvitor.taxidriver.orderapp.maps;

import android.content.Context;
import android.content.res.Resources;

import common.util.log.AppLog;

import com.zalvitor.taxidriver.orderapp.data.country.CountryCode;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class CountryCodeLoader {

    /**
     * Set only after a parse finishes without an exception. isLoaded depends on this.
     */
    private String resourceName;
    /**
     * Countries in file order, searched by findCountryByCode.
     */
    private ArrayList<CountryCode> countries;
    /**
     * A separate copy of countries, sorted by display name in the context given to loadCountries.
     */
    private ArrayList<CountryCode> sortedCountries;

    public void loadCountries(final Context context, String resourceName) {
        ArrayList<CountryCode> result = new ArrayList<>();
        InputStream file = null;

        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();

            Resources res = context.getResources();
            // Example: "Countries_EN" looks up the raw resource "countries_en". A missing resource
            // throws Resources.NotFoundException, which is only logged as a warning.
            int xmlId = res.getIdentifier(resourceName.toLowerCase(Locale.ROOT), "raw", context.getPackageName());
            file = context.getResources().openRawResource(xmlId);
            parser.setInput(file, "UTF-8");

            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                // getName() is null for text events, and only the END_TAG branch uses name.
                String name = parser.getName();

                switch (event) {
                    case XmlPullParser.START_TAG:
                        break;
                    case XmlPullParser.END_TAG:
                        if (name.equals("country")) {
                            CountryCode countryCode = new CountryCode();

                            // Uppercased with Locale.ROOT, so results do not depend on the device
                            // locale, and findCountryByCode ignores case anyway.
                            String nameCode = parser.getAttributeValue(null, "name_code").toUpperCase(Locale.ROOT);
                            countryCode.setNameCode(nameCode);
                            countryCode.setPhoneCode(parser.getAttributeValue(null,"phone_code"));
                            countryCode.setEnglishName(parser.getAttributeValue(null,"english_name"));
                            countryCode.setName(parser.getAttributeValue(null,"name"));

                            result.add(countryCode);
                        }  else if (name.equals("ccp_dialog_title")) {
                            // translation for ccp_dialog_title
                            String title = parser.getAttributeValue(null, "translation");
                        } else if (name.equals("ccp_dialog_search_hint_message")) {
                            // translation for ccp_dialog_search_hint_message
                            String query = parser.getAttributeValue(null, "translation");
                        } else if (name.equals("ccp_dialog_no_result_ack_message")) {
                            // translation for ccp_dialog_no_result_ack_message
                            String noResult = parser.getAttributeValue(null, "translation");
                        }
                        break;
                }
                event = parser.next();
            }

            this.resourceName = resourceName;
        } catch (XmlPullParserException e) {
            AppLog.logException(e, "parser exception");
        } catch (IOException e) {
            AppLog.logException(e, "io exception");
        } catch (Resources.NotFoundException e) {
            AppLog.warn("resource not found for " + resourceName);
        } catch (Exception e) {
            AppLog.logException(e, "exception");
        } finally {
            try {
                // Closes the stream on both success and failure.
                if (file != null) file.close();
            } catch (IOException e) {
                AppLog.logException(e, "io exception");
            }
        }

        // Replaces both lists on every call, even with an empty or partial result.
        countries = result;
        sortedCountries = new ArrayList<>(result);

        // Uses String.compareTo, so the order follows character values and upper case sorts before
        // lower case.
        Collections.sort(sortedCountries, new Comparator<CountryCode>() {
            @Override
            public int compare(CountryCode cc1, CountryCode cc2) {
                return cc1.getDisplayName(context).compareTo(cc2.getDisplayName(context));
            }
        });
    }

    public ArrayList<CountryCode> getSortedCountries() {
        return sortedCountries;
    }

    public boolean isLoaded() {
        return resourceName != null;
    }

    /**
     * Returns the first country whose code matches with case ignored, for example "cz" matches
     * "CZ". Returns null before loading or when nothing matches, and a null nameCode throws once
     * countries is set.
     */
    public CountryCode findCountryByCode(String nameCode) {
        if (countries != null) {
            for (CountryCode cc : countries) {
                if (nameCode.equalsIgnoreCase(cc.getNameCode())) {
                    return cc;
                }
            }
        }
        return null;
    }

    public ArrayList<CountryCode> getCountries() {
        return countries;
    }
}
