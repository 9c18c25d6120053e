/*
 * Robolectric test of MediaLoader reading images and audio from the content archive. With nothing
 * downloaded, a media lookup gives null. After TestSupport.download places voca1.zip, reloading
 * archive 1 makes its entries readable by name. openExpansionFiles then serves the lookups that
 * take an archive number.
 */
package com.zalbetro.vocaicon_toeic.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.drawable.BitmapDrawable;

import com.zalbetro.vocaicon_toeic.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MediaLoaderTest {
	private Context context;

	@Before
	public void setUp() {
		TestSupport.reset();
		context = RuntimeEnvironment.getApplication();
	}

	@Test
	public void readsImagesAndMediaFromTheDownloadedArchive() throws Exception {
		MediaLoader loader = MediaLoader.getInstance(context);
		loader.loadExpansionFile(1);
		// Before the download the lookup gives null instead of throwing.
		assertNull(loader.openDefaultMediaFile("w001.mp3"));

		TestSupport.download(context, "voca1.zip");
		// Loading again after the download picks up the archive, so the first failed load is not
		// kept.
		loader.loadExpansionFile(1);
		BitmapDrawable image = (BitmapDrawable) loader.loadImageFromDefault(DownloadFiles.withImageExtension("w001"), 24, 24);
		// Asked for 24 by 24, the bitmap still comes back 48 pixels wide.
		assertEquals(48, image.getBitmap().getWidth());
		AssetFileDescriptor media = loader.openDefaultMediaFile("w001.mp3");
		assertTrue(media.getLength() > 0);
		// An entry missing from the archive also gives null.
		assertNull(loader.openDefaultMediaFile("missing.mp3"));

		loader.openExpansionFiles();
		assertNotNull(loader.loadImage(1, "w002.gif", 48, 48));
		assertNotNull(loader.openMediaFile(1, "w002.mp3"));
	}
}
