/*
 * Shows one image full screen. The image URL and the screen title arrive as the "previewIMG" and
 * "newTitle" intent extras, Picasso loads the URL into the view, and the up arrow returns to the
 * previous screen.
 */
package com.evvozo.a8rent.HelperClasses;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.evvozo.a8rent.R;
import com.squareup.picasso.Picasso;

public class ImagePreviewActivity extends AppCompatActivity {

    String link;
    String title = "Image preview";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_preview);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Intent aIntent = getIntent();

        link  = aIntent.getStringExtra("previewIMG");
        // The extra replaces the default title; getStringExtra gives null when "newTitle" was not
        // sent.
        title = aIntent.getStringExtra("newTitle");

        setTitle(title);

        ImageView previewIMG =findViewById(R.id.previewIMG);

        // Picasso loads the image asynchronously, so the view may stay empty until the download
        // finishes.
        Picasso.get().load(link).into(previewIMG);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId()==android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
