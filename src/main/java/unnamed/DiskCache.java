/*
 * Maps a URI to a file in one cache directory and reads or writes byte arrays there. The
 * constructor picks the directory once: external storage when Config.useExternalStorage is set,
 * otherwise the app-private directory. On a hit, loadFromCache fills a Request's data and length
 * from the file.
 */
package unnamed;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * disk storage for files
 *
 */
public final class DiskCache {

    /**
     * Set only in the constructor; every cache file path is built under it.
     */
    private File dir;

    public DiskCache(String dirName, Context context) {
        if (Config.useExternalStorage) {
            dir = new File(Environment.getExternalStorageDirectory(), dirName);

            // The mkdirs result is not checked here; the check below covers both branches.
            if (!dir.exists()) {
                dir.mkdirs();
            }

            Util.logDebug("cache dir in external storage");
        } else {
            dir = context.getDir(dirName, Context.MODE_PRIVATE);

            Util.logDebug("cache dir in phone storage");
        }

        if (!dir.exists()) {
            // Logs only; the cache is still built.
            Util.logError(null, "cache dir " + dir.getAbsolutePath() + " doesn't exist");
        }
    }

    public final File fileFor(String uri) {
        // loadFromCache and store both resolve paths here, so they address the same file for a
        // given URI.
        return new File(dir, Util.toFileName(uri));
    }

    public final boolean loadFromCache(Request request) {
        if (request == null) {
            return false;
        }
        final String uri = request.url.toString();
        File file = fileFor(uri);
        // A miss returns false and leaves the request unchanged.
        if (file.exists()) {
            byte[] data = IoUtil.readFile(file);
            request.data = data;
            request.dataLength = data.length;
            return true;
        } else {
            return false;
        }
    }

    public final boolean store(String uri, byte[] data) {
        File cacheFile = fileFor(uri);
        return IoUtil.writeFile(cacheFile, data);
    }
}
