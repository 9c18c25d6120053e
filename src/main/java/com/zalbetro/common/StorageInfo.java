/*
 * Reports app storage paths and free internal storage through one shared instance that keeps the
 * Context from the first getInstance call. Paths come from that Context, and free space is read
 * from the data partition with StatFs.
 */
package com.zalbetro.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.File;

public class StorageInfo {

	private static StorageInfo instance;

	private Context mContext;

	private StorageInfo() {
	}

	private StorageInfo(Context ct) {
		mContext = ct;
	}

	public static StorageInfo getInstance(Context ct) {
		if (instance == null) {
			instance = new StorageInfo(ct);
		}
		return instance;
	}

	public String getDownloadPath() {
		// An empty string is returned when the external files directory is unavailable, since
		// getExternalFilesDir can return null.
		String pathString = "";
		File file = mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
		if (file != null) {
			pathString = file.getAbsolutePath();
		}
		return pathString;
	}

	public String getDatabasePath(String databaseName) {
		return mContext.getDatabasePath(databaseName).getAbsolutePath();
	}

	@SuppressLint("NewApi")
	public long getAvailableStorageSize() {

		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize, availableBlocks, totalSize;
		
		// API 18 added the long-returning block getters; older versions only have the int ones.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
			blockSize = stat.getBlockSize();
			availableBlocks = stat.getAvailableBlocks();

		} else {
			blockSize = stat.getBlockSizeLong();
			availableBlocks = stat.getAvailableBlocksLong();

		}
		totalSize = blockSize * availableBlocks;
		Log.i("test4", "totalSize = " + totalSize);
		return totalSize;
	}
}
