// Stand-in for the expansion-file support library: opens a content archive the app downloaded.
package com.android.vending.expansion.zipfile;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class APKExpansionSupport {
	/**
	 * Opens the named zip in the app's external Downloads files folder.
	 */
	public static ZipResourceFile b(Context context, String name) throws IOException {
		// The expansion library reads from the package's obb folder instead.
		File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
		if (dir == null) {
			throw new IOException("no external files folder");
		}
		return new ZipResourceFile(new File(dir, name));
	}
}
