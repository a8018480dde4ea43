/*
 * Macro scenario that acts only when the rule_name extra equals Start_Run, ignoring case: it
 * builds a dialog title and queues spoken steps on the inherited task queue. Each speaking step
 * calls runNext from its onDone callback unless the macro is cancelled, and speech errors or
 * cancellation do not advance it. The final queue order is the prompt added with addFirst, then
 * the first prompt, then an empty step. For any other rule name the method returns null.
 */
package unnamed;

import com.lenovo.lasf.util.Log;

public class SportScenario extends MacroRunner {

  public SportScenario() {
    super();
    this.tag = "MdScenarioSport";
  }

  @Override
  public SkillResult prepareTask(final ChatController chatSession) {
    Log.d("MdScenarioSport", "prepareTaskAndDiaLog..");
    DialogTitleItem title = null;
    try {

      // equalsIgnoreCase returns false for null, so a missing extra also returns null.
      if (!"Start_Run".equalsIgnoreCase(extras.getStringExtra("rule_name"))) {
        return title;
      }
      title = new DialogTitleItem(chatSession.getContext());
      title.put("txt", "将为您记录运动数据并播放音乐");
      title.put("rule_raw", extras.getStringExtra("rule_raw"));

      // The task queue is changed only while holding the shared lock.
      synchronized (lock) {
        taskQueue.addLast(
            new MacroTask() {
              @Override
              public void run() {
                try {
                  chatSession.speak(
                      "将为您记录运动数据并播放音乐",
                      true,
                      new SpeakCallback() {
                        @Override
                        public void onDone() {
                          try {
                            if (SportScenario.this.isCancelled()) {
                              Log.d("MdScenarioSport", "macro cancelled");
                              return;
                            }
                            SportScenario.this.runNext();
                          } catch (Exception ex) {
                            Log.w("MdScenarioSport", "catched:", ex);
                          }
                        }

                        @Override
                        public void onCancelled() {}

                        @Override
                        public void onError(int errCode) {}
                      });
                } catch (Exception ex) {
                  Log.w("MdScenarioSport", "catched:", ex);
                }
              }
            });

        // This step does nothing and never calls runNext.
        taskQueue.addLast(
            new MacroTask() {
              @Override
              public void run() {
                // intentionally empty
              }
            });
      }

      synchronized (lock) {
        // addFirst places this prompt ahead of both tasks queued above.
        taskQueue.addFirst(
            new MacroTask() {
              @Override
              public void run() {
                try {
                  chatSession.speak(
                      "测试执行插入操作",
                      true,
                      new SpeakCallback() {
                        @Override
                        public void onDone() {
                          try {
                            if (SportScenario.this.isCancelled()) {
                              Log.d("MdScenarioSport", "macro cancelled");
                              return;
                            }
                            SportScenario.this.runNext();
                          } catch (Exception ex) {
                            Log.w("MdScenarioSport", "catched:", ex);
                          }
                        }

                        @Override
                        public void onCancelled() {}

                        @Override
                        public void onError(int errCode) {}
                      });
                } catch (Exception ex) {
                  Log.w("MdScenarioSport", "catched:", ex);
                }
              }
            });
      }
    } catch (Exception ex) {
      Log.w("MdScenarioSport", "catched:", ex);
    }
    return title;
  }
}
