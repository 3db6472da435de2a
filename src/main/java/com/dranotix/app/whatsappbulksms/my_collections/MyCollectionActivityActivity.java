/*
 * Lists the files in the collection folder as a grid and opens the viewer for the tapped one.
 * onCreate reads the folder once; when it is missing or unreadable there are no entries, so the
 * grid is hidden and the empty-folder view is shown. The viewer receives the whole path list plus
 * the tapped position. It also saves into the same folder through collectionDir.
 */
package com.dranotix.app.whatsappbulksms.my_collections;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;

import com.dranotix.app.whatsappbulksms.R;
import com.dranotix.app.whatsappbulksms.adapter.RecentsGridAdapter;
import com.dranotix.app.whatsappbulksms.recent_view.ViewRecentStatusActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists the statuses saved into the app's collection folder and opens the viewer on tap.
 */
public class MyCollectionActivityActivity extends AppCompatActivity {

    final ArrayList<String> paths = new ArrayList<>();

    /**
     * A fixed subfolder under the shared external storage root, not app-private storage.
     */
    public static File collectionDir() {
        return new File(Environment.getExternalStorageDirectory(), "WA-SENDER/Statuses");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frags_recent);
        setTitle("My Collection");
        GridView gridView = findViewById(R.id.grid_view);
        // listFiles returns null when the folder does not exist or cannot be read, hence the null
        // check.
        File[] files = collectionDir().listFiles();
        if (files != null) {
            for (File file : files) {
                paths.add(file.getAbsolutePath());
            }
        }
        gridView.setVisibility(paths.isEmpty() ? View.GONE : View.VISIBLE);
        findViewById(R.id.emptydir).setVisibility(paths.isEmpty() ? View.VISIBLE : View.GONE);
        // The adapter gets the same paths list that is later passed to the viewer, so grid
        // positions and list indexes match.
        gridView.setAdapter(new RecentsGridAdapter(this, paths));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startActivity(new Intent(MyCollectionActivityActivity.this, ViewRecentStatusActivity.class)
                        .putExtra("FileArray", paths)
                        .putExtra("Position", position));
            }
        });
    }
}
