/*
 * Adapts a list of FileItem entries for a grid. getView inflates a view only when none is
 * recycled, then sets a folder or file icon and the name. FileItem is an immutable record of a
 * path, a display name and a directory flag. It answers whether it is a readable contacts file by
 * its extension and formats its length on disk.
 */
package com.dranotix.app.whatsappbulksms.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranotix.app.whatsappbulksms.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Grid of the folders and files that FileChooserActivity lists.
 */
public class FileListAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Held by reference, so changes the owner makes to this list appear after
     * notifyDataSetChanged.
     */
    private final ArrayList<FileItem> items;

    public FileListAdapter(Context context, ArrayList<FileItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public FileItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled view is reused, and both the icon and the name are set on every call, so no
        // stale values remain.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.file_list_item, parent, false);
        }
        FileItem item = items.get(position);
        ((ImageView) view.findViewById(R.id.file_icon)).setImageResource(item.isDirectory() ? R.drawable.ic_folder : R.drawable.ic_file);
        ((TextView) view.findViewById(R.id.file_name)).setText(item.getName());
        return view;
    }

    public static class FileItem {
        private final String path;
        private final String name;
        private final boolean directory;

        public FileItem(String path, String name, boolean directory) {
            this.path = path;
            this.name = name;
            this.directory = directory;
        }

        public String getPath() {
            return path;
        }

        public String getName() {
            return name;
        }

        public boolean isDirectory() {
            return directory;
        }

        /**
         * The kinds that ContactFileReader reads, by the same exact extensions.
         */
        public boolean isSupportedFile() {
            // For a name without a dot, lastIndexOf gives -1 and ext becomes the whole name; the
            // contains check then rejects it. The match is case-sensitive, so "list.CSV" is not
            // supported.
            String ext = name.substring(name.lastIndexOf('.') + 1);
            return !directory && name.contains(".") && (ext.equals("xls") || ext.equals("csv") || ext.equals("txt"));
        }

        /**
         * The file's length in B, KB or MB, e.g. "1.5 KB".
         */
        public String getSize() {
            long bytes = new File(path).length();
            // Thresholds use 1024: 1536 bytes gives "1.5 KB" and 2097152 bytes gives "2.0 MB",
            // while a missing file has length 0 and shows "0 B".
            if (bytes < 1024) {
                return bytes + " B";
            }
            if (bytes < 1024 * 1024) {
                return String.format("%.1f KB", bytes / 1024f);
            }
            return String.format("%.1f MB", bytes / (1024f * 1024f));
        }
    }
}
