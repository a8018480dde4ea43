package com.lenovo.lasf.http;

/**
 * A running recognition request of a web decoder; abort() marks it so that no further packet is
 * sent.
 */
public class LasfHttpRequestAnv {

    private volatile boolean aborted;

    public void abort() {
        aborted = true;
    }
}
