/*
 * Hosts the sign-in and profile navigation flows in one activity and picks the navigation graph
 * from an integer resource id in the intent extras under the key_nav string. onCreate binds the
 * layout, installs the toolbar, ties the action bar to the controller and adds a destination
 * listener that hides the header on the help term screen. The public methods move between
 * destinations, so they need navController, which onCreate sets.
 */
package com.zalvitor.taxidriver.orderapp.ui.activity;

import android.os.Bundle;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.Navigation;
import androidx.navigation.ui.NavigationUI;

import common.binding.layout.activity.ActivityBinding;

import com.zalvitor.taxidriver.city_taxi_praha.orderapp.R;
import com.zalvitor.taxidriver.orderapp.gson.element.GsonDescription;

public class ActivityCommonSigninAndProfile extends BaseActivity {

	private NavController navController;

	private ActivityBinding binding;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		binding = DataBindingUtil.setContentView(this, R.layout.activity_common_signin_and_profile);

		setSupportActionBar(binding.toolbar);

		navController = Navigation.findNavController(this, R.id.nav_host_fragment_signin_and_profile);
		// getExtras() is used without a check, so an intent started without extras fails here.
		navController.setGraph(getIntent().getExtras().getInt(getString(R.string.key_nav)));
		NavigationUI.setupActionBarWithNavController(this, navController);

		// Hide the header while the help term screen is shown
		navController.addOnDestinationChangedListener(new NavController.OnDestinationChangedListener() {
			@Override
			public void onDestinationChanged(NavController controller, NavDestination destination, Bundle arguments) {

				int visibility = destination.getId() == R.id.nav_fragment_help_term ? View.GONE:View.VISIBLE;
				binding.header.setVisibility(visibility);
			}
		});
	}


	public void openCreateProfile() {

		Bundle args = new Bundle();
		// The profile graph id goes under the same key that onCreate reads to choose its graph.
		// This activity then finishes right after navigating, so only the new destination remains.
		args.putInt(getString(R.string.key_nav), R.xml.nav_graph_profile);
		navController.navigate(R.id.createProfile, args);
		finish();
	}

	public void navigateToSmsVerification(Bundle args) {

		navController.navigate(R.id.smsVerificationFragment, args);
	}

	public void showHelpTerm(GsonDescription help) {

		Bundle args = new Bundle();
		args.putString(getString(R.string.key_title), help.title);
		// The whole description travels as a Serializable next to its title string, so
		// GsonDescription has to stay serializable.
		args.putSerializable(getString(R.string.key_data), help);
		navController.navigate(R.id.nav_fragment_help_term, args);
	}
}
