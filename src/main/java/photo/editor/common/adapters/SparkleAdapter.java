/*
 * A StickerAdapter whose constructor takes the ids first and the context second.
 */
package photo.editor.common.adapters;

import android.content.Context;

public class SparkleAdapter extends StickerAdapter {
    public SparkleAdapter(int[] drawableIds, Context context) {
        super(context, drawableIds);
    }
}
