/*
 * Holds two flags shared by an activity's screens. buttonsEnabled follows the connection alone,
 * while inputEnabled is off when disconnected or busy. Both start true, and they change only
 * through setConnected and setBusy, on the main thread.
 */
package com.zalvitor.taxidriver.orderapp.presentation.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * Shared by an activity's screens: whether requests can be sent (the network is there) and
 * whether the screen takes input (connected and not waiting for an answer).
 */
public class LoadingViewModel extends ViewModel {
    /**
     * Starts true, so a value is present before any setConnected call.
     */
    private final MutableLiveData<Boolean> buttonsEnabled = new MutableLiveData<>(true);
    private final MutableLiveData<Boolean> inputEnabled = new MutableLiveData<>(true);

    public LiveData<Boolean> getButtonsEnabled() {
        return buttonsEnabled;
    }

    /**
     * Returns the same LiveData as getButtonsEnabled.
     */
    public LiveData<Boolean> getConfirmEnabled() {
        return buttonsEnabled;
    }

    /**
     * True while the screen takes input.
     */
    public LiveData<Boolean> getInputEnabled() {
        return inputEnabled;
    }

    public void setConnected(boolean connected) {
        // Sets both flags, so reconnecting also re-enables input even if a request was busy
        // before.
        buttonsEnabled.setValue(connected);
        inputEnabled.setValue(connected);
    }

    public void setBusy(boolean busy) {
        // Traced: when disconnected, input stays false either way; when connected, busy true gives
        // false and busy false gives true.
        inputEnabled.setValue(!busy && buttonsEnabled.getValue());
    }
}
