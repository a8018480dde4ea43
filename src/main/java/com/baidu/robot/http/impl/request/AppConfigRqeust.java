/*
 * Builds a POST to a fixed app-configuration endpoint with a caller-supplied string as the raw
 * body, pairs it with AppConfigParser so the reply comes back as a JSONObject, and marks the
 * request type as BODY.
 */
package com.baidu.robot.http.impl.request;

import com.baidu.robot.framework.network.http.NewAbstractRequester;
import com.baidu.robot.framework.network.http.RobotParentRequestData;
import com.baidu.robot.framework.network.http.parser.AbstractParser;
import com.baidu.robot.framework.network.http.type.RequestType;
import com.baidu.robot.http.impl.parser.AppConfigParser;

public class AppConfigRqeust extends NewAbstractRequester {
    /**
     * Read each time createSendData runs, so calling setBody before the request is sent changes
     * what is posted.
     */
    private String body;

    public AppConfigRqeust(String body) {
        this.body = body;
    }

    @Override
    public AbstractParser createParser() {
        return new AppConfigParser();
    }

    @Override
    public RobotParentRequestData createSendData() {
        RobotParentRequestData data = new RobotParentRequestData("https://xiaodu.baidu.com/app_conf");
        data.setGet(false);
        // With a null body no body bytes are attached; otherwise getBytes encodes the string with
        // the platform default charset.
        if(body != null)
        data.setBody(body.getBytes());

        return data;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }
    @Override
    public RequestType setRequestType(){
        return RequestType.BODY;
    }
}
