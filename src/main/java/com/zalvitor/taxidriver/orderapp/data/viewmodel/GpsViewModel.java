/*
 * Publishes a single location-availability flag that observers can watch.
 */
package com.zalvitor.taxidriver.orderapp.data.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * Whether the app may use the device's location: permission granted and GPS on.
 */
public class GpsViewModel extends ViewModel {
    /**
     * Starts false, so observers see location as unavailable until setGpsEnabled(true) is called.
     */
    private final MutableLiveData<Boolean> gpsEnabled = new MutableLiveData<>(false);

    public LiveData<Boolean> getGpsEnabled() {
        return gpsEnabled;
    }

    public void setGpsEnabled(boolean enabled) {
        gpsEnabled.setValue(enabled);
    }
}
