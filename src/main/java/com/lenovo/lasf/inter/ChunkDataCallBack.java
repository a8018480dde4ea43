/*
 * Callback for chunked HTTP replies: each chunk arrives, then end-of-chunk, or an interruption.
 */
package com.lenovo.lasf.inter;

public interface ChunkDataCallBack {
	/**
	 * 分片数据的场景在HTTP的分片传输时 ,一次返回一个分片有可能是一个json数据,也有可能是一个音频数据
	 * */
	void onPartResult(byte[] result);
    /**
     * 采用分片传输模式,表明这次传输的分片已经传输结束
     * */
    void endOfChunk();
    
    /**
    *  执行返回时是否发生错误,被动中断流
    * */
   void processInterrupt();

  
}
