/*
 * Shares the user's photo between screens as observable data; it holds no bitmap until setAvatar
 * is first called.
 */
package com.zalvitor.taxidriver.orderapp.data.viewmodel;

import android.graphics.Bitmap;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * The user's photo, as the screens show it.
 */
public class AvatarViewModel extends ViewModel {
    private final MutableLiveData<Bitmap> avatar = new MutableLiveData<>();

    public LiveData<Bitmap> getAvatar() {
        return avatar;
    }

    public void setAvatar(Bitmap bitmap) {
        // setValue must run on the main thread.
        avatar.setValue(bitmap);
    }
}
