package com.lenovo.lasf.speech.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * What one decoder did in a session, sent to the server with the asr log.
 */
public abstract class EngineLog {

    public abstract JSONObject toJson() throws JSONException;

    /** The log of a web decoder: one Package per request, then the outcome. */
    public static class WebEngineLog extends EngineLog {
        public final String vdm;
        public final List<Package> pst = new ArrayList<Package>();
        public String stat;
        public String rcn;
        public float score;
        public String result;

        public WebEngineLog(String vdm) {
            this.vdm = vdm;
        }

        public void finishSuccess(float score, String result) {
            this.stat = "success";
            this.score = score;
            this.result = result;
        }

        public void finishFail() {
            this.stat = "failed";
        }

        public void finishFail(String rcn) {
            this.stat = "failed";
            this.rcn = rcn;
        }

        @Override
        public JSONObject toJson() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("vdm", vdm);
            json.put("stat", stat);
            json.put("rcn", rcn);
            json.put("score", (double) score);
            JSONArray packages = new JSONArray();
            for (Package p : pst) {
                packages.put(new JSONObject().put("ixid", p.ixid).put("asrDur", p.asrDur).put("allDur", p.allDur));
            }
            json.put("pst", packages);
            return json;
        }

        public static class Package {
            public String ixid;
            public long asrDur;
            public long allDur;

            public void finishSuccess(String ixid, long asrDur, long allDur) {
                this.ixid = ixid;
                this.asrDur = asrDur;
                this.allDur = allDur;
            }
        }
    }
}
