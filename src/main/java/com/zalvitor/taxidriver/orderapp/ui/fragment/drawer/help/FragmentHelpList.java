/*
 * Shows the list of help entries. It reads a GsonDescription array from the arguments and gives
 * it, with the hosting ActivityMain, to a DescriptionAdapter inside a vertical RecyclerView.
 */
package com.zalvitor.taxidriver.orderapp.ui.fragment.drawer.help;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvitor.taxidriver.city_taxi_praha.orderapp.R;
import com.zalvitor.taxidriver.orderapp.adapter.DescriptionAdapter;
import com.zalvitor.taxidriver.orderapp.basefragment.ActivityFragment;
import com.zalvitor.taxidriver.orderapp.gson.element.GsonDescription;
import com.zalvitor.taxidriver.orderapp.ui.activity.ActivityMain;

public class FragmentHelpList extends ActivityFragment {
    private RecyclerView recyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false with a null root; the fragment manager adds the returned view
        // itself.
        return inflater.inflate(R.layout.fragment_help, null, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The list view is looked up in the inflated view, which exists only from this callback
        // on.
        recyclerView = view.findViewById(R.id.recycler_view);

        // With only a context, LinearLayoutManager lays items out vertically.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The argument must be a GsonDescription array and getActivity() must return an ActivityMain, or the
        // casts throw.
        GsonDescription[] descriptions = (GsonDescription[]) getArguments().getSerializable(getString(R.string.key_data));
        recyclerView.setAdapter(new DescriptionAdapter((ActivityMain) getActivity(), descriptions));
    }
}
