/*
 * Converts bytes to standard Base64 text and back, with the encoded text also URL-encoded. encode
 * packs each three bytes into a 24-bit value and emits four alphabet characters, padding a short
 * tail with '='. decode first undoes the URL encoding, then decodeInto skips whitespace and
 * unpacks four characters at a time.
 */
package unnamed;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class Base64Codec {
	public static final char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

	/**
	 * Maps one Base64 character to its 6-bit value; '=' counts as zero so a padded group still
	 * sums correctly, and any other character throws.
	 */
	public static int decodeChar(char code) {
		if (code >= 'A' && code <= 'Z') { return code -'A'; }
		if (code >= 'a' && code <= 'z') { return code-'a'+26; }
		if (code >= '0' && code <= '9') { return code-'0'+26+26; }
		switch (code) {
			case '+' : return 62;
			case '/' : return 63;
			case '=' : return 0;
			default: throw new RuntimeException("unexpected code: " + code);
		}
	}

	public static String encode(byte[] ba) {
		// Last index where a full three-byte group can start; for arrays shorter than three bytes
		// it is negative and the loop never runs.
		int endPos = ba.length - 3;
		int pos = 0;
		StringBuffer sb = new StringBuffer(ba.length * 3 / 2);
		for (int line = 0; pos <= endPos;) {
			int val = ((ba[pos++] & 0xFF) << 16) |
					((ba[pos++] & 0xFF) << 8) |
					(ba[pos++] & 0xFF);
			int c;
			c = (val >> 18) & 0x3F;
			sb.append(ALPHABET[c]);
			c = (val >> 12) & 0x3F;
			sb.append(ALPHABET[c]);
			c = (val >> 6) & 0x3F;
			sb.append(ALPHABET[c]);
			c = val & 0x3F;
			sb.append(ALPHABET[c]);
			// a space after every 15 four-character groups
			if (line++ >= 14) {
				line = 0;
				sb.append(" ");
			}
		}
		// Two bytes left give three characters and one '=', e.g. 0x4D, 0x61 ("Ma") becomes "TWE=".
		if (pos == ba.length - 2) {
			int val = ((ba[pos] & 0xFF) << 16) |
					((ba[pos + 1] & 0xFF) << 8);
			int c;
			c = (val >> 18) & 0x3F;
			sb.append(ALPHABET[c]);
			c = (val >> 12) & 0x3F;
			sb.append(ALPHABET[c]);
			c = (val >> 6) & 0x3F;
			sb.append(ALPHABET[c]);
			sb.append("=");
		} else if (pos == ba.length - 1) {
			int val = (ba[pos] & 0xFF) << 16;
			int c;
			c = (val >> 18) & 0x3F;
			sb.append(ALPHABET[c]);
			c = (val >> 12) & 0x3F;
			sb.append(ALPHABET[c]);
			sb.append("==");
		}

		String code = null;
		try {
			// Percent-escapes '+', '/' and '=' and turns the grouping spaces into '+', so "TWE="
			// is returned as "TWE%3D"; null is returned only if this throws.
			code = URLEncoder.encode(sb.toString(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return code;
	}

	public static void decodeInto(String base64, OutputStream out) throws IOException {
		int len = base64.length();
		int i = 0;
		while (true) {
			// Skips any character up to and including space, such as the grouping spaces; a group
			// needs four characters after this, or charAt throws.
			while (i < len && base64.charAt(i) <= ' ') {
				i++;
			}
			if (i == len) {
				break;
			}
			int tri = (decodeChar(base64.charAt(i)) << 18)
					+ (decodeChar(base64.charAt(i + 1)) << 12)
					+ (decodeChar(base64.charAt(i + 2)) << 6)
					+ (decodeChar(base64.charAt(i + 3)));
			out.write((tri >> 16) & 255);
			// '=' in third place means the group held one byte, in fourth place two; "TWE=" writes
			// 0x4D and 0x61, then stops.
			if (base64.charAt(i + 2) == '=')
				break;
			out.write((tri >> 8) & 255);
			if (base64.charAt(i + 3) == '=')
				break;
			out.write(tri & 255);
			i += 4;
		}
	}

	public static byte[] decode(String code) {
		try {
			code = URLDecoder.decode(code, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			decodeInto(code, out);
		} catch (IOException e) {
			throw new RuntimeException();
		}
		byte[] result = out.toByteArray();
		try {
			out.close();
		} catch (IOException e) {
			Log.w("Base64", "Error while decoding BASE64: " + e.toString());
		}
		return result;
	}
}
