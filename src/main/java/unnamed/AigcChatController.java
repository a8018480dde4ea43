/*
 * Runs one AI chat turn. execute builds the dialog, and queryAnswer gets a security token and
 * streams the answer from the completion endpoint. Each streamed chunk is added to answerBuffer
 * and queued in pendingText. A background thread moves the queued text into displayBuffer one
 * character every 40 ms and posts it to the dialog. In voice mode, speech starts at the last
 * punctuation mark once the answer is long enough, and speechSegment records how much has been
 * handed to speech. When the end flag is set and the queue is empty, finishAnswer notifies the
 * controller and saves history; cancelTask stops everything and resetState clears it for a reload.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.lenovo.lasf.util.Log;
import com.lenovo.menu_assistant.R;
import com.lenovo.menu_assistant.bean.AIGCResultBean;
import com.lenovo.menu_assistant.biz.AsrNluManager;
import com.lenovo.menu_assistant.biz.EnergyBiz;
import com.lenovo.menu_assistant.biz.NpsBiz;
import com.lenovo.menu_assistant.biz.asr.AsrTokenBiz;
import com.lenovo.menu_assistant.history.HistoryManager;
import com.lenovo.menu_assistant.request.AIGCRequest;
import com.lenovo.oaid.AvatarHelper;
import com.lenovo.oaid.EventData;
import com.lenovo.oaid.ServerReportBiz;

import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class AigcChatController extends BaseSkill {
   /**
    * Set by cancelTask so that it runs only once, and checked by the character loop to stop
    * revealing text; only resetState clears it.
    */
   public volatile boolean stopped;
   /**
    * Filled from the stream callback and drained by the speak thread, so it needs a concurrent
    * queue.
    */
   public Queue<String> pendingText = new ConcurrentLinkedQueue<>();
   public AigcDialog chatModule;
   /**
    * Holds every answer chunk plus reasoning text from appendAnswerPart; speech offsets are
    * measured against it.
    */
   public StringBuffer answerBuffer = new StringBuffer();
   public String ruleRaw = "";
   public ChatRecord historyRecord;
   public HttpRequest speechTask;
   public boolean speaking;
   /**
    * Holds only the text already revealed on screen; finishAnswer saves history only when it is
    * non-empty.
    */
   public StringBuffer displayBuffer = new StringBuffer();
   /**
    * Set by the end flag, needClearHistory, a stream error or a token failure; the speak thread
    * finishes the answer only after this is set.
    */
   public volatile boolean gotEnd = false;
   /**
    * Makes sure NpsBiz counts the finished chat at most once per answer.
    */
   public volatile boolean endHandled = false;
   public boolean ttsStarted;
   public String currentSpeech;
   public Thread speakThread;
   public String ruleText;
   /**
    * Prefix of answerBuffer already sent to speech; onRequest continues from its length.
    */
   public String speechSegment = "";
   public ChatController chatContext;
   /**
    * Set only after the history branch of finishAnswer runs, so until then each call notifies the
    * controller again.
    */
   public volatile boolean answerFinished;
   public UtteranceSpeakCallback speechListener = new UtteranceSpeakCallback() {
      public void onRequest(String text) {
         Log.d("MdAIGC", "onRequest--->speak");
         AigcChatController.this.currentSpeech = text;
         if(AigcChatController.this.answerBuffer.length() > 0 && !TextUtils.isEmpty(AigcChatController.this.speechSegment)) {
            synchronized(AigcChatController.this.speechSegment) {
               // Speak the part of the answer that has not been spoken yet.
               String full = AigcChatController.this.answerBuffer.toString();
               // Example: a 120-character answer with a 45-character segment gives t = characters
               // 45 to 119. With 900 characters left, only the first 400 are spoken, and the
               // segment grows by 400 so the next request continues from there.
               String t = full.length() > AigcChatController.this.speechSegment.length() ? full.substring(AigcChatController.this.speechSegment.length()) : "";
               if(t.length() > 400) {
                  t = t.substring(0, 400);
               }

               if(!TextUtils.isEmpty(t)) {
                  AigcChatController.this.speak(t);
                  AigcChatController.this.speechSegment = AigcChatController.this.speechSegment + t;
               }
            }
         }

      }

      public void onDone() {
      }

      public void onDone(String skillName) {
         Log.d("MdAIGC", "onDone--->null");
      }

      public void onCancelled() {
      }

      public void onError(int errorCode) {
      }

      public void onCancelled(String skillName) {
         Log.d("MdAIGC", "onCancelled--->stopSpeak");
         // Reacts only when the cancelled id equals the last text passed to speech; other
         // utterances are ignored.
         if(TextUtils.equals(skillName, AigcChatController.this.currentSpeech)) {
            AigcChatController.this.stopSpeak();
            if(AigcChatController.this.chatContext != null) {
               AigcChatController.this.chatContext.onAISpeakDone();
            }
         }

      }

      public void onError(String skillName, int error) {
         Log.d("MdAIGC", "onError--->stopSpeak");
         if(TextUtils.equals(skillName, AigcChatController.this.currentSpeech)) {
            AigcChatController.this.stopSpeak();
         }

      }
   };

   public AigcChatController() {
      super.tag = "MdAIGC";
   }

   public final void finishAnswer() {
      if(this.chatContext != null && this.chatModule != null && !this.answerFinished) {
         this.chatContext.onAIAnswerFinish(this.chatModule.createTime);
         // Nothing is archived or saved while the question or the answer is empty, and
         // answerFinished stays false in that case.
         if(!TextUtils.isEmpty(this.ruleRaw) && !this.answerBuffer.toString().isEmpty()) {
            this.chatModule.archiveCurrentAnswer();
            if(this.displayBuffer != null && this.displayBuffer.length() > 0) {
               this.saveHistory(this.ruleRaw, this.chatModule.getAnswersJson(), this.chatModule.getQaIdsJson(), this.chatModule.getFeedback(), true);
               AsrNluManager.INIT.putQAHistory(this.ruleRaw, this.displayBuffer.toString());
            }

            this.answerFinished = true;
         }
      }

   }

   @Override
   public void cancel() {
      // Requires execute to have created chatModule first.
      this.chatModule.clearSkipRefresh();
      this.cancelTask();
   }

   public final void cancelTask() {
      if(!this.stopped) {
         super.cancel();
         this.stopped = true;
         if(this.speechTask != null) {
            this.speechTask.cancel(true);
         }

         this.stopSpeak();
         // The queue is cleared before the interrupt, so after the interrupted sleep the loop sees
         // stopped and an empty queue, and the thread ends.
         if(this.speakThread != null) {
            this.pendingText.clear();
            this.speakThread.interrupt();
            this.speakThread = null;
         }

         Log.d("MdAIGC", "cancelTask stopEventSteam--->stopSpeak-->onAIAnswerFinish-->answerFinish");
         // Finishes the answer even mid-stream, so a partial answer is still archived and saved.
         this.finishAnswer();
         if(this.chatModule != null) {
            this.chatModule.applyShowAnswer(true);
         }

      }
   }

   /**
    * Synchronized together with hasPendingText, so a new thread is never started while the old one
    * is still between its queue check and clearing speakThread.
    */
   public final synchronized void startSpeakThread() {
      if(this.speakThread == null || !this.speakThread.isAlive()) {
         this.speakThread = new Thread(new Runnable() {
            public void run() {
               AsrNluManager.INIT.setAIGCScroll(true);

               // Returns false once the queue is empty, and at that point clears speakThread, so a
               // later chunk starts a fresh thread.
               while(AigcChatController.this.hasPendingText()) {
                  String text = AigcChatController.this.pendingText.poll();
                  AigcChatController.this.speaking = true;
                  if(!TextUtils.isEmpty(text)) {
                     // Reveal the text one character at a time.
                     for(int i = 0; i < text.length() && !AigcChatController.this.stopped; ++i) {
                        String word = text.substring(i, i + 1);
                        AigcChatController.this.displayBuffer.append(word);
                        if(AigcChatController.this.chatModule != null) {
                           // Posts the whole revealed text each time, not just the new character.
                           AigcChatController.this.chatModule.postResultText(AigcChatController.this.displayBuffer.toString());
                        }

                        try {
                           Thread.sleep(40L);
                        } catch (Exception e) {
                           e.printStackTrace();
                        }
                     }
                  }

                  AigcChatController.this.speaking = false;
               }

               // speakThread is null only when the queue drained or cancelTask ran; if the stream
               // has not ended yet, the thread just exits and a later chunk starts another one.
               if(AigcChatController.this.gotEnd && AigcChatController.this.speakThread == null) {
                  if(!AigcChatController.this.endHandled) {
                     AigcChatController.this.endHandled = true;
                     NpsBiz.getInstance().chatFinished();
                     Log.i("NpsBiz", "aigc chat finished : " + NpsBiz.getInstance().chatFinishedCount);
                  }

                  AigcChatController.this.finishAnswer();
               }

            }
         });
         this.speakThread.start();
      }

   }

   private synchronized boolean hasPendingText() {
      if(this.pendingText.size() > 0 && !this.speaking) {
         return true;
      }

      if(this.speakThread == Thread.currentThread()) {
         this.speakThread = null;
      }

      return false;
   }

   /**
    * Reads the rule reply from ruleText. If "object" is an object, speechReply is used, falling
    * back to displayReply; otherwise "object" is read as a string. An empty result gives no
    * callback, and parse errors are swallowed.
    */
   public final void parseRuleReply(JsonCallback callback) {
      try {
         if(!TextUtils.isEmpty(this.ruleText)) {
            JSONObject reply = new JSONObject(this.ruleText);
            JSONObject object = reply.optJSONObject("object");
            String answer = "";
            if(object != null) {
               answer = object.optString("speechReply");
               if(TextUtils.isEmpty(answer)) {
                  answer = object.optString("displayReply");
               }
            } else {
               answer = reply.optString("object");
            }

            if(!TextUtils.isEmpty(answer)) {
               callback.onSuccess(answer);
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Returns every per-answer field to its start; speakThread, chatModule, chatContext and
    * historyRecord are kept.
    */
   public final void resetState() {
      this.pendingText = new ConcurrentLinkedQueue<>();
      this.answerBuffer = new StringBuffer();
      this.speechSegment = "";
      this.ttsStarted = false;
      this.speaking = false;
      this.displayBuffer = new StringBuffer();
      this.stopped = false;
      this.answerFinished = false;
      this.gotEnd = false;
      this.endHandled = false;
   }

   /**
    * Does nothing until execute has set chatContext. Answer chunks go to appendAndSpeak, reasoning
    * text to appendAnswerPart and search results to the dialog.
    */
   public final void queryAnswer() {
      final ChatController chatController = this.chatContext;
      if(chatController != null) {
         this.requestAnswerWithToken(chatController, new JsonCallback<String>(String.class) {
            public void onCallBackList(List list) {
               if(AigcChatController.this.chatModule != null) {
                  AigcChatController.this.chatModule.showSearchResults(list);
               }

            }

            public void onSuccess(String data) {
               super.onSuccess(data);
               AigcChatController.this.appendAndSpeak(data);
            }

            public void onSuccessThinkText(String data, String modelName) {
               super.onSuccessThinkText(data, modelName);
               AigcChatController.this.appendAnswerPart(data, modelName);
            }
         });
      }

   }

   public final void requestAnswerWithToken(final ChatController chatController, final JsonCallback callback) {
      ServerReportBiz.INIT.reportQuery("chat", System.currentTimeMillis(), this.ruleRaw);
      AsrTokenBiz.INIT.getSecurityToken(new AsrTokenBiz.AsrTokenCallBack() {
         public void onBackError(String msg) {
            // Without a token no request is made: the rule reply is the whole answer, spoken and
            // finished as onFinish does for a streamed one.
            AigcChatController.this.gotEnd = true;
            // The callback's onSuccess passes the rule reply to appendAndSpeak, which fills
            // answerBuffer before the checks below.
            AigcChatController.this.parseRuleReply(callback);
            if(!AigcChatController.this.stopped) {
               // Speaks the whole answer only if no speech has started yet (speechSegment empty).
               if(AsrNluManager.INIT.isVoice() && TextUtils.isEmpty(AigcChatController.this.speechSegment) && AigcChatController.this.answerBuffer.length() > 0) {
                  AigcChatController.this.speak(AigcChatController.this.answerBuffer.toString());
               }

               AigcChatController.this.startSpeakThread();
            }
         }

         public void onBackToken(String token) {
            Log.d("MdAIGC", " cur thread:" + Thread.currentThread());
            AIGCRequest aigcRequest = (new AIGCRequest(chatController.getContext(), AigcChatController.this.ruleRaw)).build();
            AigcChatController.this.speechTask = HttpClient.post(AsrTokenBiz.getServerUrl() + "/cloud-ai-core/commercial/v1/chat/completion").addHeader("Authorization", aigcRequest.getHeader(token)).setParams(aigcRequest.getParams());
            AigcChatController.this.speechTask.executeStream(new JsonCallback<String>(String.class) {
               // Marks the end and falls back to the rule reply, which appendAndSpeak queues and
               // may start revealing.
               public void onError(HttpResponse response) {
                  super.onError(response);
                  Log.d("MdAIGC", "onError--->onAIAnswerFinish");
                  AigcChatController.this.gotEnd = true;
                  AigcChatController.this.parseRuleReply(callback);
               }

               // Covers short answers that never reached a punctuation split: the whole buffer is
               // spoken if nothing was, and the thread drains any queued text.
               public void onFinish(HttpResponse response) {
                  super.onFinish(response);
                  Log.d("MdAIGC", "onFinish--->");
                  if(!AigcChatController.this.stopped) {
                     if(AigcChatController.this.answerBuffer != null && AigcChatController.this.answerBuffer.length() > 0) {
                        if(AsrNluManager.INIT.isVoice() && TextUtils.isEmpty(AigcChatController.this.speechSegment)) {
                           AigcChatController.this.speak(AigcChatController.this.answerBuffer.toString());
                        }

                        AigcChatController.this.startSpeakThread();
                     }

                  }
               }

               public void onSuccess(String json) {
                  super.onSuccess(json);

                  try {
                     AIGCResultBean resultBean = JSON.parseObject(json, AIGCResultBean.class);
                     if(resultBean != null) {
                        // Code 10000 carries content; 30201 shows the empty-energy notice; any
                        // other code goes through onError to the rule reply.
                        if(resultBean.code.intValue() == 10000) {
                           if(resultBean.data != null && TextUtils.equals("true", resultBean.data.isEnd)) {
                              AigcChatController.this.gotEnd = true;
                           }

                           if(resultBean.data != null && !TextUtils.isEmpty(resultBean.data.reasoningContent)) {
                              callback.onSuccessThinkText(resultBean.data.reasoningContent, resultBean.data.llmName);
                           }

                           if(resultBean.data != null && resultBean.data.searchInfo != null && resultBean.data.searchInfo.searchResults != null) {
                              callback.onCallBackList(resultBean.data.searchInfo.searchResults);
                           }

                           // Chunks with only reasoning or search data stop here, so neither the
                           // answer nor the energy payment is touched.
                           if(resultBean.data == null || TextUtils.isEmpty(resultBean.data.result)) {
                              return;
                           }

                           // Resets the session and shows the change-talk tip instead of the
                           // result, then treats the answer as ended.
                           if(resultBean.data.needClearHistory) {
                              AigcChatController.this.gotEnd = true;
                              AsrNluManager.INIT.restSession();
                              String p = chatController.getContext().getString(R.string.change_talk_tips);
                              callback.onSuccess(p);
                           } else {
                              callback.onSuccess(resultBean.data.result);
                           }

                           if(!TextUtils.isEmpty(resultBean.data.consumeSerialNum)) {
                              // Pays one unit for this serial number; the callback posts the
                              // remaining energy on the event bus and tracks the order.
                              EnergyBiz.INIT.payEnergyForAi(resultBean.data.consumeSerialNum, 1, new EnergyBiz.EnergyFeedBack() {
                                 public void onEnergyUse(int energy) {
                                    org.greenrobot.eventbus.EventBus.getDefault().post(new EnergyEvent(energy, 1));
                                    AvatarHelper.trackEvent("User_interaction", "Information_output_order", EventData.Param.chatOutputOrder("0", resultBean.data.consumeSerialNum));
                                 }
                              });
                           }
                        } else if(resultBean.code.intValue() == 30201) {
                           (new Handler(Looper.getMainLooper())).post(new Runnable() {
                              public void run() {
                                 AsrNluManager.INIT.removeLastMessage();
                                 AsrNluManager.INIT.appendAnswer(new DialogTitleItem(resultBean.message));
                                 EnergyBiz.INIT.showEnergyEmpty(chatController.getContext());
                                 Log.i("MdAIGC", "resultBean.code == 30201 do answerFinish");
                                 AigcChatController.this.finishAnswer();
                              }
                           });
                        } else {
                           this.onError(new HttpResponse<>());
                        }
                     }
                  } catch (Exception e) {
                     e.printStackTrace();
                  }

               }
            });
         }
      });
   }

   @Override
   public SkillResult execute(ChatController controller) throws Exception {
      this.chatContext = controller;
      AsrNluManager.INIT.resetChatAbsDialog();
      this.ruleRaw = extras.getStringExtra("rule_raw");
      this.ruleText = extras.getStringExtra("rule_text");
      this.chatModule = new AigcDialog(new AigcDialog.ResultCallback() {
         public void reload() {
            // Cancel must come before reset: cancelTask leaves stopped true, and only resetState
            // clears it; otherwise the new answer's thread and onFinish would bail out.
            AigcChatController.this.cancelTask();
            AigcChatController.this.resetState();
            AigcChatController.this.queryAnswer();
         }

         public void onFeedbackChanged() {
            if(AigcChatController.this.chatModule != null) {
               AigcChatController.this.saveHistory(AigcChatController.this.ruleRaw, AigcChatController.this.chatModule.getAnswersJson(), AigcChatController.this.chatModule.getQaIdsJson(), AigcChatController.this.chatModule.getFeedback(), false);
            }

         }

         // Replays the full text. State is reset only when the reveal thread is not mid-chunk, and
         // speechSegment is set to the whole text so onRequest finds nothing left to add.
         public void startTts() {
            if(!AigcChatController.this.speaking) {
               AigcChatController.this.resetState();
            }

            AigcChatController.this.speechSegment = AigcChatController.this.chatModule.getFullText();
            AigcChatController.this.speak(AigcChatController.this.chatModule.getFullText());
         }

         public void stopTTS() {
            Log.d("MdAIGC", "stopTTS--->stopSpeak");
            AigcChatController.this.stopSpeak();
         }

         public void onCancel() {
            AigcChatController.this.cancelTask();
         }

         public void onAttached() {
            controller.onAIAnswering(AigcChatController.this.chatModule.createTime);
         }
      }, controller, 4, this);
      AsrNluManager.INIT.setChatAbsDialog(this.chatModule);
      this.queryAnswer();
      return this.chatModule;
   }

   /**
    * Creates one record per controller on first use, with an id from the current millis and type
    * 4. Later calls overwrite the answers, qaIds and feedback, and refresh the time only when
    * updateTimestamp is true (on finish, not on a feedback change).
    */
   public final void saveHistory(String ruleRaw, String answersJson, String qaIds, int feedback, boolean updateTimestamp) {
      if(this.historyRecord == null) {
         String cid = AsrNluManager.INIT.getCID();
         this.historyRecord = new ChatRecord();
         this.historyRecord.setCid(cid);
         this.historyRecord.setId("" + System.currentTimeMillis());
         this.historyRecord.setType(4);
         this.historyRecord.setAskText(ruleRaw);
         this.historyRecord.setTime(System.currentTimeMillis());
      }

      if(updateTimestamp) {
         this.historyRecord.setTime(System.currentTimeMillis());
      }

      this.historyRecord.setQaIds(qaIds);
      this.historyRecord.setAnswerText(answersJson);
      this.historyRecord.setFeedback(feedback);
      HistoryManager.INIT.saveRecord(this.historyRecord);
   }

   // Index of the last punctuation mark in the answer, 19 if there is none, -1 while the answer is too short.
   public final int findSentenceEnd() {
      int ttsFlagIndex = -1;
      if(this.answerBuffer != null && this.answerBuffer.length() > 20) {
         String text = this.answerBuffer.toString();
         // Covers both full-width and ASCII punctuation; the pattern is compiled on every call.
         Pattern p = Pattern.compile("[。：；？！、’”）】》.,:;?!\'\")\\]}>\\-_+=|~]");
         Matcher matcher = p.matcher(text);

         // Example: a 25-character answer with "," at 7 and "." at 22 gives 22, so the first 23
         // characters are spoken; with no mark it gives 19, so the first 20.
         while(matcher.find()) {
            ttsFlagIndex = matcher.end() - 1;
         }

         if(ttsFlagIndex <= -1) {
            ttsFlagIndex = 19;
         }

         Log.d("MdAIGC", "ttsFlagIndex--->ttsFlagIndex:" + ttsFlagIndex);
      }

      return ttsFlagIndex;
   }

   /**
    * Chunks that are only whitespace are dropped. In text mode the thread starts at once
    * (threshold 0); in voice mode it waits until 50 characters are buffered, e.g. the third
    * 20-character chunk.
    */
   public final void appendAndSpeak(String answer) {
      if(!TextUtils.isEmpty(answer.trim())) {
         this.answerBuffer.append(answer);
         this.pendingText.offer(answer);
         int threshold = 0;
         int ttsFlagIndex;
         if(AsrNluManager.INIT.isVoice()) {
            if(!this.ttsStarted && (ttsFlagIndex = this.findSentenceEnd()) > -1) {
               this.speechSegment = this.answerBuffer.toString().substring(0, ttsFlagIndex + 1);
               Log.d("MdAIGC", "startSpeak--->ttsFlagIndex:" + ttsFlagIndex);
               this.speak(this.speechSegment);
               this.ttsStarted = true;
            }

            threshold = 50;
         }

         if(this.answerBuffer.length() >= threshold) {
            this.startSpeakThread();
         }

      }
   }

   /**
    * Reasoning text counts toward the first speech split but is not queued in pendingText, so the
    * character loop never reveals it; the dialog gets it through postThinkText.
    */
   public final void appendAnswerPart(String answer, String modelName) {
      if(!TextUtils.isEmpty(answer.trim())) {
         this.answerBuffer.append(answer);
         if(AsrNluManager.INIT.isVoice() && !this.ttsStarted) {
            int ttsFlagIndex = this.findSentenceEnd();
            if(ttsFlagIndex > -1) {
               this.speechSegment = this.answerBuffer.toString().substring(0, ttsFlagIndex + 1);
               this.speak(this.speechSegment);
               this.ttsStarted = true;
            }
         }

         if(this.chatModule != null) {
            this.chatModule.postThinkText(answer, modelName);
         }

      }
   }

   @Override
   public void speak(String text) {
      if(this.chatContext != null && !TextUtils.isEmpty(text)) {
         Context ctx = this.chatContext.getContext();
         if(ctx != null && ctx instanceof Activity && ((Activity)ctx).hasWindowFocus() && this.chatModule != null) {
            AsrNluManager.INIT.pauseLastModuleTTS(this.chatModule);
            this.chatContext.speak(text, true, this.speechListener);
            this.chatModule.setTtsPlaying(true);
         }
      }

   }

   public boolean isAigcSkill() {
      return true;
   }

   @Override
   public void stopSpeak() {
      if(this.chatModule != null) {
         this.chatModule.setTtsPlaying(false);
      }

      Log.d("MdAIGC", "stopSpeak");
      if(this.chatContext != null) {
         this.chatContext.stopTts();
      }

   }
}
