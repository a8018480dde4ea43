/*
 * Chinese-text and number helpers for recognised speech. They check that text is only CJK
 * ideographs of a set length, test for empty or numeric strings, convert between Arabic digits and
 * Chinese digit characters, strip symbols, decode &#n; character references and guess a web
 * address from spoken text. All methods are static and keep no state.
 */
package com.lenovo.lasf.util;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {

	/**
	 * 判断一个String是否含有非法字符
	 * 返回true为含有,返回false为不含非法字符
	 */
	public static boolean hasInvalidChar(String str){
		// Removes every character in U+4E00–U+9FA5 and trims; anything left counts as invalid. So
		// "你好a" gives true, while "你 好" gives false because the leftover space is trimmed. A null
		// str throws NullPointerException.
		String tmp = str.replaceAll("[\u4e00-\u9fa5]","").trim();
		if(tmp.length() > 0){
		    return true;
		}
		return false;
	}
	/**
	 * 检查是否是合法的merchant tips
	 * 1：长度 必须是2--4个中文字符
	 * 2: 不含有非汉字
	 * @param str
	 * @return
	 */
	public static boolean isValidMerchantTips(String str){
		if(hasInvalidChar(str)){
			return false;
		}
		// Length counts every char, including spaces that hasInvalidChar accepts, so "你 好" (3
		// chars) passes while "你" and "你好你好你" fail.
		if(str.length() > 4 || str.length() < 2){
			return false;
		}
		return true;
	}
	/**
	 * 检查是否是合法的tips
	 * 1：长度 必须是2--3个中文字符
	 * 2: 不含有非汉字
	 * @param str
	 * @return
	 */
	public static boolean isValidTips(String str){
		if(hasInvalidChar(str)){
			return false;
		}
		if(str.length() > 3 || str.length() < 2){
			return false;
		}
		return true;
	}
	/**
	 * 此方法为判断一个字符串是否为空，包含(null, "", "null")
	 * @param str
	 * @return isEmpty
	 */
	public static boolean isEmpty(String str) {
		// The literal text "null" counts as empty, as does null; whitespace-only strings do not
		// (see isEmptyWithTrim).
		return str == null || "".equals(str)|| "null".equals(str);
	}

	/**
	 * 判断字符串为数字
	 * @param str
	 * @return
	 */
	public static boolean isNumber(String str){
		if (isEmpty(str)) {
			return false;
		}
		
		// An optional minus sign, digits, then an optional fraction with at least one digit:
		// "-3.14" and "42" match, but "+1", "1." and ".5" do not.
		Pattern pattern = Pattern.compile("^-?\\d+(\\.\\d+)?$");
		Matcher matcher = pattern.matcher(str);
		if (matcher.matches()) {
			return true;
		}
		return false;
	}
	
	public static boolean isListEmpty(List<? extends Object> list){
		if (list == null || list.size() <= 0) {
			return true;
		}
		return false;
	}
	public static boolean isEmptyWithTrim(String str) {
		return str == null || "".equals(str)|| "null".equals(str) || "".equals(str.trim());
	}

	public static String getPossibleUrl(String text) {// 尝试把识别文本补全为网址
        try {
            //http://www.xxx.com 返回
            if (!isEmpty(text) && (text.startsWith("http://www.") || text.startsWith("https://www.")) ) {
                return text;
            }
            // www.xxx, 返回http://www.xxx
            if (!isEmpty(text) && text.startsWith("www.")) {
                return "http://" + text;
            }
            //xxx.com xxx.in xxx.*, 返回http://www.xxx.com, http://www.xxx.in, http://www.xxx.*
            if (!isEmpty(text) && (text.contains(".com") || text.contains(".in") || text.contains(".*"))) {
                return "http://www." + text;
            }
        } catch (Exception e) {

        }
		return null;
	}

	/**
	 * 判断字符串是否全部为数字
	 * @param str
	 * @return
	 */
	public static boolean isNumberic(String str){
		// The pattern is [0-9]*, so the empty string counts as numeric while a sign or a decimal
		// point does not. A null str throws NullPointerException.
		Matcher isNum = NUMBERIC_PATTERN.matcher(str);
		if( isNum.matches() ){
		   return true;
		} 
		return false;
	}
	
	/**
	 * 获取字符串中汉语
	 */
	public static String getChinese(String str) {
        Pattern p = Pattern.compile("[\\u4e00-\\u9fa5]");
        Matcher matcher = null;
        StringBuffer buffer = new StringBuffer();
        // Tests one character at a time against the same CJK range as hasInvalidChar; for example,
        // "a中1文" gives "中文".
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);	
            matcher = p.matcher(String.valueOf(c));
            if (matcher.find()) {
                buffer.append(c);
            }
        }
        return buffer.toString();
    }
	/**
	 * 汉字数字一(幺)二三四五六七八九零 -> 数字1234567890，含其他字符时返回""
	 */
	public static String cnChar2Digit(String str) {
		String cParser = "";
		if(str == null) {
			return "";
		}
		for(int i=0;i<str.length();i++) {
			char c = str.charAt(i);
			// Maps 零 through 九, with 幺 also read as 1: "幺三八" gives "138", while "一十" gives ""
			// because 十 is not a digit character. Null and "" both yield "".
			switch(c) {
				case '零':
					cParser = cParser + "0";
					break;
				case '一':
				case '幺':
					cParser = cParser + "1";
					break;
				case '二':
					cParser = cParser + "2";
					break;
				case '三':
					cParser = cParser + "3";
					break;
				case '四':
					cParser = cParser + "4";
					break;
				case '五':
					cParser = cParser + "5";
					break;
				case '六':
					cParser = cParser + "6";
					break;
				case '七':
					cParser = cParser + "7";
					break;
				case '八':
					cParser = cParser + "8";
					break;
				case '九':
					cParser = cParser + "9";
					break;
				default:
					return "";
			}
		}
		return cParser;
	}
	/**
	 * 数字1234567890 -> 汉字数字幺二三四五六七八九零，其他字符不变
	 */
	public static String digit2Chinese(String cDigit) {
		if(cDigit == null) {
			return "";
		}
		// Each replaceAll handles one digit and leaves other characters alone, so "a10" becomes
		// "a幺零"; 1 becomes 幺, not 一.
		if(cDigit.contains("0")) {
			cDigit = cDigit.replaceAll("0", "零");
		}
		if(cDigit.contains("1")) {
			cDigit = cDigit.replaceAll("1", "幺");
		}
		if(cDigit.contains("2")) {
			cDigit = cDigit.replaceAll("2", "二");
		}
		if(cDigit.contains("3")) {
			cDigit = cDigit.replaceAll("3", "三");
		}
		if(cDigit.contains("4")) {
			cDigit = cDigit.replaceAll("4", "四");
		}
		if(cDigit.contains("5")) {
			cDigit = cDigit.replaceAll("5", "五");
		}
		if(cDigit.contains("6")) {
			cDigit = cDigit.replaceAll("6", "六");
		}
		if(cDigit.contains("7")) {
			cDigit = cDigit.replaceAll("7", "七");
		}
		if(cDigit.contains("8")) {
			cDigit = cDigit.replaceAll("8", "八");
		}
		if(cDigit.contains("9")) {
			cDigit = cDigit.replaceAll("9", "九");
		}
		return cDigit;
	}
	/**
	 * 数字1234567890 -> 汉字数字幺二三四五六七八九零，含非数字时返回""
	 */
	public static String digit2CnChar(String cDigit) {
		String cParser = "";
		if(cDigit == null) {
			return "";
		}
		for(int i=0;i<cDigit.length();i++) {
			char c = cDigit.charAt(i);
			// A non-digit char gives a value outside 0–9 and reaches default, so "12a" yields ""
			// rather than a partial result.
			int v = c - '0';
			switch(v) {
				case 0:
					cParser = cParser + "零";
					break;
				case 1:
					cParser = cParser + "幺";
					break;
				case 2:
					cParser = cParser + "二";
					break;
				case 3:
					cParser = cParser + "三";
					break;
				case 4:
					cParser = cParser + "四";
					break;
				case 5:
					cParser = cParser + "五";
					break;
				case 6:
					cParser = cParser + "六";
					break;
				case 7:
					cParser = cParser + "七";
					break;
				case 8:
					cParser = cParser + "八";
					break;
				case 9:
					cParser = cParser + "九";
					break;
				default:
					return "";
			}
		}
		return cParser;
	}

	public static String[] concat(String[] first, String[] second) {  
		String[] result = new String[first.length + second.length];  
		System.arraycopy(first, 0, result, 0, first.length);  
		System.arraycopy(second, 0, result, first.length, second.length);  
		return result;  
	}


	/**
	 * 将字符串中 特殊字符去掉
	 * @param content
	 * @return
	 */
	public static String filterValidStr(String content){
		// Null and "" come back unchanged. Otherwise every character except =, <, >, ASCII
		// letters, digits and U+4E00–U+9FA5 is dropped, so "a, b=1！" becomes "ab=1".
		if (content == null || content.length() <= 0) {
			return content;
		}
		//特殊字符给空字符串
		return content.replaceAll("[^=<>a-zA-Z0-9\u4e00-\u9fa5]","").trim();
	}

	/**
	 * 功能：将字符串中的&#数字;转成对应字符
	 * @param target
	 * @return
	 */
	public static String transformUnicode(String target) {
		// Example: "&#20013;" becomes "中". Any exception, such as "&#;" failing to parse, returns
		// the input untouched.
		try {
			if (!StringUtil.isEmpty(target)) {
				Pattern pattern = Pattern.compile("&#\\d*;");
				Matcher matcher = pattern.matcher(target);
				StringBuffer result = new StringBuffer();

				while (matcher.find()) {
					String str = matcher.group(0);
					str = str.replaceAll("(&#)|;", "");
					char ch = (char) Integer.parseInt(str);
					// quoteReplacement keeps a decoded "$" or "\" from being read as a group
					// reference. The number is cast to char, so values above 65535 wrap:
					// "&#65601;" yields "A".
					matcher.appendReplacement(result, Matcher.quoteReplacement(Character.toString(ch)));
				}
				matcher.appendTail(result);
				return result.toString();
			}
		} catch (Exception e) {
			Log.w("DlgMusic", e.getMessage());
		}
		return target;
	}
	private static final Pattern NUMBERIC_PATTERN = Pattern.compile("[0-9]*");
}
