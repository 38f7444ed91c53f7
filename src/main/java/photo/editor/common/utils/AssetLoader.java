package photo.editor.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class AssetLoader {
    /**
     * Decodes the asset at path and scales it to size {width, height}.
     */
    public static Bitmap loadFromAsset(Context context, int[] size, String path) throws IOException {
        try (InputStream in = context.getAssets().open(path)) {
            return BitmapUtils.resizeBitmap(BitmapFactory.decodeStream(in), size[0], size[1]);
        }
    }
}
