package com.lenovo.lasf.speech.io;

import java.io.IOException;
import java.io.InputStream;

/**
 * Wraps a decoder's input so that an abort ends the reading: after interrupt() read returns -1.
 */
public class SupportInterruptInputStream {

    private final InputStream input;
    private volatile boolean interrupted;

    public SupportInterruptInputStream(InputStream input) {
        this.input = input;
    }

    public int read(byte[] buffer) throws IOException {
        return read(buffer, 0, buffer.length);
    }

    public int read(byte[] buffer, int offset, int count) throws IOException {
        if (interrupted) {
            return -1;
        }
        int len = input.read(buffer, offset, count);
        return interrupted ? -1 : len;
    }

    public void interrupt() {
        interrupted = true;
        try {
            input.close();
        } catch (IOException ignored) {
        }
    }

    public InputStream getInputStream() {
        return input;
    }
}
