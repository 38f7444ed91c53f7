/*
 * Pairs a drawable with a float rectangle sized to its intrinsic width and height. StickerView
 * moves the rectangle, and draw copies it, truncated to ints, into the drawable's bounds.
 */
package com.solsalin.lordganesh.sticker;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A drawable at its own size, standing at bounds in the StickerView.
 */
public class DrawableSticker {
    private Drawable drawable;
    /**
     * Package-private, so StickerView can offset it directly.
     */
    final RectF bounds;

    public DrawableSticker(Drawable drawable) {
        this.drawable = drawable;
        bounds = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
    }

    void draw(Canvas canvas) {
        drawable.setBounds((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);
        drawable.draw(canvas);
    }
}
