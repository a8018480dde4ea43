package com.lenovo.menu_assistant.base.lv_rules;

import android.app.Application;
import android.content.Context;

import com.lenovo.lasf.util.Log;
import com.lenovo.menu_assistant.base.lv_module.IModule;

/**
 * The one adapter that MainControl adds to RuleFormater: the local phrase rules first, then the
 * cloud NLU. getNlu gives the NLU of the adapter that answered.
 */
public class NLPAdapter extends AbsRuleAdapter {
    private static final String TAG = "NLPAdapter";

    public RuleAdapter mRuleAdapter;
    public LasfCloudAdapter mCloudAdapter;
    public Application mApplication;
    private String mNlu;

    public NLPAdapter(Context context, Application application) {
        init(context);
        mApplication = application;
        mRuleAdapter = new RuleAdapter(context);
        mCloudAdapter = new LasfCloudAdapter(context);
    }

    @Override
    public IModule parseModule(String rawQuery, String nlpJson) {
        currentQuery = rawQuery;
        IModule module = mRuleAdapter.parseModule(rawQuery, nlpJson);
        mNlu = nlpJson;
        if (module == null) {
            Log.d(TAG, "no local rule, to cloud nlu");
            module = mCloudAdapter.parseModule(rawQuery, nlpJson);
            mNlu = mCloudAdapter.getNlu();
        }
        return module;
    }

    @Override
    public String getNlu() {
        return mNlu;
    }

    @Override
    public void unInit() {
        mRuleAdapter.unInit();
        mCloudAdapter.unInit();
    }
}
