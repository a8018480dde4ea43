package com.lenovo.oaid;

import com.alibaba.fastjson.JSON;
import com.lenovo.lasf.speech.LasfConstant;
import com.lenovo.lasf.speech.net.LasfClient;
import com.lenovo.lasf.util.Log;
import com.lenovo.menu_assistant.request.ServerReportRequest;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Reports to the server what the user asked (reportQuery) and how they rated an answer
 * (reportEvent: 1 like, 2 like withdrawn, 3 dislike, 4 dislike withdrawn), each as a signed
 * ServerReportRequest posted to /lasf/report on its own thread. preQAId is the id of the last
 * reported question, under which the answer's dialog reports.
 */
public enum ServerReportBiz {
    INIT;

    private static final String TAG = "ServerReportBiz";
    public String preQAId = "";
    private final String reportUuid = UUID.randomUUID().toString();

    public String getReportUuid() {
        return reportUuid;
    }

    public void reportQuery(String module, long time, String question) {
        preQAId = UUID.randomUUID().toString();
        ServerReportRequest.QueryInfo info = new ServerReportRequest.QueryInfo(module, time, question);
        send(new ServerReportRequest(1, info.toJson()));
    }

    public void reportEvent(int scene, int type, boolean isCompanion) {
        String module = (isCompanion ? "companion_" : "aigc_") + scene;
        ServerReportRequest.EventInfo info = new ServerReportRequest.EventInfo(module, type, System.currentTimeMillis());
        send(new ServerReportRequest(0, info.toJson()));
    }

    private void send(final ServerReportRequest request) {
        final String body = JSON.toJSONString(request.httpParams.map);
        new Thread("server-report") {
            @Override
            public void run() {
                try {
                    LasfClient.post(LasfConstant.getServerUrl() + "/lasf/report",
                            body.getBytes(StandardCharsets.UTF_8), "application/json");
                } catch (Exception e) {
                    Log.w(TAG, "report failed: " + e.getMessage());
                }
            }
        }.start();
    }
}
