/*
 * Asks a fixed history endpoint for messages before a given time, sending the time and an optional
 * deletion marker as query parameters, and lets ChatHistoryParser split the reply into the message
 * array and server time, with request type STRING.
 */
package com.baidu.robot.http.impl.request;

import com.baidu.robot.framework.network.http.NewAbstractRequester;
import com.baidu.robot.framework.network.http.RobotParentRequestData;
import com.baidu.robot.framework.network.http.parser.AbstractParser;
import com.baidu.robot.framework.network.http.type.RequestType;
import com.baidu.robot.http.impl.parser.ChatHistoryParser;

public class ChatHistoryRequest extends NewAbstractRequester {
    /**
     * Sent as the "time" parameter in decimal; for example a time of 1500 becomes time=1500.
     */
    private long time;
    /**
     * Defaults to 0, which leaves "del_from" out; it must be set through setDelFrom before the
     * request data is built to be included.
     */
    private long delFrom;

    public ChatHistoryRequest(long time) {
        this.time = time;
    }

    @Override
    public AbstractParser createParser() {
        return new ChatHistoryParser();
    }

    @Override
    public RobotParentRequestData createSendData() {
        RobotParentRequestData data = new RobotParentRequestData("https://xiaodu.baidu.com/saiya/history/beforeTime");
        data.addGetParam("time", String.valueOf(time));
        // Only positive values are sent: with time 1500 and delFrom 0 the query holds just
        // time=1500, while delFrom 7 adds del_from=7.
        if (delFrom > 0) {
            data.addGetParam("del_from", String.valueOf(delFrom));
        }
        return data;
    }

    public long getDelFrom() {
        return delFrom;
    }

    public void setDelFrom(long delFrom) {
        this.delFrom = delFrom;
    }
    @Override
    public RequestType setRequestType(){
        return RequestType.STRING;
    }

}
