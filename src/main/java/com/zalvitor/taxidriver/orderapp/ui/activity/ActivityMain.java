/*
 * Runs the main ordering flow. onCreate seeds three view models with a default order: the first
 * configured car type, ONBOARD payment and no pickup time. It then inflates the layout whose
 * navigation host shows the pickup map. Drawer rows, the toolbar button and fragments call back
 * into this activity, and every screen change goes through navController. Most changes use
 * navigate, which stamps each screen with its parent menu and the destination it was called from.
 * DropoffController holds the pickup map's order and PaymentOptionsDao the preorder booking, and
 * resetOrder and showPickupMap return to a single pickup-map entry.
 */
package com.zalvitor.taxidriver.orderapp.ui.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.navigation.NavController;
import androidx.navigation.NavOptions;
import androidx.navigation.Navigation;
import androidx.navigation.ui.NavigationUI;

import common.binding.layout.activity.ActivityBinding;

import com.zalvitor.taxidriver.city_taxi_praha.orderapp.R;
import com.zalvitor.taxidriver.orderapp.App;
import com.zalvitor.taxidriver.orderapp.api.ApiResponse;
import com.zalvitor.taxidriver.orderapp.api.OrderApi;
import com.zalvitor.taxidriver.orderapp.constants.PollingAction;
import com.zalvitor.taxidriver.orderapp.data.response.PromoCodeList;
import com.zalvitor.taxidriver.orderapp.data.viewmodel.AvatarViewModel;
import com.zalvitor.taxidriver.orderapp.data.viewmodel.GpsViewModel;
import com.zalvitor.taxidriver.orderapp.data.viewmodel.PickupViewModel;
import com.zalvitor.taxidriver.orderapp.enums.OrderStatus;
import com.zalvitor.taxidriver.orderapp.gson.element.CarType;
import com.zalvitor.taxidriver.orderapp.gson.element.FutureRide;
import com.zalvitor.taxidriver.orderapp.gson.element.HistoryRide;
import com.zalvitor.taxidriver.orderapp.gson.element.GsonDescription;
import com.zalvitor.taxidriver.orderapp.gson.element.OrderDetails;
import com.zalvitor.taxidriver.orderapp.gson.element.OrderInfo;
import com.zalvitor.taxidriver.orderapp.gson.element.OrderOption;
import com.zalvitor.taxidriver.orderapp.gson.element.Waypoint;
import com.zalvitor.taxidriver.orderapp.maps.UserPrefs;
import com.zalvitor.taxidriver.orderapp.model.response.AuthResult;
import com.zalvitor.taxidriver.orderapp.presentation.viewmodel.DropoffController;
import com.zalvitor.taxidriver.orderapp.presentation.viewmodel.LoadingViewModel;
import com.zalvitor.taxidriver.orderapp.presentation.viewmodel.PaymentOptionsDao;
import com.zalvitor.taxidriver.orderapp.response.data.Advert;

/**
 * The main screen: hosts the pickup map, the order and tracking screens and the drawer's screens,
 * and keeps the order being made in its view models.
 */
public class ActivityMain extends BaseActivity {

	/**
	 * Each drawer row's view id is also the id of the destination it opens, so openMenu can
	 * navigate straight to v.getId().
	 */
	private static final int[] MENU = {R.id.nav_fragment_pickup_map, R.id.nav_fragment_rides, R.id.nav_fragment_payment,
			R.id.nav_fragment_promocode, R.id.nav_fragment_service_area, R.id.nav_fragment_help, R.id.nav_fragment_edit_profile};

	/**
	 * Assigned in onCreate after setContentView, so it stays null until then.
	 */
	public NavController navController;

	private ActivityBinding binding;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The pickup map reads the order options when its view is made, so they exist before.
		CarType carType = new CarType(App.getConfiguration().getCarTypes()[0].getCode());
		getViewModel(PickupViewModel.class).setOrderOption(new OrderOption(carType, "ONBOARD", null));
		// Each view model gets its own OrderDetails object, so a change to the pickup map's order
		// leaves the preorder booking in PaymentOptionsDao untouched, and the other way round.
		getViewModel(DropoffController.class).setOrder(new OrderDetails(carType, "ONBOARD", null));
		getViewModel(PaymentOptionsDao.class).setOrder(new OrderDetails(carType, "ONBOARD", null));
		// A pickup chosen in the address search moves the pickup map to it.
		getViewModel(DropoffController.class).getSource().observe(this,
				point -> getViewModel(PickupViewModel.class).setWaypoint(point));

		binding = DataBindingUtil.setContentView(this, R.layout.activity_main);
		setSupportActionBar(binding.toolbar);
		navController = Navigation.findNavController(this, R.id.nav_host_fragment_main);
		// The action bar's title and up button follow the current destination from here on.
		NavigationUI.setupActionBarWithNavController(this, navController);

