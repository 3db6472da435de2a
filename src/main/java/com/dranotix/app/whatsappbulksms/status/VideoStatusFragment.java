/*
 * Shows the video statuses of WhatsApp or WhatsApp Business in a grid and opens the viewer at the
 * tapped item. onCreateView binds the grid and the empty view, clears paths, then calls
 * loadStatuses. Once the storage permissions are granted, loadStatuses picks the folder from the
 * saved "pkg" preference and collects the .mp4 paths. It then reverses them and gives that same
 * list to the adapter and to the click handler, so a grid position indexes the list that is sent.
 */
package com.dranotix.app.whatsappbulksms.status;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dranotix.app.whatsappbulksms.R;
import com.pixplicity.easyprefs.library.Prefs;
import com.dranotix.app.whatsappbulksms.adapter.RecentsGridAdapter;
import com.dranotix.app.whatsappbulksms.recent_view.ViewRecentStatusActivity;
import com.nabinbhandari.android.permissions.PermissionHandler;
import com.nabinbhandari.android.permissions.Permissions;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class VideoStatusFragment extends Fragment {

    // array that will hold the path's of all the known files.
    ArrayList<String> paths = new ArrayList<>(); // list of file paths
    // Statuses folder of the selected WhatsApp app
    File statusDir;
    /**
     * True only when the folder lists two or more entries; it gates the collecting, adapter and
     * click steps.
     */
    Boolean hasFiles = false;
    RecentsGridAdapter adapter;
    GridView gridView;
    TextView emptyView;
    private File[] files;

    public VideoStatusFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.frags_recent, container, false);

        emptyView = rootView.findViewById(R.id.emptydir);

        //GridView
        gridView = rootView.findViewById(R.id.grid_view);

        // Clear the paths array every time we enter the fragment
        paths.clear();

        // Must follow the view lookups, because the permission callback sets both views'
        // visibility.
        loadStatuses();

        return rootView;
    }

    /**
     * Appends to paths without clearing it, and only the granted case is handled; onCreateView
     * clears paths first.
     */
    public void loadStatuses() {
        String[] permissions = new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        Permissions.check(getActivity(), permissions, null, null, new PermissionHandler() {
            @Override
            public void onGranted() {
                // Pick the statuses folder of WhatsApp or WhatsApp Business
                String whichApp = Prefs.getString("pkg","com.whatsapp");
                // Only the exact value com.whatsapp.w4b selects the Business folder; any other
                // value, including the default when unset, selects the WhatsApp folder.
                if (whichApp.equals("com.whatsapp.w4b")){
                    statusDir = new File(Environment.getExternalStorageDirectory()+File.separator+"WhatsApp Business"+File.separator+"Media"+File.separator+".Statuses"+File.separator);
                } else{
                    statusDir = new File(Environment.getExternalStorageDirectory()+File.separator+"WhatsApp"+File.separator+"Media"+File.separator+".Statuses"+File.separator);
                }

                // When the folder is missing, hasFiles is false and neither view's visibility is
                // changed.
                if (statusDir.isDirectory()) {
                    // Get all the files from the directory
                    files = statusDir.listFiles();
                    // The grid shows for two or more entries, unless none of them is a video.
                    if (files != null && files.length > 1){
                        // Visibility Change!
                        gridView.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                        hasFiles = true;
                    }
                    else{
                        // Visibility Change!
                        gridView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                        hasFiles = false;
                    }
                } else {
                    hasFiles = false;
                }
                if (hasFiles){
                    // Collect the paths of the video files
                    for (int i = 0; i < files.length; i++) {
                        // Tests the whole absolute path, case-sensitively, so .MP4 is skipped, and
                        // a folder name holding .mp4 would match any file in it.
                        if (files[i].getAbsolutePath().contains(".mp4")) paths.add(files[i].getAbsolutePath());
                    }
                    // With no videos the grid is hidden, but hasFiles stays true, so the adapter
                    // and listener still attach to the empty list.
                    if (paths.isEmpty()) {
                        gridView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }
                if (hasFiles){
                    if (hasFiles){
                        // Reverses the listing order; listFiles promises no order, so this does
                        // not by itself sort by date.
                        Collections.reverse(paths);
                        adapter = new RecentsGridAdapter(getActivity(), paths);
                        gridView.setAdapter(adapter);
                    }
                }
                if (hasFiles){
                    if (hasFiles){
                        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                Intent viewRecent = new Intent(getActivity(), ViewRecentStatusActivity.class);
                                // Sends the whole path list as a Serializable ArrayList under
                                // FileArray, with the tapped index under Position; the index
                                // matches because the adapter shows this same list.
                                viewRecent.putExtra("FileArray", paths);
                                viewRecent.putExtra("Position", position);
                                startActivity(viewRecent);
                            }
                        });
                    }
                }

            }
        });
    }
}
