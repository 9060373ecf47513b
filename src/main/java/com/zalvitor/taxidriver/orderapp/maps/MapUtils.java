/*
 * Holds static helpers for the map screens: JPEG encoding, thumbnails and saving of bitmaps to the
 * avatar file, route start and end markers drawn from drawable resources, density-aware bitmap
 * scaling, button tinting, the raw map style and "~N min" duration labels. Marker code flows from
 * addRouteMarkers through the start and end helpers into addMarker, with icons rasterised by
 * createMarkerIcon. Scaling flows from loadScaledBitmap through scaleDrawable and scaleBitmap to
 * dpToPx.
 */
package com.zalvitor.taxidriver.orderapp.maps;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.MarkerOptions;
import com.zalvitor.taxidriver.city_taxi_praha.orderapp.R;
import com.zalvitor.taxidriver.orderapp.App;
import com.zalvitor.taxidriver.orderapp.data.response.OrderResponse;
import com.zalvitor.taxidriver.orderapp.gson.element.Duration;
import com.zalvitor.taxidriver.orderapp.gson.element.Waypoint;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Map utilities.
 */
public class MapUtils {

	/**
	 * Convert Bitmap to ByteArrayOutputStream.
	 * 
	 * @param bitmap Bitmap
	 * @return ByteArrayOutputStream
	 */
	public static ByteArrayOutputStream toJpegStream(final Bitmap bitmap) {
		final ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// Quality 100 is the highest JPEG quality; the returned stream already holds the
		// compressed bytes.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
		return bos;
	}

	/**
	 * Create thumbnail bitmap.
	 * 
	 * @param source Source bitmap
	 * @return Resampled bitmap
	 */
	public static Bitmap createThumbnail(final Bitmap source) {
		// Always 200x200 pixels regardless of aspect ratio, with filtering; a 400x300 source is
		// scaled by 0.5 horizontally and about 0.67 vertically.
		return Bitmap.createScaledBitmap(source, 200, 200, true);
	}

	/**
	 * Save bitmap.
	 * 
	 * @param bitmap Bitmap to save
	 */
	public static void saveBitmap(final Bitmap bitmap) {
		FileOutputStream out = null;
		try {
			// Overwrites the avatar file supplied by App; any failure is printed and swallowed, so
			// callers get no signal.
			out = new FileOutputStream(App.getAvatarFile());
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		} catch (final Exception e) {
			e.printStackTrace();
		} finally {
			try {
				// out stays null when opening the file failed, hence the check before closing.
				if (out != null) out.close();
			} catch (final IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Add start marker to the map.
	 * 
	 * @param map Map
	 * @param waypoints Waypoints list
	 */
	public static void addStartMarker(final GoogleMap map, final Waypoint[] waypoints) {
		// The first waypoint is the start; a null or empty array adds nothing.
		if (waypoints == null || waypoints.length == 0) return;

		final BitmapDescriptor icon = createMarkerIcon(R.drawable.ic_marker_circle);

		addMarker(
				map,
				icon,
				waypoints[0].getPlace().getLocation().toLatLng(),
				true);
	}

	/**
	 * Add end marker to the map.
	 *
	 * @param map Map
	 * @param waypoints Waypoints list
	 */
	private static void addEndMarker(final GoogleMap map, final Waypoint[] waypoints) {
		// At least two waypoints are needed, so a single-waypoint route gets only the start marker
		// instead of two markers on one spot.
		if (waypoints == null || waypoints.length <= 1) return;

		final BitmapDescriptor icon = createMarkerIcon(R.drawable.ic_marker_rectangle);

		addMarker(
				map,
				icon,
				waypoints[waypoints.length - 1].getPlace().getLocation().toLatLng(),
				true);
	}


	private static void addMarker(
			final GoogleMap map,
			final BitmapDescriptor icon,
			final LatLng location,
			final boolean withAnchor
	) {
		final MarkerOptions markerOptions = new MarkerOptions();
		markerOptions.icon(icon);
		markerOptions.flat(true);
		// Anchoring at 0.5,0.5 centres the icon on the coordinate instead of the default
		// bottom-centre point.
		if (withAnchor) markerOptions.anchor(0.5f, 0.5f);
		markerOptions.position(location);

		map.addMarker(markerOptions);
	}

	/**
	 * Converts a drawable resource to a BitmapDescriptor.
	 *
	 * @param resId Image resource
	 * @return BitmapDescriptor marker
	 */
	public static BitmapDescriptor createMarkerIcon(@DrawableRes int resId) {
		// The drawable is rasterised because BitmapDescriptorFactory takes bitmaps; the resource
		// must exist and have a positive intrinsic size, since the bitmap is sized from it.
		final Drawable vectorDrawable = ResourcesCompat.getDrawable(App.getAppContext().getResources(), resId, null);

		final Bitmap bitmap = Bitmap.createBitmap(
				vectorDrawable.getIntrinsicWidth(),
				vectorDrawable.getIntrinsicHeight(),
				Bitmap.Config.ARGB_8888
		);

		final Canvas canvas = new Canvas(bitmap);

		// Bounds must be set before drawing, otherwise the drawable renders into empty bounds;
		// here it fills the whole bitmap.
		vectorDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());

		vectorDrawable.draw(canvas);

		return BitmapDescriptorFactory.fromBitmap(bitmap);
	}

	/**
	 * Add end and start markers to the map.
	 * 
	 * @param map Map
	 * @param waypoints Waypoints list
	 */
	public static void addRouteMarkers(final GoogleMap map, final Waypoint[] waypoints) {
		addStartMarker(map, waypoints);
		addEndMarker(map, waypoints);
	}

	static Bitmap loadScaledBitmap(final Context ctx, @DrawableRes final int resId, final float sizeDp) {
		return scaleDrawable(ctx, ContextCompat.getDrawable(ctx, resId), sizeDp);
	}

	private static Bitmap scaleDrawable(final Context ctx, final Drawable drawable, final float sizeDp) {
		// The drawable's current state must be a BitmapDrawable; other drawable types fail this
		// cast.
		final Bitmap sourceBitmap = ((BitmapDrawable) drawable.getCurrent()).getBitmap();
		return scaleBitmap(ctx, sourceBitmap, sizeDp);
	}

	private static Bitmap scaleBitmap(final Context ctx, final Bitmap sourceBitmap, final float sizeDp) {
		final Matrix matrix = new Matrix();

		final float scaleValue = dpToPx(ctx, sizeDp);
		// Both axes use the width ratio, so width becomes exactly sizeDp in pixels and the aspect
		// ratio is kept: sizeDp 24 at density 2 gives 48 px, and a 96x120 source scales by 0.5 to
		// 48x60.
		matrix.postScale(
				scaleValue / sourceBitmap.getWidth(),
				scaleValue / sourceBitmap.getWidth()
		);

		return Bitmap.createBitmap(
				sourceBitmap,
				0, 0,
				sourceBitmap.getWidth(), sourceBitmap.getHeight(),
				matrix,
				true
		);
	}

	private static float dpToPx(final Context ctx, final float dp) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, ctx.getResources().getDisplayMetrics());
	}

