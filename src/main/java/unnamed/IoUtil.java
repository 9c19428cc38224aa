/*
 * Static I/O helpers: a file read borrows a buffer from the shared pool and hands it back even on
 * failure, and an HTTP body is wrapped for gzip when the response says so.
 */
package unnamed;

import com.jalvedex.utils.IoUtils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.zip.GZIPInputStream;

/** Streams, files and the read buffers of the ad SDK. */
public final class IoUtil {

	/** The download buffers, handed out and taken back. */
	public static final BufferPool buffers = new BufferPool();

	public static void closeQuietly(Closeable closeable) {
		IoUtils.close(closeable);
	}

	/** The body of the answer, unzipped when it came gzip-encoded. */
	public static InputStream openStream(HttpURLConnection connection) throws IOException {
		InputStream in = connection.getInputStream();
		// Only the Content-Encoding header decides; any other value, or none, returns the raw
		// stream.
		return "gzip".equalsIgnoreCase(connection.getContentEncoding()) ? new GZIPInputStream(in) : in;
	}

	/** The file's bytes; empty when it can't be read. */
	public static byte[] readFile(File file) {
		InputStream in = null;
		byte[] buffer = buffers.obtain();
		try {
			in = new FileInputStream(file);
			// The buffer is sized to the file up front so a whole read needs no growth; on an
			// IOException the caller gets an empty array, never null.
			ByteArrayOutputStream out = new ByteArrayOutputStream((int) file.length());
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} catch (IOException e) {
			Util.logException(e, "failed to read " + file);
			return new byte[0];
		} finally {
			closeQuietly(in);
			buffers.recycle(buffer);
		}
	}

	public static boolean writeFile(File file, byte[] data) {
		return IoUtils.writeBytes(file, data);
	}
}
