package com.mivaro.mobile.ebuy.snsdk.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.mivaro.mobile.ebuy.snsdk.image.util.ImageUtils;
import com.mivaro.mobile.ebuy.snsdk.util.BitmapDecoder;
import com.mivaro.mobile.ebuy.snsdk.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

/**
 * Image bytes on disk, one file per url under the app's cache dir. A url that is an absolute local
 * path ("/...") is read as that file and never written.
 */
public class DiskCache {

	private final File dir;

	private DiskCache(File dir) {
		this.dir = dir;
	}

	public static DiskCache create(Context context) {
		File dir = new File(context.getCacheDir(), "images");
		dir.mkdirs();
		return new DiskCache(dir);
	}

	private File fileOf(String url) {
		if (ImageUtils.isRelativeUrl(url)) {
			// Local paths are read in place, and putBytes skips them, so such a file is never
			// overwritten.
			return new File(url);
		}
		// A name-based UUID of the url bytes, so the same url always maps to the same file name.
		return new File(dir, UUID.nameUUIDFromBytes(url.getBytes()).toString());
	}

	public byte[] getBytes(String url) {
		return ImageUtils.readFileBytes(fileOf(url).getPath());
	}

	public void putBytes(byte[] bytes, String url) {
		if (bytes == null || ImageUtils.isRelativeUrl(url)) {
			return;
		}
		File file = fileOf(url);
		// Written aside and renamed, so a reader never sees half a file.
		File tmp = new File(file.getPath() + ".tmp");
		try (FileOutputStream out = new FileOutputStream(tmp)) {
			out.write(bytes);
		} catch (IOException e) {
			Logger.warnWithException("DiskCache", e);
			return;
		}
		tmp.renameTo(file);
	}

	public Bitmap getBitmap(String url) {
		File file = fileOf(url);
		return file.exists() ? BitmapDecoder.decodeFromSdCard(file.getPath()) : null;
	}

	/**
	 * Subsampled by BitmapDecoder.calculateSampleSize for the smaller of width and height.
	 */
	public Bitmap getBitmap(String url, int width, int height) {
		String path = fileOf(url).getPath();
		if (!new File(path).exists()) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// The first decode only reads the dimensions into options, so the sample size is chosen
		// before any pixels are allocated.
		options.inSampleSize = BitmapDecoder.calculateSampleSize(options, Math.min(width, height), -1);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}
}
