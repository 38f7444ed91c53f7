package com.solsalin.lordganesh.multitouch;

import android.content.Context;
import android.view.View;

import com.solsalin.lordganesh.classes.PhotoView;

public class PhotoViewFactory {
    /**
     * Makes the collage's view of the given kind. Kind 0, the only one, is the movable photo.
     */
    public static View create(int kind, Context context) {
        return new PhotoView(context);
    }
}
