/*
 * Serves as the readable side of an HTTP/2 stream. read and close share the stream's monitor with
 * the fields here and on the stream. read drains readBuffer and blocks with wait() while it is
 * empty, until woken by notifyAll. read also tracks stream.readBytesTotal against
 * readBytesAcknowledged to schedule WINDOW_UPDATE frames. Outside the lock, read and close return
 * consumed or discarded bytes to the connection-level window.
 */
package okhttp3.internal.http2

import okhttp3.Headers
import okio.Buffer
import okio.Source
import okio.Timeout
import java.io.IOException
import java.io.InterruptedIOException

/**
 * 读取来自远端的 DATA；未确认的字节数达到初始窗口的一半时发送 WINDOW_UPDATE。
 */
class Http2StreamSource(
    val stream: Http2Stream,
    val maxByteCount: Long,
    finished: Boolean,
) : Source {

    /**
     * Once true, an empty readBuffer ends the read with -1 instead of waiting, and a later stream
     * error code is not thrown.
     */
    var finished: Boolean = finished
    /**
     * Set by close(). After that, every read throws IOException("stream closed").
     */
    var closed: Boolean = false

    var trailers: Headers? = null

    val receiveBuffer: Buffer = Buffer()
    /**
     * Holds the bytes available to callers. It is only read or cleared while holding the stream
     * lock.
     */
    val readBuffer: Buffer = Buffer()

    override fun timeout(): Timeout = stream.readTimeout

    @Suppress("PLATFORM_CLASS_MAPPED_TO_KOTLIN")
    override fun read(sink: Buffer, byteCount: Long): Long {
        while (true) {
            var tryAgain = true
            var returnedBytes = -1L
            var errorToThrow: IOException? = null
            synchronized(stream) {
                // 只有写端已关闭或已结束时才对读取计时
                val doReadTimeout = stream.sink.closed || stream.sink.finished
                if (doReadTimeout) {
                    // The enter here is paired with exitAndThrowIfTimedOut in the finally block,
                    // so the timer always stops. The exit call throws if the deadline passed,
                    // including during wait().
                    stream.readTimeout.enter()
                }
                try {
                    // The error is recorded, not thrown. Bytes already in readBuffer are still
                    // returned first, and the error is thrown only once the buffer is empty.
                    errorToThrow = if (stream.errorCode != 0 && !finished) {
                        stream.errorException ?: StreamResetException(stream.errorCode)
                    } else {
                        null
                    }

                    if (closed) {
                        throw IOException("stream closed")
                    }

                    val availableBytes = readBuffer.size
                    if (availableBytes > 0L) {
                        // Example: byteCount 8192 with 3000 bytes buffered reads 3000.
                        returnedBytes = readBuffer.read(sink, minOf(byteCount, availableBytes))
                        stream.readBytesTotal += returnedBytes

                        // Example: an initial window of 65535 gives a threshold of 32767 (integer
                        // division). With 40000 bytes unacknowledged, a window update of 40000 is
                        // queued and the acknowledged total catches up to readBytesTotal. No
                        // update is sent while an error is pending.
                        val unreadableBytes = stream.readBytesTotal - stream.readBytesAcknowledged
                        if (errorToThrow == null &&
                            unreadableBytes >= stream.connection.okHttpSettings.initialWindowSize() / 2
                        ) {
                            stream.connection.writeWindowUpdateLater(stream.id, unreadableBytes)
                            stream.readBytesAcknowledged = stream.readBytesTotal
                        }
                        tryAgain = false
                    } else {
                        if (!finished && errorToThrow == null) {
                            try {
                                (stream as java.lang.Object).wait()
                            } catch (e: InterruptedException) {
                                // This restores the interrupt status before converting the
                                // interrupt into an InterruptedIOException.
                                Thread.currentThread().interrupt()
                                throw InterruptedIOException()
                            }
                        } else {
                            tryAgain = false
                        }
                        returnedBytes = -1L
                    }
                } finally {
                    if (doReadTimeout) {
                        stream.readTimeout.exitAndThrowIfTimedOut()
                    }
                }
            }
            if (tryAgain) {
                // Each retry re-enters the synchronized block, so the error, closed and buffer
                // checks run again.
                continue
            }
            val read = returnedBytes
            if (read != -1L) {
                // The connection window is credited outside the stream lock, and only for bytes
                // actually returned.
                updateConnectionFlowControl(read)
                return read
            }
            errorToThrow?.let { throw it }
            // Normal end of stream: finished is set with nothing buffered and no error.
            return -1L
        }
    }

    @Suppress("PLATFORM_CLASS_MAPPED_TO_KOTLIN")
    override fun close() {
        var bytesDiscarded = 0L
        synchronized(stream) {
            // Setting closed, then notifyAll, wakes any reader blocked in wait(). That reader then
            // throws "stream closed".
            closed = true
            bytesDiscarded = readBuffer.size
            readBuffer.clear()
            (stream as java.lang.Object).notifyAll()
        }
        if (bytesDiscarded > 0L) {
            // Unread bytes that were discarded are still returned to the connection window, just
            // as read bytes are.
            updateConnectionFlowControl(bytesDiscarded)
        }
        // This is called after releasing the stream lock.
        stream.cancelStreamIfNecessary()
    }

    /** Returns the consumed bytes to the connection's flow-control window. */
    fun updateConnectionFlowControl(bytesRead: Long) {
        // Delegates to the connection, which owns the connection-wide window accounting.
        stream.connection.updateConnectionFlowControl(bytesRead)
    }
}
