package com.dranotix.app.whatsappbulksms.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.dranotix.app.whatsappbulksms.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Lets the user browse from the external storage root and returns the picked file's path as the
 * activity result. Backing out of the root cancels.
 */
public class FileChooserActivity extends Activity {

	private TextView pathText;
	private GridView gridView;

	private String currentPath;
	private String rootPath;

	FileListAdapter fileAdapter;

	/**
	 * File.listFiles returns null when the path is not a readable directory. loadFiles treats that
	 * as an empty folder.
	 */
	private File[] listFiles(String path) {
		return new File(path).listFiles();
	}

	private View.OnClickListener backButtonListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			// back to the parent directory
			if (view.getId() == R.id.imgBackFolder) {
				goBack();
			}

		}
	};

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// get the file clicked by user
			FileListAdapter.FileItem item;

			Adapter adaptItem = parent.getAdapter();
			item = ((FileListAdapter) adaptItem).getItem(position);

			if (item.isDirectory()) {
				// a folder is clicked then load the folder
				loadFiles(item.getPath());
			} else {
				if (item.isSupportedFile()) {
					// a file is clicked then return the file
					String filePath = item.getPath();
					String fileSize = item.getSize();

					// Callers must read the path under "file_chooser" and the size under "file not
					// found". These exact keys are the result contract.
					Intent i = new Intent();
					i.putExtra("file_chooser", filePath);
					i.putExtra("file not found", fileSize);

					setResult(RESULT_OK, i);

					finish();
				} else {
					// invalid file selected by user
					Toast.makeText(FileChooserActivity.this,
							"invalid file formate", Toast.LENGTH_LONG).show();
				}
			}

		}
	};

	private ArrayList<FileListAdapter.FileItem> fileItems;

	/**
	 * The adapter is created once, over the list that loadFiles fills. Later navigation reuses
	 * that list, so a notify is enough to refresh it.
	 */
	private void showDirectory(String dirPath) {

		// list the folders correspod to dirpath
		loadFiles(dirPath);
		fileAdapter = new FileListAdapter(this, fileItems);
		gridView.setAdapter(fileAdapter);
	}

	// Loads all the files into the file array list
	private void loadFiles(String dirPath) {

		// The path label updates before listing, so an unreadable folder still shows its path
		// above an empty grid.
		this.currentPath = dirPath;
		this.pathText.setText(currentPath);

		// The list is cleared in place rather than replaced, because the adapter holds this same
		// instance.
		if (fileItems == null)
			fileItems = new ArrayList<FileListAdapter.FileItem>();
		else if (!fileItems.isEmpty())
			fileItems.clear();

		File[] files = listFiles(dirPath);
		if (files == null)
			files = new File[0];

		for (int i = 0; i < files.length; i++) {
			// Hidden entries are never shown.
			if (files[i].isHidden())
				continue; // if a file prperty is hide skip it
			String filePath = files[i].getAbsolutePath();
			String fileName = files[i].getName();
			boolean isDirectory = files[i].isDirectory();

			// creates a object of the file in the array list

			FileListAdapter.FileItem item = new FileListAdapter.FileItem(
					filePath, fileName, isDirectory);

			fileItems.add(item); // adds an object

		}

		// Null only on the first load from showDirectory, where the adapter is built afterwards.
		if (fileAdapter != null)
			fileAdapter.notifyDataSetChanged();
	}

	// call when back button clicked
	public void goBack() {
		// check the current file path correspod to root path call activity to
		// return result
		if (!currentPath.equals(rootPath)) {

			File dir = new File(currentPath);
			loadFiles(dir.getParent());
		} else {
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.filechooser_show);

		// Upward navigation stops at this path.
		rootPath = Environment.getExternalStorageDirectory().getPath();

		ImageButton backButton = findViewById(R.id.imgBackFolder);
		backButton.setOnClickListener(backButtonListener);
		pathText = findViewById(R.id.tvPath);

		gridView = findViewById(R.id.gvFileChooser);
		gridView.setEmptyView(findViewById(R.id.tvEmptyHint));
		gridView.setOnItemClickListener(itemClickListener);

		showDirectory(rootPath);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key goes up a folder instead of closing the chooser outright.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				goBack();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
