// Stand-in for RulerValuePicker of com.kevalpatel2106 ruler-picker (no registry here serves the
// AAR): a horizontal ruler dragged under a fixed centre indicator, with the called members only.
package com.kevalpatel2106.rulerpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

/** Picks an int in [min, max]: one tick a unit, a long tick and a label every ten. */
public class RulerValuePicker extends View {
    private final float density = getResources().getDisplayMetrics().density;
    private final float unitPx = 10 * density;
    private final Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int minValue = 0;
    private int maxValue = 100;
    /** The value under the indicator, fractional while dragging. */
    private float position = 0;
    private float lastX;
    @Nullable
    private RulerValuePickerListener listener;

    public RulerValuePicker(Context context) {
        this(context, null);
    }

    public RulerValuePicker(Context context, @Nullable AttributeSet attrs) {
        // Colours and sizes are fixed here, and the AttributeSet goes only to View, so the
        // layout's ruler attributes (colours, text size, min and max value) have no effect in this
        // stub, unlike the library, which reads them from XML.
        super(context, attrs);
        tickPaint.setColor(Color.parseColor("#78909C"));
        tickPaint.setStrokeWidth(density);
        indicatorPaint.setColor(Color.parseColor("#f7a937"));
        indicatorPaint.setStrokeWidth(3 * density);
        textPaint.setColor(Color.parseColor("#455A64"));
        textPaint.setTextSize(12 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /** Sets the range; the selected value is moved into it. */
    public void setMinMaxValue(int minValue, int maxValue) {
        this.minValue = Math.min(minValue, maxValue);
        this.maxValue = Math.max(minValue, maxValue);
        position = clamp(position);
        invalidate();
    }

    public void setValuePickerListener(@Nullable RulerValuePickerListener listener) {
        this.listener = listener;
    }

    /** Moves the ruler to value (kept within the range) and reports it as the new value. */
    public void selectValue(int value) {
        position = clamp(value);
        invalidate();
        if (listener != null) listener.onValueChange(getCurrentValue());
    }

    public int getCurrentValue() {
        return Math.round(position);
    }

    private float clamp(float v) {
        return Math.max(minValue, Math.min(maxValue, v));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = resolveSize((int) (72 * density), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Dragging left brings higher values under the indicator.
                position = clamp(position - (event.getX() - lastX) / unitPx);
                lastX = event.getX();
                invalidate();
                if (listener != null) listener.onIntermediateValueChange(getCurrentValue());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                selectValue(getCurrentValue());
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerX = getWidth() / 2f;
        float bottom = getHeight() - getPaddingBottom();
        int half = (int) (centerX / unitPx) + 1;
        int first = Math.max(minValue, (int) Math.floor(position) - half);
        int last = Math.min(maxValue, (int) Math.ceil(position) + half);
        for (int v = first; v <= last; v++) {
            float x = centerX + (v - position) * unitPx;
            boolean major = v % 10 == 0;
            float len = (major ? 0.5f : (v % 5 == 0 ? 0.35f : 0.2f)) * getHeight();
            canvas.drawLine(x, bottom, x, bottom - len, tickPaint);
            if (major) canvas.drawText(String.valueOf(v), x, bottom - len - 4 * density, textPaint);
        }
        canvas.drawLine(centerX, bottom, centerX, getPaddingTop(), indicatorPaint);
    }
}
