package com.lenovo.lsf.lenovoid;

public interface OnVerifyListener {
    void OnVerify(String code);
}
