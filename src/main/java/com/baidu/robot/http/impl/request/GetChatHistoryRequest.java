/*
 * Fetches one history entry by id from a fixed endpoint, sending the id as a query parameter, and
 * hands the reply to GetChatHistoryParser, which keeps only its "msg" object; the request type is
 * STRING.
 */
package com.baidu.robot.http.impl.request;

import com.baidu.robot.framework.network.http.NewAbstractRequester;
import com.baidu.robot.framework.network.http.RobotParentRequestData;
import com.baidu.robot.framework.network.http.parser.AbstractParser;
import com.baidu.robot.framework.network.http.type.RequestType;
import com.baidu.robot.http.impl.parser.GetChatHistoryParser;

public class GetChatHistoryRequest extends NewAbstractRequester {
    /**
     * Fixed at construction with no setter, so fetching a different entry needs a new request.
     */
    private String id;

    public GetChatHistoryRequest(String id) {
        this.id = id;
    }

    @Override
    public AbstractParser createParser() {
        return new GetChatHistoryParser();
    }

    @Override
    public RobotParentRequestData createSendData() {
        RobotParentRequestData data = new RobotParentRequestData("https://xiaodu.baidu.com/saiya/history/get");
        // The id is passed through as given, with no check for null or empty values.
        data.addGetParam("id", id);
        return data;
    }
    @Override
    public RequestType setRequestType(){
        return RequestType.STRING;
    }
}
