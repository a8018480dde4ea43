package com.lenovo.lasf.speech;

/**
 * Decoder管理类，用于对解码器进行统一调用管理
 * 
 */
public interface DecoderManager extends Decoder {

    /**
     * 判断是否有解码器正在解码
     * 
     * @return boolean
     */
    public boolean isOpened();


}