		// The toolbar's navigation button toggles the drawer: a visible drawer is hidden, and
		// anything else is shown.
		binding.toolbar.setNavigationOnClickListener(v -> showDrawer(findViewById(R.id.drawer).getVisibility() != View.VISIBLE));
		for (int menu : MENU) {
			findViewById(menu).setOnClickListener(v -> openMenu(v.getId()));
		}
		// Must follow setContentView, because refreshHeader reads binding.header.
		refreshHeader();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Recomputed on every resume, since the user may change the permission or the GPS provider
		// while elsewhere. Only both together give true.
		getViewModel(GpsViewModel.class).setGpsEnabled(
				checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
						&& getSystemService(LocationManager.class).isProviderEnabled(LocationManager.GPS_PROVIDER));
	}

	@Override
	public void onBackPressed() {
		// Back closes an open drawer first; only with the drawer closed does back leave the
		// current screen.
		if (findViewById(R.id.drawer).getVisibility() == View.VISIBLE) {
			showDrawer(false);
		} else {
			super.onBackPressed();
		}
	}

	private void showDrawer(boolean show) {
		// GONE also takes the drawer out of the layout, and this visibility is the only drawer
		// state that the toggle and the back handling read.
		findViewById(R.id.drawer).setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/**
	 * The help list and the promo codes are loaded before their screen opens.
	 */
	private void openMenu(int menu) {
		// The drawer closes at once, even for the two items that wait for a request before their
		// screen opens.
		showDrawer(false);
		if (menu == R.id.nav_fragment_pickup_map) {
			showPickupMap();
		} else if (menu == R.id.nav_fragment_help) {
			OrderApi.getHelp(response -> {
				// When handleResponse returns true the help screen is not opened. A failed request
				// goes to handleError and likewise opens nothing.
				if (handleResponse(response, false)) {
					return;
				}
				Bundle args = new Bundle();
				// The entries travel as a serializable argument under key_data, and the drawer
				// item is passed as its own parent menu.
				args.putSerializable(getString(R.string.key_data), response.getItem(0, AuthResult.class).data.entries);
				navigate(menu, args, menu);
			}, this::handleError);
		} else if (menu == R.id.nav_fragment_promocode) {
			OrderApi.getCoupons(response -> {
				if (handleResponse(response, false)) {
					return;
				}
				Bundle args = new Bundle();
				// Same pattern as help: the promo code list under key_data, the item as its own
				// parent.
				args.putSerializable(getString(R.string.key_data), response.getItem(0, PromoCodeList.class).promoCodes);
				navigate(menu, args, menu);
			}, this::handleError);
		} else {
			// The remaining drawer items open without arguments.
			navigate(menu, null, menu);
		}
	}

	/**
	 * Opens a screen, telling it the menu it belongs to and the screen it was called from.
	 */
	public void navigate(int destination, Bundle args, int parentMenu) {
		// A null args gets a fresh bundle; a bundle from the caller is changed in place by the two
		// puts.
		Bundle bundle = args == null ? new Bundle() : args;
		bundle.putInt(getString(R.string.key_parent_menu), parentMenu);
		// Example: openAddressPicker from the pickup map gives destination
		// nav_fragment_pickup_point, parent menu nav_fragment_pickup_map, and caller menu the id
		// of whatever screen is current at the call. A current destination must exist.
		bundle.putInt(getString(R.string.key_caller_menu), navController.getCurrentDestination().getId());
		navController.navigate(destination, bundle);
	}

	public void openAddressPicker(boolean isDropoff, int parentMenu, String text) {
		Bundle args = new Bundle();
		args.putBoolean(getString(R.string.key_dropoff), isDropoff);
		// Text pre-filled into the picker; both callers here pass an empty string.
		args.putString(getString(R.string.key_data), text);
		navigate(R.id.nav_fragment_pickup_point, args, parentMenu);
	}

	/**
	 * Next on the pickup map: the map's point becomes the order's pickup, then the drop-off is
	 * asked for.
	 */
	public void onNextClick() {
		DropoffController order = getViewModel(DropoffController.class);
		// Takes the value the pickup map holds at the moment of the tap, which is null if it has
		// no waypoint yet.
		order.setPickup(getViewModel(PickupViewModel.class).getWaypoint().getValue());
		// Cleared so that no earlier drop-off stays in the order while the new one is picked.
		order.setDropoff(null);
		openAddressPicker(true, R.id.nav_fragment_pickup_map, "");
	}

	void orderCreated(View view, ApiResponse response) {
		// Re-enabled before the response is checked, so the view that sent the order can be tapped
		// again even when handleResponse reports an error.
		view.setEnabled(true);
		if (handleResponse(response)) {
			return;
		}
		// Any other action leaves the current screen as it is.
		if (response.getInfo().getAction() == PollingAction.SHOW_PREORDERS) {
			showPreorders();
		} else if (response.getInfo().getAction() == PollingAction.START_POLLING) {
			navController.navigate(R.id.action_goto_searching);
		}
	}

	/**
	 * A rated order waits for the user's rating; the driver comes with it.
	 */
	public void setOrderInfo(OrderInfo orderInfo) {
		// The destination check stops a repeated RATE status from pushing the rate screen on top
		// of itself a second time.
		if (orderInfo.getStatus() == OrderStatus.RATE
				&& navController.getCurrentDestination().getId() != R.id.nav_fragment_rate) {
			Bundle args = new Bundle();
			// Plain string keys, unlike the resource keys used elsewhere; the rate screen has to
			// read "name" and "url".
			args.putString("name", orderInfo.getDriverName());
			args.putString("url", orderInfo.getDriverPhotoUrl());
			navController.navigate(R.id.nav_fragment_rate, args);
		}
	}

	/**
	 * Ends the order on this device and starts a new one on the pickup map.
	 */
	public void resetOrder() {
		// Only the drop-off and the advert are cleared; the pickup in DropoffController and the
		// options in PickupViewModel stay as they were.
		getViewModel(DropoffController.class).setDropoff(null);
		setAdvert(null);
		showPickupMap();
	}

	private void showPickupMap() {
		// Popping up to nav_graph_main inclusive empties the back stack. The pickup map becomes
		// the only entry, so back from it leaves the activity.
		navController.navigate(R.id.nav_fragment_pickup_map, null,
				new NavOptions.Builder().setPopUpTo(R.id.nav_graph_main, true).build());
	}

	/**
	 * A booking from the rides screen: the preorder menu asks for the pickup, then the drop-off.
	 */
	public void startBooking() {
		// false opens the picker for the pickup rather than the drop-off, with
		// nav_fragment_preorder as parent menu.
		openAddressPicker(false, R.id.nav_fragment_preorder, "");
	}

	public void showPreorders() {
		navController.navigate(R.id.nav_fragment_rides);
	}

	public void showPayment() {
		// Only a toast; no screen is opened.
		showToastResource(R.string.message_payment_request);
	}

	public void setAdvert(Advert advert) {
		TextView advertView = findViewById(R.id.tvAdvert);
		// A null advert clears the text and hides the view, and GONE means it takes no space.
		advertView.setText(advert == null ? null : advert.text);
		advertView.setVisibility(advert == null ? View.GONE : View.VISIBLE);
	}

	public void showRide(FutureRide ride) {
		Bundle args = new Bundle();
		args.putSerializable(getString(R.string.key_data), ride);
		navController.navigate(R.id.nav_fragment_future_details, args);
	}

	public void showHistoryRide(HistoryRide ride) {
		Bundle args = new Bundle();
		args.putSerializable(getString(R.string.key_data), ride);
		navController.navigate(R.id.nav_fragment_history_details, args);
	}

	public void showDescription(GsonDescription description) {
		Bundle args = new Bundle();
		args.putSerializable(getString(R.string.key_data), description);
		// The title is read here, so description must not be null.
		args.putString(getString(R.string.key_title), description.title);
		navController.navigate(R.id.nav_fragment_description, args);
	}

	public void showLoading() {
		// Sets both the view model flag, for screens that observe it, and the progress view;
		// hideLoading undoes both.
		getViewModel(LoadingViewModel.class).setBusy(true);
		findViewById(R.id.progress).setVisibility(View.VISIBLE);
	}

	public void hideLoading() {
		getViewModel(LoadingViewModel.class).setBusy(false);
		findViewById(R.id.progress).setVisibility(View.GONE);
	}

	public void refreshHeader() {
		TextView name = binding.header.findViewById(R.id.tvHeaderName);
		// The first and last name are joined with one space, as UserPrefs returns them.
		name.setText(UserPrefs.getFirstName() + " " + UserPrefs.getLastName());
		setHeaderAvatar(this, App.getAvatarBitmap());
	}

	/**
	 * Updates both the header image and AvatarViewModel, so observers of the view model see the
	 * same bitmap as the header.
	 */
	public static void setHeaderAvatar(ActivityMain activity, Bitmap avatar) {
		((ImageView) activity.binding.header.findViewById(R.id.ivHeaderAvatar)).setImageBitmap(avatar);
		activity.getViewModel(AvatarViewModel.class).setAvatar(avatar);
	}

	public static String formatAddress(Waypoint point) {
		// The point, its place and its address must all be present, or the chain throws.
		return point.getPlace().getAddress().getText();
	}

	/**
	 * Screens other than the maps keep their content below the toolbar, which lies over the
	 * screens.
	 */
	public static void setupView(View view, boolean belowToolbar) {
		if (belowToolbar) {
			// Example: a top padding of 16 px and an app bar height of 112 px give 128 px. The
			// height is added rather than set, so calling this twice on the same view moves the
			// content down twice.
			int toolbarHeight = view.getResources().getDimensionPixelSize(R.dimen.material_layout_app_bar_height);
			view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + toolbarHeight, view.getPaddingRight(),
					view.getPaddingBottom());
		}
	}
}
