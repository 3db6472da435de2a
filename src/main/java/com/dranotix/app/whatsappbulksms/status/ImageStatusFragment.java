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

/**
 * Lists the image files of the chosen app's status folder in a grid and opens the viewer on
 * tap.
 */
public class ImageStatusFragment extends Fragment {

    // array that will hold the path's of all the known files.
    ArrayList<String> paths = new ArrayList<>(); // list of file paths
    // Statuses folder of the selected WhatsApp app
    File statusDir;
    Boolean hasFiles = false;
    GridView gridView;
    RecentsGridAdapter adapter;
    TextView emptyView;
    private File[] files;

    public ImageStatusFragment() {
    }

    /**
     * Rebuilds the grid on every view creation; the path list is cleared first so returning to the
     * fragment does not add the same files twice.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.frags_recent, container, false);

        //GridView
        gridView = rootView.findViewById(R.id.grid_view);

        emptyView = rootView.findViewById(R.id.emptydir);

        // Clear the paths array every time we enter the fragment
        paths.clear();

        loadStatuses();

        return rootView;
    }

    /**
     * The whole listing runs inside onGranted, so nothing is listed, shown or hidden unless both
     * storage permissions are granted.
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
                String whichApp = Prefs.getString("pkg", "com.whatsapp");
                // Only the exact value "com.whatsapp.w4b" selects the Business folder; any other
                // value uses the WhatsApp folder.
                if (whichApp.equals("com.whatsapp.w4b")) {
                    statusDir = new File(Environment.getExternalStorageDirectory() + File.separator + "WhatsApp Business" + File.separator + "Media" + File.separator + ".Statuses" + File.separator);
                } else {
                    statusDir = new File(Environment.getExternalStorageDirectory() + File.separator + "WhatsApp" + File.separator + "Media" + File.separator + ".Statuses" + File.separator);
                }
                // If the folder is missing, hasFiles stays false and the visibility of both views
                // is left as it was.
                if (statusDir.isDirectory()) {
                    // Get all the files from the directory
                    files = statusDir.listFiles();
                    // listFiles returns null on an I/O error. The grid is shown only for two or
                    // more entries, so a folder holding a single file shows the empty view; one
                    // without images shows it too, below.
                    if (files != null && files.length > 1) {
                        gridView.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                        hasFiles = true;
                    } else {
                        gridView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                        hasFiles = false;
                    }
                } else {
                    hasFiles = false;
                }
                if (hasFiles) {
                    if (files.length > 1) {
                        for (
                                int i = 0; i < files.length; i++) {
                            // Only visible image files are kept; the hidden marker file, videos,
                            // voice notes and subfolders are not.
                            if (!files[i].getAbsolutePath().contains(".mp4") && !files[i].isHidden()
                                    && files[i].isFile() && files[i].getName().toLowerCase().matches(".*\\.(jpe?g|png|gif|webp)"))
                                paths.add(files[i].getAbsolutePath());
                        }
                        if (paths.isEmpty()) {
                            gridView.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    }
                }
                if (hasFiles) {
                    if (files.length > 1) {
                        // This reverses the listing order. listFiles guarantees no order, so this
                        // does not promise newest first.
                        Collections.reverse(paths);
                        adapter = new RecentsGridAdapter(getActivity(), paths);
                        gridView.setAdapter(adapter);
                    }
                }
                if (hasFiles) {
                    if (files.length > 1) {
                        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                Intent viewRecent = new Intent(getActivity(), ViewRecentStatusActivity.class);
                                // The position indexes the same reversed list the adapter shows,
                                // so the list must not be reordered after the adapter is built.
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
