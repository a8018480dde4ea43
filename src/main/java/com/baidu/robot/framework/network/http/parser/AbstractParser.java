/*
 * Declares how a response is parsed: a response string or an input stream becomes a BaseResponse,
 * and createParser supplies a new parser.
 */
package com.baidu.robot.framework.network.http.parser;

import com.baidu.robot.framework.network.http.BaseResponse;

import java.io.InputStream;

public abstract class AbstractParser {
	/**
	 * 将流返回的String解析成BaseResponse
	 */
	public abstract BaseResponse parser(String string);

	/**
	 * 将输入流解析成BaseResponse
	 */
	public abstract BaseResponse parse(InputStream is);

	/**
	 * 需要生成解析Parser
	 */
	public abstract AbstractParser createParser();

}
