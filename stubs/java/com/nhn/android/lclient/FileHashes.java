// Stand-in for the licence library's file hashing helper.
package com.nhn.android.lclient;

import android.content.Context;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileHashes {
	/**
	 * Hex digest of the file at path, or null when it can't be read.
	 */
	public static String computeHash(String path, String algorithm) {
		try (InputStream in = new FileInputStream(path)) {
			MessageDigest digest = MessageDigest.getInstance(algorithm);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				digest.update(buffer, 0, n);
			}
			StringBuilder hex = new StringBuilder();
			for (byte b : digest.digest()) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (IOException | NoSuchAlgorithmException e) {
			return null;
		}
	}

	/**
	 * The app's code hash: the SHA-256 of its package file.
	 */
	public static String computeHash(Context context, String name) {
		return computeHash(context.getPackageResourcePath(), "SHA-256");
	}
}
