/*
 * Helpers for request signing: build a sorted key=value query string, hash text to MD5 hex, and
 * sign text with SHA256withRSA. The RSA private key comes in as PKCS#8 encoded text, and
 * signRsaSha256 passes that key string to loadPrivateKey as a stream.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@SuppressLint({"NewApi"})
public class SignUtils {
    public static PrivateKey loadPrivateKey(InputStream privateKeyStream) throws Exception {
        if (privateKeyStream == null || TextUtils.isEmpty("RSA")) return null;
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        // The stream is read whole as UTF-8 text and decoded by Base64Codec into PKCS#8 bytes; a
        // malformed key makes generatePrivate throw.
        byte[] encodedKey = Base64Codec.decode(new String(privateKeyStream.readAllBytes(), StandardCharsets.UTF_8));
        return keyFactory.generatePrivate(new PKCS8EncodedKeySpec(encodedKey));
    }

    //构建排序后的查询字符串
    public static String buildSortedQuery(Map<String, String> params) {
        if (params == null) {
            return null;
        }
        StringBuilder query = new StringBuilder();
        List<String> keys = new ArrayList<>(params.keySet());
        //排序
        Collections.sort(keys);
        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);
            String _value = params.get(key);
            // Null or empty values are skipped and nothing is URL-encoded, e.g. {b=2, a=1, c=""}
            // gives "a=1&b=2". A null map gives null and an empty one gives "".
            if (_value != null && _value.length() > 0) {
                query.append(query.length() == 0 ? "" : "&");
                query.append(key).append("=").append(_value);
            }
        }
        return query.toString();

    }

    //MD5加密
    public static String md5(String data) {
        // 创建一个提供信息摘要算法的对象，初始化为md5算法对象
        MessageDigest md;
        String ret = data;
        try {
            md = MessageDigest.getInstance("MD5");
            // 计算后获得字节数组,这就是那128位了
            byte[] bs = md.digest(data.getBytes());
            // 把数组每一字节换成16进制连成md5字符串
            StringBuilder sb = new StringBuilder();
            for (byte b : bs) {
                // %02x gives two lowercase hex digits per byte, so a full result has 32
                // characters.
                sb.append(String.format("%02x", b));
            }
            ret = sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If MD5 is unavailable, the input comes back unchanged.
        return ret;
    }

    //RSA256
    public static String signRsaSha256(String RSAContent, String privateKey) {
        try {
            PrivateKey priKey = loadPrivateKey(new ByteArrayInputStream(privateKey.getBytes()));
            Signature signature = Signature.getInstance("SHA256WithRSA");
            signature.initSign(priKey);
            signature.update(RSAContent.getBytes(StandardCharsets.UTF_8));
            return Base64Codec.encode(signature.sign());
        } catch (Exception e) {
            new Exception("RSAContent = " + RSAContent, e).printStackTrace();
        }
        // Any failure, including a null or malformed key, returns an empty string instead of a
        // signature.
        return "";
    }
}
