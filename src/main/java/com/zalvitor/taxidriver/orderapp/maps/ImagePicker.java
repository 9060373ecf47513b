/*
 * Builds an intent that picks any image, then decodes the chosen image into a Bitmap. The caller
 * starts the intent and passes its result code and data to getPickedImage.
 */
package com.zalvitor.taxidriver.orderapp.maps;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import common.util.log.AppLog;

import java.io.IOException;
import java.io.InputStream;

/**
 * Picks a photo from the device's images.
 */
public class ImagePicker {
    public static Intent createPickImageIntent(Context context) {
        return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
    }

    /**
     * The picked image, or null when nothing was picked or it cannot be read.
     */
    public static Bitmap getPickedImage(Context context, int resultCode, Intent data) {
        // A cancelled pick, missing data or a missing URI all return null before any I/O.
        if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return null;
        }
        // try-with-resources closes the stream even when decoding throws.
        try (InputStream in = context.getContentResolver().openInputStream(data.getData())) {
            // BitmapFactory.decodeStream returns null when the content is not an image it can
            // decode.
            return BitmapFactory.decodeStream(in);
        } catch (IOException | RuntimeException e) {
            AppLog.exception(e, "getPickedImage");
            return null;
        }
    }
}
