package streams;

import com.google.common.base.Preconditions;

import math.IntMath;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Queue;

public abstract class ByteStreamUtil
{
    /**
     * Output stream that discards everything written. The array overloads still check their
     * arguments, so a bad call fails just as it would on a real stream.
     */
    private static final OutputStream NULL_OUTPUT_STREAM = new OutputStream()
    {
        @Override
        public void write(final int b)
        {
        }

        @Override
        public void write(final byte[] b)
        {
            Preconditions.checkNotNull(b);
        }

        @Override
        public void write(final byte[] b, final int off, final int len)
        {
            Preconditions.checkNotNull(b);
            // Throws IndexOutOfBoundsException when off is negative, len is negative, or off + len
            // runs past b.length.
            Preconditions.checkPositionIndexes(off, len + off, b.length);
        }

        @Override
        public String toString()
        {
            return "ByteStreams.nullOutputStream()";
        }
    };

    /**
     * Concatenates the queued blocks into a single byte array of length cap.
     * The first block is returned as is when it already has that length;
     * bytes beyond cap in the final block are discarded.
     *
     * @param bytes A queue of byte arrays; an empty queue gives an empty array.
     * @param cap   The length of the resulting array.
     */
    private static byte[] joinBuffers(Queue<byte[]>
            bytes, int cap)
    {
        if (bytes.isEmpty())
        {
            return new byte[0];
        }

        byte[] result = bytes.remove();
        // Returns the queued block itself, not a copy. Only the first block gets this shortcut.
        if (result.length == cap)
        {
            return result;
        }

        int remaining = cap - result.length;
        // copyOf keeps the first block at offset 0 and zero-fills the rest up to cap.
        result = Arrays.copyOf(result, cap);

        // The queued blocks must hold at least cap bytes in total. Otherwise remove() throws
        // NoSuchElementException.
        while (remaining > 0)
        {
            byte[] buffer = bytes.remove();
            int bytesToCopy = Math.min(
                    remaining, buffer.length);
            System.arraycopy(buffer, 0, result, cap - remaining, bytesToCopy);
            remaining -= bytesToCopy;
        }

        return result;
    }

    /**
     * Reads all bytes from an input stream into a byte array.
     * Does not close the stream.
     *
     * @param in the input stream to read from
     * @return a byte array containing all the bytes from the stream
     * @throws IOException if an I/O error occurs
     */
    public static byte[] toByteArray(InputStream in)
            throws IOException
    {
        Preconditions.checkNotNull(in);
        // The deque size is only a starting capacity; the deque grows past it.
        return readChunks(
                in, new ArrayDeque<byte[]>(20), 0);
    }

    /**
     * Largest number of bytes read into a single array.
     */
    private static final int MAX_ARRAY_LEN = Integer.MAX_VALUE - 8;

    private static byte[] readChunks(
            InputStream in,
            Queue<byte[]> bufs,
            int totalLen
    )
            throws IOException
    {
        // Start from a buffer sized after what has been read so far, between 128 and 8192 bytes.
        int bufSize =
                Math.min(8192, Math.max(128, Integer.highestOneBit(totalLen) * 2));

        // Chunk sizes grow like this: 128, 512, 2048, 8192, then doubling. The last chunk is
        // clipped so totalLen never passes MAX_ARRAY_LEN.
        while (totalLen < MAX_ARRAY_LEN)
        {
            // Ensure the chunk is no greater than the remaining space in the array.
            int chunkSize = Math.min(bufSize, MAX_ARRAY_LEN - totalLen);

            byte[] buf = new byte[chunkSize];
            bufs.add(buf);
            int bytesInThisBuf = 0;

            while (bytesInThisBuf < buf.length)
            {
                // read may return fewer bytes than requested, so the loop repeats until the buffer
                // is full or the stream ends.
                int r = in.read(buf, bytesInThisBuf, buf.length - bytesInThisBuf);
                if (r == -1)
                {
                    // totalLen counts only bytes actually read, so the unfilled tail of the last
                    // buffer is dropped.
                    return joinBuffers(bufs, totalLen);
                }
                bytesInThisBuf += r;
                totalLen += r;
            }

            // Grow the next buffer: fourfold while small, then twofold.
            bufSize = IntMath.saturatedMultiply(bufSize, (bufSize < 4096) ? 4 : 2);
        }

        // Check to see if we read to the end of the stream.
        if (in.read() == -1)
        {
            // The stream ended at exactly MAX_ARRAY_LEN bytes.
            return joinBuffers(bufs, MAX_ARRAY_LEN);
        }
        else
        {
            // At least one more byte exists, so the whole input cannot fit in one array.
            throw new OutOfMemoryError(
                    "input is too large to fit in a byte array");
        }
    }
}
