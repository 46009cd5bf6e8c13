package com.ElneZa.MemberSuite.utility;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Wraps a response stream and keeps the share of it read so far in Percentage (0-100),
 * measured against the content length the server announced.
 */
public class ProgressFilterInputStream extends FilterInputStream {
    public int Percentage = 0;
    private final long totalLength;
    private long bytesRead = 0;

    public ProgressFilterInputStream(InputStream in, long totalLength) {
        super(in);
        this.totalLength = totalLength;
    }

    @Override
    public int read() throws IOException {
        int b = super.read();
        if (b >= 0) {
            advance(1);
        }
        return b;
    }

    @Override
    public int read(byte[] buffer, int offset, int count) throws IOException {
        int n = super.read(buffer, offset, count);
        if (n > 0) {
            advance(n);
        }
        return n;
    }

    private void advance(long n) {
        bytesRead += n;
        if (totalLength > 0) {
            Percentage = (int) Math.min(100, bytesRead * 100 / totalLength);
        }
    }
}
