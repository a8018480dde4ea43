/*
 * Streams captured audio for the "cmd" scene to a web recognizer in numbered packets, reports each
 * non-empty recognized text as a partial result, and turns the last response into the final
 * decoder result. doTask pops one stream from the queue, reads it, and sends a packet through
 * LasfClient once more than 128 bytes have gathered; the first packet carries the cache token and
 * the closing packet the no-cache token. The ExceptionStorageUtil singleton is shared state: it is
 * cleared at the start and end of a task, and when a task fails its stored code and message decide
 * the error code of the LasfCmdException thrown. mEngineLog is replaced on each cmd task and
 * records success or failure.
 */
package com.lenovo.lasf.speech;

import android.content.Context;
import android.text.TextUtils;

import com.lenovo.lasf.http.LasfHttpException;
import com.lenovo.lasf.http.LasfHttpRequestAnv;
import com.lenovo.lasf.http.LasfHttpResponseAnv;
import com.lenovo.lasf.speech.io.LasfPipedInputStream;
import com.lenovo.lasf.speech.io.SupportInterruptInputStream;
import com.lenovo.lasf.speech.model.EngineLog;
import com.lenovo.lasf.speech.model.LasfWebDecoderResult;
import com.lenovo.lasf.speech.net.LasfClient;
import com.lenovo.lasf.util.APNTool;
import com.lenovo.lasf.util.ExceptionStorageUtil;
import com.lenovo.lasf.util.LasfContactsExpand;
import com.lenovo.lasf.util.Log;
import com.lenovo.lasf.util.MyASRException;
import com.lenovo.lasf.util.SPUtil;
import com.lenovo.lasf.util.SharedPreferencesUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONObject;

