package com.solsalin.lordganesh.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.solsalin.lordganesh.R;

/**
 * Takes the text that EditActivity adds as a sticker and returns it as "editTextString".
 */
public class AddTextActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_text);
        final EditText editText = (EditText) findViewById(R.id.edit_text);
        findViewById(R.id.done_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = editText.getText().toString();
                // Empty text would make a zero-width bitmap, which createBitmap rejects
                if (text.isEmpty()) {
                    Toast.makeText(AddTextActivity.this, "Please type some text", Toast.LENGTH_SHORT).show();
                    return;
                }
                setResult(RESULT_OK, new Intent().putExtra("editTextString", text));
                finish();
            }
        });
    }
}
