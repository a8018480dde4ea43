/*
 * Wraps one native instance whose handle is held in mfe and forwards each TrackMfeJni call to a
 * private native method with the same name plus the handle. mfeCreateInstance stores the handle
 * returned by the native mfeGetObj, and mfeDestroyInstance passes it to mfeDestroy and then clears
 * it to 0. Both lifecycle methods are synchronized; the forwarding wrappers are not, and they rely
 * on the volatile field instead. Create must come before any other call. With no live handle,
 * every int wrapper returns -1 without entering native code, and mfeSetLogLevel does nothing.
 */
package com.lenovo.levoice.libmfe;

public class JNI implements TrackMfeJni
{
    private native long mfeGetObj();
    private native void mfeDestroy(long mfe);
    private native int mfeOpen(long mfe);
    private native int mfeClose(long mfe);
    private native int mfeInit(long mfe,int framesize, int format);
    private native int mfeExit(long mfe);
    private native void mfeSetLogLevel(long mfe,int level);
    private native int mfeStart(long mfe);
    private native int mfeStop(long mfe);
    private native int mfeDetect(long mfe);
    private native int mfeSendData(long mfe,short src[], int size);
    private native int mfeSendDataByte(long mfe,byte src[], int size);
    private native int mfeDecRun(long mfe,byte inpInfra[], short outPcmSignal[], int outPcmNum);
    private native int mfeDecStart(long mfe,int format);
    private native int mfeDecStop(long mfe,int format);
    private native int mfeGetCallbackData(long mfe,byte data[], int size);
    private native int mfeSetParam(long mfe,int key, int value);
    private native int mfeGetParam(long mfe,int key);
    private native int mfeGetStartFrame(long mfe);
    private native int mfeGetEndFrame(long mfe);
    private native int mfePutCvn(long mfe,byte cvn);
    private native int mfeEnableNoiseDetection(long mfe,boolean enable);
    /**
     * Handle returned by mfeGetObj, where 0 means there is no live instance. It is volatile so
     * that a value set or cleared under the lock on one thread is seen by the unsynchronized
     * wrappers running on other threads.
     */
    private volatile long mfe;

    @Override
    public synchronized long mfeCreateInstance()
    {
        mfe = mfeGetObj();
        return mfe;
    }

    @Override
    public synchronized void mfeDestroyInstance()
    {
        // The 0 check turns a second destroy, or a destroy before any create, into a no-op.
        // Resetting the field to 0 afterwards makes later wrapper calls return -1 instead of
        // passing a freed handle to native code.
        if(mfe != 0)
        {
            mfeDestroy(mfe);
            mfe = 0;
        }
    }

    @Override
    public int mfeOpen()
    {
        // -1 means there is no instance and differs from every MFE_ constant in TrackMfeJni (0 and
        // -100 to -120). Callers can therefore tell a missing instance apart from those status
        // codes.
        if(mfe == 0) return -1;
        return mfeOpen(mfe);
    }

    @Override
    public int mfeClose()
    {
        if(mfe == 0) return -1;
        return mfeClose(mfe);
    }

    @Override
    public int mfeInit(int framesize, int format)
    {
        if(mfe == 0) return -1;
        return mfeInit(mfe,framesize,format);
    }

    @Override
    public int mfeExit()
    {
        if(mfe == 0) return -1;
        return mfeExit(mfe);
    }

    @Override
    public void mfeSetLogLevel(int level)
    {
        // With no instance the level is dropped silently, because a void method has no -1 to
        // return.
        if(mfe == 0) return;
        mfeSetLogLevel(mfe,level);
    }

    @Override
    public int mfeStart()
    {
        if(mfe == 0) return -1;
        return mfeStart(mfe);
    }

    @Override
    public int mfeStop()
    {
        if(mfe == 0) return -1;
        return mfeStop(mfe);
    }

    @Override
    public int mfeDetect()
    {
        if(mfe == 0) return -1;
        return mfeDetect(mfe);
    }

    @Override
    public int mfeSendData(short src[], int size)
    {
        if(mfe == 0) return -1;
        // src and size go to native code as given, with no check here of size against src.length.
        return mfeSendData(mfe,src,size);
    }

    @Override
    public int mfeSendDataByte(byte src[], int size)
    {
        if(mfe == 0) return -1;
        return mfeSendDataByte(mfe,src,size);
    }

    @Override
    public int mfeDecRun(byte inpInfra[], short outPcmSignal[], int outPcmNum)
    {
        if(mfe == 0) return -1;
        return mfeDecRun(mfe,inpInfra,outPcmSignal,outPcmNum);
    }

    @Override
    public int mfeDecStart(int format)
    {
        if(mfe == 0) return -1;
        return mfeDecStart(mfe,format);
    }

    @Override
    public int mfeDecStop(int format)
    {
        if(mfe == 0) return -1;
        return mfeDecStop(mfe,format);
    }

    @Override
    public int mfeGetCallbackData(byte data[], int size)
    {
        if(mfe == 0) return -1;
        return mfeGetCallbackData(mfe,data,size);
    }

    @Override
    public int mfeSetParam(int key, int value)
    {
        if(mfe == 0) return -1;
        return mfeSetParam(mfe,key,value);
    }

    @Override
    public int mfeGetParam(int key)
    {
        if(mfe == 0) return -1;
        return mfeGetParam(mfe,key);
    }

    @Override
    public int mfeGetStartFrame()
    {
        if(mfe == 0) return -1;
        return mfeGetStartFrame(mfe);
    }

    @Override
    public int mfeGetEndFrame()
    {
        if(mfe == 0) return -1;
        return mfeGetEndFrame(mfe);
    }

    @Override
    public int mfePutCvn(byte cvn)
    {
        if(mfe == 0)
             return -1;
        return mfePutCvn(mfe,cvn);
    }

    @Override
    public int mfeEnableNoiseDetection(boolean enable)
    {
        if(mfe == 0)
            return -1;
        return mfeEnableNoiseDetection(mfe,enable);
    }
}
