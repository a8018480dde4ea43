/*
 * Routes a query through the registered rule adapters to choose a module. It also tracks idle time
 * so third-party adapter state can be reset. parseModule consults adapters in insertion order and
 * takes the first recommended module. Failing that, it falls back to an AIGC module when asked, or
 * else to the last non-recommended result. mResetTimerSync guards mLastTime, the timer, mInitState
 * changes and the weather update. The static adapter and threeNLURule fields hold the latest
 * result for every instance to read.
 */
package com.lenovo.menu_assistant.base.lv_rules;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AndroidRuntimeException;

import com.lenovo.lasf.util.Log;
import com.lenovo.lasf.util.StringUtil;
import com.lenovo.menu_assistant.base.lv_module.IModule;
import com.lenovo.menu_assistant.base.lv_module.MODULES;
import com.lenovo.menu_assistant.base.lv_util.DataPersistence;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AigcChatController;
import unnamed.DocChatModule;

/**
 *@description：MA规则解析
 */
public class RuleFormater {


    private static final String TAG = "RuleFormater";

    private static int mNluMode = 0;

    /**
     * Concurrent queue, so adapters can be added while a parse iterates. Insertion order is the
     * order parseModule consults them, so an earlier recommended result beats a later one.
     */
    public ConcurrentLinkedQueue<AbsRuleAdapter> adapters = new ConcurrentLinkedQueue<AbsRuleAdapter>();

    public Timer mResetTimer;  // 清理打断超时定时器
    public long mLastTime;  //  打断的ASR结果返回时间
    /**
     * 45 * 1000 = 45000 ms of idle time before reset; the timer checks every fifth of that, 9000
     * ms.
     */
    public final long RESETTRIGER = 45 * 1000;  // 45秒超时时间
    /**
     * Used both as a lock and as the monitor that updateWeatherInfo waits on.
     */
    private final Object mResetTimerSync = new Object();
    private long currentTaskID = 0;

    public Context mAppContext;
    /**
     * One of the STATE_ values; hasInited treats anything but STATE_UNKNOWN as initialised.
     */
    private int mInitState = STATE_UNKNOWN;
    // 历史遗留逻辑，现在已经没用了（可能会被触发，但是几乎不可能）。
    private AbsRuleAdapter mDumiAdapter = null;
    /**
     * 记录了一些最新的解析结果
     */
    public static AbsRuleAdapter adapter = null;
    public static String threeNLURule = "";

    public static final int STATE_UNKNOWN = 0;
    public static final int STATE_INITING = 1;
    public static final int STATE_READY = 2;
    public static final int STATE_USING = 3;
    
    public static int nluMode() {
        return mNluMode;
    }


    public static void setAbsRuleAdapter(AbsRuleAdapter adapter) {
        RuleFormater.adapter = adapter;
    }


    public static void setThreeNLURule(String rule) {
        threeNLURule = rule;
    }

    private boolean keep3rdNlu = false;

    private RuleFormater() {
    }

    /**
     * Registers the task-name-to-class map with the static MODULES registry, which AIGCAdapter's
     * generateModule calls rely on.
     */
    public RuleFormater(Context context, HashMap<String, Class<? extends IModule>> map) {
        mAppContext = context;
        MODULES.setMODULES(map);
    }

