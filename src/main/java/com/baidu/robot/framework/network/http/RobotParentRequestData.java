/*
 * Collects everything for one HTTP request before it is sent: GET and POST parameters in maps,
 * headers keyed by name, and an optional JSON object, raw byte body or form body string.
 * Parameters are stored as given and only URL-encoded when read. getUrl appends the GET parameters
 * to the stored url, and toString(boolean) renders either map; both go through params2String,
 * which uses the encode charset held by HttpRequestData. The map setters replace a whole map with
 * the caller's own map, so later add calls write into that map.
 */
package com.baidu.robot.framework.network.http;

import android.text.TextUtils;

import com.baidu.robot.thirdparty.volleyBd.Request;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * RobotMapRequestData
 * 经过解析能够得到并符合非磁贴应用要求组成的map的RequestData
 */
public class RobotParentRequestData extends HttpRequestData {

    /**
     * Parameter values are kept raw and encoded only in params2String, so a value that is already
     * encoded gets encoded a second time.
     */
    private Map<String, String> postParams = new HashMap<String, String>();
    private Map<String, String> getParams = new HashMap<String, String>();
    private Map<String, Request.OurHeader> headers = new HashMap<String, Request.OurHeader>();
    private JSONObject jsonObject;
    private byte[] body;
    private String formBody;

    public RobotParentRequestData(String url) {
        super();
        setUrl(url);
    }

    /**
     * 添加get参数.
     *
     * @param key   参数名字.
     * @param value 参数值.
     */
    public void addGetParam(String key, String value) {
        // Null keys or values are dropped silently, and a repeated key overwrites the earlier
        // value.
        if (key != null && value != null) {
            getParams.put(key, value);
        }
    }

    public void addHeader(String key, Request.OurHeader header) {
        // Unlike the parameter adders, this does not filter out nulls.
        headers.put(key, header);
    }

    /**
     * 添加post参数.
     *
     * @param key   参数名字.
     * @param value 参数值.
     */
    public void addPostParam(String key, String value) {
        if (key != null && value != null) {
            postParams.put(key, value);
        }
    }

    public void clearUrl() {
        // Only the parameters and the url are reset; headers, body, form body and the JSON object
        // are kept.
        postParams.clear();
        getParams.clear();
        this.url = "";

    }

    /**
     * 返回Post请求体.
     *
     * @return 返回Post请求体.
     */
    public byte[] getBody() {
        return body;
    }

    public String getFormBody() {
        return formBody;
    }

    public void setFormBody(String formBody) {
        this.formBody = formBody;
    }

    /**
     * Get the GET method params.
     *
     * @return GET method params.
     */
    public Map<String, String> getGetParams() {
        return getParams;
    }

    public Map<String, Request.OurHeader> getHeaders() {
        return headers;
    }

    public JSONObject getJsonObject() {
        // When no object has been set, a fresh empty one is returned on each call, so changes made
        // to it are lost unless they are passed to setJsonObject.
        if (jsonObject == null) {
            return new JSONObject();
        } else {
            return jsonObject;
        }
    }

    public Map<String, String> getPostParams() {
        return postParams;
    }

    @Override
    public String getUrl() {
        // GET parameters are appended only when there are some and isAppUrl() is true; otherwise
        // the stored url is returned unchanged.
        if (getParams.size() > 0 && isAppUrl()) {
            int index = url.indexOf('?');
            if (index > 0) {
                return url + "&" + params2String(getParams);
            } else {
                return url + "?" + params2String(getParams);
            }
        }
        return url;
    }

    /**
     * 拼装参数集合.
     *
     * @return 字符串集合.
     */
    public String params2String(Map<String, String> params) {
        if (params != null) {
            StringBuffer ret = new StringBuffer();
            Iterator<String> it = params.keySet().iterator();
            while (it.hasNext()) {
                String key = it.next();
                // Null keys are skipped, while a null or empty value still yields "key=" with
                // nothing after it.
                if (key != null) {
                    String val = params.get(key);

                    ret.append(key);
                    ret.append('=');
                    String tempVal = "";
                    try {
                        if (!TextUtils.isEmpty(val)) {
                            // URLEncoder turns spaces into '+', so {q:"a b"} renders as "q=a+b".
                            tempVal = URLEncoder.encode(val, encode);
                        }
                        ret.append(tempVal);
                    } catch (UnsupportedEncodingException e) {
                        // If the charset is not supported, the value is left out rather than
                        // appended raw.
                        ret.append(tempVal);
                    }
                    ret.append('&');
                }
            }
            // Drops the '&' left after the last pair; an empty map gives "".
            if (ret.length() > 1) {
                ret.deleteCharAt(ret.length() - 1);
            }
            return ret.toString();
        } else {
            return "";
        }
    }

    public void setBody(byte[] body) {
        this.body = body;
    }

    /**
     * Set the GET method params.
     *
     * @param getParams GET method params.
     */
    public void setGetParams(Map<String, String> getParams) {
        // The given map is stored as it is, without a copy.
        this.getParams = getParams;
    }

    public void setHeaders(Map<String, Request.OurHeader> headers) {
        this.headers = headers;
    }

    public void setJsonObject(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    /**
     * Set the POST method params.
     *
     * @param postParams POST method params.
     */
    public void setPostParams(Map<String, String> postParams) {
        this.postParams = postParams;
    }

    /**
     * 把post或get参数拼接成key=value形式的字符串,并且value被encode.
     *
     * @param isPost POST请求需要传true,GET方法传false.
     * @return 拼接后的字符串.
     */
    @Override
    public String toString(boolean isPost) {
        if (isPost) {
            return params2String(postParams);
        } else {
            return params2String(getParams);
        }
    }

}
