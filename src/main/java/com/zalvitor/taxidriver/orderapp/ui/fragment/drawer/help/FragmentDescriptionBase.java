/*
 * Base screen for a help entry. It reads a serialized GsonDescription from the arguments under the
 * key_data string and shows the text of the first body element in tvContent. That text view
 * scrolls. Subclasses read description and bodyText after calling super.onViewCreated.
 */
package com.zalvitor.taxidriver.orderapp.ui.fragment.drawer.help;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvitor.taxidriver.city_taxi_praha.orderapp.R;
import com.zalvitor.taxidriver.orderapp.basefragment.BaseFragment;
import com.zalvitor.taxidriver.orderapp.gson.element.GsonDescription;

public class FragmentDescriptionBase extends BaseFragment {

    /**
     * Package-private so FragmentDescription can read the entry's title and id.
     */
    GsonDescription description;
    TextView bodyText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_description_base, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bodyText = view.findViewById(R.id.tvContent);

        // getArguments() returns null when no arguments were set, and then this line throws.
        description = (GsonDescription) getArguments().getSerializable(getString(R.string.key_data));
        // If there is no description, a null body or an empty body array, the text view keeps
        // whatever the layout gives it.
        if (description != null
                && description.body != null
                && description.body.length >= 1) {
            bodyText.setText(description.body[0].text);
            bodyText.setMovementMethod(new ScrollingMovementMethod());
        }
    }
}
