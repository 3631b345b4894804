/*
 * Two text checks: whether a string survives a round trip through a named charset unchanged, and
 * whether text consists only of a fixed set of reserved characters.
 */
package cn.zenrevik.base.util;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;

public class StringUtils2 {

	//判断编码并判断是否乱码
	public static boolean isSameAfterEncoding(String name,String code) throws UnsupportedEncodingException {
		try {
			// Characters the charset cannot map become replacement bytes, so the decoded string
			// differs and the method returns false. A null name or charset name also returns
			// false, while an unknown charset throws UnsupportedEncodingException.
			String string = new String(name.getBytes(code),code);
			 return string.equals(name);
		} catch (NullPointerException  e) {
			e.printStackTrace();
			return false;
		}
	}  
	
	
	// 判断文本是否全部由保留字符组成
	public static boolean containsOnlyReservedChars(CharSequence text) {
		String reservedChars = "~$\\/:,;*?|～&";
		// Null or empty text returns false, not true; for example ?* returns true and a? returns
		// false.
		if(TextUtils.isEmpty(text))
			return false;
		for (int i = 0, len = text.length(); i < len; i++) {
			if (reservedChars.indexOf(text.charAt(i)) == -1) {
				return false;
			}
		}
		return true;
	}
	
}
