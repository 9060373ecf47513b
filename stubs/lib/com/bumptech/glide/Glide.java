// Stand-in for Glide: com.bumptech.glide.Glide (entry point; loads run synchronously, see RequestBuilder).
package com.bumptech.glide;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

public final class Glide {
    private Glide() {}

    public static RequestManager with(Context context) {
        return new RequestManager(context);
    }

    public static RequestManager with(Fragment fragment) {
        // Only the context is used, so loads are not tied to the fragment's lifecycle as they are
        // in Glide.
        return with(fragment.getContext());
    }

    public static RequestManager with(View view) {
        return with(view.getContext());
    }
}
