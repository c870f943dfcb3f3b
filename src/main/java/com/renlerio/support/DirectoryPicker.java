/*
 * An activity that lists one folder's entries and returns a tapped folder's absolute path to its
 * caller as the "chosenDir" extra with RESULT_OK. The starting folder is the parent of external
 * storage, unless the launch extras give a startDir that is an existing directory. The showHidden
 * and onlyDirs extras choose which entries appear. Entries are filtered and sorted once in
 * onCreate, and list positions index that same sorted list.
 */
package com.renlerio.support;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.renlerio.lol.R;
import com.renlerio.lol.base.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * 选择目录文件
 */
public class DirectoryPicker extends BaseActivity {

	private File currentDir;
	boolean showHidden = false;
	boolean onlyDirs = true;
	
	/**
	 * Skips non-directories when dirsOnly is set and skips hidden entries unless showHidden is
	 * set, then sorts by File's pathname order.
	 */
	private static ArrayList<File> filterFiles(File[] files, boolean dirsOnly, boolean showHidden) {
		ArrayList<File> filtered = new ArrayList<File>();
		for (File file : files) {
			if (dirsOnly && !file.isDirectory()) continue;
			if (!showHidden && file.isHidden()) continue;
			filtered.add(file);
		}
		Collections.sort(filtered);
		return filtered;
	}

	/**
	 * Names keep the order of filtered, so a list position maps back to the same File.
	 */
	static private String[] getFileNames(ArrayList<File> filtered) {
		String[] names = new String[filtered.size()];
		int i = 0;
		for (File file : filtered) {
			names[i++] = file.getName();
		}
		return names;
	}

	/**
	 * Sets the result and closes the picker, so the path reaches whoever started this activity.
	 */
	private void returnChosenDir(String path) {
		Intent result = new Intent();
		result.putExtra("chosenDir", path);
		setResult(RESULT_OK, result);
		DirectoryPicker.this.finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// An OK result from a child started with request code 2001 is passed straight back as this
		// activity's own chosen folder.
		if (requestCode == 2001 && resultCode == RESULT_OK) {
			returnChosenDir((String) data.getExtras().get("chosenDir"));
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle b = getIntent().getExtras();
		currentDir = Environment.getExternalStorageDirectory();
		// Defaults to the parent of external storage, or to external storage itself when it has no
		// parent.
		File parent = currentDir.getParentFile();
		if (parent!=null){
		currentDir =parent;}
		if (b != null) {
			String start = b.getString("startDir");
			showHidden = b.getBoolean("showHidden", false);
			onlyDirs = b.getBoolean("onlyDirs", true);
			if (start != null) {
				File f = new File(start);
				// A startDir that is missing or is not a directory is ignored, keeping the
				// default.
				if (f.isDirectory()) currentDir = f;
			}
		}
		initSimpleLayout(R.layout.ac_extractpicker);
		setTitleBarTexts("返回", currentDir.getAbsolutePath(), null);
		final ListView lv = (ListView) findViewById(R.id.lv_extract);
		lv.setTextFilterEnabled(true);

		// An unreadable folder only shows a toast, and the list gets no adapter.
		if (!currentDir.canRead()) {
			Toast.makeText(getApplicationContext(), "无权限读取此文件", Toast.LENGTH_LONG).show();
		}
		else {
			final ArrayList<File> files = filterFiles(currentDir.listFiles(), this.onlyDirs, this.showHidden);
			String[] names = getFileNames(files);
			lv.setAdapter(new ArrayAdapter<String>(this, R.layout.activity_directorypicker, names));
			lv.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					File file = files.get(position);

					if (file.isDirectory()) {
						// Disabling the list blocks further taps while the activity finishes.
						parent.setEnabled(false);
						returnChosenDir(file.getAbsolutePath());
					}
					else {
						Toast.makeText(getApplicationContext(), "不是有效文件夹目录", Toast.LENGTH_SHORT).show();
					}
				}
			});

			lv.setOnItemLongClickListener(new OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
					File file = files.get(position);
					// A long press on a directory returns it as well. On other entries nothing
					// happens, and false reports the press as unhandled.
					if (file.isDirectory()) {
						returnChosenDir(file.getAbsolutePath());
					}
					return false;
				}

			});
			
		}

	}
	
}
