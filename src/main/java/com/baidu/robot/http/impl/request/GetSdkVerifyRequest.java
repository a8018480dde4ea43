package com.baidu.robot.http.impl.request;

import com.baidu.robot.framework.network.http.NewAbstractRequester;
import com.baidu.robot.framework.network.http.RobotParentRequestData;
import com.baidu.robot.framework.network.http.parser.AbstractParser;
import com.baidu.robot.framework.network.http.type.RequestType;
import com.baidu.robot.http.impl.parser.GetSdkVerifyParser;

import org.json.JSONObject;

/**
 * POSTs an optional JSON payload to a caller-given URL for SDK verification and wraps the JSON
 * reply in a GetSdkVerifyResponse through GetSdkVerifyParser, with request type JSON.
 */
public class GetSdkVerifyRequest extends NewAbstractRequester {
    /**
     * Public, like url, and only read when createSendData builds the request, so edits before
     * sending take effect.
     */
    public JSONObject mJsonReq;
    public String url;

    public GetSdkVerifyRequest(String url, JSONObject mJsonReq) {
        this.url = url;
        this.mJsonReq = mJsonReq;
    }

    @Override
    public AbstractParser createParser() {
        return new GetSdkVerifyParser();
    }

    @Override
    public RobotParentRequestData createSendData() {
        RobotParentRequestData data = new RobotParentRequestData(url);
        data.setGet(false);
        // A null payload leaves the POST without a JSON object rather than raising an error.
        if (mJsonReq != null) {
            data.setJsonObject(mJsonReq);
        }
        return data;
    }

    @Override
    public RequestType setRequestType() {
        return RequestType.JSON;
    }
}
