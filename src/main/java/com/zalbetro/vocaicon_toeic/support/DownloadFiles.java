/*
 * Static helpers for downloaded content: picking the image extension for the current edition, and
 * checking whether voca1.zip in the storage download folder is complete.
 */
package com.zalbetro.vocaicon_toeic.support;

import android.content.Context;

import com.zalbetro.common.StorageInfo;
import com.zalbetro.vocaicon_toeic.config.Settings;
import com.zalbetro.vocaicon_toeic.preference.AppPreferences;

import java.io.File;

public class DownloadFiles {
	public static String withImageExtension(String key){
		// Only the middle edition uses .jpg; e.g. key "apple" gives "apple.jpg" there and
		// "apple.gif" otherwise.
		if(Settings.currentEdition == Settings.Edition.middle) {
			return key + ".jpg";
		}
		else{
			return key + ".gif";
		}
	}
	
	public static boolean isZipDownloaded(final Context context) {
		final StorageInfo storageInfo = StorageInfo.getInstance(context);
		String downloadFilePath = storageInfo.getDownloadPath();
		
		File vocaFile1 = new File(downloadFilePath, "voca1.zip");
		if (vocaFile1 != null && vocaFile1.exists()) {
			long fileSize = vocaFile1.length();
			String downloadSettings = new AppPreferences(context).getDownload1();
			// Throws NumberFormatException if the saved size is not a number; a file counts as
			// downloaded only when its length equals that size.
			long downloadSvrFileSize = Long.parseLong(downloadSettings);
			
			if (downloadSvrFileSize == fileSize) {
				return true;
			}
		}
		
		return false;
	}
}
