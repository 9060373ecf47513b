/*
 * Backs a searchable country picker: getView shows each country's flag, name and dial code, and
 * the Filter narrows the shown list. Filtering always starts from the full countries list, so each
 * search replaces the previous result rather than narrowing it further. The full list is never
 * changed, and shown points either to it or to a new list built by the latest filter run.
 */
package com.zalvitor.taxidriver.orderapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import common.flags.impl.FlagDrawables;

import com.zalvitor.taxidriver.city_taxi_praha.orderapp.R;
import com.zalvitor.taxidriver.orderapp.data.country.CountryCode;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The countries to pick a dial code from. A row's id is the country's index in the list given, so
 * it stays the same while a search narrows the rows.
 */
public class PhoneNumberAdapter extends BaseAdapter implements Filterable {
    private final Context context;
    private final List<CountryCode> countries;
    private List<CountryCode> shown;

    public PhoneNumberAdapter(Context context, List<CountryCode> countries) {
        this.context = context;
        this.countries = countries;
        shown = countries;
    }

    @Override
    public int getCount() {
        return shown.size();
    }

    @Override
    public CountryCode getItem(int position) {
        return shown.get(position);
    }

    @Override
    public long getItemId(int position) {
        // indexOf scans the full list with equals, which CountryCode does not override, so the
        // match is by identity.
        return countries.indexOf(shown.get(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.view_phone_number, parent, false);
        CountryCode country = shown.get(position);
        ((ImageView) view.findViewById(R.id.ivFlag)).setImageDrawable(
                FlagDrawables.forCountry(context, country.getCode().toLowerCase(Locale.ROOT)));
        ((TextView) view.findViewById(R.id.tvName)).setText(country.getDisplayName(context));
        ((TextView) view.findViewById(R.id.tvDialCode)).setText(country.getDialCode());
        return view;
    }

    /**
     * Keeps the countries whose name or dial code contains the text, ignoring case.
     */
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // A null constraint becomes empty text, and since every string contains the empty
                // string, clearing the search shows all countries again.
                String text = constraint == null ? "" : constraint.toString().toLowerCase(Locale.ROOT);
                List<CountryCode> found = new ArrayList<>();
                for (CountryCode country : countries) {
                    if (country.getDisplayName(context).toLowerCase(Locale.ROOT).contains(text)
                            || country.getDialCode().contains(text)) {
                        found.add(country);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = found;
                results.count = found.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Filter runs performFiltering on a worker thread and this method on the UI
                // thread, so shown is only replaced where the list reads it.
                shown = (List<CountryCode>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}
