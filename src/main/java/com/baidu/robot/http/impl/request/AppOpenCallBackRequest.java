/*
 * Sends a GET to a caller-given URL and parses the reply with AppOpenCallBackParser into a
 * JSONObject, with the request type set to JSON.
 */
package com.baidu.robot.http.impl.request;

import com.baidu.robot.framework.network.http.NewAbstractRequester;
import com.baidu.robot.framework.network.http.RobotParentRequestData;
import com.baidu.robot.framework.network.http.parser.AbstractParser;
import com.baidu.robot.framework.network.http.type.RequestType;
import com.baidu.robot.http.impl.parser.AppOpenCallBackParser;

public class AppOpenCallBackRequest extends NewAbstractRequester {
    /**
     * Public and only read when createSendData runs, so a change made after construction applies
     * to the next send.
     */
    public String url;

    public AppOpenCallBackRequest(String url) {
        this.url = url;
    }

    @Override
    public AbstractParser createParser() {
        return new AppOpenCallBackParser();
    }

    @Override
    public RobotParentRequestData createSendData() {
        RobotParentRequestData data = new RobotParentRequestData(url);
        // No query parameters or body are added, so anything the server needs must already be in
        // the URL.
        data.setGet(true);
        return data;
    }

    @Override
    public RequestType setRequestType() {
        return RequestType.JSON;
    }
}
