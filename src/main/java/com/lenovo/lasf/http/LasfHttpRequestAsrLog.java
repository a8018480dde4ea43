package com.lenovo.lasf.http;

import com.lenovo.lasf.speech.model.EngineLog;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * The log of one recognition session: begin and end of speech, network type, outcome and what
 * each decoder did.
 */
public class LasfHttpRequestAsrLog extends LasfHttpRequest {

    private final long uid;
    private final long bos;
    private final long eos;
    private final String nwt;
    private final String stat;
    private final List<EngineLog> logs;

    public LasfHttpRequestAsrLog(long uid, long bos, long eos, String nwt, String stat, List<EngineLog> logs) {
        this.uid = uid;
        this.bos = bos;
        this.eos = eos;
        this.nwt = nwt;
        this.stat = stat;
        this.logs = logs;
    }

    @Override
    public String getPath() {
        return "/lasf/asrlog";
    }

    @Override
    public byte[] getBody() throws Exception {
        JSONArray engines = new JSONArray();
        for (EngineLog log : logs) {
            engines.put(log.toJson());
        }
        return new JSONObject().put("uid", uid).put("bos", bos).put("eos", eos).put("nwt", nwt)
                .put("stat", stat).put("engines", engines).toString().getBytes("UTF-8");
    }
}
