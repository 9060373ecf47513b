/*
 * Shows a clear icon in the text field's end slot when setClearIconVisible(true) is called.
 * onTouchEvent treats a lift over that icon as a tap on it: the field is emptied, the icon hidden
 * and the optional Listener told, while any other touch goes to EditText as usual.
 */
package com.zalvitor.taxidriver.orderapp.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.zalvitor.taxidriver.city_taxi_praha.orderapp.R;

/**
 * A text field with a clear icon at its end: tapping the icon empties the field and tells the
 * listener.
 */
public class ClearableEditText extends EditText {
    public interface Listener {
        void didClearText();
    }

    private Listener listener;

    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setClearIconVisible(boolean visible) {
        // Only the end slot is set; 0 leaves a slot empty, so hiding the icon removes it.
        setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, visible ? R.drawable.ic_clear : 0, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Index 2 of the relative compound drawables is the end slot.
        Drawable icon = getCompoundDrawablesRelative()[2];
        if (icon != null && event.getAction() == MotionEvent.ACTION_UP
                && event.getX() >= getWidth() - getPaddingEnd() - icon.getIntrinsicWidth()) {
            setText("");
            setClearIconVisible(false);
            if (listener != null) {
                listener.didClearText();
            }
            // Returning true consumes the event, so EditText's own touch handling does not run for
            // it.
            return true;
        }
        return super.onTouchEvent(event);
    }
}
