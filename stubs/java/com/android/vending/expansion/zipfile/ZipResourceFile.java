// Stand-in for the expansion-file support library: reads the entries of a content archive.
package com.android.vending.expansion.zipfile;

import android.content.res.AssetFileDescriptor;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipResourceFile {
	private final ZipFile zip;

	public ZipResourceFile(File file) throws IOException {
		zip = new ZipFile(file);
	}

	public InputStream getInputStream(String name) throws IOException {
		ZipEntry entry = zip.getEntry(name);
		// A missing entry throws here; the library's getInputStream gives null instead.
		if (entry == null) {
			throw new IOException("no entry " + name);
		}
		return zip.getInputStream(entry);
	}

	/**
	 * The entry is copied out to a temporary file, so compressed entries open as well as stored
	 * ones.
	 */
	public AssetFileDescriptor getAssetFileDescriptor(String name) throws IOException {
		// The library's version gives null for a compressed entry; copying the entry out lets it
		// open.
		File out = File.createTempFile("zipentry", null);
		out.deleteOnExit();
		try (InputStream in = getInputStream(name); FileOutputStream os = new FileOutputStream(out)) {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				os.write(buffer, 0, n);
			}
		}
		ParcelFileDescriptor pfd = ParcelFileDescriptor.open(out, ParcelFileDescriptor.MODE_READ_ONLY);
		return new AssetFileDescriptor(pfd, 0, out.length());
	}
}
