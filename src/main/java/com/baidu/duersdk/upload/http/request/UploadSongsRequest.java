/*
 * Sends a JSON string given at construction to the music upload endpoint as a raw, non-GET request
 * body. It pairs the request with UploadSongsParser, so the reply's "count" can be read back.
 */
package com.baidu.duersdk.upload.http.request;

import com.baidu.duersdk.upload.http.parser.UploadSongsParser;
import com.baidu.robot.framework.network.http.NewAbstractRequester;
import com.baidu.robot.framework.network.http.RobotParentRequestData;
import com.baidu.robot.framework.network.http.parser.AbstractParser;
import com.baidu.robot.framework.network.http.type.RequestType;

public class UploadSongsRequest extends NewAbstractRequester {
    /**
     * Request JSON is held as text and turned into bytes only when createSendData runs.
     */
    private  String  jsonObject;

    public UploadSongsRequest(String jsonObject){
        this.jsonObject = jsonObject;
    }

    @Override
    public AbstractParser createParser() {
        return new UploadSongsParser();
    }

    @Override
    public RobotParentRequestData createSendData() {
        RobotParentRequestData requestData = new RobotParentRequestData("https://api.example/saiya/music/upload");
        requestData.setGet(false);
        // getBytes uses the platform default charset. A null string passed to the constructor
        // fails here with a NullPointerException.
        requestData.setBody(jsonObject.getBytes());
        return requestData;
    }

    @Override
    public RequestType setRequestType() {
        return RequestType.BODY;
    }
}
