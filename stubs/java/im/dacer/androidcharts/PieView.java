/*
 * Stand-in for the AndroidCharts library, which no registry serves: a pie of slices in the
 * helpers' colours and shares, with percent labels when asked; a tap reports the slice's index.
 */
package im.dacer.androidcharts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

public class PieView extends View
{
    public interface OnPieClickListener
    {
        void onPieClick(int index);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ArrayList<PieHelper> helpers = new ArrayList<>();
    private boolean showPercentLabel;
    private OnPieClickListener onPieClickListener;

    public PieView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setDate(ArrayList<PieHelper> helpers)
    {
        this.helpers = helpers;
        invalidate();
    }

    public void showPercentLabel(boolean show)
    {
        showPercentLabel = show;
        invalidate();
    }

    public void setOnPieClickListener(OnPieClickListener listener)
    {
        onPieClickListener = listener;
    }

    private float total()
    {
        float total = 0;
        for (PieHelper helper : helpers) total += helper.getPercent();
        return total;
    }

    /** The slice under a point, or -1 outside the pie. */
    private int indexAt(float x, float y)
    {
        float dx = x - getWidth() / 2f, dy = y - getHeight() / 2f;
        if (Math.hypot(dx, dy) > Math.min(getWidth(), getHeight()) / 2f || total() <= 0) return -1;
        // angles run clockwise from 12 o'clock, as the slices are drawn
        double angle = (Math.toDegrees(Math.atan2(dy, dx)) + 450) % 360;
        float start = 0;
        for (int i = 0; i < helpers.size(); i++)
        {
            start += helpers.get(i).getPercent() / total() * 360;
            if (angle < start) return i;
        }
        return helpers.size() - 1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (event.getActionMasked() == MotionEvent.ACTION_UP)
        {
            int index = indexAt(event.getX(), event.getY());
            if (index >= 0 && onPieClickListener != null) onPieClickListener.onPieClick(index);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        float start = -90;
        for (PieHelper helper : helpers)
        {
            float sweep = total() <= 0 ? 0 : helper.getPercent() / total() * 360;
            paint.setColor(helper.getColor());
            canvas.drawArc(oval, start, sweep, true, paint);
            if (showPercentLabel && sweep > 0)
            {
                double middle = Math.toRadians(start + sweep / 2);
                paint.setColor(Color.WHITE);
                paint.setTextSize(radius / 6);
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(Math.round(helper.getPercent()) + "%", cx + (float) Math.cos(middle) * radius * 0.6f,
                        cy + (float) Math.sin(middle) * radius * 0.6f, paint);
            }
            start += sweep;
        }
    }
}
