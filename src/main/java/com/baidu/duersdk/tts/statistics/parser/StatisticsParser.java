/*
 * Parser for statistics replies: any body text becomes a new, empty StatisticsResponse, while
 * createParser and parseFakeBody return null.
 */
package com.baidu.duersdk.tts.statistics.parser;

import com.baidu.duersdk.tts.statistics.response.StatisticsResponse;
import com.baidu.robot.framework.network.http.parser.AbstractParser;
import com.baidu.robot.framework.network.http.parser.ResponseParser;

public class StatisticsParser extends ResponseParser
{

    @Override
    public AbstractParser createParser()
    {
        return null;
    }

    @Override
    public Object parseBody(String data)
    {
        // The data argument is not read, so callers only learn that a body arrived.
        return new StatisticsResponse();
    }

    @Override
    public Object parseFakeBody(String str)
    {
        return null;
    }

}
