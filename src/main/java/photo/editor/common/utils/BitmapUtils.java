/*
 * Scales a bitmap to the exact width and height, with filtering, without keeping the aspect ratio.
 */
package photo.editor.common.utils;

import android.graphics.Bitmap;

public class BitmapUtils {
    public static Bitmap resizeBitmap(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