	public static void setButtonEnabled(final View button, final boolean enabled) {
		setButtonEnabled(button, enabled, R.color.button_enabled);
	}

	public static void setButtonEnabled(
			@NonNull final View button,
			final boolean enabled,
			@ColorRes final int enabledColor
	) {
		button.setEnabled(enabled);
		// The disabled tint is fixed; enabledColor only affects the enabled state.
		button.setBackgroundTintList(
				ColorStateList.valueOf(
						ContextCompat.getColor(
								button.getContext(),
								enabled ?
										enabledColor:
										R.color.colorButtonDisabled
						)
				)
		);
	}

	public static MapStyleOptions loadMapStyle(final Context appContext) {
		return MapStyleOptions.loadRawResourceStyle(appContext, R.raw.map);
	}

	/**
	 * Set drive duration text based on given drive duration.
	 *
	 * @param drive Source driving data object
	 * @param target Target {@link TextView} to store data
	 */
	public static void setDurationText(@NonNull final TextView target, @NonNull final OrderResponse drive) {
		// Only the first route is read, so the response needs at least one; seconds truncate to
		// whole minutes, e.g. 150 s shows as "~2 " plus the short minute label.
		final long duration = (long) drive.getRoutes()[0].getDuration().getValue();
		target.setText(
				String.format(
						Locale.getDefault(),
						"~%d %s",
						TimeUnit.SECONDS.toMinutes(duration),
						target.getContext().getString(R.string.label_minute_short)
				)
		);
	}

	/**
	 * Set duration text based on duration of Gson.
	 *
	 * @param durationGson Duration
	 */
	public static void setDurationText(@NonNull final TextView target, @Nullable final Duration durationGson) {
		final String strDuration;
		// A null duration clears the text rather than leaving an earlier value shown.
		if (durationGson == null) {
			strDuration = null;
		} else {
			strDuration = String.format(
					Locale.getDefault(),
					"~%d %s",
					TimeUnit.SECONDS.toMinutes((long) durationGson.getValue()),
					target.getContext().getString(R.string.label_minute_short)
			);
		}

		target.setText(strDuration);
	}
}
