package com.baidu.robot.http.impl.request;

import com.baidu.robot.framework.network.http.NewAbstractRequester;
import com.baidu.robot.framework.network.http.RobotParentRequestData;
import com.baidu.robot.framework.network.http.parser.AbstractParser;
import com.baidu.robot.framework.network.http.type.RequestType;
import com.baidu.robot.http.impl.parser.GetChatMsgParser;

import org.json.JSONObject;

/**
 * POSTs an optional JSON payload to a caller-given URL and wraps the whole JSON reply in a
 * GetChatMsgResponse through GetChatMsgParser, with request type JSON.
 */
public class GetChatMsgRequest extends NewAbstractRequester {
    /**
     * Public and read at createSendData time, so the payload or url can be changed after
     * construction and before sending.
     */
    public JSONObject mJsonReq;
    public String url;

    public GetChatMsgRequest(String url, JSONObject mJsonReq) {
        this.url = url;
        this.mJsonReq = mJsonReq;
    }

    @Override
    public AbstractParser createParser() {
        return new GetChatMsgParser();
    }

    @Override
    public RobotParentRequestData createSendData() {
        RobotParentRequestData data = new RobotParentRequestData(url);
        data.setGet(false);
        // When the payload is null the POST goes out without a JSON object instead of failing.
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
