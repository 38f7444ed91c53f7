/*
 * Shows a picked photo inside a decorative frame and lets the user place it, add stickers,
 * sparkles and text, apply colour effects or mirror it, then saves the framed result as a JPEG and
 * opens the share screen. onCreate loads the photo twice from the intent's uri, keeping one copy
 * unfiltered and one for edits, sizes photoLayout to the chosen frame's aspect ratio and puts a
 * PhotoView into collageLayout. Every option tap goes through onClick, which toggles three
 * horizontal pickers, flips the photo or starts the frame picker (request 200) or the text editor
 * (request 100), whose answers come back in onActivityResult. Effect thumbnails set currentEffect
 * and call applyEffects, which renders through the shared gpuImage and pushes the result into the
 * PhotoViews. saveImage snapshots photoLayout's drawing cache, registers the file with the gallery
 * and then shows an ad or goes straight to sharing.
 */
package com.solsalin.lordganesh.activities;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.solsalin.lordganesh.R;
import com.solsalin.lordganesh.classes.AppGlobals;
import com.solsalin.lordganesh.classes.DisplayUtils;
import com.solsalin.lordganesh.classes.NetworkChecker;
import com.solsalin.lordganesh.classes.PhotoView;
import com.solsalin.lordganesh.multitouch.PhotoViewFactory;
import com.solsalin.lordganesh.sticker.DrawableSticker;
import com.solsalin.lordganesh.sticker.StickerView;

import photo.editor.common.adapters.SparkleAdapter;
import photo.editor.common.adapters.StickerAdapter;
import photo.editor.common.adapters.ThumbnailAdapter;
import photo.editor.common.listeners.ClickListener;
import photo.editor.common.listeners.RecyclerTouchListener;
import photo.editor.common.utils.AssetLoader;
import photo.editor.common.utils.BitmapUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageGammaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHighlightShadowFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLookupFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageTwoInputFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageWhiteBalanceFilter;

/**
 * One onClick handler serves the back and save buttons, the option text and all six option
 * layouts, and tells them apart by view id.
 */
