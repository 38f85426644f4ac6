package com.brironia.swfplayer.gamepad;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A joystick: a circle of radius mAreaRadius with a knob that follows the finger inside it. Each
 * touch reports the angle (0 = right, 90 = up, counter-clockwise) and the distance from the
 * centre; the release reports angle -1 and puts the knob back in the centre.
 */
public class RockerView extends View {

    public interface RockerListener {
        /**
         * @param eventType the MotionEvent action
         */
        void callback(int eventType, int currentAngle, float currentDistance);
    }

    public int mAreaRadius = 150;
    private int mRockerRadius = 75;
    private RockerListener mListener;
    private float mKnobX, mKnobY;
    private final Paint mAreaPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mKnobPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RockerView(Context context) {
        this(context, null);
    }

    public RockerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mAreaPaint.setColor(Color.argb(80, 255, 255, 255));
        mKnobPaint.setColor(Color.argb(160, 255, 255, 255));
    }

    public void setAreaRadius(int radius) {
        mAreaRadius = radius;
        requestLayout();
        invalidate();
    }

    public void setRockerRadius(int radius) {
        mRockerRadius = radius;
        invalidate();
    }

    public void setListener(RockerListener listener) {
        mListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(mAreaRadius * 2, mAreaRadius * 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawCircle(mAreaRadius, mAreaRadius, mAreaRadius, mAreaPaint);
        canvas.drawCircle(mAreaRadius + mKnobX, mAreaRadius + mKnobY, mRockerRadius, mKnobPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mKnobX = 0;
            mKnobY = 0;
            invalidate();
            if (mListener != null) {
                mListener.callback(action, -1, 0);
            }
            return true;
        }
        float dx = event.getX() - mAreaRadius;
        float dy = event.getY() - mAreaRadius;
        float distance = (float) Math.hypot(dx, dy);
        // Screen y grows downward, so it is negated to make 90 degrees point up.
        int angle = ((int) Math.round(Math.toDegrees(Math.atan2(-dy, dx))) + 360) % 360;
        // The knob stays inside the area.
        float scale = distance > mAreaRadius ? mAreaRadius / distance : 1f;
        mKnobX = dx * scale;
        mKnobY = dy * scale;
        invalidate();
        if (mListener != null) {
            mListener.callback(action, angle, distance);
        }
        return true;
    }
}