    /**
     * Each call refreshes mLastTime, but the timer is created only once. Example: last activity at
     * 40 s, checks at 45, 54, …, 81 s see under 45000 ms elapsed and keep state; the check at 90 s
     * sees 50000 ms and resets.
     */
    private void initResetTimer() {
        synchronized (mResetTimerSync) {
            mLastTime = System.currentTimeMillis();
            Log.d(TAG, "initResetTimer: last time reset: "+mLastTime);
            if(mResetTimer != null)return;
            mResetTimer = new Timer("RuleFormater reset timer");
            Log.d(TAG, "new reset timer created");
            mResetTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    synchronized (mResetTimerSync) {
                        if ((System.currentTimeMillis() - mLastTime) >= RESETTRIGER) {
                            // reset third adapter
                            Log.d(TAG, "scheduled uninit 3rd adapters");
                            unInitThirdPartyAdapter();
                            // A cancelled Timer cannot schedule again, so the field is nulled to
                            // let the next initResetTimer build a new one.
                            if(mResetTimer != null) mResetTimer.cancel();
                            mResetTimer = null;
                        } else {
                            Log.d(TAG, "keep 3rd adapter, interval: "+(System.currentTimeMillis() - mLastTime));
                        }
                    }
                }
            }, RESETTRIGER, RESETTRIGER/5);
        }
    }

    /**
     * Null is ignored; the same adapter added twice is consulted twice.
     */
    public void addAdapter(AbsRuleAdapter adapter) {
        if (adapter != null) {
            Log.d(TAG, "addAdapter " + adapter.getClass().getName());
            adapters.add(adapter);
        }
    }

    public boolean hasInited() {
        return mInitState != STATE_UNKNOWN;
    }

    // 第三方加载成功失败都返回true
    public boolean hasInitedLocal() {
        // adapters is public and not final, so it can be reassigned to null.
        if (adapters == null) {
            return false;
        }
        return !adapters.isEmpty();
    }

    /**
     * Runs the supplied Runnable. With none, it falls back to Thread.run, which does nothing
     * because no target reached the superclass constructor.
     */
    public class ThreadParseModule extends Thread{
        public boolean mFinished = false;
        private Long mTaskID = 0L;
        private Runnable mRunnable = null;
        public ThreadParseModule(Long taskID, Runnable runnable, String name){
            this(name);
            this.mTaskID = taskID;
            this.mRunnable = runnable;
        }
        @Override
        public void run() {
            if (mRunnable != null) {
                mRunnable.run();
            } else {
                super.run();
            }
        }
        private ThreadParseModule(String name){
            super(name);
        }
        private ThreadParseModule(){}
    }

    /**
     * useAigc non-zero enables the AIGC fallback. nlu is passed unchanged to every adapter's
     * parseModule. Trace: adapters A (null), B (non-recommended), C (recommended) gives C's
     * module, with adapter = C. With only A and B, the AIGC module wins if useAigc != 0; otherwise
     * B's module is returned.
     */
    public IModule parseModule(final int mode, String tmpQuery,int useAigc, String tmpNlu) {
        final String query = tmpQuery;
        final String aigcQuery = query;
        final String nlu = tmpNlu;

        Log.d(TAG, "parse module, mode:" + mode + ", query:" + query);
        keep3rdNlu = true;
        // Cleared up front so a stale adapter from an earlier parse is not reported when nothing
        // matches.
        RuleFormater.adapter = null;
        // Callers must be on a worker thread; a call on the main thread throws
        // AndroidRuntimeException.
        if(Looper.getMainLooper() == Looper.myLooper()) throw new AndroidRuntimeException("不可在主线程执行此操作");
        // Refreshing mLastTime under the lock keeps the idle timer from resetting third-party
        // state during an active parse.
        synchronized(mResetTimerSync) {
            mLastTime = System.currentTimeMillis();
            Log.d(TAG, "parseModule: last time reset: "+mLastTime);
        }
        threeNLURule = "";
        IModule mModule = null;

        // The size is read once, so the loop calls next() exactly that many times; adapters added
        // mid-parse are not consulted.
        int size = adapters.size();
        Iterator<AbsRuleAdapter> iterator = adapters.iterator();
        IModule asrModule = null;
        AbsRuleAdapter asrAdapter = null;
        for (int index = 0; index < size; index++) {
            AbsRuleAdapter candidate = iterator.next();
            IModule tmpModule = candidate.parseModule(query, nlu);
            Log.i(TAG,"for loop__"+candidate.getClass().getSimpleName()+" parsed "+(tmpModule==null?"null":tmpModule.getClass().getSimpleName()));
            if (tmpModule != null) {
                if (tmpModule.isRecommended()) {
                    mModule = tmpModule;
                    RuleFormater.adapter = candidate;
                    break; //存在结果并且isRecommended 返回结果
                }
                asrAdapter = candidate;
                asrModule = tmpModule; //没有isRecommended的结果时，记下最后一个非空结果作为兜底
            }
            
            // Get nlp json
            if(StringUtil.isEmpty(nlu)) {
                String localNlu = candidate.getNlu();
                Log.d(TAG, "get nlp from " + candidate.getClass().getSimpleName()+": " + localNlu);
            }
        }

        if (mModule != null) {
            Log.i(TAG, "module isAIGC: " + mModule.isAIGC());
            String resultNlp = "";
            if(RuleFormater.adapter != null)
                resultNlp = RuleFormater.adapter.getNlu();
            // A non-recommended adapter's NLU is used only when no winning adapter is
            // recorded.
            else if(asrAdapter != null)
                resultNlp = asrAdapter.getNlu();

            // Add nlu to module
            if (!TextUtils.isEmpty(resultNlp)) {
                mModule.resetParm(IModule.KEY_RULE_NLU, resultNlp);
            } else {
                mModule.resetParm(IModule.KEY_RULE_NLU, query);
            }
            // Add rule_raw to module
            if (!TextUtils.isEmpty(query)) {
                mModule.resetParm(IModule.KEY_RULE_RAW, query);
            }
            
            // The winner is replaced by a fresh "aigc" module built from the same query and NLU.
            // Parameters set on the winner above do not carry over.
            if(mModule.isAIGC()) {
                //需要兜底AIGC
                mModule = AIGCAdapter.parseModule(query, resultNlp);
            }

            // AigcChatController and DocChatModule results return here and skip the fallback steps
            // below.
            mModule.trackEvent();
            if (mModule instanceof AigcChatController) {
                return mModule;
            }
            if(mModule instanceof DocChatModule) {
                return mModule;
            }
        }
        //添加AIGC模块
        if(mModule == null && 0 != useAigc) {
            mModule = AIGCAdapter.parseModule(aigcQuery, nlu);
        }
        // Add third nlu result to asr module
        if(mModule == null && asrModule != null) {
            RuleFormater.adapter = asrAdapter;
            mModule = asrModule;
        }
        keep3rdNlu = false;
        Log.i(TAG, "mModule : " + mModule+" adapter : "+adapter);
        return mModule;
    }

    /**
     * Each adapter's unInit failure is caught so the rest still run. The queue is then emptied,
     * and state and timer are reset under the lock.
     */
    public void unInit() {
        for (AbsRuleAdapter adapter : adapters) {
            if (adapter != null) {
                try {
                    Log.i(TAG, "unInit " + adapter.getClass().getName());
                    adapter.unInit();
                } catch (Exception e) {
                    Log.w(TAG, "unInit failure " + e.getMessage());
                }
            }
        }
        adapters.clear();
        synchronized (mResetTimerSync) {
            Log.d(TAG, "unInit: uninit 3rd adapters");
            unInitThirdPartyAdapter();  // 卸载第三方解析器
            if(mResetTimer != null){
                mResetTimer.cancel();  // 销毁定时器
            }
            mResetTimer = null;
        }
    }

    public void initThirdPartyAdapter(int threadCount){
    }

    /**
     * Only returns mInitState to STATE_UNKNOWN, which makes hasInited false.
     */
    public void unInitThirdPartyAdapter(){
        mInitState = STATE_UNKNOWN;
    }

    /**
     * Throttled unless forced. Example: last stored 1,000,000 ms, now 2,000,000 ms gives a
     * difference of 1,000,000, under 60*60*1000 = 3,600,000, so it returns {"isUpdateTimeMatch":
     * false} without a request.
     */
    public JSONObject updateWeatherInfo(int threadCount, boolean force){
        JSONObject rtn = null;
        long last = DataPersistence.getLongData("weather_lasttime", 0);
        Log.i(TAG,"lasttime:"+last+", cur:"+System.currentTimeMillis());
        if(!force && System.currentTimeMillis() - last < 60*60*1000 ){
            rtn = new JSONObject();
            try {
                rtn.put("isUpdateTimeMatch", false);
            }catch(JSONException e){
                Log.e(TAG,e.getMessage());
            }
            return rtn;
        }
        synchronized(mResetTimerSync) {
            if(mDumiAdapter == null){
                initThirdPartyAdapter(threadCount);
                // Only an adapter that is being created notifies the wait below; with none under
                // way there is no weather to wait for.
                if (mInitState != STATE_INITING) {
                    return null;
                }
                try {
                    mResetTimerSync.wait();
                    Log.d(TAG,"delay 1s");
                    Thread.sleep(1000);
                }catch(Exception e){
                    Log.w(TAG,e.getMessage());
                }
            }else{
                try {
                    Log.d(TAG,"delay 1s");
                    Thread.sleep(1000);
                }catch(Exception e){
                    Log.w(TAG,e.getMessage());
                }
            }

            // STATE_USING marks the request in progress; STATE_READY is restored after it.
            mInitState = STATE_USING;  // 设置解析器为使用中
            if (mDumiAdapter != null) {
                Log.i(TAG, "request bd");
                // Sends a fixed query asking about today's weather.
                JSONObject nluResult = mDumiAdapter.requestNLU("今天天气怎么样");
                if (nluResult != null) {
                    rtn = mDumiAdapter.parseWeather(nluResult);
                    try {
                        // "time" is read as Unix seconds and multiplied by 1000 for Date. Any
                        // failure, such as a non-numeric value or a null parse result, is caught
                        // and leaves nowDate unset.
                        String nowDate = nluResult.optString("time");
                        if(!TextUtils.isEmpty(nowDate)){
                            Date d = new Date();
                            d.setTime(Long.parseLong(nowDate)*1000);
                            nowDate = new SimpleDateFormat("yyyy-MM-dd").format(d);
                        }
                        rtn.put("nowDate",nowDate);
                    }catch(Exception e){
                        Log.w(TAG,e.getMessage());
                    }

                    // Stored only after a non-null NLU response; this timestamp drives the
                    // one-hour throttle on the next call.
                    DataPersistence.setStringData("weather_lastsrc", "baidu");
                    DataPersistence.setLongData("weather_lasttime", System.currentTimeMillis());
                }
            }

            Log.i(TAG, "request after");
            mInitState = STATE_READY;  // 重置状态为准备好
            // Restarts the idle count from the end of the weather update.
            mLastTime = System.currentTimeMillis();
            Log.d(TAG, "updateWeather: last time reset: "+mLastTime);
        }
        return rtn;
    }

}
