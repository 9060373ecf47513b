/*
 * Shows the app's languages in a list or spinner: each position pairs a code from
 * R.array.flag_languages with the display name at the same index in R.array.languages, and getItem
 * returns the code.
 */
package com.zalvitor.taxidriver.orderapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvitor.taxidriver.city_taxi_praha.orderapp.R;

import java.util.Arrays;

/**
 * The app's languages: items are language codes, shown by the names that R.array.languages gives.
 */
public class LanguageAdapter extends BaseAdapter {
    private final Context context;
    private final String[] codes;
    /**
     * Read by position alongside codes, so it must have at least as many entries, in the same
     * order.
     */
    private final String[] names;

    public LanguageAdapter(Context context) {
        this.context = context;
        codes = context.getResources().getStringArray(R.array.flag_languages);
        names = context.getResources().getStringArray(R.array.languages);
    }

    /**
     * The position of a language code; an unknown one gives the first language.
     */
    public int indexOf(String language) {
        // indexOf gives -1 for a code not in the array, e.g. null or an unlisted code, and
        // Math.max turns that into 0.
        return Math.max(0, Arrays.asList(codes).indexOf(language));
    }

    @Override
    public int getCount() {
        return codes.length;
    }

    @Override
    public String getItem(int position) {
        return codes[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.view_language, parent, false);
        ((TextView) view.findViewById(R.id.tvLanguageName)).setText(names[position]);
        return view;
    }
}
