package unnamed;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.lenovo.lasf.util.IOOperationUtil;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Client of the Lenovo ID user-service server (USS). Requests are form posts of key/value pairs
 * to a path under the server's base address; replies are small XML documents: a TicketInfo for
 * tickets, else elements whose Code is "0" on success or a "USS-xxxx" error code.
 */
public class ServerApi {

    /**
     * Sends the pairs (key, value, key, value ...) and returns the reply with the HTTP status in
     * flags. A failure to reach the server throws ErrorCodeException.
     */
    public static ByteBlob sendRequest(Context context, HttpMethod method, String baseUrl, String path, String[] params, String[] headers) throws ErrorCodeException {
        StringBuilder body = new StringBuilder();
        HttpURLConnection connection = null;
        try {
            for (int i = 0; params != null && i + 1 < params.length; i += 2) {
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(params[i], "UTF-8")).append('=')
                        .append(URLEncoder.encode(params[i + 1] == null ? "" : params[i + 1], "UTF-8"));
            }
            String url = baseUrl + path;
            if (method == HttpMethod.GET && body.length() > 0) {
                url = url + (url.contains("?") ? "&" : "?") + body;
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestMethod(method.name());
            connection.setRequestProperty("User-Agent", DeviceIdentifier.getUserAgent(context));
            for (int i = 0; headers != null && i + 1 < headers.length; i += 2) {
                connection.setRequestProperty(headers[i], headers[i + 1]);
            }
            if (method != HttpMethod.GET) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = connection.getOutputStream();
                try {
                    out.write(body.toString().getBytes("UTF-8"));
                } finally {
                    out.close();
                }
            }
            ByteBlob blob = new ByteBlob();
            blob.flags = connection.getResponseCode();
            InputStream in = blob.flags < 400 ? connection.getInputStream() : connection.getErrorStream();
            try {
                ByteBlob.setData(blob, in == null ? new byte[0] : IOOperationUtil.readStream(in));
            } finally {
                if (in != null) {
                    in.close();
                }
            }
            connection.disconnect();
            return blob;
        } catch (Exception e) {
            AppLog.error("LenovoIdServerApi", path, e);
            throw new ErrorCodeException(e.toString(), -1);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * The leaf elements of an XML reply by tag name; empty when the reply is not XML.
     */
    public static Map<String, String> parseFields(ByteBlob blob) {
        Map<String, String> fields = new HashMap<>();
        try {
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(new StringReader(blob.asString()));
            String name = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    name = parser.getName();
                } else if (event == XmlPullParser.TEXT && name != null && !parser.isWhitespace()) {
                    fields.put(name, parser.getText());
                } else if (event == XmlPullParser.END_TAG) {
                    name = null;
                }
            }
        } catch (Exception e) {
            AppLog.error("LenovoIdServerApi", "parse", e);
        }
        return fields;
    }

    /**
     * The error code of a reply ("USS-0101"), or null on success.
     */
    public static String parseErrorCode(ByteBlob blob) {
        String code = parseFields(blob).get("Code");
        if (code == null) {
            return blob.flags == 200 ? null : "USS-C1000";
        }
        return "0".equals(code) ? null : code;
    }

    /**
     * 0 on success, else the number of the error code ("USS-0103" gives 103).
     */
    public static int parseResultCode(ByteBlob blob) {
        String code = parseErrorCode(blob);
        if (code == null) {
            return 0;
        }
        try {
            return Integer.parseInt(code.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static ByteBlob post(Context context, String path, String... params) throws ErrorCodeException {
        return sendRequest(context, HttpMethod.POST, AccountUtils.getUssServerUrl(context), path, params, null);
    }

    /**
     * Posts and returns the result code; -1 when the server is not reached.
     */
    private static int postForCode(Context context, String path, String... params) {
        try {
            return parseResultCode(post(context, path, params));
        } catch (ErrorCodeException e) {
            return -1;
        }
    }

    /**
     * Signs in with a password. Returns "tgt:ttl:userid:username" or an error code.
     */
    public static String login(Context context, String userName, String password, String realm) {
        try {
            ByteBlob blob = post(context, "authen/1.2/tgt/user/get", "username", userName, "password", password,
                    "realm", realm, "deviceid", DeviceIdentifier.getDeviceId(context), "source", DeviceIdentifier.getUserAgent(context),
                    "lang", DeviceIdentifier.getLocaleString(context));
            String ticket = AccountUtils.parseTicketString(blob);
            if (ticket != null) {
                return ticket;
            }
            String error = parseErrorCode(blob);
            return error == null ? "USS-C0200" : error;
        } catch (ErrorCodeException e) {
            return "USS-C1000";
        }
    }

    /**
     * Signs in with the token of a third-party login. Returns "tgt:ttl:userid:username" or an
     * error code.
     */
    public static String loginByThirdParty(Context context, String accessToken, String appKey, String name) {
        try {
            ByteBlob blob = post(context, "authen/1.2/tgt/thirdparty", "accesstoken", accessToken, "appkey", appKey, "thirdname", name,
                    "deviceid", DeviceIdentifier.getDeviceId(context));
            String ticket = AccountUtils.parseTicketString(blob);
            if (ticket != null) {
                return ticket;
            }
            String error = parseErrorCode(blob);
            return error == null ? "USS-C0200" : error;
        } catch (ErrorCodeException e) {
            return "USS-C1000";
        }
    }

    /**
     * Asks for a service ticket of realm with the login ticket. Returns "st:ttl:tgt" or an error
     * code.
     */
    public static String requestSt(Context context, String tgt, String realm) {
        try {
            ByteBlob blob = post(context, "authen/1.2/st/get", "lpsutgt", tgt, "realm", realm,
                    "deviceid", DeviceIdentifier.getDeviceId(context));
            String error = parseErrorCode(blob);
            if (error != null) {
                return error;
            }
            return AccountUtils.parseTicketInfo(new StringReader(blob.asString()));
        } catch (ErrorCodeException e) {
            return "USS-C1000";
        }
    }

    public static ServerResponse getUkiInfo(Context context, String realm, String st) {
        ServerResponse response = new ServerResponse();
        try {
            ByteBlob blob = post(context, "uki/1.0/getuki", "lpsust", st, "realm", realm);
            response.errorCode = parseErrorCode(blob);
            Map<String, String> fields = parseFields(blob);
            response.ukiValue = fields.get("Value");
            response.ukiExtra = fields.get("Extra");
        } catch (ErrorCodeException e) {
            response.errorCode = "USS-C1000";
        }
        return response;
    }

    /**
     * The account behind a service ticket: title is the user id, username and login state are
     * set, and a bound phone or mail with its state.
     */
    public static ResultInfo queryAccountInfo(Context context, String st, String realm) {
        ResultInfo info = new ResultInfo();
        try {
            ByteBlob blob = post(context, "accounts/1.2/userinfo", "lpsust", st, "realm", realm);
            String error = parseErrorCode(blob);
            if (error != null) {
                info.setError(error);
                return info;
            }
            Map<String, String> fields = parseFields(blob);
            info.setSuccess(true);
            info.setTitle(fields.get("Userid"));
            info.username = fields.get("Username");
            info.loggedIn = "1".equals(fields.get("Loggedin"));
            if (fields.get("BoundName") != null) {
                info.boundAccount = new BoundAccount(fields.get("BoundName"), fields.get("BoundState"));
            }
        } catch (ErrorCodeException e) {
            info.setError("USS-C1000");
        }
        return info;
    }

    /**
     * Checks a scanned web-login code. Null when it is accepted, else the error code.
     */
    public static String verifyQrCode(Context context, String qrCode, String accountName) {
        String tgt = AuthTokenManager.getInstance().getUserValue(context, "TgtData", accountName);
        if (TextUtils.isEmpty(tgt)) {
            return "USS-C0202";
        }
        try {
            return parseErrorCode(post(context, "wauthen/qrcode/verify", "qrcode", qrCode, "lpsutgt", tgt));
        } catch (ErrorCodeException e) {
            return "USS-C1000";
        }
    }

    /**
     * Confirms ("y") or refuses ("n") the web login of a scanned code; 0 on success.
     */
    public static int confirmWebLogin(Context context, String qrCode, String accountName, String confirm) {
        String tgt = AuthTokenManager.getInstance().getUserValue(context, "TgtData", accountName);
        return postForCode(context, "wauthen/qrcode/confirm", "qrcode", qrCode, "lpsutgt", tgt, "confirm", confirm);
    }

    public static int checkUsername(Context context, String account) {
        return postForCode(context, "accounts/1.2/checkusername", "username", account);
    }

    /**
     * Sends a verification code of the given type (2 find password, 5 bind, 12 identity check)
     * to the account.
     */
    public static int sendCaptcha(Context context, String account, int type, String areaCode, String tgt, String captcha, String captchaId) {
        return postForCode(context, "accounts/1.2/code/send", "username", account, "type", String.valueOf(type), "areacode", areaCode,
                "lpsutgt", tgt, "captcha", captcha, "captchaid", captchaId);
    }

    public static int sendVoiceCode(Context context, String account, String captcha, String ticket, int type) {
        int code = postForCode(context, "accounts/1.2/code/send", "username", account, "type", String.valueOf(type), "voice", "1",
                "captcha", captcha, "captchaid", ticket);
        return code == 0 ? 1 : code;
    }

    /**
     * Sends an identity-check code of the given type to the signed-in account's phone or mail; the
     * account is the owner of the tgt.
     */
    public static int requestVerifyCode(Context context, String captcha, int type, String areaCode, String tgt, String phone, String mail) {
        String target = TextUtils.isEmpty(phone) ? mail : phone;
        return postForCode(context, "accounts/1.2/code/send", "captcha", captcha, "type", String.valueOf(type), "areacode", areaCode,
                "lpsutgt", tgt, "target", target);
    }

    /**
     * Checks the code of the given type that was sent to the account.
     */
    public static int checkImgCode(Context context, String account, int type, String areaCode, String tgt, String code, String ticket) {
        return postForCode(context, "accounts/1.2/code/check", "username", account, "type", String.valueOf(type), "areacode", areaCode,
                "lpsutgt", tgt, "code", code, "captchaid", ticket);
    }

    /**
     * Sets a new password with the code that was sent to the account.
     */
    public static int findPassword(Context context, String account, int type, String code, String password, String areaCode) {
        return postForCode(context, "accounts/1.2/password/reset", "username", account, "type", String.valueOf(type), "code", code,
                "password", password, "areacode", areaCode);
    }

    /**
     * Sends the registration code to an e-mail address; the reply's error code, or "success".
     */
    public static TextValue sendEmailVerificationCode(Context context, String email, String captcha, String ticket) {
        try {
            String error = parseErrorCode(post(context, "accounts/1.2/code/send", "username", email, "type", "1",
                    "captcha", captcha, "captchaid", ticket));
            return TextValue.of(error == null ? "success" : error);
        } catch (ErrorCodeException e) {
            return TextValue.of("USS-C1000");
        }
    }

    /**
     * Registers a new account with the code that was sent to it; 0 on success.
     */
    public static int register(Context context, String account, String password, String code) {
        return postForCode(context, "accounts/1.2/register", "username", account, "password", password, "code", code, "type", "1");
    }
}
