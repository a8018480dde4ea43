package com.lenovo.lasf.speech;

import com.lenovo.lasf.speech.model.EngineLog;

/**
 * getStatus returns STATE_IDLE or STATE_RUNING. DecoderManagerImpl forwards recognition, data and
 * close calls only to decoders reporting STATE_RUNING.
 */
public interface Decoder {

	public final static int STATE_IDLE = 0;

	public final static int STATE_RUNING = 1;

	/**
	 * 打开解码器
	 * 
	 * @param config
	 *            配置信息
	 */
	public void open(Config config) throws LasfException;

	/**
	 * 关闭解码器，释放解码资源
	 */
	public void close() throws LasfException;

	/**
	 * 开始录音解码
	 */
	public void startRecognize() throws LasfException;

	/**
	 * 停止解码
	 */
	public void stopRecognize() throws LasfException;

	/**
	 * 取消解码
	 */
	public void abortRecognize() throws LasfException;

	/**
	 * 录音数据通知
	 * 
	 * @param data
	 *            录音数据
	 * @param offset
	 *            偏移量
	 * @param length
	 *            长度
	 */
	public void processData(byte[] data, int offset, int length) throws LasfException;

	/**
	 * 录音的Speex数据通知
	 * 
	 * @param data
	 *            录音数据
	 * @param offset
	 *            偏移量
	 * @param length
	 *            长度
	 */
	public void processSpeexData(byte[] data, int offset, int length) throws LasfException;

	/**
	 * 设置解码状态监听器
	 * 
	 * @param listener
	 */
	public void setDecoderListener(DecoderListener listener);

	/**
	 * 获取解码状态
	 */
	public int getStatus();

	/**
	 * 获取日志，用于统计分析
	 */
	public EngineLog getEngineLog();

	/**
	 * 获取解码器名称
	 */
	public String getDecoderName();

	/**
	 * 语音录制结束
	 */
	public void speechFinish() throws LasfException;

}
