package com.solsalin.lordganesh.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.solsalin.lordganesh.R;
import com.solsalin.lordganesh.classes.AppGlobals;
import com.solsalin.lordganesh.classes.PhotoView;
import com.solsalin.lordganesh.sticker.StickerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = EditActivityTest.DecodingMedia.class)
public class EditActivityTest {
    /** Robolectric's getBitmap gives a blank 100x100 bitmap; this one decodes the picked file. */
    @Implements(MediaStore.Images.Media.class)
    public static class DecodingMedia {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws Exception {
            try (InputStream in = resolver.openInputStream(uri)) {
                return BitmapFactory.decodeStream(in);
            }
        }
    }

    private final Context context = RuntimeEnvironment.getApplication();
    private Uri photo;

    @Before
    public void setUp() throws Exception {
        AppGlobals.frameSelection = false;
        // GPUImage asks the device for OpenGL ES 2.0, which every phone has
        ConfigurationInfo gl = new ConfigurationInfo();
        gl.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);
        // A 200x100 photo, red on the left half and blue on the right, so that a mirror shows
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        Canvas canvas = new Canvas(bitmap);
        canvas.clipRect(0, 0, 100, 100);
        canvas.drawColor(Color.RED);
        File file = new File(context.getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        photo = Uri.fromFile(file);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void touch(View view, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static void tap(View view, float x, float y) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
        idle();
    }

    private static void tapItem(RecyclerView recycler, int position) {
        idle();
        View item = recycler.getLayoutManager().findViewByPosition(position);
        tap(recycler, (item.getLeft() + item.getRight()) / 2f, (item.getTop() + item.getBottom()) / 2f);
    }

    private static Bitmap drawn(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** The box round every pixel that the view draws. */
    private static Rect drawnBox(View view) {
        Bitmap bitmap = drawn(view);
        Rect box = new Rect();
        for (int x = 0; x < bitmap.getWidth(); x++)
            for (int y = 0; y < bitmap.getHeight(); y++)
                if (Color.alpha(bitmap.getPixel(x, y)) != 0) box.union(x, y);
        return box;
    }

    private static boolean isRed(int pixel) {
        return Color.red(pixel) > 200 && Color.blue(pixel) < 60;
    }

    private static boolean isBlue(int pixel) {
        return Color.blue(pixel) > 200 && Color.red(pixel) < 60;
    }

    /** The launcher, a tapped frame and a picked photo, as a user starts the editor. */
    private EditActivity openEditor(int frame) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        FrameActivity frames = Robolectric.buildActivity(FrameActivity.class, launch).setup().get();
        tapItem((RecyclerView) frames.findViewById(R.id.frame_recycler_view), frame);
        Intent pick = shadowOf(frames).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(frames).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        Intent edit = shadowOf(frames).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
        EditActivity editor = Robolectric.buildActivity(EditActivity.class, edit).setup().get();
        idle();
        return editor;
    }

    private static PhotoView onlyPhoto(EditActivity editor) {
        ViewGroup collage = editor.findViewById(R.id.rlend);
        assertEquals(1, collage.getChildCount());
        return (PhotoView) collage.getChildAt(0);
    }

    private void assertFrame(EditActivity editor, int frame) {
        Bitmap expected = BitmapFactory.decodeResource(context.getResources(), EditActivity.frameIds[frame]);
        ImageView frameImage = editor.findViewById(R.id.ivframe);
        assertTrue(((BitmapDrawable) frameImage.getDrawable()).getBitmap().sameAs(expected));
        View layout = editor.findViewById(R.id.rlphoto);
        assertEquals(layout.getWidth() * expected.getHeight() / expected.getWidth(), layout.getHeight());
    }

    @Test
    public void launcherFramePickOpensEditorWithPhotoInFrame() {
        EditActivity editor = openEditor(1);
        assertFrame(editor, 1);
        Bitmap shown = drawn(onlyPhoto(editor));
        assertTrue(isRed(shown.getPixel(10, shown.getHeight() / 2)));
        assertTrue(isBlue(shown.getPixel(shown.getWidth() - 10, shown.getHeight() / 2)));

        editor.findViewById(R.id.back_button).performClick();
        assertTrue(editor.isFinishing());
    }

    @Test
    public void cancelledPickOpensNothing() {
        FrameActivity frames = Robolectric.buildActivity(FrameActivity.class).setup().get();
        tapItem((RecyclerView) frames.findViewById(R.id.frame_recycler_view), 0);
        Intent pick = shadowOf(frames).getNextStartedActivityForResult().intent;
        shadowOf(frames).receiveResult(pick, Activity.RESULT_CANCELED, null);
        // The latest activity started is still the picker
        assertSame(pick, shadowOf(frames).getNextStartedActivity());
    }
}
