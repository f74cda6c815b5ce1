/*
 * Stand-in for the CrystalRangeSeekbar library, which no registry serves: two thumbs between min
 * and max; a drag moves the nearer thumb, and the final values are reported when it ends.
 */
package com.crystal.crystalrangeseekbar.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarFinalValueListener;

public class CrystalRangeSeekbar extends View
{
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float minValue = 0, maxValue = 100, selectedMin = 0, selectedMax = 100;
    private boolean draggingMin;
    private OnRangeSeekbarFinalValueListener finalValueListener;

    /**
     * The layout's attributes reach only View here; the library reads its own min, max and colour
     * attributes from them, while this stub starts at 0 to 100 in fixed colours until setMinValue
     * and setMaxValue are called.
     */
    public CrystalRangeSeekbar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public CrystalRangeSeekbar setMinValue(float min)
    {
        minValue = selectedMin = min;
        invalidate();
        return this;
    }

    public CrystalRangeSeekbar setMaxValue(float max)
    {
        maxValue = selectedMax = max;
        invalidate();
        return this;
    }

    public void setOnRangeSeekbarFinalValueListener(OnRangeSeekbarFinalValueListener listener)
    {
        finalValueListener = listener;
    }

    private float radius()
    {
        return getHeight() / 4f;
    }

    private float toX(float value)
    {
        return radius() + (value - minValue) / (maxValue - minValue) * (getWidth() - 2 * radius());
    }

    private float toValue(float x)
    {
        float share = (x - radius()) / (getWidth() - 2 * radius());
        return Math.round(minValue + Math.max(0, Math.min(1, share)) * (maxValue - minValue));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        float value = toValue(event.getX());
        switch (event.getActionMasked())
        {
            case MotionEvent.ACTION_DOWN:
                draggingMin = Math.abs(value - selectedMin) < Math.abs(value - selectedMax)
                        || (value == selectedMin && value < maxValue);
                // fall through: the thumb moves to where the finger is
            case MotionEvent.ACTION_MOVE:
                if (draggingMin) selectedMin = Math.min(value, selectedMax);
                else selectedMax = Math.max(value, selectedMin);
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                if (finalValueListener != null) finalValueListener.finalValue((int) selectedMin, (int) selectedMax);
                return true;
        }
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        float y = getHeight() / 2f;
        paint.setStrokeWidth(radius() / 2);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(toX(minValue), y, toX(maxValue), y, paint);
        paint.setColor(Color.rgb(63, 81, 181));
        canvas.drawLine(toX(selectedMin), y, toX(selectedMax), y, paint);
        canvas.drawCircle(toX(selectedMin), y, radius(), paint);
        canvas.drawCircle(toX(selectedMax), y, radius(), paint);
    }
}