public class LasfWebCmdDecoderImpl
  extends AbsDecoder
{
  private Context mContext;
  /**
   * Log for the current task; it stays null until doTask reaches a "cmd" scene and is replaced by
   * each such task.
   */
  private EngineLog.WebEngineLog mEngineLog;
  private LasfHttpRequestAnv mTaskRequest;
  private String TAG = LasfWebCmdDecoderImpl.class.getSimpleName();
  /**
   * Directory under the external cache used for saved PCM copies; null when the device reports no
   * external cache dir.
   */
  public final String baseWorkPath;
  /**
   * When true, doTask also writes every byte it reads to a .pcm file under baseWorkPath; the field
   * starts false.
   */
  private boolean IS_NEED_STORAGE_REDIO_RECORD = false;

  public LasfWebCmdDecoderImpl(Context mContext)
  {
    super(mContext);
    this.mContext = mContext;
    if (mContext.getExternalCacheDir() != null) {
        this.baseWorkPath = mContext.getExternalCacheDir().getAbsolutePath() + "/lasf";
    } else {
        this.baseWorkPath = null;
        Log.w(this.TAG, "cache dir is null");
    }
  }

  /**
   * Token sent only with the first packet; an empty string when no value is stored.
   */
  private String getCacheToken(){
      return SharedPreferencesUtils.getString(mContext,"CUI_CACHE_TOKEN","");
  }

    /**
     * Token sent only with the packet that goes out after the read loop ends.
     */
    private String getNotCacheToken(){
        return SharedPreferencesUtils.getString(mContext,"CUI_NO_CACHE_TOKEN","");
    }

  /**
   * Runs the base abort, then aborts the stored HTTP request if one is held.
   */
  @Override
  public void doAbort() {
    super.doAbort();
    Log.w(this.TAG, "doAbort");
    if (this.mTaskRequest != null)
      this.mTaskRequest.abort();
  }

  /**
   * Returns the final result built from the last response, or throws LasfCmdException; partial
   * results reach the listener during the upload. Errors from any step end in one of the three
   * catches below, which pick the exit code.
   */
  @Override
  public DecoderResult doTask(Config config, AbsDecoder.StreamQueue queue, AbsDecoder.PartResultListener listener)
          throws LasfException {
    boolean isNoSpeech = false;

    try
    {
      Log.i(this.TAG, "doTask: ");
      // A negative value skips this block and reaches the network error with code 2.
      if (APNTool.checkNetworkAvailable(getContext()) >= 0)
      {
        // Any other scene throws code 4 at the else below, but the LasfException catch recomputes
        // the code, so the 4 passed there is not what the caller sees.
        if ("cmd".equals(config.basic.sce)) {
          String vdm = config.basic.vdm;
          this.mEngineLog = new EngineLog.WebEngineLog(vdm);
          long uid = LasfContactsExpand.getUidOrSyncUid();
          // Cleared here so the catches only see errors stored during this task.
          ExceptionStorageUtil.getInstance().clearException();


          EngineLog.WebEngineLog.Package logPackage = new EngineLog.WebEngineLog.Package();
          long startTime = System.currentTimeMillis();
          LasfHttpResponseAnv anvResponse = null;
          String responseStr = null;
          // 是否读到过音频数据
          boolean hasData = false;
          try {
            Log.d(TAG," input streamQuene " + queue);
            // Both "No speech" throws inside this try are caught by the local catch below and
            // rethrown. The outer LasfException catch maps them to 7 because isNoSpeech is set.
            SupportInterruptInputStream input = queue.popStream();
            Log.d(TAG," input " + input);
            if(input == null)
            {
              isNoSpeech = true;
              throw new LasfException("No speech",7);
            }

            // A single read fills at most 8000 bytes.
            byte[] bytes = new byte[8000];
            ByteArrayOutputStream bufferArray = new ByteArrayOutputStream();

            FileOutputStream fileOutputStream = null;
            boolean saveAudio = IS_NEED_STORAGE_REDIO_RECORD;
            if (saveAudio) {
                try {
                    Log.d(TAG, "save flag: " + true);
                    long t = Calendar.getInstance().getTimeInMillis();
                    // The name is the month-day and hour-minute-second of the start, then
                    // "jardata_all" and a .pcm suffix; an older file of the same name is deleted
                    // first.
                    String fileName = new SimpleDateFormat("MMdd-HHmmss", Locale.CHINA).format(t) + "jardata";
                    fileName = fileName + "_all";
                    String allPath = baseWorkPath + "/" + fileName + ".pcm";
                    File allSdDir = new File(baseWorkPath);
                    if (!allSdDir.exists())
                        allSdDir.mkdirs();

                    File fileSavePcm_before = new File(allPath);
                    Log.d(TAG, " writeVoiceDataOnSDCard Save fileSavePcm_before: " + fileSavePcm_before);
                    if (fileSavePcm_before.exists())
                        fileSavePcm_before.delete();
                    fileOutputStream = new FileOutputStream(fileSavePcm_before);
                } catch (Exception e) {
                    Log.w(TAG, e.getMessage());
                }
            }

              // Game mode turns on storage for the upload, but only if the last upload time is
              // unset or at least 12 hours old: an upload 5 hours ago gives 5 < 12 hours and so
              // false.
              boolean isNeedStore = SPUtil.getBoolean("IS_GAME_MODE", Boolean.FALSE);
              if (isNeedStore) {
                  //每12小时上传一次
                  long uploadtime = SharedPreferencesUtils.getLong(mContext,"uploadTime",-1L);
                  long currenttime = System.currentTimeMillis();
                  if (uploadtime != -1) {
                      if ((currenttime - uploadtime) < 12 * 60 * 60 * 1000) {
                          isNeedStore = false;
                      }
                  }
              }

              // index numbers the packets from 1; pendingBytes counts bytes gathered since the
              // last send; isLast marks that the final packet already went out from inside the
              // loop.
              int index = 1;
              int pendingBytes = 0;
              boolean isLast = false;
              while (true) {
                  int len = input.read(bytes);
                  if (-1 == len) {
                      break;
                  }
                  hasData = true;
                  pendingBytes += len;
                  bufferArray.write(bytes, 0, len);
                  // 累计数据超过128字节时才上传
                  if (pendingBytes > 128) {
                      // The whole buffer, not just this read, is sent and written to the file, so
                      // a 100-byte read followed by a 50-byte read sends 150 bytes as one packet.
                      byte[] pcmByte = bufferArray.toByteArray();
                      if (fileOutputStream != null) {
                          fileOutputStream.write(pcmByte, 0, pcmByte.length);
                          fileOutputStream.flush();
                      }
                      // The first packet is always sent as non-final, even if the stream has
                      // already ended, and only it carries the cache token.
                      if (index == 1) {
                          Log.d(TAG,"getCacheToken: " + getCacheToken());
                          responseStr = LasfClient.asrForHttpClient(isNeedStore, mContext, config.basic.vdm, uid, false, pcmByte, index, startTime, true, config.basic.pkg, getCacheToken());
                      } else {
                          // Only a LasfPipedInputStream can report that the writer has closed.
                          // Other stream types always send a middle packet here.
                          InputStream inputStream = input.getInputStream();
                          if (inputStream instanceof LasfPipedInputStream) {
                              boolean isClosed = ((LasfPipedInputStream) inputStream).isClosed();
                              if (isClosed) {
                                  //如果pipeinputstream 已经关闭，则需发送最后一包数据
                                  int length;
                                  // Drains what the reader still holds into the same buffer, so
                                  // the final packet holds the unsent bytes plus this tail.
                                  while ((length = input.read(bytes)) > 0) {
                                      bufferArray.write(bytes, 0, length);
                                      if (fileOutputStream != null) {
                                          fileOutputStream.write(bytes, 0, length);
                                          fileOutputStream.flush();
                                      }
                                  }
                                  byte[] last = bufferArray.toByteArray();
                                  Log.d(TAG, "last length: " + last.length);
                                  responseStr = LasfClient.asrForHttpClient(isNeedStore, mContext, config.basic.vdm, uid, true, last, index, startTime, true, config.basic.pkg, null);
                                  // The final packet has now been sent with all that was left, so
                                  // the loop's next read returns -1.
                                  isLast = true;
                              } else {
                                  responseStr = LasfClient.asrForHttpClient(isNeedStore, mContext, config.basic.vdm, uid, false, pcmByte, index, startTime, true, config.basic.pkg, null);
                              }
                          } else {
                              Log.d(TAG, "inputStream is not pipedInputStream: ");
                              responseStr = LasfClient.asrForHttpClient(isNeedStore, mContext, config.basic.vdm, uid, false, pcmByte, index, startTime, true, config.basic.pkg, null);
                          }
                      }
                      // Index and buffer advance after each send, whatever the response.
                      index++;
                      bufferArray.reset();

                      // A response of "-1" is not a JSON object, so it fails here and the catch
                      // below turns it into a LasfException.
                      JSONObject jsonObject = new JSONObject(responseStr);
                      Object rawtext = jsonObject.opt("rawText");
                      Log.d(TAG," rawText " + rawtext);
                      // Only a non-empty rawText produces a partial result; other responses are
                      // dropped without error.
                      if (null != responseStr && responseStr.length() > 0 && rawtext != null && !TextUtils.isEmpty(rawtext.toString())) {
                          anvResponse = new LasfHttpResponseAnv(responseStr, startTime);
                          DecoderResult partialResult = LasfWebDecoderResult.make4PartialResult(config,
                                  this.getDecoderName(), anvResponse.rawResult);
                          listener.onPartResult(partialResult);
                      }
                      pendingBytes = 0;
                  }
              }

              // Whatever is still buffered after the loop: bytes that never passed the 128-byte
              // threshold, or nothing if the last send emptied the buffer.
              byte[] last_pcmByte = bufferArray.toByteArray();
              if (fileOutputStream != null) {
                  fileOutputStream.write(last_pcmByte, 0, last_pcmByte.length);
                  fileOutputStream.flush();
                  fileOutputStream.close();
              }
              int last_length = last_pcmByte.length;
              Log.d(TAG, "last length: " + last_length + ", " + "isLast " + isLast);
              // The closing packet is skipped only when the closed-pipe branch already sent it and
              // nothing is left. A 100-byte stream never crosses 128 bytes, so it goes out here as
              // packet 1 with the no-cache token; an empty stream still sends an empty final
              // packet.
              if (last_length > 0 || !isLast) {
                  Log.d(TAG, "getNotCacheToken: " + getNotCacheToken());
                  responseStr = LasfClient.asrForHttpClient(isNeedStore, mContext, config.basic.vdm, uid, true, last_pcmByte, index, startTime, true, config.basic.pkg, getNotCacheToken());
                  bufferArray.reset();

                  JSONObject jsonObject = new JSONObject(responseStr);
                  Object rawtext = jsonObject.opt("rawText");
                  if (null != responseStr && responseStr.length() > 0 && rawtext != null && !TextUtils.isEmpty(rawtext.toString())) {
                      anvResponse = new LasfHttpResponseAnv(responseStr, startTime);
                      DecoderResult partialResult = LasfWebDecoderResult.make4PartialResult(config,
                              this.getDecoderName(), anvResponse.rawResult);
                      listener.onPartResult(partialResult);
                  }
              }
              // A null or empty last response skips these checks and still yields a response
              // object below.
              if (null != responseStr && responseStr.length() > 0) {
                  JSONObject lastResponseJson = new JSONObject(responseStr);
                  // getString throws if rawText is absent. That exception is rethrown below, so
                  // the task fails instead of returning a partial response.
                  String rawText = lastResponseJson.getString("rawText");



                  // The "No result" error is stored before the text check; the success path clears
                  // it, so it remains only when the task fails after this point.
                  MyASRException e = new MyASRException("1003", "No result");
                  e.setErrorMessage4RCN("No result");
                  ExceptionStorageUtil.getInstance().setMyASRException(e);

                  Log.d(TAG, "rawText " + rawText);
                  if(rawText == null || rawText.length() < 1) {
                      isNoSpeech = true;
                      throw new LasfException("No speech", 7);
                  }
              }
              // Built from the last response even when that response is null or empty; the final
              // result is made from this object.
              anvResponse = new LasfHttpResponseAnv(responseStr, startTime);
            } catch (Exception e) {
              Log.w(TAG,"doTask: e1 " + e.getMessage());
              // A "-1" response becomes a LasfException and so reaches the LasfException catch
              // instead of the generic one; every other error is rethrown unchanged.
              if ("-1".equals(responseStr)) {
                  throw new LasfException("anvResponse is null!", 4);
              }
              throw e;
            }
            if(anvResponse != null) {
              // The final result uses the last response's raw text, which must hold allDur and
              // asrDur, or getLong throws and the task fails with code 2.
              DecoderResult decoderResult = LasfWebDecoderResult.make(config,
                      this.getDecoderName(), anvResponse.rawResult);
              String rawResult = anvResponse.rawResult;
              JSONObject dur = new JSONObject(rawResult);
              long allDur = dur.getLong("allDur");
              long asrDur = dur.getLong("asrDur");
              logPackage.finishSuccess(anvResponse.getIxid(), asrDur, allDur);
              this.mEngineLog.pst.add(logPackage);
              this.mEngineLog
                      .finishSuccess(decoderResult.scores[0], decoderResult.results[0]);
              ExceptionStorageUtil.getInstance().clearException();
              return decoderResult;
            } else {
                if(!hasData) {
                    MyASRException e = new MyASRException("1004", "No speech");
                    e.setErrorMessage4RCN("No speech");
                    ExceptionStorageUtil.getInstance().setMyASRException(e);
                }
                throw new LasfException("anvResponse is null!", 4);
            }
          } else {
            throw new LasfException("invalid sce: " + config.basic.sce,
                    4);
          }
      }
        Log.w(this.TAG, "ERROR NETWORK - 7");
      throw new LasfException("can't connect to network",2 );
    }
    catch (LasfHttpException httpException)
    {
      Log.d(TAG,"LasfHttpException" + httpException.getMessage());
      ExceptionStorageUtil instance = ExceptionStorageUtil.getInstance();
      int errorNet = 4;

      String rcn = instance.getRcnString();
      Log.d(TAG, "LasfHttpException: rcn : " + rcn);
      if (rcn != null) {

          String resposneCode = instance.getResposneCode();
          Log.d(TAG, "resposneCode: " + resposneCode);
          if (resposneCode != null && resposneCode.startsWith("5")) {
              errorNet = 4;
          } else {
              errorNet = 2;
          }

          mEngineLog.finishFail(rcn);
      } else {
          mEngineLog.finishFail();
          errorNet = 2;
      }

      String errorMessage4RCN = instance.getErrorMessage4RCN();
      Log.d(TAG, "errorMessage4RCN: " + errorMessage4RCN);
      if (errorMessage4RCN != null) {
          if (errorMessage4RCN.contains("timeout")) {
              errorNet = 1;
          }
      }
      // Cleared after reading so the next task starts without this task's stored error.
      instance.clearException();

      int errorCode = httpException.getErrorCode();
      Log.d(TAG, "errorCode: " + errorCode);
      if (errorCode == 7) {
          throw new LasfCmdException(httpException.getMessage(),7);
      } else {
          Log.d(TAG, "errorNetwork: " + errorNet);
          throw new LasfCmdException(httpException.getMessage(),errorNet);
      }
    }
    catch (LasfException e) {
        ExceptionStorageUtil instance = ExceptionStorageUtil.getInstance();
        int errorNet = 4;

        String rcn = instance.getRcnString();
        Log.d(TAG, "LasfException: rcn : " + rcn);
        if (rcn != null) {
            String resposneCode = instance.getResposneCode();
            Log.d(TAG, "resposneCode: " + resposneCode);
            if (resposneCode != null && resposneCode.startsWith("5")) {
                errorNet = 4;
            } else {
                errorNet = 2;
            }
            // mEngineLog is null when this is thrown before the cmd scene is reached, for example
            // when the network check fails on the first task.
            if (mEngineLog != null) {
                mEngineLog.finishFail(rcn);
            }
        } else {
            if (mEngineLog != null) {
                mEngineLog.finishFail();
            }
            errorNet = 2;
        }

        String errorMessage4RCN = instance.getErrorMessage4RCN();
        Log.d(TAG, "errorMessage4RCN: " + errorMessage4RCN);
        if (errorMessage4RCN != null) {
            if (errorMessage4RCN.contains("timeout")) {
                errorNet = 1;
            }
        }
        instance.clearException();

        if (isNoSpeech) {
            throw new LasfCmdException(e.getMessage(), 7);
        }
        Log.d(TAG, "errorNetwork: " + errorNet);
        throw new LasfCmdException(e.getMessage(), errorNet);
    }
    catch (Exception exception)
    {
      this.mEngineLog.finishFail();
      Log.w(this.TAG, "doTask: Exception : " + exception.getMessage() + " isNoSpeech: " + isNoSpeech);
      if(isNoSpeech)
        throw new LasfCmdException(exception.getMessage(),7);
      throw new LasfCmdException(exception.getMessage(), 2);
    }
  }

  /**
   * Null until doTask has reached a "cmd" scene.
   */
  @Override
  public EngineLog getEngineLog()
  {
    return this.mEngineLog;
  }

  @Override
  public boolean isSpeexDecoder()
  {
    return true;
  }

  /**
   * Each failure caught in doTask leaves it as this type, carrying the chosen error code.
   */
  public static class LasfCmdException extends LasfException
  {
    public LasfCmdException()
    {
    }

    public LasfCmdException(String message, int errorCode)
    {
      super(message, errorCode);
    }

    public LasfCmdException(String message, Throwable cause, int errorCode)
    {
      super(message, cause, errorCode);
    }

    public LasfCmdException(String message, Throwable cause)
    {
      super(message, cause);
    }

    public LasfCmdException(String message)
    {
      super(message);
    }

    public LasfCmdException(Throwable cause)
    {
      super(cause);
    }
  }
}
