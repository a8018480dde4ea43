/*
 * Reads raw audio bytes from a TCP socket on the local host and passes each chunk to a listener,
 * optionally also copying it to a file. Callers run init, which connects and fixes the read size,
 * and then start, which spawns a thread that runs run. That thread keeps reading until stop clears
 * mRunning, the stream ends or a read fails. init must come before start, because run reads from
 * mInputStream and sizes its buffer from mReadSize. release closes the socket and its streams.
 */
package com.lenovo.levoice.recorder;

import com.lenovo.lasf.util.Log;
import com.lenovo.menu_assistant.base.lv_util.RecordUtil;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

public class LocalSocketAudioRecord implements Runnable{
    private final String TAG = this.getClass().getSimpleName();
    private static final int DEFAULT_READ_SIZE = 3200;
    private int mPort = -1;
    private volatile boolean mRunning = false;
    private Thread mRecordThread;
    private int mReadSize;
    private DataInputStream mInputStream;
    private DataOutputStream mOutputStream;
    private Socket mSocket;
    private VREngineRecorder.VRRecorderListener mListener;
    private FileOutputStream mFileOutputStream;

    public LocalSocketAudioRecord(int port) {
        mPort = port;
        // -1 is the field's unset value, so it is rejected here. Other invalid ports only fail
        // when init opens the socket.
        if(mPort == -1){
            throw new IllegalArgumentException("Invalid port number");
        }
    }


    /**
     * Skips null items, and logs and continues past an IOException so that one failed close does
     * not stop the rest.
     */
    private void closeQuietly(Closeable... list) {
        for (Closeable item : list) {
            if (item == null) {
                continue;
            }
            try {
                item.close();
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
            }
        }
    }

    public void init() throws IOException {
        init(DEFAULT_READ_SIZE);
    }

    public boolean isRecording() {
        return mRunning;
    }

    public void release() {
        closeQuietly(mSocket, mInputStream, mOutputStream);
    }

    @Override
    public void run() {
        int count = 0;
        // The same buffer is reused for every read, so a listener that keeps buf must copy it
        // before the next read overwrites it.
        byte buf[] = new byte[mReadSize];
        RecordUtil.setStartRecordFlag(true);
        while (mRunning) {
            try {
                // Blocks until data arrives. count can be smaller than the buffer, for example
                // 1000 of 3200 bytes, and is -1 at end of stream.
                count = mInputStream.read(buf);
                if (mFileOutputStream != null && count > 0) {
                    mFileOutputStream.write(buf, 0, count);
                }
                if (mListener != null) {
                    // The listener is called before the end-of-stream check, so it also receives
                    // one final call with count -1.
                    mListener.onReceivedData(buf, count);
                }
                if(count == -1){
                    break;
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                break;
            }
        }
        // Runs on every exit path, so the file copy is closed and the record flag cleared whether
        // the loop ended through stop, end of stream or an IOException.
        closeQuietly(mFileOutputStream);
        RecordUtil.setStartRecordFlag(false);
    }

    public void setListener(VREngineRecorder.VRRecorderListener listener) {
        mListener = listener;
    }

    public void setTestPath(String path) {
        try {
            // If opening the file fails, mFileOutputStream keeps its previous value (null if never
            // set) and no file copy is started.
            mFileOutputStream = new FileOutputStream(new File(path));
        } catch (FileNotFoundException e) {
            Log.e(TAG, e.getMessage());
        }
    }

    public void start() {
        Log.d(TAG, "start()");
        mRunning = true;
        mRecordThread = new Thread(this);
        mRecordThread.start();
    }

    public void stop() {
        Log.d(TAG, "stop");
        // Only clears the flag; the thread sees it after its current blocking read returns.
        mRunning = false;
    }

    public void init(int readSize) throws IOException {
        Log.i(TAG, "init");
        mSocket = new Socket(InetAddress.getLocalHost(), mPort);
        // The receive buffer hint is set to the read size, which is 3200 bytes when init() is
        // called without an argument.
        mSocket.setReceiveBufferSize(readSize);
        mInputStream = new DataInputStream(mSocket.getInputStream());
        mOutputStream = new DataOutputStream(mSocket.getOutputStream());
        mReadSize = readSize;
        Log.d(TAG,"port "+mPort+", readSize "+readSize);
    }
}
