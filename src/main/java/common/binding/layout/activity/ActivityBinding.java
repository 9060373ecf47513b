/*
 * Looks up the toolbar and header once in the constructor; either field is null if the layout
 * lacks that id.
 */
package common.binding.layout.activity;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

import com.zalvitor.taxidriver.city_taxi_praha.orderapp.R;

/**
 * Binding of the activity layouts that have a toolbar and a header.
 */
public class ActivityBinding extends ViewDataBinding {
    public final Toolbar toolbar;
    public final View header;

    public ActivityBinding(View root) {
        super(root);
        toolbar = root.findViewById(R.id.toolbar);
        header = root.findViewById(R.id.header);
    }
}
