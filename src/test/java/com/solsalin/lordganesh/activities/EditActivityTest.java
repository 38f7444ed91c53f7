/*
 * Robolectric tests that drive the app as a user would: the launcher's frame grid, the gallery
 * pick, then the editor's panels, gestures, text, frame swap, save and share. They check results
 * through pixels that views draw and through intents the shadows record. Shadows replace
 * MediaStore's bitmap loading and GPUImage's rendering, and a small provider answers the gallery's
 * inserts. setUp writes a 200x100 JPEG, red on the left and blue on the right, so colours near
 * either edge show where the photo is and whether it is mirrored. openEditor repeats the launch
 * flow for each test.
 */
package com.solsalin.lordganesh.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.database.Cursor;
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
import photo.editor.common.utils.AssetLoader;
import jp.co.cyberagent.android.gpuimage.GPUImage;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * instrumentedPackages makes Robolectric instrument GPUImage's library classes, so the
 * UnfilteredRender shadow applies to them.
 */
@RunWith(RobolectricTestRunner.class)
// A phone's screen: a portrait frame at full width fits between the bars
@Config(shadows = {EditActivityTest.DecodingMedia.class, EditActivityTest.UnfilteredRender.class},
        instrumentedPackages = "jp.co.cyberagent.android.gpuimage", qualifiers = "w360dp-h740dp")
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

    /** No OpenGL here: a render gives back the photo that GPUImage holds, unfiltered. */
    @Implements(GPUImage.class)
    public static class UnfilteredRender {
        /**
         * Robolectric injects the GPUImage instance this shadow belongs to.
         */
        @RealObject private GPUImage gpuImage;

        @Implementation
        protected Bitmap getBitmapWithFilterApplied() {
            // Reads GPUImage's private mCurrentBitmap by reflection, which holds the last photo
            // handed to it.
            Bitmap photo = ReflectionHelpers.getField(gpuImage, "mCurrentBitmap");
            // An immutable copy, so nothing the caller does to the result reaches GPUImage's own
            // bitmap.
            return photo.copy(photo.getConfig(), false);
        }
    }

    /** A phone's gallery takes the path in DATA from an app below SDK 29; Robolectric's refuses it. */
    public static class Gallery extends ContentProvider {
        public boolean onCreate() { return true; }
        /**
         * Answers each insert with a row URI ending in 1, so the insert reports success; query
         * gives null.
         */
        public Uri insert(Uri uri, ContentValues values) { return Uri.withAppendedPath(uri, "1"); }
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
        public String getType(Uri uri) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    // The application context, used for resources, files and system services.
    private final Context context = RuntimeEnvironment.getApplication();
    private Uri photo;

    @Before
    public void setUp() throws Exception {
        // The flag is static, and the launcher's tap only opens the picker while it is false, so
        // it is reset before each test.
        AppGlobals.frameSelection = false;
        // Registers Gallery under MediaStore's authority, so the inserts a save makes reach it.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        // GPUImage asks the device for OpenGL ES 2.0, which every phone has
        ConfigurationInfo gl = new ConfigurationInfo();
        gl.reqGlEsVersion = 0x20000;
        // Sets the configuration that ActivityManager.getDeviceConfigurationInfo returns.
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);
        // A 200x100 photo, red on the left half and blue on the right, so that a mirror shows
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        // Fills all 200x100 pixels blue, and the clip then limits the red fill to x 0..99. For
        // example, (10, 50) is red and (190, 50) is blue.
        bitmap.eraseColor(Color.BLUE);
        Canvas canvas = new Canvas(bitmap);
        canvas.clipRect(0, 0, 100, 100);
        canvas.drawColor(Color.RED);
        File file = new File(context.getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 95 JPEG shifts colours slightly, so isRed and isBlue compare against
            // thresholds rather than exact values.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        photo = Uri.fromFile(file);
    }

    private static void idle() {
        // Runs every task queued on the main looper, such as posted layouts and clicks, before the
        // next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time and meta state are 0; dispatchTouchEvent routes the event through listeners
        // and onTouchEvent as the framework does.
        MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        // Returns the event to MotionEvent's pool once the view is done with it.
        event.recycle();
    }

    private static void tap(View view, float x, float y) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
        // A view runs its click as a task posted on ACTION_UP, so the looper must idle for the
        // click to happen.
        idle();
    }

    private static void tapItem(RecyclerView recycler, int position) {
        // Lays out first; otherwise findViewByPosition may find no child and give null.
        idle();
        View item = recycler.getLayoutManager().findViewByPosition(position);
        // Taps the item's centre in the recycler's coordinates. For example, an item spanning
        // 0..240 on both axes is tapped at (120, 120).
        tap(recycler, (item.getLeft() + item.getRight()) / 2f, (item.getTop() + item.getBottom()) / 2f);
    }

    private static Bitmap drawn(View view) {
        // Renders the view's own content at its current size; pixels it never paints stay
        // transparent.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** The box round every pixel that the view draws. */
    private static Rect drawnBox(View view) {
        Bitmap bitmap = drawn(view);
        // Starts inverted, with left = width and right = 0, which Rect treats as empty. The first
        // union therefore sets the box to that pixel and later unions grow it. For example, drawn
        // pixels at x 10..19 give left 10, right 20 and width 10.
        Rect box = new Rect(bitmap.getWidth(), bitmap.getHeight(), 0, 0);
        for (int x = 0; x < bitmap.getWidth(); x++)
            for (int y = 0; y < bitmap.getHeight(); y++)
                if (Color.alpha(bitmap.getPixel(x, y)) != 0) box.union(x, y, x + 1, y + 1);
        return box;
    }

    private static boolean isRed(int pixel) {
        // Thresholds let JPEG loss and bitmap filtering still pass as red.
        return Color.red(pixel) > 200 && Color.blue(pixel) < 60;
    }

    private static boolean isBlue(int pixel) {
        return Color.blue(pixel) > 200 && Color.red(pixel) < 60;
    }

    /** The launcher, a tapped frame and a picked photo, as a user starts the editor. */
    private EditActivity openEditor(int frame) {
        // The package's own launch intent, built into FrameActivity so the flow starts as the
        // launcher does.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        FrameActivity frames = Robolectric.buildActivity(FrameActivity.class, launch).setup().get();
        tapItem((RecyclerView) frames.findViewById(R.id.frame_recycler_view), frame);
        // frameSelection is false here, so the tap must have started the picker for result.
        Intent pick = shadowOf(frames).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The picker's reply carries the photo URI, which makes FrameActivity start the editor.
        shadowOf(frames).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        Intent edit = shadowOf(frames).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
        EditActivity editor = Robolectric.buildActivity(EditActivity.class, edit).setup().get();
        // Lets work the new editor posted run before the caller inspects its views.
        idle();
        return editor;
    }

    private static PhotoView onlyPhoto(EditActivity editor) {
        ViewGroup collage = editor.findViewById(R.id.rlend);
        // The collage must hold exactly one child, the photo view.
        assertEquals(1, collage.getChildCount());
        return (PhotoView) collage.getChildAt(0);
    }

    private void assertFrame(EditActivity editor, int frame) {
        Bitmap expected = BitmapFactory.decodeResource(context.getResources(), EditActivity.frameIds[frame]);
        ImageView frameImage = editor.findViewById(R.id.ivframe);
        // sameAs compares the size, config and pixels of the shown frame with the decoded
        // resource.
        assertTrue(((BitmapDrawable) frameImage.getDrawable()).getBitmap().sameAs(expected));
        View layout = editor.findViewById(R.id.rlphoto);
        // The photo layout's height follows the frame's aspect ratio with integer division. For
        // example, width 720 and a 600x800 frame give 720*800/600 = 960.
        assertEquals(layout.getWidth() * expected.getHeight() / expected.getWidth(), layout.getHeight());
    }

    @Test
    public void launcherFramePickOpensEditorWithPhotoInFrame() {
        EditActivity editor = openEditor(1);
        assertFrame(editor, 1);
        Bitmap shown = drawn(onlyPhoto(editor));
        // Red 10px in from the left and blue 10px in from the right at mid-height show the photo
        // unmirrored and spanning the view's width.
        assertTrue(isRed(shown.getPixel(10, shown.getHeight() / 2)));
        assertTrue(isBlue(shown.getPixel(shown.getWidth() - 10, shown.getHeight() / 2)));

        editor.findViewById(R.id.back_button).performClick();
        assertTrue(editor.isFinishing());
    }

    @Test
    public void cancelledPickOpensNothing() {
        // Built with no intent; setUp left frameSelection false, so tapping frame 0 starts the
        // picker.
        FrameActivity frames = Robolectric.buildActivity(FrameActivity.class).setup().get();
        tapItem((RecyclerView) frames.findViewById(R.id.frame_recycler_view), 0);
        Intent pick = shadowOf(frames).getNextStartedActivityForResult().intent;
        // A cancel that carries no data intent at all.
        shadowOf(frames).receiveResult(pick, Activity.RESULT_CANCELED, null);
        // The latest activity started is still the picker
        assertSame(pick, shadowOf(frames).getNextStartedActivity());
    }

    // Asserts that only the panel whose id is open is visible and the others are GONE. Passing 0
    // matches no resource id, so it asserts all three are closed.
    private static void assertPanels(EditActivity editor, int open) {
        for (int panel : new int[]{R.id.sticker_recycler_view, R.id.sparkle_recycler_view, R.id.effect_recycler_view})
            assertEquals(panel == open ? View.VISIBLE : View.GONE, editor.findViewById(panel).getVisibility());
    }

    @Test
    public void effectPanelListsThumbnailsAndBaseEffectRestoresOriginal() throws Exception {
        EditActivity editor = openEditor(0);
        editor.findViewById(R.id.effect_layout).performClick();
        assertPanels(editor, R.id.effect_recycler_view);
        RecyclerView effects = editor.findViewById(R.id.effect_recycler_view);
        assertEquals(4, effects.getAdapter().getItemCount());
        idle();
        // The first thumbnail already has an image, so its asset was loaded at bind.
        assertNotNull(((ImageView) effects.getLayoutManager().findViewByPosition(0)).getDrawable());

        PhotoView photoView = onlyPhoto(editor);
        // Blanks the photo, so red after the click can only come from the base effect's redraw.
        photoView.setImage(null);
        effects.getLayoutManager().findViewByPosition(0).performClick();
        Bitmap shown = drawn(photoView);
        assertTrue(isRed(shown.getPixel(10, shown.getHeight() / 2)));

        // A second click on the effect button closes the panel.
        editor.findViewById(R.id.effect_layout).performClick();
        assertPanels(editor, 0);

        // loadFromAsset scales to the requested 512x512, whatever the asset's own size.
        Bitmap table = AssetLoader.loadFromAsset(editor, new int[]{512, 512}, "effects/effect_00003.png");
        assertEquals(512, table.getWidth());
        assertEquals(512, table.getHeight());
    }

    @Test
    public void stickerAndSparkleTapsAddSelectedStickersThatDragAndDeselect() {
        EditActivity editor = openEditor(0);
        StickerView stickers = editor.findViewById(R.id.single_image_sticker_view);
        // Each row holds the button that opens a panel, that panel's recycler, and the drawable
        // expected at its item 0.
        int[][] panels = {{R.id.sticker_layout, R.id.sticker_recycler_view, R.drawable.sticker_1},
                {R.id.sparkle_layout, R.id.sparkle_recycler_view, R.drawable.sparkle_00001}};
        for (int[] panel : panels) {
            editor.findViewById(panel[0]).performClick();
            assertPanels(editor, panel[1]);
            tapItem((RecyclerView) editor.findViewById(panel[1]), 0);
            assertNotNull(stickers.selectedSticker);
            Bitmap item = BitmapFactory.decodeResource(editor.getResources(), panel[2]);
            // Centre of the sticker view, where addSticker places a new sticker.
            int cx = stickers.getWidth() / 2, cy = stickers.getHeight() / 2;
            // The drawn centre pixel equals the drawable's centre pixel, showing the tapped
            // drawable was added centred.
            assertEquals(item.getPixel(item.getWidth() / 2, item.getHeight() / 2), drawn(stickers).getPixel(cx, cy));
            // A drag moves it by the finger's travel
            touch(stickers, MotionEvent.ACTION_DOWN, cx, cy);
            touch(stickers, MotionEvent.ACTION_MOVE, cx + 80, cy + 60);
            touch(stickers, MotionEvent.ACTION_UP, cx + 80, cy + 60);
            Bitmap shown = drawn(stickers);
            assertEquals(item.getPixel(item.getWidth() / 2, item.getHeight() / 2), shown.getPixel(cx + 80, cy + 60));
            // The old centre is now transparent, so the sticker moved rather than being drawn
            // twice.
            assertEquals(0, Color.alpha(shown.getPixel(cx, cy)));
        }
        // A tap beside every sticker and the photo reaches the collage, which clears the selection
        assertNotNull(stickers.selectedSticker);
        // (30, height - 30) is near the bottom-left corner, away from both stickers. StickerView
        // returns false there, so the touch falls through to the photo layout beneath.
        tap(editor.findViewById(R.id.rlphoto), 30, stickers.getHeight() - 30);
        assertNull(stickers.selectedSticker);
        editor.findViewById(R.id.sparkle_layout).performClick();
        // The loop left the sparkle panel open, and its button now closes it.
        assertPanels(editor, 0);
    }

    private static void touch2(View view, int action, float x0, float x1) {
        // Two pointers with ids 0 and 1 at the given x values, both at y 0, so the span is |x1 -
        // x0|.
        MotionEvent.PointerProperties[] properties = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        properties[1].id = 1;
        coords[0].x = x0;
        coords[1].x = x1;
        // After the coordinates come meta state, button state, x and y precision of 1, then device
        // id, edge flags, source and flags, all 0.
        MotionEvent event = MotionEvent.obtain(0, 0, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void flipMirrorsThePhotoAndDragAndPinchMoveAndScaleIt() {
        EditActivity editor = openEditor(0);
        PhotoView photoView = onlyPhoto(editor);
        int w = photoView.getWidth(), h = photoView.getHeight();
        // Flips twice in turn: first mirrored, with blue at the left edge and red at the right,
        // then back to the original.
        for (boolean mirrored : new boolean[]{true, false}) {
            editor.findViewById(R.id.flip_layout).performClick();
            Bitmap shown = drawn(photoView);
            assertEquals(mirrored, isBlue(shown.getPixel(10, h / 2)));
            assertEquals(mirrored, isRed(shown.getPixel(w - 10, h / 2)));
        }
        // A flip under an effect stays through the next effect and the base effect
        editor.findViewById(R.id.effect_layout).performClick();
        RecyclerView effects = editor.findViewById(R.id.effect_recycler_view);
        tapItem(effects, 1);
        editor.findViewById(R.id.flip_layout).performClick();
        // Effect 2 and then the base effect 0 both keep blue at the left, so the flip made under
        // effect 1 survives.
        for (int effect : new int[]{2, 0}) {
            tapItem(effects, effect);
            assertTrue(isBlue(drawn(photoView).getPixel(10, h / 2)));
        }

        float x = photoView.getX(), y = photoView.getY();
        touch(photoView, MotionEvent.ACTION_DOWN, 10, 10);
        // The events carry no offset, so raw coordinates equal x and y. The move from (10,10) to
        // (50,35) is 40 across and 25 down.
        touch(photoView, MotionEvent.ACTION_MOVE, 50, 35);
        touch(photoView, MotionEvent.ACTION_UP, 50, 35);
        assertEquals(x + 40, photoView.getX(), 0.01);
        assertEquals(y + 25, photoView.getY(), 0.01);

        touch(photoView, MotionEvent.ACTION_DOWN, 10, 10);
        // Pointer index 1 sits in the action's index bits, marking the second finger as the one
        // going down. The starting span is 60 - 10 = 50.
        touch2(photoView, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 10, 60);
        // The span grows to 110 - 10 = 100, so the scale becomes 1 * 100 / 50 = 2.
        touch2(photoView, MotionEvent.ACTION_MOVE, 10, 110);
        assertEquals(2, photoView.getScaleX(), 0.01);
        assertEquals(2, photoView.getScaleY(), 0.01);
    }

    @Test
    public void typedTextComesBackAsAStickerOfItsSizeAndEmptyTextIsRefused() {
        EditActivity editor = openEditor(0);
        // Tries the empty string first, which must be refused, and then "Om".
        for (String text : new String[]{"", "Om"}) {
            editor.findViewById(R.id.edit_layout).performClick();
            Intent request = shadowOf(editor).getNextStartedActivityForResult().intent;
            AddTextActivity addText = Robolectric.buildActivity(AddTextActivity.class, request).setup().get();
            ((EditText) addText.findViewById(R.id.edit_text)).setText(text);
            addText.findViewById(R.id.done_button).performClick();
            // Empty text leaves AddTextActivity open; typed text finishes it.
            assertEquals(text.isEmpty(), !addText.isFinishing());
            if (text.isEmpty()) continue;
            assertEquals(Activity.RESULT_OK, shadowOf(addText).getResultCode());
            // Hands AddTextActivity's result to the editor as the reply to its request.
            shadowOf(editor).receiveResult(request, Activity.RESULT_OK, shadowOf(addText).getResultIntent());
        }
        StickerView stickers = editor.findViewById(R.id.single_image_sticker_view);
        assertNotNull(stickers.selectedSticker);
        // The bitmap the editor makes for "Om" with the shared colour and typeface, used as the
        // expected size.
        Bitmap text = editor.textAsBitmap("Om", AppGlobals.textColor, AppGlobals.textTypeface);
        // The selection border's 4px stroke stands half outside the sticker
        Rect box = drawnBox(stickers);
        // Each dimension grows by 4, 2px of stroke per side, with 1px of slack.
        assertEquals(text.getWidth() + 4, box.width(), 1);
        assertEquals(text.getHeight() + 4, box.height(), 1);
    }

    @Test
    public void frameButtonSwapsTheFrameAndKeepsThePhoto() {
        EditActivity editor = openEditor(1);
        editor.findViewById(R.id.frame_layout).performClick();
        // The frame button starts the frame list for result, and its intent builds that activity.
        Intent request = shadowOf(editor).getNextStartedActivityForResult().intent;
        FrameActivity frames = Robolectric.buildActivity(FrameActivity.class, request).setup().get();
        // Tapping frame 2 in this list returns it and finishes, instead of opening the picker.
        tapItem((RecyclerView) frames.findViewById(R.id.frame_recycler_view), 2);
        assertTrue(frames.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(frames).getResultCode());
        shadowOf(editor).receiveResult(request, Activity.RESULT_OK, shadowOf(frames).getResultIntent());
        idle();
        assertFrame(editor, 2);
        // Still exactly one photo view after the swap.
        onlyPhoto(editor);
        // Leaving the frame list with Back lets the launcher's frames open the picker again
        editor.findViewById(R.id.frame_layout).performClick();
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        // openEditor asserts that the launcher's tap starts ACTION_PICK, which only happens if
        // frameSelection is false again after the cancel.
        openEditor(0);
    }

    @Test
    public void saveWritesTheFramedPhotoAndShareSendsIt() throws Exception {
        // Runs the same save once with a network and once with none.
        for (boolean online : new boolean[]{true, false}) {
            if (!online)
                shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
            EditActivity editor = openEditor(0);
            editor.findViewById(R.id.save_button).performClick();
            // Saves land in a folder named after the app in external storage, and exactly one file
            // must be there.
            File[] saved = new File(Environment.getExternalStorageDirectory(), context.getString(R.string.app_name)).listFiles();
            assertEquals(1, saved.length);
            // The name is Image- followed by the ddMMyy_HHmmss form used below.
            assertTrue(saved[0].getName().matches("Image-\\d{6}_\\d{6}\\.jpg"));
            Bitmap image = BitmapFactory.decodeFile(saved[0].getPath());
            Bitmap frame = BitmapFactory.decodeResource(context.getResources(), EditActivity.frameIds[0]);
            View photoView = onlyPhoto(editor);
            // Takes one pixel near the top-left corner, inside the frame, and one 10px inside the
            // photo view's left edge at mid-height, in the photo's red half.
            int frameColour = image.getPixel(5, 5), photoColour = image.getPixel((int) photoView.getX() + 10, (int) photoView.getY() + photoView.getHeight() / 2);
            // JPEG loss shifts each channel, so each is compared within 12.
            assertEquals(Color.red(frame.getPixel(5, 5)), Color.red(frameColour), 12);
            assertEquals(Color.green(frame.getPixel(5, 5)), Color.green(frameColour), 12);
            assertTrue(isRed(photoColour));
            // The resolver shadow keeps inserts from both rounds, so the offline round's DATA path
            // is at index 1.
            assertEquals(saved[0].getAbsolutePath(), shadowOf(context.getContentResolver()).getInsertStatements()
                    .get(online ? 0 : 1).getContentValues().getAsString(MediaStore.Images.Media.DATA));

            Intent share = shadowOf(editor).getNextStartedActivity();
            assertEquals(Share_Activity.class.getName(), share.getComponent().getClassName());
            assertEquals(saved[0].getAbsolutePath(), share.getStringExtra("final_image_path"));
            if (online) {
                Share_Activity sharing = Robolectric.buildActivity(Share_Activity.class, share).setup().get();
                sharing.findViewById(R.id.share_button).performClick();
                // The chooser carries the send intent as its EXTRA_INTENT.
                Intent send = shadowOf(sharing).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
                assertEquals(Intent.ACTION_SEND, send.getAction());
                assertEquals("image/jpeg", send.getType());
                assertEquals(Uri.fromFile(saved[0]), send.getParcelableExtra(Intent.EXTRA_STREAM));
            }
            // Deleted so the next round's listing finds only its own file.
            saved[0].delete();
        }
        // A save in the same second as an earlier one replaces its file
        File dir = new File(Environment.getExternalStorageDirectory(), context.getString(R.string.app_name));
        // Creates files for this second and the next four, so the save's name is already taken
        // whichever of those seconds it runs in.
        long now = System.currentTimeMillis();
        for (int second = 0; second < 5; second++)
            new File(dir, "Image-" + new SimpleDateFormat("ddMMyy_HHmmss").format(new Date(now + second * 1000)) + ".jpg").createNewFile();
        EditActivity editor = openEditor(0);
        editor.findViewById(R.id.save_button).performClick();
        Intent share = shadowOf(editor).getNextStartedActivity();
        assertNotNull(share);
        // The path handed to Share_Activity holds a decodable image, so the save replaced the
        // empty file.
        assertNotNull(BitmapFactory.decodeFile(share.getStringExtra("final_image_path")));
    }
}
