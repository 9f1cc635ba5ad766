/*
 * Draws a 270° arc of 61 short radial lines around the view centre. Lines are lit in proportion to
 * the animated value's share of maxSpeed, with the whole value and a caption in the middle.
 * speedTo starts a ValueAnimator from currentSpeed to the new target; each update writes
 * currentSpeed and invalidates, so onDraw always draws currentSpeed, not speed. setMaxSpeed and
 * setUnitTop redraw at once, and onDetachedFromWindow cancels a running animation.
 */
package com.ralvero.bluedio.commanai.mySport;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * Step gauge of the sport page: a ring of rays lit up to the step count, the count in the middle
 * and the unitTop caption above it. speed is the last value given to speedTo; the drawing moves
 * to it over a short animation.
 */
public class RaySpeedometer extends View {
    /**
     * The number of steps along the arc. onDraw draws RAYS + 1 lines so each end of the arc gets
     * one.
     */
    private static final int RAYS = 60;
    /**
     * Canvas angles grow clockwise from the right with y pointing down. So 135° is lower left, and
     * the 270° sweep ends at 405°, which is 45° or lower right, leaving the gap at the bottom.
     */
    private static final float START_ANGLE = 135f;
    private static final float SWEEP_ANGLE = 270f;

    private final float density = getResources().getDisplayMetrics().density;
    private final Paint rayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint speedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint unitPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int rayOnColor = Color.parseColor("#f7a937");
    private final int rayOffColor = Color.parseColor("#5f5f5f");

    private float maxSpeed = 10000f;
    private float speed = 0f;
    private float currentSpeed = 0f;
    private String unitTop = "";
    @Nullable
    private ValueAnimator animator;

    public RaySpeedometer(Context context) {
        this(context, null);
    }

    public RaySpeedometer(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        rayPaint.setStrokeWidth(3 * density);
        rayPaint.setStrokeCap(Paint.Cap.ROUND);
        speedPaint.setColor(Color.parseColor("#f2f2f2"));
        speedPaint.setTextAlign(Paint.Align.CENTER);
        speedPaint.setFakeBoldText(true);
        unitPaint.setColor(Color.parseColor("#b2bac2"));
        unitPaint.setTextAlign(Paint.Align.CENTER);
    }

    /** Moves the gauge to newSpeed; speed reports newSpeed at once. */
    public void speedTo(float newSpeed) {
        // Negative targets are clamped to 0.
        speed = Math.max(0f, newSpeed);
        // The old animation is cancelled and the new one starts from the currently drawn value, so
        // the gauge continues from where it stands instead of jumping.
        if (animator != null) animator.cancel();
        animator = ValueAnimator.ofFloat(currentSpeed, speed);
        animator.setDuration(800);
        animator.addUpdateListener(a -> {
            currentSpeed = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    public float getSpeed() {
        return speed;
    }

    public float getCurrentSpeed() {
        return currentSpeed;
    }

    public float getMaxSpeed() {
        return maxSpeed;
    }

    public void setMaxSpeed(float maxSpeed) {
        // A floor of 1 keeps currentSpeed / maxSpeed from dividing by zero or changing sign.
        this.maxSpeed = Math.max(1f, maxSpeed);
        invalidate();
    }

    public String getUnitTop() {
        return unitTop;
    }

    public void setUnitTop(@Nullable String unitTop) {
        this.unitTop = unitTop == null ? "" : unitTop;
        invalidate();
    }

    /** Width less the left and right padding. */
    public int getWidthPa() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    public int getHeightPa() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no width limit from the parent, the width defaults to 260 dp. The height resolves
        // against that width, so a wrap_content height makes the gauge square unless the parent
        // caps it.
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? (int) (260 * density) : MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, resolveSize(width, heightMeasureSpec));
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) animator.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The smaller padded side keeps the ring inside the padding. A side of zero or less after
        // padding draws nothing.
        float size = Math.min(getWidthPa(), getHeightPa());
        if (size <= 0) return;
        float cx = getPaddingLeft() + getWidthPa() / 2f;
        float cy = getPaddingTop() + getHeightPa() / 2f;
        float outer = size / 2f;
        // Each ray runs from 80% to 100% of the radius.
        float inner = outer * 0.8f;
        // For example, currentSpeed 2500 with maxSpeed 10000 gives 0.25 × 60 = 15, which lights
        // rays 0 to 14. Values above maxSpeed are capped at 60.
        int lit = Math.round(Math.min(1f, currentSpeed / maxSpeed) * RAYS);
        for (int i = 0; i <= RAYS; i++) {
            double angle = Math.toRadians(START_ANGLE + SWEEP_ANGLE * i / RAYS);
            float cos = (float) Math.cos(angle);
            float sin = (float) Math.sin(angle);
            // The last ray, index RAYS, lights only when lit reaches RAYS, so all 61 rays are on
            // only at or above maxSpeed.
            rayPaint.setColor(i < lit || (lit == RAYS) ? rayOnColor : rayOffColor);
            canvas.drawLine(cx + inner * cos, cy + inner * sin, cx + outer * cos, cy + outer * sin,
                    rayPaint);
        }
        speedPaint.setTextSize(size * 0.18f);
        unitPaint.setTextSize(size * 0.07f);
        // The caption sits above the centre by 14% of the size, and the number's baseline sits
        // below it by 7%.
        canvas.drawText(unitTop, cx, cy - size * 0.14f, unitPaint);
        // The animated value is cut to a whole number by the int cast.
        canvas.drawText(String.valueOf((int) currentSpeed), cx, cy + size * 0.07f, speedPaint);
    }
}
