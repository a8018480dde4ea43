/*
 * Wraps a plain socket so that its lifecycle calls (creation, connect, shutdown, close) are
 * logged. While isDebug is true, every text line written to or read from the socket is logged as
 * well. The output filter picks the request path out of an HTTP/1.1 request line and stores it,
 * with the socket's hash, in pathTag. Every later message, from either filter or the lifecycle
 * methods, carries that tag, so lines of one connection can be grouped.
 */
package com.lenovo.lasf.http.log;

import com.lenovo.lasf.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoggerSocket extends Socket {

    /**
     * Static, so it switches line logging for every instance at once; while it is false both
     * stream getters return the socket's own streams untouched.
     */
    private static boolean isDebug = false;
    public static final String TAG = "LoggerSocket";

    public LoggerSocket() {
        super();
        Log.i(TAG, pathTag + "    ****** LoggerSocket new instance");
    }

    @Override
    public synchronized void close() throws IOException {
        Log.i(TAG, pathTag + "    ****** LoggerSocket close()");
        super.close();
    }

    @Override
    public void connect(SocketAddress remoteAddr, int timeout)
            throws IOException {
        // The elapsed milliseconds cover only the blocking connect; if connect throws, nothing is
        // logged.
        long start = System.currentTimeMillis();
        super.connect(remoteAddr, timeout);
        long end = System.currentTimeMillis();
        Log.i(TAG, pathTag + "    ****** LoggerSocket connect(remoteAddr=" + remoteAddr + ", timeout=" + timeout + "), (" + (end - start) + ")");
    }

    @Override
    public InputStream getInputStream() throws IOException {
        InputStream inputStream = super.getInputStream();
        if (isDebug) {
            FilterInputStream filterInputStream = new FilterInputStream(inputStream) {
                // Holds the current line across read calls, so a line split over two reads is
                // logged once, whole, when its newline arrives.
                public ByteArrayOutputStream logOut = new ByteArrayOutputStream();

                @Override
                public void close() throws IOException {
                    super.close();
                    logOut.close();
                }

                @Override
                public int read(byte[] buffer, int offset, int length) throws IOException {
                    int count = super.read(buffer, offset, length);
                    for (int i = 0; i < count; i++) {
                        byte b = buffer[offset + i];
                        switch (b) {
                            // A newline ends the line: it is decoded as UTF-8, a status line such
                            // as HTTP/1.1 200 OK first gets a RESPONSE banner, then the buffer is
                            // emptied; carriage returns are dropped, so CRLF lines log cleanly.
                            case '\n':
                                String logLine = logOut.toString("UTF-8");
                                if (logLine.startsWith("HTTP/1.1")) {
                                    Log.d(TAG, "\r\n\r\n" + pathTag + "    ===== RESPONSE\t=====\r\n");
                                }
                                Log.d(TAG, pathTag + "    " + logLine);
                                logOut.reset();
                                break;
                            case '\r':
                                break;
                            default:
                                logOut.write(b);
                        }
                    }
                    return count;
                }
            };
            return filterInputStream;
        } else {
            return inputStream;
        }


    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        OutputStream outputStream = super.getOutputStream();
        if (isDebug) {
            FilterOutputStream filterOutputStream = new FilterOutputStream(outputStream) {
                public ByteArrayOutputStream logOut = new ByteArrayOutputStream();

                @Override
                public void close() throws IOException {
                    super.close();
                    logOut.close();
                }

                @Override
                public void write(int oneByte) throws IOException {
                    switch (oneByte) {
                        case '\n':
                            String logLine = logOut.toString();
                            // For GET /asr/v1?x=1 HTTP/1.1 the regex skips the method and its
                            // space, then lazily captures up to the first ? or space, giving
                            // /asr/v1, so pathTag becomes /asr/v1 (hash); a line that fails to
                            // match keeps the old tag.
                            if (logLine.endsWith("HTTP/1.1")) {
                                String patternStr = "^.*? (.*?)[? ].*?HTTP/1.1$";
                                Pattern p = Pattern.compile(patternStr);
                                Matcher m = p.matcher(logLine);
                                if (m.find()) {
                                    pathTag = m.group(1) + " (" + Integer.toHexString(LoggerSocket.this.hashCode()) + ")";
                                }
                                Log.d(TAG, "\r\n\r\n\r\n" + pathTag + "    ===== REQUEST\t=====\r\n");
                            }
                            String line = logOut.toString("UTF-8");
                            Log.d(TAG, pathTag + "    " + line);
                            logOut.reset();

                            break;
                        case '\r':
                            break;
                        default:
                            logOut.write(oneByte);
                    }
                    super.write(oneByte);
                }
            };
            return filterOutputStream;
        } else {
            return outputStream;
        }
    }

    /**
     * Field initialisation runs before the constructor body, so the constructor's log line already
     * has this tag; it starts as the text null followed by the hash in parentheses.
     */
    private String pathTag = null + "(" + Integer.toHexString(hashCode()) + ")";

    @Override
    public void shutdownInput() throws IOException {
        Log.i(TAG, pathTag + "    ****** LoggerSocket shutdownInput()");
        super.shutdownInput();
    }

    @Override
    public void shutdownOutput() throws IOException {
        Log.i(TAG, pathTag + "    ****** LoggerSocket shutdownOutput()");
        super.shutdownOutput();
    }

}
