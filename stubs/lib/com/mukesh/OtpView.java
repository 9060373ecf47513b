// Stand-in for OtpView: com.mukesh.OtpView (an EditText limited to app:itemCount characters, with a line under each slot).
package com.mukesh;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.widget.EditText;

public class OtpView extends EditText {
    private static final String RES_AUTO = "http://schemas.android.com/apk/res-auto";

    private final int itemCount;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnOtpCompletionListener listener;

    public OtpView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only a literal app:itemCount written on the view is read, so a value from a style or a
        // resource reference falls back to 4; the library reads it through styled attributes.
        itemCount = attrs.getAttributeIntValue(RES_AUTO, "itemCount", 4);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(itemCount)});
        linePaint.setColor(getCurrentTextColor());
        linePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setOtpCompletionListener(OnOtpCompletionListener listener) {
        this.listener = listener;
    }

    public void setLineColor(int color) {
        linePaint.setColor(color);
        invalidate();
    }

    public int getCurrentLineColor() {
        return linePaint.getColor();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // The listener is still null while the EditText constructor sets the first text.
        if (listener != null && text.length() == itemCount) listener.onOtpCompleted(text.toString());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float slot = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) itemCount;
        float y = getScrollY() + getHeight() - linePaint.getStrokeWidth();
        for (int i = 0; i < itemCount; i++) {
            float left = getScrollX() + getPaddingLeft() + i * slot;
            canvas.drawLine(left + slot / 8, y, left + slot * 7 / 8, y, linePaint);
        }
    }
}
