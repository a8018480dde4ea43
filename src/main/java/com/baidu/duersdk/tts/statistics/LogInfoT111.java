/*
 * Holds two long timestamps, a start time and a first-data time; both start at zero and can be
 * set, read, or reset together.
 */
package com.baidu.duersdk.tts.statistics;

public class LogInfoT111
{
    private long ttsFirstDataTime = 0l;
    private long ttsStartTime = 0l;

    public long getTtsFirstDataTime()
    {
        return ttsFirstDataTime;
    }

    public long getTtsStartTime()
    {
        return ttsStartTime;
    }

    /**
     * Puts both fields back to zero, the same state as a new instance.
     */
    public void reSetInfo()
    {
        setTtsStartTime(0l);
        setTtsFirstDataTime(0l);
    }

    public void setTtsFirstDataTime(long datatime)
    {
        ttsFirstDataTime = datatime;
    }

    public void setTtsStartTime(long time)
    {
        ttsStartTime = time;
    }
}
