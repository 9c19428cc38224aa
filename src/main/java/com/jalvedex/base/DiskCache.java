/*
 * Abstract base for a named cache kept as files in one directory. open picks the directory,
 * creates it if needed, and only then calls the subclass's onOpen hook. After that, keys become
 * file paths through the subclass's toFileName, and saveBytes writes raw bytes to those files.
 * cacheDir stays null until open has run, so every file method depends on open being called first.
 */
package com.jalvedex.base;

import android.content.Context;
import android.os.Environment;

import com.jalvedex.utils.AppConfig;
import com.jalvedex.utils.IoUtils;
import com.jalvedex.utils.Logger;

import java.io.File;

public abstract class DiskCache {
	protected Context context;
	protected String name;
	protected File cacheDir;
	protected boolean opened = true;

	protected DiskCache(String name, Context context) {
		this.name = name;
		this.context = context;
	}

	public File getCacheDir() {
		return cacheDir;
	}

	public File getCacheFile(String key) {
		return new File(cacheDir, toFileName(key));
	}

	public boolean saveBytes(String key, byte[] bytes) {
		return IoUtils.writeBytes(getCacheFile(key), bytes);
	}

	/**
	 * Maps a cache key to a file name inside cacheDir; both getCacheFile and saveBytes resolve
	 * their paths through it.
	 */
	protected abstract String toFileName(String key);

	/**
	 * initCacheDir must run first because it is what sets cacheDir. The && short-circuits, so
	 * onOpen is skipped and false is returned when the directory cannot be ensured.
	 */
	public boolean open() {
		initCacheDir();
		opened = false;
		return IoUtils.ensureDirectory(cacheDir) && onOpen();
	}

	/**
	 * Returns true whatever deleteRecursive managed to remove.
	 */
	public boolean clear() {
		IoUtils.deleteRecursive(cacheDir);
		return true;
	}

	public void close() {
		onClose();
		opened = true;
	}

	protected abstract boolean onOpen();

	protected abstract void onClose();

	/**
	 * External storage uses a folder named after the cache under the storage root and creates it
	 * if missing. Otherwise Context.getDir supplies a private app directory with that name. A
	 * warning is logged if the folder still does not exist afterwards.
	 */
	protected void initCacheDir() {
		if (AppConfig.useExternalStorage) {
			cacheDir = new File(Environment.getExternalStorageDirectory(), name);
			if (!cacheDir.exists())
				cacheDir.mkdirs();
			Logger.info("cache dir in external storage");
		} else {
			cacheDir = context.getDir(name, Context.MODE_PRIVATE);
			Logger.info("cache dir in phone storage");
		}
		if (!cacheDir.exists())
			Logger.warn("cache dir %s, doesn't exist", cacheDir);
	}


}
