/*
 * Sends a caller-supplied JSON string as the raw body of a POST to a log endpoint. The host is
 * picked from the SDK's offline flag each time data is built. Replies are handled by
 * StatisticsParser.
 */
package com.baidu.duersdk.tts.statistics.request;

import android.text.TextUtils;

import com.baidu.duersdk.DuerSDKImpl;
import com.baidu.duersdk.tts.statistics.parser.StatisticsParser;
import com.baidu.robot.framework.network.http.NewAbstractRequester;
import com.baidu.robot.framework.network.http.RobotParentRequestData;
import com.baidu.robot.framework.network.http.parser.AbstractParser;
import com.baidu.robot.framework.network.http.type.RequestType;

public class StatisticsRequest extends NewAbstractRequester
{
    /**
     * When non-empty, this replaces the built-in offline host in getStaticsUrl; online mode
     * ignores it.
     */
    private static String HTTP_HOST_OFFLINE_CONFIG = "";
    private static final String HTTTP_HOST_OFFLINE = "http://offline-host.example:8206/saiya";
    private static final String HTTPS_HOST_ONLINE = "https://online-host.example/saiya";

    private static final String STATICS_URL = "/log";
    private String jsonObject;

    public StatisticsRequest(String jsonStr)
    {
        jsonObject = jsonStr;
    }

    /**
     * Offline mode uses the configured host if it is set, else the fixed offline host. Online mode
     * always uses the HTTPS host. Each result gets /log appended.
     */
    public static String getStaticsUrl()
    {
        if (DuerSDKImpl.getSdkConfig().getIsOffline())
        {
            if(!TextUtils.isEmpty(HTTP_HOST_OFFLINE_CONFIG)){
                return HTTP_HOST_OFFLINE_CONFIG + STATICS_URL;
            }else{
                return HTTTP_HOST_OFFLINE + STATICS_URL;
            }
        }
        else
        {
            return HTTPS_HOST_ONLINE + STATICS_URL;
        }
    }

    @Override
    public AbstractParser createParser()
    {
        return new StatisticsParser();
    }

    @Override
    public RobotParentRequestData createSendData()
    {
        // setGet(false) together with RequestType.BODY sends the JSON as the request body.
        // getBytes uses the platform default charset, and a null jsonStr from the constructor
        // throws NullPointerException here.
        RobotParentRequestData data = new RobotParentRequestData(getStaticsUrl());
        data.setGet(false);
        data.setBody(jsonObject.getBytes());
        return data;
    }

    @Override
    public RequestType setRequestType()
    {
        return RequestType.BODY;
    }


}
