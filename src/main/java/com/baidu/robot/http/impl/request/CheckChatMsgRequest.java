/*
 * POSTs an optional JSON payload to a caller-given URL and parses the reply with
 * CheckChatMsgParser into a JSONObject, with request type JSON.
 */
package com.baidu.robot.http.impl.request;

import com.baidu.robot.framework.network.http.NewAbstractRequester;
import com.baidu.robot.framework.network.http.RobotParentRequestData;
import com.baidu.robot.framework.network.http.parser.AbstractParser;
import com.baidu.robot.framework.network.http.type.RequestType;
import com.baidu.robot.http.impl.parser.CheckChatMsgParser;

import org.json.JSONObject;

public class CheckChatMsgRequest extends NewAbstractRequester {
    /**
     * Public, like url, and read only when createSendData runs, so either can be replaced between
     * sends.
     */
    public JSONObject mJsonReq;
    public String url;

    public CheckChatMsgRequest(String url, JSONObject mJsonReq) {
        this.url = url;
        this.mJsonReq = mJsonReq;
    }

    @Override
    public AbstractParser createParser() {
        return new CheckChatMsgParser();
    }

    @Override
    public RobotParentRequestData createSendData() {
        RobotParentRequestData data = new RobotParentRequestData(url);
        data.setGet(false);
        // A null payload still sends the POST, just with no JSON object attached.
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
