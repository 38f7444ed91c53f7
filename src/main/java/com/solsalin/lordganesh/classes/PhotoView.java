package com.solsalin.lordganesh.classes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

/**
 * The photo in the collage. It draws its bitmap scaled into its own bounds, so a full-size bitmap
 * handed in later keeps the view's size. One finger drags it; two fingers pinch-scale it.
 */
public class PhotoView extends View {
    private Bitmap bitmap;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Rect bounds = new Rect();
    private float lastX, lastY, startSpan, startScale;

    public PhotoView(Context context) {
        super(context);
    }

    // null clears the photo
    public void setImage(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    // Puts the view's centre at (x, y) of its parent, by the size its layout params give
    public void setXY(int x, int y) {
        setX(x - getLayoutParams().width / 2f);
        setY(y - getLayoutParams().height / 2f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap != null) {
            bounds.set(0, 0, getWidth(), getHeight());
            canvas.drawBitmap(bitmap, null, bounds, paint);
        }
    }

    private static float span(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getRawX();
                lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                startSpan = span(event);
                startScale = getScaleX();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger left may be the one tracked: the drag takes up again at the next move
                lastX = Float.NaN;
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1) {
                    float scale = startScale * span(event) / startSpan;
                    setScaleX(scale);
                    setScaleY(scale);
                } else {
                    if (!Float.isNaN(lastX)) {
                        setX(getX() + event.getRawX() - lastX);
                        setY(getY() + event.getRawY() - lastY);
                    }
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                }
                break;
        }
        return true;
    }
}
