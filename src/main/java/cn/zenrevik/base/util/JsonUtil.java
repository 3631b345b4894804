/*
 * Serializes an object's declared fields to JSON text by reflection, and parses JSON text into a
 * string map or a named array using org.json only for parsing. toJson sorts the field names with
 * sortFieldNames and isGreater, then writes each field according to its type. Strings go through
 * quoteJsonString, numbers and booleans are written as is, lists and object arrays go through
 * listToJson, and any other object recurses into toJson. Every entry is followed by a comma, and
 * the last comma is then overwritten by the closing bracket or brace.
 */
package cn.zenrevik.base.util;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import cn.zenrevik.base.log.KwLogger;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonUtil {

	public static <T> String toJson(T data) {

		// Only fields declared on the runtime class itself are read; inherited fields are not
		// written.
		Field[] fields = data.getClass().getDeclaredFields();
		String[] fieldNames = new String[fields.length];
		for (int i = 0; i < fields.length; i++) {
			fieldNames[i] = fields[i].getName();
		}
		String[] sortedNames = sortFieldNames(fieldNames);

		StringBuilder sb = new StringBuilder();
		sb.append("{");
		// Maps each sorted name back to its Field; names declared within one class are unique, so
		// each name gets exactly one entry.
		HashMap<String, Field> map = new HashMap<String, Field>();
		for (int i = 0; i < sortedNames.length; i++) {
			for (Field field : fields) {
				if (field.getName().equals(sortedNames[i])) {
					map.put(sortedNames[i], field);
				}
			}
		}
		for (String fname : sortedNames) {
			Class<?> paramType = null;
			Field field = map.get(fname);
			// Opens private fields so that field.get can read them.
			field.setAccessible(true);
			paramType = field.getType();
			Object value = null;
			try {
				value = field.get(data);
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}

			// Skips the outer-instance fields of inner classes, whose names contain this$, so
			// serialization does not walk into the enclosing object.
			if (fname.contains("this$")) {
				continue;
			}
			String className = paramType.getName();
			if (className.equals("java.lang.String")) {
				try {
					sb.append("\"" + fname + "\":");
					// A null String is written as an empty string "" rather than as null.
					sb.append(quoteJsonString((String) field.get(data)));
					sb.append(",");
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (className.equals("boolean") || className.equals("java.lang.Boolean") || className.equals("int")
					|| className.equals("java.lang.Integer") || className.equals("float") || className.equals("java.lang.Float")
					|| className.equals("double") || className.equals("java.lang.Double") || className.equals("long")
					|| className.equals("java.lang.Long")) {
				try {
					sb.append("\"" + fname + "\":");
					// A null wrapper value is appended as the literal null.
					sb.append(field.get(data));
					sb.append(",");
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (className.equals("java.util.List") || className.equals("java.util.ArrayList")) {
				try {
					List<?> list = (List<?>) field.get(data);
					// Null or empty lists are left out entirely rather than written as [].
					// listToJson ends with a comma, which setCharAt turns into the closing
					// bracket, so [1,2, becomes [1,2].
					if (list != null && list.size() > 0) {
						sb.append("\"" + fname + "\":");
						sb.append("[");
						sb.append(listToJson((List<?>) field.get(data)));
						sb.setCharAt(sb.length() - 1, ']');
						sb.append(",");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {

				// Null values of any other type are left out of the output.
				if (value == null) {
					continue;
				}
				if (value.getClass().isArray()) {
					List<?> list = Arrays.asList((Object[]) value);
					try {
						if (list != null && list.size() > 0) {
							sb.append("\"" + fname + "\":");
							sb.append("[");
							sb.append(listToJson(list));
							sb.setCharAt(sb.length() - 1, ']');
							sb.append(",");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					try {
						sb.append("\"" + fname + "\":");
						// The nested result already ends with }, so this setCharAt leaves it
						// unchanged.
						sb.append(toJson(field.get(data)));
						sb.setCharAt(sb.length() - 1, '}');
						sb.append(",");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}

		// When no field was written, the builder holds only {, so a } is added. The setCharAt
		// below then replaces either the trailing comma or that } with }, which gives {} for an
		// empty object.
		if (sb.length() == 1) {
			sb.append("}");
		}
		sb.setCharAt(sb.length() - 1, '}');
		return sb.toString();
	}

	/**
	 * Bubble-sorts the array in place using isGreater and returns the same array. For example, [b,
	 * ab, a] becomes [a, ab, b].
	 */
	private static String[] sortFieldNames(String[] fieldNames) {
		for (int i = 0; i < fieldNames.length - 1; i++) {
			for (int j = 0; j < fieldNames.length - i - 1; j++) {
				String a = fieldNames[j];
				String b = fieldNames[j + 1];
				if (isGreater(a, b)) {
					fieldNames[j] = b;
					fieldNames[j + 1] = a;
				}
			}
		}
		return fieldNames;
	}

	/**
	 * Compares by char code, so uppercase letters sort before lowercase and a prefix sorts before
	 * any longer string. A null or empty operand never counts as greater, so sortFieldNames leaves
	 * it where it is.
	 */
	private static boolean isGreater(String left, String right) {
		if (left == null || right == null || "".equals(left) || "".equals(right)) {
			return false;
		}
		char[] leftChars = left.toCharArray();
		char[] rightChars = right.toCharArray();
		int length = Math.min(leftChars.length, rightChars.length);
		for (int i = 0; i < length; i++) {
			if (leftChars[i] > rightChars[i]) {
				return true;
			} else if (leftChars[i] < rightChars[i]) {
				return false;
			}
		}
		if (leftChars.length > rightChars.length) {
			return true;
		}
		return false;
	}

	/**
	 * Logs the error and returns null when jsonStr is not a JSON object. Otherwise each top-level
	 * key maps to optString of its value, so nested objects and arrays come back as their JSON
	 * text.
	 */
	public static Map<String, String> jsonToMap(String jsonStr) {
		JSONObject jo = null;
		try {
			jo = new JSONObject(jsonStr);
		} catch (Exception e) {
			KwLogger.error("JsonUtils", "json to map exception " + e.getMessage());
			return null;
		}
		Map<String, String> extra = new HashMap<String, String>();
		Iterator<String> it = jo.keys();
		while (it.hasNext()) {
			String key = it.next();
			try {
				extra.put(key, jo.optString(key));
			} catch (Exception e) {
				KwLogger.error("JsonUtils", "json to map exception2 " + e.getMessage());
			}
		}
		return extra;
	}

	/**
	 * Writes each element followed by a comma, with no brackets; the caller adds the brackets and
	 * replaces the last comma. Any element that is not a String, Boolean, Integer, Float, Double
	 * or Long is serialized as an object through toJson.
	 */
	private static <T> String listToJson(List<T> list) {

		StringBuilder sb = new StringBuilder();
		for (T elem : list) {
			if (elem instanceof String) {
				sb.append(quoteJsonString((String) elem));
				sb.append(",");
			} else if (elem instanceof Boolean || elem instanceof Integer || elem instanceof Float
					|| elem instanceof Double || elem instanceof Long) {
				sb.append(elem);
				sb.append(",");
			} else {
				sb.append(toJson(elem));
				sb.append(",");
			}
		}
		return sb.toString();
	}

	/**
	 * Returns the array stored under name, or null when the text fails to parse, the key is absent
	 * or not an array, or the array is empty; callers cannot tell these cases apart.
	 */
	public static JSONArray parseJsonArray(String json, String name) {
		JSONObject jObject = null;
		try {
			jObject = new JSONObject(json);
		} catch (Exception e) {
			KwLogger.error("JsonUtil", "parse error " + e.getMessage());
		}
		if (jObject == null) {
			return null;
		}
		JSONArray jArray = jObject.optJSONArray(name);
		if (jArray == null || jArray.length() == 0) {
			KwLogger.info("JsonUtil", "result list is empty");
			return null;
		}

		return jArray;
	}

	/**
	 * Wraps the text in double quotes and escapes backslash, quote, slash and the control
	 * characters \b, \t, \n, \f and \r; every other character is copied unchanged. For example,
	 * a"b/c becomes "a\"b\/c". Null and empty input both give "".
	 */
	private static String quoteJsonString(String key) {
		if (key == null || key.length() == 0) {
			return "\"\"";
		}
		char c = 0;
		int i;
		int len = key.length();
		StringBuilder sb = new StringBuilder(len + 4);
		String t;
		sb.append('"');
		for (i = 0; i < len; i += 1) {
			c = key.charAt(i);
			switch (c) {
			case '\\':
			case '"':
				sb.append('\\');
				sb.append(c);
				break;
			case '/':
				sb.append('\\');
				sb.append(c);
				break;
			case '\b':
				sb.append("\\b");
				break;
			case '\t':
				sb.append("\\t");
				break;
			case '\n':
				sb.append("\\n");
				break;
			case '\f':
				sb.append("\\f");
				break;
			case '\r':
				sb.append("\\r");
				break;
			default:
				t = "" + c;
				sb.append(t);
			}
		}
		sb.append('"');
		return sb.toString();
	}
}
