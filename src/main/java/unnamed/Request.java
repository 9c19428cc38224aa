package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import java.net.URL;
import java.util.Map;

/**
 * A network connection request wrapper
 *
 */
public final class Request {

    public Request(String url) {
        this.url = RequestFactory.create(url);
    }

    /**
     * Constructor for a long-running download
     *
     * @param isLongTime marker only; any value marks the request as a long download
     */
    public Request(String url, byte isLongTime) {
        this.url = RequestFactory.create(url);
        this.longTimeout = true;
    }

    public Request(String url, Map<String, Object> params) {
        this.url = RequestFactory.createWithParams(url, params);
    }

    /**
     * url for request
     */
    public URL url;
    public byte[] data;
    public long dataLength;
    public Callback listener = null;

    /**
     * connection timeout to open the remote connection
     */
    protected int connectTimeout = -1;
    /**
     * read timeout after the connection to the remote server is opened
     */
    protected int readTimeout = -1;

    /**
     * true -- long download time, else not
     */
    protected boolean longTimeout = false;

    /**
     * callback interface
     */
    public interface Callback {

        /**
         * fire connection finished message
         */
        public void onFinished(Request request);

        /**
         * fire connection failed message
         */
        public void onFailed(int statusCode);

    }

    public final String getString() {
        return Util.bytesToString(this.data, "");
    }

    public final void finish() {
        // Empty data is only logged and the listener still gets onFinished. Only long downloads
        // with data are written to the disk cache.
        if (dataLength <= 0) {
            Util.logWarn("null data from %s" + url);
        }
        // long downloads are kept in the disk cache
        else {
            if (longTimeout) {
                Downloader.getCache().store(url.toString(), data);
            }
        }

        if (listener != null) {
            listener.onFinished(this);
        }
    }

    public final void cancel() {
        Downloader.getQueue().remove(this);

    }

    /**
     * start to download target data asyncly
     */
    public final void start() {
        Downloader.getQueue().add(this);
    }

    /**
     * get the downloaded data as bitmap format
     *
     * @return null if failed to create Bitmap object
     */
    public final Bitmap getBitmap() {
        // decodeByteArray gives null for bytes it can't decode; null data throws here and is
        // caught, which also returns null.
        try {
            return BitmapFactory.decodeByteArray(data, 0, data.length);
        } catch (Throwable e) {
            Util.logError(e, "broken image");
            return null;
        }
    }

    /**
     * Display image in the view that asyncly once download task completed;
     * an ImageView gets the bitmap, other views get it as background
     *
     * @param setGrayscale if set image grayscale
     */
    public final void display(final View view, final boolean setGrayscale) {
        // Replaces any listener set earlier; the grayscale flag is captured when display is
        // called.
        this.listener = new Request.Callback() {
            private boolean transform = setGrayscale;

            @Override
            public final void onFinished(Request request) {
                final Bitmap bitmap = request.getBitmap();
                // Decoding and the grayscale step run in onFinished; only the view update is
                // posted through runOnUi, because views must be touched on the UI thread.
                final Bitmap image = transform ? Util.toGrayscale(bitmap) : bitmap;
                Downloader.runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        // Errors in the view update, such as a null bitmap, are logged instead of
                        // escaping on the UI thread.
                        try {
                            if (view instanceof ImageView) {
                                ((ImageView) view).setImageBitmap(image);
                            } else {
                                view.setBackgroundDrawable(new BitmapDrawable(image));
                            }
                        } catch (Throwable e) {
                            Util.logException(e, "set view image failed!");
                        }
                    }
                });
            }

            @Override
            public final void onFailed(int statusCode) {
                Util.logWarn("UI image download failed. statuscode = " + statusCode);
            }
        };

        // Enqueues the request just as start does, so there is no need to also call start.
        Downloader.getQueue().add(this);
    }
}
