/*
 * Lets the user pick a phone number from a list passed in the Serializable "list" extra, and
 * filters the adapter on every change of the search text. The chosen row's id becomes the activity
 * result code. Leaving without a choice keeps the RESULT_OK set in onCreate.
 */
package com.zalvitor.taxidriver.orderapp.ui.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.widget.SearchView;

import com.crashlytics.android.Crashlytics;
import com.zalvitor.taxidriver.city_taxi_praha.orderapp.R;
import com.zalvitor.taxidriver.orderapp.adapter.PhoneNumberAdapter;

import java.util.ArrayList;

public class ActivityPhoneNumbers extends BaseActivity implements AdapterView.OnItemClickListener, SearchView.OnQueryTextListener {

	private PhoneNumberAdapter adapter;

	@Override
	public boolean onQueryTextSubmit(String query) {
	 return false;
	}

	@Override
	public boolean onQueryTextChange(String newText) {

		// Filter the list by the query text
		adapter.getFilter().filter(newText);
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phone_numbers);

		ListView listView = findViewById(R.id.list);
		SearchView search = findViewById(R.id.search);

		// Expanding the search view at once shows the text field instead of only its icon.
		search.setIconified(false);
		search.setOnQueryTextListener(this);

		// Give the focus to the ListView
		listView.requestFocus();


		// A null or empty list is only logged to Crashlytics under this class's tag, and the
		// adapter is still built with it.
		ArrayList list = (ArrayList) getIntent().getSerializableExtra("list");
		if (list == null || list.size() == 0) {
			Crashlytics.log(Log.ERROR, tag, "list null=" + (list == null));
		}

		adapter = new PhoneNumberAdapter(this, list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		setResult(RESULT_OK);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, final long id) {

		// The row id is returned as the result code, so a row with id 3 finishes with result 3.
		setResult((int) id);
		finish();
	}
}
