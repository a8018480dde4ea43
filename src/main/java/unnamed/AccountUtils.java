/*
 * Static helpers for an account sign-in flow: resolving resources by name, showing dialogs and
 * toasts from those resources, checking email, user id and username formats, parsing server
 * replies into colon-joined ticket strings, persisting an encryption-type setting and picking the
 * server base address. The XML parsers share one pattern: a namespace-aware pull parser walks
 * START_TAG events and reads element text with nextText. Failures are mostly caught and reported
 * as null or a fallback value rather than thrown.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import java.io.Reader;
import java.io.StringReader;
import java.lang.reflect.Method;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class AccountUtils
{
    /**
     * Any type other than "id" gets a fixed prefix added to the name, so callers pass the short
     * name. A null context gives -1, while Resources.getIdentifier gives 0 for a name it cannot
     * find, so callers can see either value for a missing resource.
     */
    public static int getResourceId(Context context, String type, String name) {
        if (context == null) {
            Log.e("ResourceProxy", " getIdentifier : context is null");
            return -1;
        }
        if (!"id".equals(type)) {
            name = "com_lenovo_lsf_" + name;
        }
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
    
    /**
     * Calls a public static method by class name via reflection. Every failure returns null: class
     * not found, no declared method with that name, no public method with these exact parameter
     * types, or an exception in the target. A void method also returns null, so null cannot tell
     * these cases apart.
     */
    public static Object invokeStaticMethod(String className, String methodName, Class[] parameterTypes, Object... args)
    {
        try
        {
            Class clazz = Class.forName(className);
            if (hasDeclaredMethod(clazz, methodName))
            {
                return clazz.getMethod(methodName, parameterTypes).invoke(clazz, args);
            }
        }
        catch (Exception ex) {}
        return null;
    }
    
    /**
     * Builds "tgt:ttl:uid:userName". tgt, ttl and uid must all be non-empty, or null is returned.
     * optString gives "" for a missing userName, so {"tgt":"T","ttl":"3600","uid":"9"} yields
     * "T:3600:9:". Bad JSON is logged and returns null.
     */
    public static String parseTicketJson(ByteBlob blob)
    {
        try
        {
            String json = blob.asString();
            JSONObject object = new JSONObject(json);
            String tgt = object.optString("tgt");
            String ttl = object.optString("ttl");
            String uid = object.optString("uid");
            String userName = object.optString("userName");
            if (!TextUtils.isEmpty(tgt) && !TextUtils.isEmpty(ttl) && !TextUtils.isEmpty(uid))
            {
                StringBuilder builder = new StringBuilder();
                builder.append(tgt);
                builder.append(":");
                builder.append(ttl);
                builder.append(":");
                builder.append(uid);
                builder.append(":");
                builder.append(userName);
                userName = builder.toString();
                return userName;
            }
            return null;
        }
        catch (Exception e)
        {
            AppLog.error("HttpParser", e.toString());
            return null;
        }
    }
    
    // Returns the Code text, followed by "#" and the url text when a non-empty url is present.
    public static String parseCodeAndUrl(Reader reader)
    {
        try
        {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(reader);
            int eventType = parser.getEventType();
            String code = null;
            // Event codes are XmlPullParser constants: 1 is END_DOCUMENT and 2 is START_TAG.
            while (eventType != 1)
            {
                if (eventType == 2)
                {
                    if (parser.getName().equalsIgnoreCase("Code"))
                    {
                        // nextText leaves the parser on the element's END_TAG, so the next() below
                        // moves past the element.
                        code = parser.nextText();
                    }
                    else if (parser.getName().equalsIgnoreCase("url"))
                    {
                        String url = parser.nextText();
                        if (url != null && !"".equalsIgnoreCase(url))
                        {
                            // The url is appended to whatever code holds at that point, so
                            // <Code>C</Code><url>U</url> gives "C#U".
                            code = code + "#" + url;
                        }
                    }
                }
                eventType = parser.next();
            }
            return code;
        }
        catch (Exception e)
        {
            // A parse error returns null even if a Code was already read.
            e.printStackTrace();
        }
        return null;
    }
    
    public static void showEmailFormatError(Context context)
    {
        showDialog(context, getResourceId(context, "string", "error_email_format"));
    }
    
    /**
     * Only the message and the OK button label, which is resolved by name, vary here. The other
     * DialogUtil arguments are fixed for every show* helper that routes through this method.
     */
    public static void showDialog(Context context, int messageId)
    {
        DialogUtil.showDialog(context, null, messageId, null, -1, getResourceId(context, "string", "lenovouser_btn_ok"), true, null, false);
    }
    
    /**
     * The name is prefixed by getResourceId.
     */
    public static void showToast(Context context, String name)
    {
        int resId = getResourceId(context, "string", name);
        Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
    }
    
    /**
     * Only methods declared on the class itself count, at any visibility and with any parameters.
     * Inherited ones are not seen. Any exception, a null name included, gives false.
     */
    public static boolean hasDeclaredMethod(Class clazz, String name)
    {
        try
        {
            Method[] methods = clazz.getDeclaredMethods();
            int i = 0;
            while (i < methods.length)
            {
                boolean matches = name.equals(methods[i].getName());
                if (matches) {
                    return true;
                }
                i++;
            }
        }
        catch (Exception e)
        {
            return false;
        }
        return false;
    }
    
    public static boolean isValidEmail(String email)
    {
        return Pattern.compile("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$").matcher(email).matches();
    }
    
    public static boolean matchesRegex(String input, String regex) {
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(input);
        return matcher.matches();
    }
    
    /**
     * Reads the value written by saveEncryptType. Mode 0 is MODE_PRIVATE, and 1 is returned when
     * nothing was saved.
     */
    public static int getEncryptType(Context context)
    {
        return context.getSharedPreferences("keydata", 0).getInt("encrypt_type", 1);
    }
    
    /**
     * Like getResourceId but uses the name as given, without the prefix, and also returns -1 for a
     * null type.
     */
    public static int findResourceId(Context context, String resourceType, String resourceName) {
        if (context == null || resourceType == null) {
            return -1; 
        }
        return context.getResources().getIdentifier(resourceName, resourceType, context.getPackageName());
    }
    
    /**
     * A failure while reading the blob is caught here and gives null, like a parse failure inside
     * parseCodeAndUrl.
     */
    public static String parseCodeAndUrlResponse(ByteBlob httpResponseBlob) {
        try {
            // 将 ByteBlob 转换为字符串
            String xmlString = httpResponseBlob.asString();

            // 创建 StringReader 对象来读取 XML 字符串
            java.io.Reader xmlReader = new StringReader(xmlString);

            // 调用 parseCodeAndUrl 方法来解析代码和 URL
            return parseCodeAndUrl(xmlReader);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    
    /**
     * Scans every TicketInfo for Name, Value and TTL children and returns "value:ttl:tgt". An
     * lpsst entry (compared ignoring case) or an lpsust entry (exact case) supplies "value:ttl",
     * and an lpstgt entry supplies tgt. For example, an lpstgt block with A and 60 followed by an
     * lpsst block with B and 30 returns "B:30:A:60". Without an lpsst or lpsust result, including
     * after a parse error, the fixed code "USS-C0200" is returned.
     */
    public static String parseTicketInfo(Reader reader) {
        String tgt = null;
        String result = null;

        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(reader);
            int eventType = parser.getEventType();
            String name = null;
            String value = null;
            String ttl = null;

            while (eventType != 1) {
                if (eventType == 2 && parser.getName().equalsIgnoreCase("TicketInfo")) {
                    // Consumes children up to this TicketInfo's END_TAG, where every path breaks
                    // out. The outer loop then keeps looking for further TicketInfo elements.
                    while (true) {
                        int next = parser.next();
                        if (next == 2) {
                            if (parser.getName().equalsIgnoreCase("Name")) {
                                name = parser.nextText();
                            } else if (parser.getName().equalsIgnoreCase("Value")) {
                                value = parser.nextText();
                            } else if (parser.getName().equalsIgnoreCase("TTL")) {
                                ttl = parser.nextText();
                            }
                        } else if (next == 3 && parser.getName().equalsIgnoreCase("TicketInfo")) {
                            if (name != null && value != null && ttl != null) {
                                if (name.equalsIgnoreCase("lpsst")) {
                                    result = value + ":" + ttl;
                                    break;
                                }

                                if (name.equals("lpsust")) {
                                    result = value + ":" + ttl;
                                    break;
                                }

                                if (name.equals("lpstgt")) {
                                    tgt = value + ":" + ttl;
                                }
                            }
                            break;
                        }
                    }
                }

                eventType = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (result == null) {
            return "USS-C0200";
        } else {
            return result + ":" + tgt;
        }
    }
    
    /**
     * Stores the value read back by getEncryptType. apply() writes to disk in the background, and
     * failures are only printed.
     */
    public static void saveEncryptType(Context context, int encryptType) {
        try {
            SharedPreferences.Editor editor = context.getSharedPreferences("keydata", Context.MODE_PRIVATE).edit();
            editor.putInt("encrypt_type", encryptType);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public static void showErrorMessage(Context context, String resource) {
        DialogUtil.showDialog(
            context,                      // 上下文
            null,
            getResourceId(context, "string", resource),
            null,
            -1,
            getResourceId(context, "string", "lenovouser_btn_ok"), // 确定按钮文本资源ID
            true,
            null,
            false
        );
    }
    
    /**
     * matches() needs the whole string to fit even without ^, so valid ids have 5 to 20 digits and
     * a nonzero first digit: "10000" passes, while "01234" and "1234" fail.
     */
    public static boolean isValidUserId(String userId) {
        // 使用正则表达式检查userId是否以1-9开始，后面跟着4到19位数字
        return Pattern.compile("[1-9]\\d{4,19}$").matcher(userId).matches();
    }
    
    /**
     * Returns "value:ttl:userId:name" from the first TicketInfo, using Username or, when that is
     * absent, PrimaryName. For example, V, 60, 7 and PrimaryName p with no Username give
     * "V:60:7:p". A missing Value, TTL or Userid, no TicketInfo, or a parse error gives null.
     */
    public static String parseTicketString(ByteBlob blob) {
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(new StringReader(blob.asString()));
            int eventType = parser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG && parser.getName().equalsIgnoreCase("TicketInfo")) {
                    String value = null;
                    String ttl = null;
                    String userId = null;
                    String userName = null;
                    String primaryName = null;

                    // This loop ends only by returning at the TicketInfo END_TAG or by an
                    // exception, so no later TicketInfo is read.
                    while (true) {
                        eventType = parser.next();
                        if (eventType == XmlPullParser.START_TAG) {
                            if (parser.getName().equalsIgnoreCase("Value")) {
                                value = parser.nextText();
                            } else if (parser.getName().equalsIgnoreCase("TTL")) {
                                ttl = parser.nextText();
                            } else if (parser.getName().equalsIgnoreCase("Userid")) {
                                userId = parser.nextText();
                            } else if (parser.getName().equalsIgnoreCase("Username")) {
                                userName = parser.nextText();
                            } else if (parser.getName().equalsIgnoreCase("PrimaryName")) {
                                primaryName = parser.nextText();
                            }
                        } else if (eventType == XmlPullParser.END_TAG && parser.getName().equalsIgnoreCase("TicketInfo")) {
                            if (value == null || ttl == null || userId == null) {
                                return null;
                            }
                            if (userName == null) {
                                return value + ":" + ttl + ":" + userId + ":" + primaryName;
                            }
                            return value + ":" + ttl + ":" + userId + ":" + userName;
                        }
                    }
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
    
    public static void showStringDialog(Context context, String stringResourceKey) {
        // 调用 showDialog 方法，传递字符串资源的 ID
        showDialog(context, getResourceId(context, "string", stringResourceKey));
    }
    
    public static boolean isNetworkAvailable(Context context) {
        // 获取 ConnectivityManager 实例
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // 获取当前活动的网络信息
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

        // 检查网络信息是否不为空并且网络是否可用
        return activeNetworkInfo != null && activeNetworkInfo.isAvailable();
    }
    
    public static boolean isValidUsername(String userName) {
        // 定义用户名的正则表达式模式
        // 此模式匹配单词字符、连字符或非数字字符，长度为4到20个字符
        String pattern = "^[\\w-\\D]{4,20}$";
        
        // 编译正则表达式并创建匹配器
        Matcher matcher = Pattern.compile(pattern).matcher(userName);
        
        // 检查用户名是否与正则表达式匹配
        return matcher.matches();
    }
    
    public static void showNetworkFailure(Context context) {
        // 获取网络失败的字符串资源ID
        int resourceId = getResourceId(context, "string", "lenovouser_login_networkfailure");

        // 调用 showDialog 方法显示对话框
        showDialog(context, resourceId);
    }
    
    public static void showPhoneError(Context context) {
        // 获取电话错误的字符串资源ID
        int resourceId = getResourceId(context, "string", "error_phone_detail");

        // 调用 showDialog 方法显示对话框
        showDialog(context, resourceId);
    }
    
    public static String getUssServerUrl(Context context)
    {
        // Base address is chosen by the overseas flag and always ends in "/". The setting
        // lenovoid.server (a system property) points it at another server.
        String server = System.getProperty("lenovoid.server");
        if (!TextUtils.isEmpty(server)) {
            return server.endsWith("/") ? server : server + "/";
        }
        if (IdSdkConfig.isOverseas(context)) {
            return "https://account-intl.example/";
        }
        return "https://account.example/";
    }
}
