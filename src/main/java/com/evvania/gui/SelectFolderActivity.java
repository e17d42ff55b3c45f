package com.evvania.gui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.dorrarex.kts.R;
import com.norsavia.shared.SdkUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import unnamed.FolderClickListener;
import unnamed.FolderFocusKeyListener;
import unnamed.FolderFocusKeyListenerAlt;
import unnamed.FolderListAdapter;

/**
 * Folder browser. The root list shows "/" and the storage volumes; a folder shows its folders,
 * then its files, each group sorted by name. Row 0 is always the back row. What a chosen row
 * means is left to the subclass (onPositionChosen).
 */
public abstract class SelectFolderActivity extends KMSBaseActivity implements View.OnFocusChangeListener {
	/** The folder shown, ending with "/"; null until a folder is opened. */
	public String currentPath;
	public boolean atRoot = true;
	public String[] folderNames;
	private String[] fileNames;
	private ArrayList rootPaths;
	private LayoutInflater inflater;
	private BaseAdapter adapter;
	private View.OnClickListener listener;

	/** Called with the list position whose scan button was pressed; 0 is the folder shown. */
	public abstract void onPositionChosen(int position);

	/** True when the scan button also shows on the back row of the root list. */
	public abstract boolean applyMenuTheme();

	/** The icon of the scan buttons. */
	public abstract int getSubscriptionType();

	/*
	 * Accessors for the list adapter and listeners.
	 */
	public static ArrayList getRootPaths(SelectFolderActivity instance) {
		return instance.rootPaths;
	}

	public static String[] getFileNames(SelectFolderActivity instance) {
		return instance.fileNames;
	}

	public static BaseAdapter getAdapter(SelectFolderActivity instance) {
		return instance.adapter;
	}

	public static LayoutInflater getInflater(SelectFolderActivity instance) {
		return instance.inflater;
	}

	public static View.OnClickListener getListener(SelectFolderActivity instance) {
		return instance.listener;
	}

	public static void callLoadFolder(SelectFolderActivity instance, String path) {
		instance.loadFolder(path);
	}

	public static void callAttachScanKeys(SelectFolderActivity instance, View itemView) {
		instance.attachScanKeys(itemView);
	}

	public static void callAttachBackKeys(SelectFolderActivity instance, View itemView) {
		instance.attachBackKeys(itemView);
	}

	public static int getBackItemLayout(SelectFolderActivity instance) {
		return R.layout.kts_select_folder_back_item;
	}

	public static int getItemLayout(SelectFolderActivity instance) {
		return R.layout.kts_select_folder_item;
	}

	public static int getBackIcon(SelectFolderActivity instance) {
		return R.drawable.ico_back_30;
	}

	public static int getBackDisabledIcon(SelectFolderActivity instance) {
		return R.drawable.ico_back_30_disabled;
	}

	public static int getPhoneIcon(SelectFolderActivity instance) {
		return R.drawable.kts_ico_phone_30;
	}

	public static int getCardIcon(SelectFolderActivity instance) {
		return R.drawable.ico_sdcard_30;
	}

	public static int getFolderIcon(SelectFolderActivity instance) {
		return R.drawable.ico_folder_30;
	}

	public static int getFileIcon(SelectFolderActivity instance) {
		return R.drawable.ico_file_30;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayoutWithFeatures(R.layout.kts_select_folder, 0);
		this.inflater = getLayoutInflater();
		this.rootPaths = SdkUtils.getStorageVolumes(false);
		this.listener = new FolderClickListener(this);
		this.adapter = new FolderListAdapter(this);
		ListView listView = (ListView) findViewById(R.id.FolderListView);
		listView.setAdapter(this.adapter);
	}

	/**
	 * At the root, index 0 is "/" and the next ones the storage volumes; in a folder, the name of
	 * its folder at that index.
	 */
	public final String getEntryPath(int index) {
		if (this.atRoot) {
			return index == 0 ? "/" : (String) this.rootPaths.get(index - 1);
		}
		return this.folderNames[index];
	}

	/**
	 * Files follow the folders, so the index counts the folders too.
	 */
	public final String getFileName(int index) {
		return this.fileNames[index - this.folderNames.length];
	}

	/**
	 * Reads the folder's entries; a folder that cannot be listed shows as empty.
	 */
	private void loadFolder(String path) {
		ArrayList folders = new ArrayList();
		ArrayList files = new ArrayList();
		File[] entries = new File(path).listFiles();
		if (entries != null) {
			for (int i = 0; i < entries.length; i++) {
				if (entries[i].isDirectory()) {
					folders.add(entries[i].getName());
				} else {
					files.add(entries[i].getName());
				}
			}
		}
		String[] folderArray = (String[]) folders.toArray(new String[folders.size()]);
		String[] fileArray = (String[]) files.toArray(new String[files.size()]);
		Arrays.sort(folderArray, String.CASE_INSENSITIVE_ORDER);
		Arrays.sort(fileArray, String.CASE_INSENSITIVE_ORDER);
		this.folderNames = folderArray;
		this.fileNames = fileArray;
		this.currentPath = path;
	}

	/**
	 * The back row: left goes to the back button, right to the scan button.
	 */
	private void attachScanKeys(View itemView) {
		View backView = itemView.findViewById(R.id.BackBtnLayout);
		View scanView = itemView.findViewById(R.id.ScanBtnLayout);
		FolderFocusKeyListener keyListener = new FolderFocusKeyListener(this, scanView, backView);
		backView.setOnKeyListener(keyListener);
		scanView.setOnKeyListener(keyListener);
	}

	/**
	 * An entry row: left goes to the row, right to its scan button.
	 */
	private void attachBackKeys(View itemView) {
		View scanView = itemView.findViewById(R.id.ScanBtnLayout);
		FolderFocusKeyListenerAlt keyListener = new FolderFocusKeyListenerAlt(this, scanView, itemView);
		itemView.setOnKeyListener(keyListener);
		scanView.setOnKeyListener(keyListener);
	}

	/**
	 * A focused row shows as selected.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		v.setSelected(hasFocus);
	}
}