public class EditActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Static so disableall can reach it. It holds the view from the latest onCreate, which must
     * have run first, until onDestroy lets it go.
     */
    private static StickerView stickerView;
    private ImageButton backButton, saveButton;
    private TextView optionText;
    private Context context;
    /**
     * Set anew by each save, from the time of the save.
     */
    private String fileName;
    /**
     * appDir is a folder named after the app at the external storage root. outputFile is the last
     * saved file, which the ad-close listener reads again later to pass its path on.
     */
    private File appDir, outputFile;
    private NetworkChecker networkChecker;
    /**
     * Read once in onCreate. It decides both whether an ad is requested and whether saving waits
     * for the ad to close before sharing.
     */
    private boolean hasInternet;
    private InterstitialAd interstitialAd;
    private String appDirPath;
    private RelativeLayout collageLayout, photoLayout;
    private ImageView frameImage;
    private GPUImage gpuImage;
    private ThumbnailAdapter thumbAdapter;
    private String[] effectNames;
    private RecyclerView effectRecycler, stickerRecycler, sparkleRecycler;
    private Uri imageUri;
    /**
     * originalBitmap holds the unfiltered photo and only a flip replaces it. editedBitmap holds
     * the latest filtered render, or the unfiltered photo before any effect is applied.
     */
    private Bitmap editedBitmap, originalBitmap;
    /**
     * position indexes frameIds and comes from the intent's "postion" extra or from the frame
     * picker. displayWidth is the screen width in pixels and is also used as photoLayout's width.
     */
    private int position, displayWidth;
    /**
     * Fifteen frames. A position from the launcher or from FrameActivity picks by index, so
     * reordering this array changes which frame a given index shows.
     */
    static int[] frameIds = {R.drawable.frame1, R.drawable.frame2, R.drawable.frame11, R.drawable.frame12, R.drawable.frame3, R.drawable.frame4, R.drawable.frame13, R.drawable.frame14, R.drawable.frame5, R.drawable.frame6, R.drawable.frame7, R.drawable.frame8, R.drawable.frame9, R.drawable.frame10, R.drawable.frame15};
    /**
     * Indexed by the position the sparkle picker reports, so its order must match the order
     * SparkleAdapter shows.
     */
    private int[] sparkleIds = {R.drawable.sparkle_00001, R.drawable.sparkle_00002, R.drawable.sparkle_00003, R.drawable.sparkle_00004, R.drawable.sparkle_00005, R.drawable.sparkle_00006, R.drawable.sparkle_00007, R.drawable.sparkle_00008, R.drawable.sparkle_00009, R.drawable.sparkle_00010, R.drawable.sparkle_00011, R.drawable.sparkle_00012, R.drawable.sparkle_00013, R.drawable.sparkle_00014, R.drawable.sparkle_00015, R.drawable.sparkle_00016, R.drawable.sparkle_00017, R.drawable.sparkle_00018, R.drawable.sparkle_00019, R.drawable.sparkle_00020};
    /**
     * Indexed by the position the sticker picker reports, so its order must match the order
     * StickerAdapter shows.
     */
    private int[] stickerIds = {R.drawable.sticker_1, R.drawable.sticker_2, R.drawable.sticker_3, R.drawable.sticker_4, R.drawable.sticker_5, R.drawable.sticker_6, R.drawable.sticker_7, R.drawable.sticker_8, R.drawable.sticker_9, R.drawable.sticker_10, R.drawable.sticker_11, R.drawable.sticker_12, R.drawable.sticker_13, R.drawable.sticker_14, R.drawable.sticker_15, R.drawable.sticker_16, R.drawable.sticker_17, R.drawable.sticker_18, R.drawable.sticker_19, R.drawable.sticker_20, R.drawable.sticker_21, R.drawable.sticker_22, R.drawable.sticker_23, R.drawable.sticker_24, R.drawable.sticker_25, R.drawable.sticker_26, R.drawable.sticker_27, R.drawable.sticker_28, R.drawable.sticker_29, R.drawable.sticker_30};

    // Clears the sticker selection and redraws the sticker view
    public static void disableall() {
        stickerView.selectedSticker = null;
        stickerView.invalidate();
    }

    /**
     * Puts the same bitmap into every PhotoView child of collageLayout and skips the other
     * children. A failure on one child is logged and the loop goes on with the rest.
     */
    private void setPhotoImages(Bitmap bit) {
        for (int i = 0; i < collageLayout.getChildCount(); i++) {
            try {
                if (collageLayout.getChildAt(i) instanceof PhotoView) {
                    ((PhotoView) collageLayout.getChildAt(i)).setImage(bit);
                }
            } catch (Exception e) {
                Log.i("Photos to Collage", e.getMessage());
            }
        }
    }

    /**
     * Gives photoLayout the full screen width and a height that keeps the frame's aspect ratio,
     * rounded down. A 1000x1500 frame on a 1080-pixel screen gets 1080x1620. It then adds a new
     * PhotoView, so a second call would add a second photo. onCreate is the only caller, and later
     * frame changes go through setFrameImage instead.
     */
    private void setFrame(Bitmap bitmap) {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(displayWidth, (displayWidth * bitmap.getHeight()) / bitmap.getWidth());
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        photoLayout.setLayoutParams(lp);
        frameImage.setImageBitmap(bitmap);
        addPhotoView(editedBitmap);
    }

    /**
     * Same sizing as setFrame but leaves collageLayout alone, so swapping the frame keeps the
     * placed photo and its position.
     */
    private void setFrameImage(Bitmap bitmap) {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(displayWidth, (displayWidth * bitmap.getHeight()) / bitmap.getWidth());
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        photoLayout.setLayoutParams(lp);
        frameImage.setImageBitmap(bitmap);
    }

    /**
     * Scales the photo so its longer side is three fifths of the screen width. On a 1080-pixel
     * screen that side is 648, so a 4000x3000 photo becomes 648x486 and a 3000x4000 one 486x648. A
     * square photo takes the first branch.
     */
    private void addPhotoView(Bitmap bit) {
        if (bit.getWidth() >= bit.getHeight()) {
            int bmpWidth = displayWidth * 3 / 5;
            bit = BitmapUtils.resizeBitmap(bit, bmpWidth, bmpWidth * bit.getHeight() / bit.getWidth());
        } else {
            int bmpWidth = displayWidth * 3 / 5;
            bit = BitmapUtils.resizeBitmap(bit, bmpWidth * bit.getWidth() / bit.getHeight(), bmpWidth);
        }
        // The view's layout size matches the scaled bitmap exactly. setXY gets half and one sixth
        // of the screen width, 540 and 180 on a 1080-pixel screen.
        PhotoView fv = (PhotoView) PhotoViewFactory.create(0, EditActivity.this);
        fv.setImage(bit);
        fv.setLayoutParams(new RelativeLayout.LayoutParams(bit.getWidth(), bit.getHeight()));
        fv.setXY(displayWidth / 2, displayWidth / 6);
        collageLayout.addView(fv);
    }

    /**
     * Adds a MediaStore image row that points at the saved file by its path, with the current time
     * as date taken and a JPEG mime type. The returned uri is not used.
     */
    private void insertImageToGallery(String photoPath, Context context) {

        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.DATA, photoPath);
        context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);


    }

    /**
     * Only names containing "thumb_effect_" change currentEffect. Any other name is ignored, so
     * the current effect stays.
     */
    private void setEffectClickListener() {
        thumbAdapter.setOnItemClickListener(new ThumbnailAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, String effectName) {
                if (effectName.contains("thumb_effect_")) {
                    currentEffect = effectName;
                    applyEffects();
                }
            }
        });
    }

    /**
     * Neutral values are 6 for exposure and temperature and 0 for the rest. applyEffects leaves
     * out any filter whose field sits at its neutral value.
     */
    private int exposure = 6;
    private int shadows = 0;
    private int sharpness = 0;
    private int temperature = 6;
    private int vignette = 0;
    private int highlights = 0;
    private int contrast = 0;
    /**
     * "thumb_effect_00001" marks the base effect, which adds no lookup filter. applyEffects and
     * the flip case both test for it with contains.
     */
    private String currentEffect = "thumb_effect_00001";

    /**
     * Rebuilds the whole filter group from the current slider fields on every call, so settings
     * combine rather than stack. Each render starts from the bitmap handed to gpuImage in
     * onCreate or by the latest flip, not from the previous result. With every setting neutral
     * and the base effect selected, the views get originalBitmap back.
     */
    private void applyEffects() {
        // The outer catch swallows any failure, including a lookup asset that will not load, so
        // the photo views keep whatever image they had.
        try {
            boolean isEffect = false;
            GPUImageFilterGroup group = new GPUImageFilterGroup();
            if (exposure != 6) {
                isEffect = true;
                GPUImageGammaFilter exp = new GPUImageGammaFilter();
                // Exposure 8 gives 1.2 and so a gamma of 0.8, which brightens. Exposure 4 gives
                // 0.8 and a gamma of 1.2.
                float exposureVal = 1.0f + 0.1f * (exposure - 6f);
                exp.setGamma(2 - exposureVal);
                group.addFilter(exp);
            }
            if (contrast != 0) {
                isEffect = true;
                GPUImageContrastFilter con = new GPUImageContrastFilter();
                // Each step adds a tenth to the contrast factor, so 3 gives 1.3 and -2 gives 0.8.
                float contrastVal = contrast * 0.1f + 1;
                con.setContrast(contrastVal);

                group.addFilter(con);
            }
            if (sharpness != 0) {
                isEffect = true;
                GPUImageSharpenFilter sharp = new GPUImageSharpenFilter();
                // Sharpness 5 becomes 0.5.
                float sharpnessVal = sharpness * 0.1f;
                sharp.setSharpness(sharpnessVal);

                group.addFilter(sharp);
            }
            if ((highlights != 0 || shadows != 0)) {
                isEffect = true;
                // One filter handles both settings, so if only one is non-zero the other gets its
                // neutral value: shadows 0 or highlights 1. Shadows 5 gives 0.4, and highlights 5
                // gives 0.6.
                float shadowsVal = shadows * 0.08f;
                float highlightsVal = 1 - highlights * 0.08f;
                GPUImageHighlightShadowFilter hl = new GPUImageHighlightShadowFilter();
                hl.setHighlights(highlightsVal);
                hl.setShadows(shadowsVal);

                group.addFilter(hl);
            }
            if (temperature != 6) {
                isEffect = true;
                // 5000 is the neutral temperature. Steps below 6 move it by 200 and steps above by
                // 400, so 4 gives 4600 and 8 gives 5800.
                float temperatureVal = (temperature < 6 ? 5000 + (temperature - 6f) * 200 : 5000 + (temperature - 6f) * 400);
                GPUImageWhiteBalanceFilter whiteBalance = new GPUImageWhiteBalanceFilter();
                whiteBalance.setTemperature(temperatureVal);

                group.addFilter(whiteBalance);
            }
            if (vignette != 0) {
                isEffect = true;
                PointF centerVal = new PointF();
                float vignetteStart = 0.3f;
                // A black vignette centred on the image. Fading starts at 0.3, and a vignette of
                // 20 ends it at 0.8.
                float vignetteEnd = 1 - 0.01f * vignette;
                float[] vigColor = {0f, 0f, 0f};
                centerVal.x = 0.5f;
                centerVal.y = 0.5f;
                GPUImageVignetteFilter vig = new GPUImageVignetteFilter(centerVal, vigColor, vignetteStart, vignetteEnd);

                group.addFilter(vig);
            }
            // Added last, so the lookup colour grade runs after all the adjustments in the group.
            if (!currentEffect.contains("thumb_effect_00001")) {
                isEffect = true;
                GPUImageTwoInputFilter input = new GPUImageLookupFilter();
                // Turns the thumbnail name into the full lookup table name. For example,
                // effects/thumb_effect_00003.jpg becomes effects/effect_00003.png, loaded at
                // 512x512.
                Bitmap inputSrc = AssetLoader.loadFromAsset(this, new int[]{512, 512}, currentEffect.replace("thumb_", "").replace("jpg", "png"));
                input.setBitmap(inputSrc);

                group.addFilter(input);
            }

            // The render is done inside the loop, once for each PhotoView child, and each child
            // gets the result. editedBitmap changes only when some filter is active.
            for (int i = 0; i < collageLayout.getChildCount(); i++) {
                try {
                    if (collageLayout.getChildAt(i) instanceof PhotoView) {
                        if (isEffect) {
                            gpuImage.setFilter(group);
                            gpuImage.requestRender();
                            editedBitmap = gpuImage.getBitmapWithFilterApplied();
                            ((PhotoView) collageLayout.getChildAt(i)).setImage(editedBitmap);
                        } else {
                            ((PhotoView) collageLayout.getChildAt(i)).setImage(originalBitmap);
                        }
                    }
                } catch (Exception e) {
                    Log.i("Photos to Collage", e.getMessage());
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * All six option layouts are handled by this activity's onClick.
     */
    private void setLayoutClickListeners() {
        RelativeLayout actionSparkleLayout, actionStickerLayout, actionEffectLayout, actionFrameLayout, actionEditLayout, actionFlipLayout;

        //Setup click listeners for all collage option layouts
        actionSparkleLayout = (RelativeLayout)
                findViewById(R.id.sparkle_layout);
        actionStickerLayout = (RelativeLayout)
                findViewById(R.id.sticker_layout);
        actionEffectLayout = (RelativeLayout)
                findViewById(R.id.effect_layout);
        actionFrameLayout = (RelativeLayout)
                findViewById(R.id.frame_layout);
        actionEditLayout = (RelativeLayout)
                findViewById(R.id.edit_layout);
        actionFlipLayout = (RelativeLayout)
                findViewById(R.id.flip_layout);

        actionSparkleLayout.setOnClickListener(this);
        actionStickerLayout.setOnClickListener(this);
        actionEffectLayout.setOnClickListener(this);
        actionFrameLayout.setOnClickListener(this);
        actionEditLayout.setOnClickListener(this);
        actionFlipLayout.setOnClickListener(this);
    }

    /**
     * Keeps only assets under "effects" whose names contain "thumb_" and prefixes each with its
     * folder path. If the listing fails, effectNames stays null, so no adapter or click listener
     * is set and the effect picker stays empty.
     */
    private void loadEffects() {
        try {
            effectNames = getAssets().list("effects");
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (effectNames != null) {
            List<String> list = new ArrayList<>();
            for (String name : effectNames) {
                if (name.contains("thumb_")) {
                    list.add("effects/" + name);
                }
            }
            effectNames = list.toArray(new String[list.size()]);
            thumbAdapter = new ThumbnailAdapter(effectNames, this, effectRecycler.getHeight());
            effectRecycler.setAdapter(thumbAdapter);
            setEffectClickListener();
        }
    }

    /**
     * Each call makes a new ad object with the save ad unit id and starts loading it. saveImage
     * shows the ad only if it has loaded by then, and closing the ad calls this again to get the
     * next one ready.
     */
    private void loadInterstitialAd() {

        //Requesting for Interstitial Ad
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_Ad_id_save));

        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Captures photoLayout as currently drawn, including the frame and the photo, and writes it as
     * a JPEG under appDir named by the time to the second, replacing a file of the same name. It
     * then registers the file with the gallery and moves on to sharing.
     */
    private void saveImage() {
        // The cache must be on before getDrawingCache. The bitmap it returns belongs to the view's
        // cache, so it is compressed before the cache is turned off further down.
        photoLayout.setDrawingCacheEnabled(true);
        photoLayout.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        Bitmap b = photoLayout.getDrawingCache();

        // The name carries the day, month, two-digit year, hour, minute and second. Two saves
        // within the same second share a name, and the earlier file is deleted before writing.
        String timeStamp = new SimpleDateFormat("ddMMyy_HHmmss").format(Calendar.getInstance().getTime());
        //Getting image name
        fileName = "Image-" + timeStamp + ".jpg";

        outputFile = new File(appDir, fileName);
        if (outputFile.exists()) {
            outputFile.delete();
            Log.e("msg", "if statement");
        }
        Log.e("msg", "else statement");
        // If opening or writing the file throws, the error is only printed, and no toast, gallery
        // entry or share screen follows.
        try {
            Log.e("msg", "try statement");
            FileOutputStream out = new FileOutputStream(outputFile);
            // Quality 100 is the highest JPEG setting.
            b.compress(Bitmap.CompressFormat.JPEG, 100, out);
            Toast.makeText(EditActivity.this, "Image saved successfully", Toast.LENGTH_SHORT).show();
            out.flush();
            photoLayout.setDrawingCacheEnabled(false);
            insertImageToGallery(outputFile.getAbsolutePath(), context);
            // With a connection and a loaded ad, the share screen opens only from onAdClosed once
            // the ad is dismissed. Otherwise it opens at once. A failure while routing is ignored,
            // and the stream is still closed below.
            try {
                if (hasInternet) {
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    } else {
                        Log.d("TAG", "The interstitial wasn't loaded yet.");
                        Intent intent = new Intent(context, Share_Activity.class);
                        intent.putExtra("final_image_path", outputFile.getAbsolutePath());
                        startActivity(intent);
                    }

                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            loadInterstitialAd();
                            Intent intent = new Intent(context, Share_Activity.class);
                            intent.putExtra("final_image_path", outputFile.getAbsolutePath());
                            startActivity(intent);

                        }
                    });
                } else {
                    Intent intent = new Intent(context, Share_Activity.class);
                    intent.putExtra("final_image_path", outputFile.getAbsolutePath());
                    startActivity(intent);

                }
            } catch (Exception ignored) {
            }

            try {
                Log.e("msg", "try intent statement");
                out.close();

            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * A negative x scale mirrors the bitmap left to right. The result is a new bitmap of the same
     * size, and filtering is turned on for the transform.
     */
    public Bitmap flip(Bitmap original) {
        Matrix matrix = new Matrix();
        matrix.preScale(-1.0f, 1.0f);
        return Bitmap.createBitmap(original, 0, 0, original.getWidth(), original.getHeight(), matrix, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 100) {
            // Request 100 is AddTextActivity. Its "editTextString" extra is drawn with the shared
            // text colour and typeface and added as a movable sticker.
            Drawable d = new BitmapDrawable(getResources(), textAsBitmap(data.getStringExtra("editTextString"), AppGlobals.textColor, AppGlobals.textTypeface));
            stickerView.addSticker(new DrawableSticker(d));
        }
        // Request 200 is FrameActivity. Once it closes, picked or not, the launcher's frames open
        // the picker again. Its "postion" extra (spelled as sent) indexes frameIds.
        if (requestCode == 200) {
            AppGlobals.frameSelection =false;
            if (resultCode == RESULT_OK) {
                position = data.getExtras().getInt("postion");
                // Only the frame and photoLayout's size change. The PhotoView and the stickers
                // stay where they are.
                setFrameImage(BitmapFactory.decodeResource(getResources(), frameIds[position]));
            }
        }
    }

    @Override

    public void onClick(View v) {
        // Any tap on these controls first clears the sticker selection.
        disableall();


        switch (v.getId()) {
            // finish only schedules the close, so the pickers are still hidden afterwards.
            case R.id.back_button:
                AppGlobals.frameSelection = false;
                finish();
                sparkleRecycler.setVisibility(View.GONE);
                effectRecycler.setVisibility(View.GONE);
                stickerRecycler.setVisibility(View.GONE);
                break;
            case R.id.save_button:
                AppGlobals.frameSelection = false;

                saveImage();
                sparkleRecycler.setVisibility(View.GONE);
                effectRecycler.setVisibility(View.GONE);
                stickerRecycler.setVisibility(View.GONE);
                break;
            // The three picker cases keep at most one picker open. Tapping the option of the open
            // picker closes it.
            case R.id.sparkle_layout:
                if (sparkleRecycler.getVisibility() == View.GONE) {
                    stickerRecycler.setVisibility(View.GONE);
                    effectRecycler.setVisibility(View.GONE);
                    sparkleRecycler.setVisibility(View.VISIBLE);
                } else {
                    sparkleRecycler.setVisibility(View.GONE);
                }
                break;
            case R.id.sticker_layout:
                if (stickerRecycler.getVisibility() == View.GONE) {
                    sparkleRecycler.setVisibility(View.GONE);
                    effectRecycler.setVisibility(View.GONE);
                    stickerRecycler.setVisibility(View.VISIBLE);
                } else {
                    stickerRecycler.setVisibility(View.GONE);
                }
                break;
            case R.id.effect_layout:
                if (effectRecycler.getVisibility() == View.GONE) {
                    sparkleRecycler.setVisibility(View.GONE);
                    stickerRecycler.setVisibility(View.GONE);
                    effectRecycler.setVisibility(View.VISIBLE);
                } else {
                    effectRecycler.setVisibility(View.GONE);
                }
                break;
            case R.id.frame_layout:
                // The flag stays true while the frame picker is open and is cleared in
                // onActivityResult when it returns.
                AppGlobals.frameSelection = true;
                startActivityForResult(new Intent(this, FrameActivity.class), 200);
                break;
            case R.id.edit_layout:
                sparkleRecycler.setVisibility(View.GONE);
                effectRecycler.setVisibility(View.GONE);
                stickerRecycler.setVisibility(View.GONE);
                // The entered text comes back as request 100 and becomes a sticker.
                startActivityForResult(new Intent(this, AddTextActivity.class), 100);
                break;
            case R.id.flip_layout:
                sparkleRecycler.setVisibility(View.GONE);
                effectRecycler.setVisibility(View.GONE);
                stickerRecycler.setVisibility(View.GONE);
                Bitmap flipped;
                // The bitmap currently on screen is flipped. That is originalBitmap when the base
                // effect is selected, otherwise editedBitmap, and then originalBitmap as well. The
                // results are stored back, and GPUImage gets the mirrored originalBitmap, so later
                // steps keep the mirrored image.
                if (currentEffect.contains("thumb_effect_00001")) {
                    originalBitmap = flip(originalBitmap);
                    flipped = originalBitmap;
                } else {
                    editedBitmap = flip(editedBitmap);
                    flipped = editedBitmap;
                    originalBitmap = flip(originalBitmap);
                }
                // Giving gpuImage the mirrored original makes later applyEffects calls render from
                // the mirrored photo.
                gpuImage.setImage(originalBitmap);
                setPhotoImages(flipped);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        context = this;
        //Getting connecting to internet
        networkChecker = new NetworkChecker(this);
        // Connectivity is checked once, and the result holds for the life of the screen.
        hasInternet = networkChecker.isConnectingToInternet();

        if (hasInternet) {
            loadInterstitialAd();
        }
        //Getting Image directory path
        appDirPath = Environment.getExternalStorageDirectory().toString();
        appDirPath = appDirPath + File.separator + getString(R.string.app_name);

        appDir = new File(appDirPath);
        if (!appDir.isDirectory()) {
            appDir.mkdirs();
        }
        // The launching intent must carry extras. Without an "imageUri" extra, imageUri stays
        // null.
        if (getIntent().getExtras().getString("imageUri") != null) {

            imageUri = Uri.parse(getIntent().getExtras().getString("imageUri"));
        }
        // Must be a valid index into frameIds, from 0 to 14.
        position = getIntent().getExtras().getInt("postion");
        try {
            // Two separate decodes, so the edited copy and the original never share pixels.
            editedBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
            originalBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);

        } catch (IOException e) {
            e.printStackTrace();
            // Without the photo there is nothing to frame, so the screen closes
            finish();
            return;
        }
        Log.e("msg", position + "  " + imageUri);

        //Setup click listeners for back, save and option text
        backButton = (ImageButton) findViewById(R.id.back_button);
        backButton.setOnClickListener(this);

        saveButton = (ImageButton) findViewById(R.id.save_button);
        saveButton.setOnClickListener(this);

        optionText = (TextView) findViewById(R.id.option_txt);
        // optionText's id has no case in onClick's switch, so a tap on it only clears the sticker
        // selection.
        optionText.setOnClickListener(this);

        // Must be set before setFrame, which uses it for both the frame and the photo sizes.
        displayWidth = DisplayUtils.getDisplayWidthPixels(this);


        photoLayout = (RelativeLayout) findViewById(R.id.rlphoto);
        collageLayout = (RelativeLayout) findViewById(R.id.rlend);

        gpuImage = new GPUImage(this);
        // At this point editedBitmap is still unfiltered, so effects start from the plain photo.
        gpuImage.setImage(editedBitmap);

        frameImage = (ImageView) findViewById(R.id.ivframe);
        // Must come after photoLayout, collageLayout, frameImage and gpuImage are assigned, since
        // setFrame and addPhotoView use them.
        setFrame(BitmapFactory.decodeResource(getResources(), frameIds[position]));
        // The static reference is set here, so disableall only works after this line.
        stickerView = (StickerView) findViewById(R.id.single_image_sticker_view);
        setLayoutClickListeners();

        stickerRecycler = (RecyclerView) findViewById(R.id.sticker_recycler_view);
        // An alpha of 180 out of 255 leaves the picker background partly see-through. The layout
        // must give it a background.
        stickerRecycler.getBackground().setAlpha(180);
        stickerRecycler.setHasFixedSize(true);
        // set layout manager
        stickerRecycler.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
        // set adapter
        StickerAdapter sAdapter = new StickerAdapter(this, stickerIds);
        stickerRecycler.setAdapter(sAdapter);

        stickerRecycler.addOnItemTouchListener(new RecyclerTouchListener(this, stickerRecycler, new ClickListener() {
            @Override
            public void onClick(View view, int position) {
                // Each tap adds a new sticker, so tapping the same item twice gives two copies.
                Drawable d = ContextCompat.getDrawable(getApplicationContext(), stickerIds[position]);


                stickerView.addSticker(new DrawableSticker(d));

                //If item is clicked than position of item will be returned in position variable of onClick method which we can use as per our need.

            }

            @Override
            public void onLongClick(View view, int position) {
                //If item is long clicked than position of item will be returned in position variable of onLongClick method which we can use as per our need.

            }
        }));

        sparkleRecycler = (RecyclerView) findViewById(R.id.sparkle_recycler_view);
        sparkleRecycler.getBackground().setAlpha(180);
        sparkleRecycler.setHasFixedSize(true);
        // set layout manager
        sparkleRecycler.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
        // set adapter
        SparkleAdapter sparkleAdapter = new SparkleAdapter(sparkleIds, this);
        sparkleRecycler.setAdapter(sparkleAdapter);

        sparkleRecycler.addOnItemTouchListener(new RecyclerTouchListener(this, sparkleRecycler, new ClickListener() {
            @Override
            public void onClick(View view, int position) {
                // Sparkles go into the same stickerView as stickers and behave the same way once
                // added.
                Drawable d = ContextCompat.getDrawable(getApplicationContext(), sparkleIds[position]);

                stickerView.addSticker(new DrawableSticker(d));

                //If item is clicked than position of item will be returned in position variable of onClick method which we can use as per our need.

            }

            @Override
            public void onLongClick(View view, int position) {
                //If item is long clicked than position of item will be returned in position variable of onLongClick method which we can use as per our need.

            }
        }));

        // Must be found before loadEffects, which sets its adapter.
        effectRecycler = (RecyclerView) findViewById(R.id.effect_recycler_view);
        effectRecycler.getBackground().setAlpha(180);
        effectRecycler.setHasFixedSize(true);
        // set layout manager
        effectRecycler.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));

        loadEffects();

        // A tap on the collage area outside any sticker clears the selection.
        collageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disableall();
            }
        });


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // From here until the next onCreate, disableall would fail on the null view.
        stickerView = null;
    }

    /**
     * Draws the text in a single line at 150 pixels into a bitmap fitted to it. The width is the
     * measured text width, rounded. The height runs from ascent to descent, so an ascent of -139
     * and a descent of 36 give a baseline at 139 and a height of 175. Empty text gives a width of
     * 0, and createBitmap throws on that.
     */
    public Bitmap textAsBitmap(String text, int textColor, Typeface typeface) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(150);
        paint.setColor(textColor);
        paint.setTypeface(typeface);
        paint.setTextAlign(Paint.Align.LEFT);
        float baseline = -paint.ascent(); // ascent() is negative
        int width = (int) (paint.measureText(text) + 0.5f); // round
        int height = (int) (baseline + paint.descent() + 0.5f);
        Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);
        canvas.drawText(text, 0, baseline, paint);
        return image;
    }
}
