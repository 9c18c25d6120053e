/*
 * Serves images and media descriptors out of up to four numbered zip archives in the download
 * path. openExpansionFiles fills one slot per book number for the book-indexed methods, while
 * loadExpansionFile picks one archive as the default that the Default methods read, gated by the
 * loaded flag. Images are decoded in two passes, first for bounds and then with a power-of-two
 * sample size from computeSampleSize. One shared instance holds all this state, and failures are
 * logged and returned to callers as null.
 */
package com.zalbetro.vocaicon_toeic.support;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.android.vending.expansion.zipfile.APKExpansionSupport;
import com.android.vending.expansion.zipfile.ZipResourceFile;
import com.zalbetro.common.StorageInfo;
import com.zalbetro.vocaicon_toeic.config.Settings;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class MediaLoader {
    /**
     * Created lazily by initInstance and only assigned while null, so every caller shares the same
     * archives and default selection.
     */
    private static MediaLoader instance = null;

    public static MediaLoader getInstance(Context context) {
        return initInstance(context);
    }

    /**
     * Synchronized so that concurrent first calls build only one instance. Later calls return that
     * instance and keep the application context of the first call's context.
     */
    private static synchronized MediaLoader initInstance(Context context) {
        if (instance == null) {
            instance = new MediaLoader(context);
        }
        return instance;
    }

    private Context context = null;
    /**
     * Archive chosen by loadExpansionFile; the Default methods read it only while loaded is true.
     */
    private ZipResourceFile currentFile = null;
    /**
     * Per-book archives filled by openExpansionFiles; a slot stays null while its zip is absent or
     * could not be opened.
     */
    private ZipResourceFile file1 = null;
    private ZipResourceFile file2 = null;
    private ZipResourceFile file3 = null;
    private ZipResourceFile file4 = null;

    /**
     * True only after the latest loadExpansionFile call stored currentFile without an exception.
     */
    private boolean loaded = false;

    private MediaLoader(Context context) {
        super();
        // The application context is kept instead of the caller's, so this process-wide instance
        // does not hold on to an activity.
        this.context = context.getApplicationContext();
    }

    /**
     * Returns a descriptor for an entry of the given book's archive, or null when that archive is
     * not open or the lookup throws.
     */
    public AssetFileDescriptor openMediaFile(int book, String name) {
        ZipResourceFile file = this.file1;

        // Books 2 to 4 pick their own slot; 1 and any other number fall back to file1.
        switch(book) {
            case 2:
                file = this.file2;
                break;
            case 3:
                file = this.file3;
                break;
            case 4:
                file = this.file4;
                break;
        }
        if(file == null) return null;

        try {
            AssetFileDescriptor afd = file.getAssetFileDescriptor(name);
            return afd;
        } catch(Exception e) {
            Log.e("vocaicon_debug", "getMediaFile Exception = " + e.getMessage());
            e.printStackTrace();
        }
        return null;
    }

    public AssetFileDescriptor openDefaultMediaFile(String name) {
        // Without a successful loadExpansionFile there is no default archive to read, so null is
        // returned.
        if(!this.loaded) return null;
        ZipResourceFile file = this.currentFile;

        try {
            AssetFileDescriptor afd = file.getAssetFileDescriptor(name);
            return afd;
        } catch(Exception e) {
            Log.e("vocaicon_debug", "getMediaFile Exception = " + e.getMessage());
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Picks a power of two for BitmapFactory's inSampleSize by doubling while both halved
     * dimensions stay above the request. For a 1000x800 image and a 100x100 request the halves are
     * 500 and 400; 1 gives 500 and 400, 2 gives 250 and 200, 4 gives 125 and 100, and since 100 is
     * not above 100 the loop stops at 4. An image already within the request returns 1.
     */
    public static int computeSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int sampleSize = 1;

        if(height > reqHeight || width > reqWidth) {
            final int halfHeight = (int)(height / 2);
            final int halfWidth = (int)(width / 2);

            while(((halfHeight / sampleSize) > reqHeight) && ((halfWidth / sampleSize) > reqWidth)) {
                sampleSize *= 2;
            }
        }
        return sampleSize;
    }

    /**
     * Decodes an image entry from the given book's archive, scaled down by computeSampleSize, and
     * returns null on any failure.
     */
    public Drawable loadImage(int book, String name, int requiredWidth, int requiredHeight) {
        ZipResourceFile file = this.file1;

        // Same book-to-slot mapping as openMediaFile.
        switch(book) {
            case 2:
                file = this.file2;
                break;
            case 3:
                file = this.file3;
                break;
            case 4:
                file = this.file4;
                break;
        }
        Drawable drawable = null;
        InputStream stream = null;
        try {
            stream = file.getInputStream(name);
            // decode image
            BitmapFactory.Options options = new BitmapFactory.Options();
            // This first pass only fills outWidth and outHeight, which computeSampleSize needs
            // before the real decode.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(stream, null, options);

            // reset postion to load bitmap-data from stream
            if(stream != null && stream.markSupported()) {
                try {
                    // The bounds pass consumed the stream, so it must be rewound, or reopened
                    // below, before the pixels can be decoded.
                    stream.reset();
                } catch(IOException e) {
                    e.printStackTrace();
                }
            } else {
                // Without mark support the consumed stream is closed and a fresh one is opened
                // from the same archive entry.
                if(stream != null) {
                    try {
                        stream.close();
                    } catch(IOException e) {
                        e.printStackTrace();
                    }
                }
                // re-generate stream
                stream = file.getInputStream(name);
            }

            // The sample size must be set and inJustDecodeBounds cleared, otherwise the second
            // decode would again produce only bounds and no bitmap.
            options.inSampleSize = MediaLoader.computeSampleSize(options, requiredWidth, requiredHeight);
            options.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeStream(stream, null, options);
            // A failed decode gives a null bitmap, which is passed on as a null drawable.
            drawable = bitmap == null ? null : new BitmapDrawable(this.context.getResources(), bitmap);
        } catch(IOException e) {
            Log.e("vocaicon_debug", "getImageFile IOException = " + e.getMessage());
            e.printStackTrace();
        } catch(Exception e) {
            Log.e("vocaicon_debug", "getImageFile Exception = " + e.getMessage());
            e.printStackTrace();
        } finally {
            // Closes whichever stream is current, the rewound original or the reopened one.
            if(stream != null) {
                try {
                    stream.close();
                } catch(IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return drawable;
    }

    /**
     * Same two-pass decode as loadImage, but from the default archive and only while loaded is
     * true.
     */
    public Drawable loadImageFromDefault(String name, int requiredWidth, int requiredHeight) {
        if(!this.loaded) return null;
        ZipResourceFile file = this.currentFile;
        Drawable drawable = null;
        InputStream stream = null;
        try {
            stream = file.getInputStream(name);
            // decode image
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(stream, null, options);

            // reset postion to load bitmap-data from stream
            if(stream != null && stream.markSupported()) {
                try {
                    stream.reset();
                } catch(IOException e) {
                    e.printStackTrace();
                }
            } else {
                if(stream != null) {
                    try {
                        stream.close();
                    } catch(IOException e) {
                        e.printStackTrace();
                    }
                }
                // re-generate stream
                stream = file.getInputStream(name);
            }

            options.inSampleSize = MediaLoader.computeSampleSize(options, requiredWidth, requiredHeight);
            options.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeStream(stream, null, options);
            drawable = bitmap == null ? null : new BitmapDrawable(this.context.getResources(), bitmap);
        } catch(IOException e) {
            Log.e("vocaicon_debug", "getImageFile IOException = " + e.getMessage());
            e.printStackTrace();
        } catch(Exception e) {
            Log.e("vocaicon_debug", "getImageFile Exception = " + e.getMessage());
            e.printStackTrace();

            try {
                // A non-IO failure while decoding from the default archive also sets
                // Settings.showExample to true.
                Settings.showExample = true;
            } catch(Exception me) {
                me.printStackTrace();
            }
        } finally {
            if(stream != null) {
                try {
                    stream.close();
                } catch(IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return drawable;
    }

    /**
     * Fills each empty book slot whose zip exists in the download path; slots already open are
     * kept, so repeated calls only retry the missing ones.
     */
    public void openExpansionFiles() {
        String strPath = StorageInfo.getInstance(this.context).getDownloadPath();
        // Voca 1
        if(this.file1 == null) {
            File file = new File(strPath, "voca1.zip");
            if (file.exists()) {
                try {
                    // The result of APKExpansionSupport.b is stored only when it returns without
                    // an IOException; otherwise the slot stays null.
                    this.file1 = APKExpansionSupport.b(this.context, "voca1.zip");
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Voca 2
        if(this.file2 == null) {
            File file = new File(strPath, "voca2.zip");
            if (file.exists()) {
                try {
                    this.file2 = APKExpansionSupport.b(this.context, "voca2.zip");
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Voca 3
        if(this.file3 == null) {
            File file = new File(strPath, "voca3.zip");
            if (file.exists()) {
                try {
                    this.file3 = APKExpansionSupport.b(this.context, "voca3.zip");
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Voca 4
        if(this.file4 == null) {
            File file = new File(strPath, "voca4.zip");
            if (file.exists()) {
                try {
                    this.file4 = APKExpansionSupport.b(this.context, "voca4.zip");
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // APK 확장파일 로드
    public void loadExpansionFile(int target) {
        // Targets 2 to 4 choose their numbered zip; any other value falls back to voca1.zip.
        String fileName = "voca1.zip";
        switch(target) {
            case 2:
                fileName = "voca2.zip";
                break;
            case 3:
                fileName = "voca3.zip";
                break;
            case 4:
                fileName = "voca4.zip";
                break;
        }
        File file = new File(StorageInfo.getInstance(this.context).getDownloadPath(), fileName);

        // Cleared first, so a missing file or a failed open leaves the Default methods returning
        // null instead of reading the previously chosen archive.
        this.loaded = false;
        if(!file.exists()) return;
        try {
            this.currentFile = APKExpansionSupport.b(this.context, fileName);
            // Set only after currentFile has been assigned, so loaded never points at a
            // half-finished selection.
            this.loaded = true;
        } catch(IOException e) {
            Log.e("vocaicon_debug", "LoadExpansionFile IOException = " + e.getMessage());
            e.printStackTrace();
        }
    }
}
