// Stand-in for the progress body of com.drake.net (the Net HTTP library is not served): wraps a
// RequestBody and reports the bytes written to the upload listeners.
package com.drake.net.body

import com.drake.net.component.Progress
import com.drake.net.interfaces.ProgressListener
import okhttp3.MediaType
import okhttp3.RequestBody
import okio.Buffer
import okio.BufferedSink
import okio.ForwardingSink
import okio.buffer

class ProgressRequestBody(
    private val delegate: RequestBody,
    private val listeners: List<ProgressListener>
) : RequestBody() {

    override fun contentType(): MediaType? = delegate.contentType()

    override fun contentLength(): Long = delegate.contentLength()

    override fun writeTo(sink: BufferedSink) {
        val total = contentLength()
        val progress = Progress(totalByteCount = total)
        val counting = object : ForwardingSink(sink) {
            override fun write(source: Buffer, byteCount: Long) {
                super.write(source, byteCount)
                progress.currentByteCount += byteCount
                progress.finish = total > 0 && progress.currentByteCount >= total
                val now = System.currentTimeMillis()
                listeners.forEach {
                    if (progress.finish || now - it.elapsedTime >= it.interval) {
                        it.elapsedTime = now
                        it.onProgress(progress)
                    }
                }
            }
        }.buffer()
        delegate.writeTo(counting)
        counting.flush()
    }
}
