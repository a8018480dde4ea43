package com.lenovo.lsf.lenovoid;

public interface OnAuthenListener {
    void onFinished(boolean isSuccess, String data);
}
