package com.lenovo.lsf.lenovoid;

public interface OnSTInfoListener {
    void onFinished(STInfo stInfo);
}
