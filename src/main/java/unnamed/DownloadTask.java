/*
 * Performs one Request's HTTP download as a Runnable, asking for gzip and reading the whole body
 * into memory through a pooled buffer. On a 200 response that reads fully, it stores the bytes and
 * length on the request, calls request.finish(), then tells the queue the task finished. Any other
 * status, a failed read or an exception goes to onFailure. That path notifies the listener,
 * removes the task from the queue's task list under the queue lock, then polls the queue.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * download task, new download worker thread will be started apart from queue thread
 *
 */
public final class DownloadTask implements Runnable {

    private Request request;

    public DownloadTask(Request request) {
        this.request = request;
    }

    @Override
    public final void run() {
        final Request request = this.request;
        long dataLength = 0;
        URL url;
        ByteArrayOutputStream output = null;
        InputStream instr = null;

        // The buffer is borrowed from a shared pool and handed back in the finally block on every
        // path, so it must not be kept after run returns.
        final byte[] buffer = IoUtil.buffers.obtain();
        try {
            url = request.url;
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestProperty("Accept-Encoding", "gzip");
            // A non-positive connectTimeout falls back to 45000 ms.
            conn.setConnectTimeout(request.connectTimeout > 0 ? request.connectTimeout : 45000);
            // An explicit positive readTimeout wins; otherwise it is 60000 ms, or 180000 ms when
            // longTimeout is set. For example, readTimeout -1 with longTimeout true gives 180000.
            if (request.readTimeout > 0) {
                conn.setReadTimeout(request.readTimeout);
            } else {
                if (!request.longTimeout)
                    conn.setReadTimeout(60000);
                else
                    conn.setReadTimeout(180000); // 3 minutes
            }
            conn.connect();

            int statusCode = conn.getResponseCode();
            switch (statusCode) {
                case HttpURLConnection.HTTP_OK: {
                    // read the content
                    boolean success = true;

                    try {
                        instr = IoUtil.openStream(conn);
                        // The buffer is presized from Content-Length; -1 (unknown) starts it at
                        // 1024 bytes.
                        final ByteArrayOutputStream tempOutput = new ByteArrayOutputStream(conn.getContentLength() == -1 ? 1024 : conn.getContentLength());
                        output = tempOutput;
                        int readCount;
                        while ((readCount = instr.read(buffer)) != -1) {
                            dataLength += readCount;
                            tempOutput.write(buffer, 0, readCount);
                        }
                    } catch (Throwable e) {
                        success = false;
                        Util.logException(e, "Failed to get data from  " + url);
                    } finally {
                        IoUtil.closeQuietly(instr);
                        // Closing a ByteArrayOutputStream has no effect, so toByteArray below
                        // still works.
                        IoUtil.closeQuietly(output);
                    }

                    if (success) { // succeeded and get some data
                        request.data = output.toByteArray();
                        request.dataLength = dataLength;

                        // UI process and other work
                        try {
                            // Exceptions from finish, including the listener's onFinished, are
                            // only logged, so the queue is still told at the next step.
                            request.finish();
                        } catch (Throwable e) {
                            Util.logError(e, "something wrong in fireConnectionFinished");
                        }
                        Downloader.getQueue().onTaskFinished(this);
                    } else {
                        // A failed read marks the length -1 and reports code -2.
                        request.dataLength = -1;
                        onFailure(-2);
                    }
                    break;
                }
                default:
                    // Any status other than 200 is passed to the listener as the failure code.
                    onFailure(statusCode);
            }
        } catch (Throwable e) {
            // Throwables not caught inside, such as from opening or connecting, report -1.
            onFailure(-1);
        } finally {
            // reset buffer
            IoUtil.buffers.recycle(buffer);
        }
    }

    /**
     * statusCode is an HTTP status, -1 for an exception or -2 for a failed body read.
     */
    private void onFailure(final int statusCode) {
        final Request request = this.request;
        try {
            Request.Callback listener = request.listener;
            if (listener != null) {
                listener.onFailed(statusCode);
            }
        } catch (Throwable e) {
            Util.logError(e, "something wrong in fireConnectionFailed");
        }

        final DownloadQueue queue = Downloader.getQueue();
        // The tasks list belongs to the queue, so removal holds the queue's lock; poll runs after
        // the lock is released.
        synchronized (queue) {
            try {
                Util.logWarn("connection failed " + statusCode + " " + request.url.toString());
                queue.tasks.remove(this);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        queue.poll();
    }

    public final Request getRequest() {
        return request;
    }
}
