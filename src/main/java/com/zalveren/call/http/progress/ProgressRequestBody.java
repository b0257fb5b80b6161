/*
 * Wraps another request body so that uploading it reports percent progress. writeTo sends the
 * delegate's output through a counting sink, which calls the listener whenever the whole-number
 * percent of contentLength changes.
 */
package com.zalveren.call.http.progress;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 对{@link RequestBody}的代理,检测写入的字节,通知上传进度
 */
public class ProgressRequestBody extends RequestBody {
    private RequestBody delegate;
    private BufferedSink sink;
    private ProgressListener listener;

    public ProgressRequestBody(RequestBody delegate, ProgressListener listener) {
        this.delegate = delegate;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return delegate.contentLength();
    }

    @Override
    public void writeTo(BufferedSink out) throws IOException {
        // A new counting sink wraps each target stream. The buffer must be flushed after the
        // delegate writes, or its last bytes would never reach out.
        sink = Okio.buffer(new ProgressSink(out));
        delegate.writeTo(sink);
        sink.flush();
    }

    protected final class ProgressSink extends ForwardingSink {

        private long bytesWritten = 0;
        private int lastPercent = 0;

        public ProgressSink(Sink sink) {
            super(sink);
        }

        @Override
        public void write(Buffer source, long byteCount) throws IOException {
            super.write(source, byteCount);

            bytesWritten += byteCount;
            // With contentLength 2000, writes of 500 and then 10 bytes both give 25, so only the
            // first is reported. 0 is never reported because lastPercent starts there.
            int percent = (int) (bytesWritten * 100 / ProgressRequestBody.this.contentLength());
            if (percent == lastPercent) {
                return;
            }
            lastPercent = percent;
            if (listener != null) {
                listener.onProgress(lastPercent);
            }
        }
    }
}
