/*
 * Displays one status file, chosen by its index in the path list passed in, and copies it into the
 * shared collection folder on request. onCreate resolves the file from the "FileArray" and
 * "Position" extras. It then plays it in the VideoView or loads it into the ImageView through
 * Glide, hiding the other view. saveToCollection creates the folder if needed and streams the
 * bytes across under the same file name.
 */
package com.dranotix.app.whatsappbulksms.recent_view;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.dranotix.app.whatsappbulksms.R;
import com.dranotix.app.whatsappbulksms.Utils;
import com.dranotix.app.whatsappbulksms.my_collections.MyCollectionActivityActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Shows the status at "Position" of "FileArray": an image, or a video that plays. The save button
 * copies it into the app's collection folder.
 */
public class ViewRecentStatusActivity extends AppCompatActivity {

    File status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_recent_status);
        // The list extra is required, since a missing list throws here; a missing position
        // defaults to 0.
        status = new File(getIntent().getStringArrayListExtra("FileArray").get(getIntent().getIntExtra("Position", 0)));
        ImageView imageView = findViewById(R.id.img_status);
        VideoView videoView = findViewById(R.id.video_status);
        // Any name containing ".mp4" anywhere counts as video; every other file goes to Glide as
        // an image.
        if (status.getName().contains(".mp4")) {
            imageView.setVisibility(View.GONE);
            videoView.setVideoURI(Uri.fromFile(status));
            videoView.start();
        } else {
            videoView.setVisibility(View.GONE);
            Glide.with(this).load(status).into(imageView);
        }
        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveToCollection();
            }
        });
    }

    void saveToCollection() {
        File dir = MyCollectionActivityActivity.collectionDir();
        // mkdirs does nothing harmful when the folder already exists, and a failure to create it
        // shows up as the FileOutputStream error caught below.
        dir.mkdirs();
        // Try-with-resources closes both streams on success and on failure; a file of the same
        // name already in the collection is overwritten.
        try (InputStream in = new FileInputStream(status); OutputStream out = new FileOutputStream(new File(dir, status.getName()))) {
            byte[] buffer = new byte[8192];
            // read returns -1 at end of file, so the loop copies 8 KB chunks until the input is
            // used up.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            Utils.showToast(this, "Saved to My Collection");
        } catch (IOException e) {
            Utils.showToast(this, "Not saved: " + e.getMessage());
        }
    }
}
