/*
 * Describes the POST that sends a device id and login token in exchange for an auth value. The
 * body is a JSON string the caller has already built, and BdussParser is named to read the reply.
 */
package com.baidu.duersdk.sysinfo.http.request;

import com.baidu.duersdk.sysinfo.http.parser.BdussParser;
import com.baidu.robot.framework.network.http.NewAbstractRequester;
import com.baidu.robot.framework.network.http.RobotParentRequestData;
import com.baidu.robot.framework.network.http.parser.AbstractParser;
import com.baidu.robot.framework.network.http.type.RequestType;

public class BdussRequest extends NewAbstractRequester {

    /**
     * Already serialized JSON, sent as-is. A null value would make createSendData throw when it
     * calls getBytes.
     */
    private String jsonObject;

    public BdussRequest(String jsonObject) {
        this.jsonObject = jsonObject;
    }

    @Override
    public AbstractParser createParser() {
        return new BdussParser();
    }

    @Override
    public RobotParentRequestData createSendData() {
        RobotParentRequestData paramRequestData = new RobotParentRequestData(
                "https://device.example/saiya/device/getauth");
        // Marked as not a GET, so the bytes set below go out as the request body.
        paramRequestData.setGet(false);
        // getBytes uses the platform default charset to encode the JSON text.
        paramRequestData.setBody(jsonObject.getBytes());
        paramRequestData.getHeaders().get("Cookie");
        return paramRequestData;
    }

    @Override
    public RequestType setRequestType() {
        return RequestType.BODY;
    }
}
