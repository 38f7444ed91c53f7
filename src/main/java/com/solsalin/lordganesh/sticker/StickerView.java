package com.solsalin.lordganesh.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the stickers over the photo, the last added on top, with a border round the selected one.
 * A touch on a sticker selects the topmost one there and drags it; a touch elsewhere is left to
 * the views beneath.
 */
public class StickerView extends View {
    public DrawableSticker selectedSticker;
    private final List<DrawableSticker> stickers = new ArrayList<>();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float lastX, lastY;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(4);
        borderPaint.setColor(Color.WHITE);
    }

    // Adds the sticker at the centre of this view and selects it
    public void addSticker(DrawableSticker sticker) {
        sticker.bounds.offsetTo((getWidth() - sticker.bounds.width()) / 2, (getHeight() - sticker.bounds.height()) / 2);
        stickers.add(sticker);
        selectedSticker = sticker;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (DrawableSticker sticker : stickers) {
            sticker.draw(canvas);
            if (sticker == selectedSticker) {
                canvas.drawRect(sticker.bounds, borderPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            for (int i = stickers.size() - 1; i >= 0; i--) {
                if (stickers.get(i).bounds.contains(event.getX(), event.getY())) {
                    selectedSticker = stickers.get(i);
                    lastX = event.getX();
                    lastY = event.getY();
                    invalidate();
                    return true;
                }
            }
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            selectedSticker.bounds.offset(event.getX() - lastX, event.getY() - lastY);
            lastX = event.getX();
            lastY = event.getY();
            invalidate();
        }
        return true;
    }
}
