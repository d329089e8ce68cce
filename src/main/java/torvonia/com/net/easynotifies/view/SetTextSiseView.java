/*
 * A slider with six evenly spaced stops (0 to 5): a grey track with dots and a blue thumb that
 * follows the finger, then snaps to the nearest stop on release and reports it. thumbX holds the
 * finger position while dragging and is -1 otherwise; at -1 the thumb is drawn at currentPosition.
 */
package torvonia.com.net.easynotifies.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 字体大小滑动条：6 个档位（0-5），松手时停在最近的档位并回调
 */
public class SetTextSiseView extends View {

    private static final int POINTS = 6;

    public interface OnPointResultListener {
        void onPointResult(int position);
    }

    private OnPointResultListener listener;
    private int currentPosition = 1;
    private float thumbX = -1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SetTextSiseView(Context context) {
        this(context, null);
    }

    public SetTextSiseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public void setCurrentPosition(int position) {
        // Clamps to 0..5 and resets thumbX so the thumb is drawn at the stop.
        currentPosition = Math.max(0, Math.min(POINTS - 1, position));
        thumbX = -1;
        invalidate();
    }

    public void setOnPointResultListener(OnPointResultListener listener) {
        this.listener = listener;
    }

    private float padding() {
        return 20 * getResources().getDisplayMetrics().density;
    }

    private float pointX(int position) {
        // Stops lie between a 20dp margin at each end. With a 520px width at density 1 the track
        // is 480px, so stop 2 is at 20 + 480 * 2 / 5 = 212.
        return padding() + (getWidth() - 2 * padding()) * position / (POINTS - 1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float y = getHeight() / 2f;
        paint.setColor(Color.parseColor("#9E9E9E"));
        canvas.drawLine(pointX(0), y, pointX(POINTS - 1), y, paint);
        for (int i = 0; i < POINTS; i++) {
            canvas.drawCircle(pointX(i), y, 4 * getResources().getDisplayMetrics().density, paint);
        }
        paint.setColor(Color.parseColor("#1E88E5"));
        float x = thumbX >= 0 ? thumbX : pointX(currentPosition);
        canvas.drawCircle(x, y, 10 * getResources().getDisplayMetrics().density, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touch x is clamped to the track so the thumb cannot leave it.
        float x = Math.max(pointX(0), Math.min(pointX(POINTS - 1), event.getX()));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                thumbX = x;
                break;
            case MotionEvent.ACTION_UP:
                float step = (pointX(POINTS - 1) - pointX(0)) / (POINTS - 1);
                // Rounds to the nearest stop: with a 96px step, x = 260 gives (260 - 20) / 96 =
                // 2.5, which rounds to 3. The step is 0 or less when the view is narrower than the
                // two margins, and the position is then kept. The listener fires on every release,
                // even when the stop is unchanged.
                setCurrentPosition(step <= 0 ? currentPosition : Math.round((x - pointX(0)) / step));
                if (listener != null) {
                    listener.onPointResult(currentPosition);
                }
                break;
            default:
                // Other actions, such as cancel, drop the drag so the thumb goes back to the
                // current stop.
                thumbX = -1;
                break;
        }
        invalidate();
        // Returning true keeps the move and up events coming to this view.
        return true;
    }
}
