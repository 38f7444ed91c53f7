/*
 * Decodes the file at the passed path into the preview once. The share button then sends that same
 * file through a chooser built from an ACTION_SEND intent.
 */
package com.solsalin.lordganesh.activities;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.solsalin.lordganesh.R;

import java.io.File;

/**
 * Shows the image saved at "final_image_path" and shares it through a chooser.
 */
public class Share_Activity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        // Final so the click listener can read the same path later.
        final String path = getIntent().getStringExtra("final_image_path");
        ((ImageView) findViewById(R.id.share_image)).setImageBitmap(BitmapFactory.decodeFile(path));
        findViewById(R.id.share_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent send = new Intent(Intent.ACTION_SEND);
                // The MIME type matches the JPEG files the editor saves.
                send.setType("image/jpeg");
                send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
                // The chooser wraps the send intent as its EXTRA_INTENT and lets the user pick a
                // target each time.
                startActivity(Intent.createChooser(send, "Share image"));
            }
        });
    }
}
