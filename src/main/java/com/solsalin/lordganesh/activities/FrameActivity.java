/*
 * Routes a tap on the three-column frame grid by the static AppGlobals.frameSelection flag. When
 * the flag is true, the tapped index goes straight back as the result and the activity finishes.
 * When it is false, the index is kept in a field while the gallery picker runs, and
 * onActivityResult later joins it with the picked URI to start EditActivity. The position field is
 * the only state shared across that round trip, so the tap must come before the picker's result.
 */
package com.solsalin.lordganesh.activities;

import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solsalin.lordganesh.R;
import com.solsalin.lordganesh.classes.AppGlobals;

import photo.editor.common.adapters.StickerAdapter;
import photo.editor.common.listeners.ClickListener;
import photo.editor.common.listeners.RecyclerTouchListener;

/**
 * The launcher: lists the frames of EditActivity.frameIds. Launched, a tapped frame opens the
 * image picker and the picked photo opens the editor in that frame. Opened by the editor
 * (AppGlobals.frameSelection), a tapped frame goes back to it as "postion".
 */
public class FrameActivity extends AppCompatActivity {
    /**
     * Request code that onActivityResult checks, so it only reacts to this picker's reply.
     */
    private static final int PICK_IMAGE = 300;
    /**
     * Frame index held from the tap until the picker's result arrives in a later callback.
     */
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frame);

        RecyclerView frameRecycler = (RecyclerView) findViewById(R.id.frame_recycler_view);
        frameRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        // Frames reuse the sticker adapter's square image items.
        frameRecycler.setAdapter(new StickerAdapter(this, EditActivity.frameIds));
        frameRecycler.addOnItemTouchListener(new RecyclerTouchListener(this, frameRecycler, new ClickListener() {
            @Override
            public void onClick(View view, int position) {
                if (AppGlobals.frameSelection) {
                    setResult(RESULT_OK, new Intent().putExtra("postion", position));
                    finish();
                } else {
                    // The listener's parameter shadows this field, so the field is qualified.
                    FrameActivity.this.position = position;
                    startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_IMAGE);
                }
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick opens nothing
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK) {
            Intent intent = new Intent(this, EditActivity.class);
            // The picked content URI goes over as a string, together with the frame index under
            // "postion".
            intent.putExtra("imageUri", data.getData().toString());
            intent.putExtra("postion", position);
            startActivity(intent);
        }
    }
}
