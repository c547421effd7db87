/*
 * Converts between Java objects and a hand-rolled JSON text form using reflection. Encoding goes
 * through jsonToStr, which dispatches on runtime type and recurses. Numbers and booleans come out
 * as quoted strings, Timestamps go through the shared formatter, and other objects are written
 * through getters named after their fields. Decoding goes through strToJson, which sorts text by
 * its first and last characters into Lists, HashMaps, Strings, Timestamps, Booleans or
 * BigDecimals. mapToObject can then copy such a map into a bean through setters. The date
 * formatter and its time zone are fixed in the constructor from the default conf, so a later
 * setConf does not change them.
 */
package com.frame.share.json;

import com.frame.share.JsEncode;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.TimeZone;
import java.util.regex.Pattern;

public class Json {

	/**
	 * The shared instance handed out by getInstance; it stays null until the first call.
	 */
	private static Json json;

	/* XXX: 数据类型 */
	private String commonType = "int|boolean|long|float|byte|char|short|double"
			.intern();

	/**
	 * Fields whose type name is exactly the primitive boolean get an "is" getter prefix in
	 * jsonToStr; a Boolean wrapper field still uses "get".
	 */
	private String booleanType = "boolean".intern();

	/* XXX: 安全校正 */
	private java.util.regex.Pattern securityFilterRegexp = null;

	/**
	 * Matches double-quoted string literals, including backslash escapes inside them; both
	 * patterns are built by initPattern and used only by validateSecurity.
	 */
	private java.util.regex.Pattern securityReplaceCheckRegexp = null;

	/**
	 * Read once by the constructor for the date pattern and UTC choice, then again on each encode
	 * or decode call for escaping, trimming, date detection and millisecond checks.
	 */
	private JsonConf conf = new JsonConf();

	/**
	 * Shared by dateToStr and strToDate, so dates are written and read with the same pattern and
	 * time zone.
	 */
	private SimpleDateFormat formatter;

	/**
	 * The time zone is GMT when conf is UTC, otherwise GMT+08:00. initPattern must run here
	 * because validateSecurity relies on both patterns being compiled.
	 */
	public Json() {
		String pattern = conf.getDateFormatPattern();
		System.out.println("pattern: " + pattern);
		formatter = new SimpleDateFormat(pattern);
		if (conf.isUtc()) {
			formatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
		} else {
			formatter.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
		}
		initPattern();
	}

	public static Json getInstance() {
		if (json == null) {
			json = new Json();
		}
		return json;
	}

	public JsonConf getConf() {
		return conf;
	}

	public void setConf(JsonConf conf) {
		this.conf = conf;
	}

	public SimpleDateFormat getFormatter() {
		return formatter;
	}

	public void setFormatter(SimpleDateFormat formatter) {
		this.formatter = formatter;
	}

	public String encode(String str) {
		return JsEncode.escape(str);
	}

	public String decode(String str) {
		return JsEncode.unescape(str);
	}

	/**
	 * Pads to two digits: 7 gives "07" and 12 gives "12". A negative value also counts as below 10
	 * and gets the zero.
	 */
	public String f(int value) {
		StringBuilder sb = new StringBuilder();
		if (value < 10) {
			sb.append("0");
		}
		sb.append(value);
		return sb.toString();
	}

	/**
	 * Pads to three digits: 5 gives "005", 42 gives "042" and 123 is left as "123".
	 */
	public String f1(int value) {
		StringBuilder sb = new StringBuilder();
		if (value < 10) {
			sb.append("00");
		} else if (value < 100) {
			sb.append("0");
		}
		sb.append(value);
		return sb.toString();
	}

	public String dateToStr(java.sql.Timestamp stamp) {
		return stamp == null ? null : formatter.format(stamp);
	}

	/**
	 * Empty or null input gives null; an unparsable string prints the error and gives null.
	 */
	public Timestamp strToDate(String str) {
		Timestamp stamp = null;
		if (str != null && !"".equals(str)) {
			// The stamp is created before parsing and reset to null if the parse throws, so a
			// caller sees either a full time or null.
			stamp = new Timestamp(0);
			try {
				Date date = formatter.parse(str);
				stamp.setTime(date.getTime());
			} catch (Exception ex) {
				ex.printStackTrace();
				stamp = null;
			}
		}
		return stamp;
	}

	/**
	 * Master elements come first, then slave: lengths 2 and 3 give 5, with the master fields at
	 * indexes 0 and 1. If only one side is non-empty, that same array is returned, and if neither
	 * is, the result is null.
	 */
	public Field[] concatFields(Field[] master, Field[] slave) {
		Field[] fields = null;
		if (master != null && master.length != 0 && slave != null
				&& slave.length != 0) {
			int masterLen = master.length;
			int slaveLen = slave.length;
			int newLen = masterLen + slaveLen;
			fields = new Field[newLen];
			int i = 0;
			for (i = 0; i < masterLen; i++) {
				fields[i] = master[i];
			}
			int j = 0;
			for (i = masterLen; i < newLen && j < slaveLen; i++, j++) {
				fields[i] = slave[j];
			}
		} else if (master != null && master.length != 0) {
			fields = master;
		} else if (slave != null && slave.length != 0) {
			fields = slave;
		}
		return fields;
	}

	/**
	 * Appends one field to the end of master. A null master or a null slave gives null, and an
	 * empty master gives a one-element array.
	 */
	public Field[] concatFields(Field[] master, Field slave) {
		Field[] fields = null;
		if (master != null && slave != null) {
			int masterLen = master.length;
			int newLen = masterLen + 1;
			fields = new Field[newLen];
			for (int i = 0; i < masterLen; i++) {
				fields[i] = master[i];
			}
			fields[newLen - 1] = slave;
		}
		return fields;
	}

	/**
	 * Recurses up to, but not including, Object, so the topmost ancestor's fields come first and
	 * the target's own fields come last.
	 */
	public Field[] getAllFields(Class targetClass) {
		Field[] fields = targetClass.getDeclaredFields();
		Class supperClass = targetClass.getSuperclass();
		if (supperClass != null
				&& !"java.lang.Object".equals(supperClass.getName())) {
			Field[] tmpFields = getAllFields(supperClass);
			fields = concatFields(tmpFields, fields);
		}
		return fields;
	}

	/**
	 * Adds the superclass's declared field "id" after the target's own fields. getDeclaredField
	 * throws NoSuchFieldException when that superclass declares no such field.
	 */
	public Field[] getFields(Class targetClass) throws NoSuchFieldException,
			SecurityException {
		Field[] fields = targetClass.getDeclaredFields();
		Class supperClass = targetClass.getSuperclass();
		if (supperClass != null) {
			Field tmpFields = supperClass.getDeclaredField("id");
			fields = concatFields(fields, tmpFields);
		}
		return fields;
	}

	/**
	 * Used to build accessor names: "name" becomes "Name". Null and empty input are returned
	 * unchanged.
	 */
	public String upperFirstLetter(String str) {
		if (str != null && str.length() != 0) {
			StringBuilder sb = new StringBuilder(str.substring(0, 1));
			String upperFirst = sb.toString().toUpperCase();
			sb = new StringBuilder(upperFirst);
			sb.append(str.substring(1));
			str = sb.toString();
		}
		return str;
	}

	/**
	 * Writes an array, recursing into nested arrays, primitive ones included; null elements are
	 * skipped.
	 */
	public String jsonArrayToStr(Object json, Class targetClass) {
		String s = null;
		if (json == null) {
			s = "null";
		} else if (targetClass == null) {
			s = json.toString();
		} else {
			StringBuilder sb = new StringBuilder("[");
			// Array.get boxes primitive elements, so an int[] element arrives as an Integer and is
			// written by jsonToStr as a quoted string.
			int len = java.lang.reflect.Array.getLength(json);
			Object obj = null;
			Class tmpClass = null;
			Class type = null;
			String part = null;
			for (int i = 0; i < len; i++) {
				obj = java.lang.reflect.Array.get(json, i);
				if (obj == null) {
					continue;
				} else {
					part = null;
					tmpClass = obj.getClass();
					if (tmpClass != null) {
						// A non-null component type means the element is itself an array, so it
						// recurses here instead of going through jsonToStr.
						type = tmpClass.getComponentType();
						if (type == null) {
							part = jsonToStr(obj);
						} else {
							part = jsonArrayToStr(obj, type);
						}
					}
					// A length of 1 means only "[" has been written, so no comma goes before the
					// first element kept.
					if (sb.length() != 1) {
						sb.append(',');
					}
					sb.append(part);
				}
			}
			sb.append("]");
			s = sb.toString();
		}
		return s;
	}

	public String jsonToStr(Object json) {
		String s = null;
		// Characters are written as the bare word null, the same as a null value.
		if (json == null || (json instanceof Character)) {
			s = "null";
		} else if (json instanceof java.lang.Number
				|| (json instanceof Boolean)) {
			// Numbers and booleans are quoted: the Integer 5 becomes "5" with quotes, not 5.
			s = "\"" + json.toString() + "\"";
		} else if (json instanceof BigDecimal) {
			s = "\"" + ((BigDecimal) json).toPlainString() + "\"";
		} else if (json instanceof String) {
			StringBuilder sb = new StringBuilder("\"");
			// With doUnescape on, text is escaped through JsEncode, using the special variant when
			// that flag is set. With it off, the text goes in raw, quotes included.
			if (conf.isDoUnescape()) {
				if (conf.isDoUnescapeSpecial()) {
					sb.append(JsEncode.escapeSpecial(json.toString()));
				} else {
					sb.append(JsEncode.escape(json.toString()));
				}
			} else {
				sb.append(json.toString());
			}
			sb.append("\"");
			s = sb.toString();
		} else if (json instanceof Timestamp) {
			StringBuilder stamp = new StringBuilder("\"");
			stamp.append(dateToStr((Timestamp) json));
			stamp.append("\"");
			s = stamp.toString();
		} else if (json instanceof Map) {
			@SuppressWarnings("unchecked")
			Map<String, Object> map = (Map<String, Object>) json;
			if (map != null && map.size() >= 1) {
				StringBuilder sb = new StringBuilder("{");
				Iterator<String> iterator = map.keySet().iterator();
				String name = null;
				Object obj = null;
				String tmpStr = null;
				try {
					while (iterator.hasNext()) {
						name = iterator.next();
						sb.append("\"");
						sb.append(name);
						sb.append("\":");
						obj = map.get(name);
						tmpStr = jsonToStr(obj);
						sb.append(tmpStr);
						if (iterator.hasNext()) {
							sb.append(",");
						}
					}
					sb.append("}");
					// Returns straight away on success; if an exception is caught, s is still null
					// and the method returns null.
					return sb.toString();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else if (json instanceof List) {
			StringBuilder sb = new StringBuilder("[");
			@SuppressWarnings("unchecked")
			List<Object> list = (List<Object>) json;
			int size = list.size();
			Object obj = null;
			String tmpStr = null;
			for (int i = 0; i < size; i++) {
				obj = list.get(i);
				// Null elements are skipped; a comma goes before every element but the first written.
				if (obj == null) {
					continue;
				}
				tmpStr = jsonToStr(obj);
				if (sb.length() != 1) {
					sb.append(',');
				}
				sb.append(tmpStr);
			}
			sb.append("]");
			s = sb.toString();
		} else if (json.getClass().isArray()) {
			s = jsonArrayToStr(json, json.getClass().getComponentType());
		} else {
			// Any other object is written as a brace block of its fields. A class with no fields
			// at all leaves s null.
			Class targetClass = json.getClass();
			Field[] fields = getAllFields(targetClass);
			int len = fields.length;
			if (len != 0) {
				StringBuilder sb = new StringBuilder("{");
				Field field = null;
				String fieldName = null;
				String typeName = null;
				int modifier = 0;
				String tmpStr = null;
				for (int i = 0; i < len; i++) {
					field = fields[i];
					modifier = field.getModifiers();
					// The modifiers are compared with ==, so only fields with exactly one access
					// modifier and nothing else qualify. A private final field carries
					// PRIVATE|FINAL and is skipped, as are static and package-private fields.
					if (field != null && ((modifier == Modifier.PRIVATE)
							|| (modifier == Modifier.PUBLIC)
							|| (modifier == Modifier.PROTECTED))) {
						fieldName = field.getName();
						typeName = field.getType().getName();
						if (fieldName != null && !"".equals(fieldName)
								&& typeName != null) {
							if (sb.length() != 1) {
								sb.append(",");
							}
							sb.append("\"");
							sb.append(fieldName);
							sb.append("\":");
							tmpStr = null;
							Object obj = null;
							// A primitive boolean field "active" is read through isActive(); any
							// other field "name" is read through getName().
							String prefix = "get";
							if (booleanType.equals(typeName)) {
								prefix = "is";
							}
							StringBuilder methodName = new StringBuilder(prefix);
							methodName.append(upperFirstLetter(fieldName));
							try {
								// getMethod finds public methods only, inherited ones included. A
								// missing getter or a failing call is swallowed and leaves obj
								// null.
								Method method = targetClass
										.getMethod(methodName.toString());
								obj = method.invoke(json);
							} catch (Exception e) {

							}
							if (obj != null) {
								tmpStr = jsonToStr(obj);
							}
							// When obj stays null, tmpStr is null and StringBuilder appends the
							// text null, so the key is still written.
							sb.append(tmpStr);
						}
					}
				}
				sb.append("}");
				s = sb.toString();
			}
		}
		return s;
	}

	/**
	 * The filter matches any character outside JSON punctuation, digits, whitespace and the
	 * letters E, a, e, f, l, n and r through u. Those letters are enough for true, false, null and
	 * exponents.
	 */
	public void initPattern() {
		securityFilterRegexp = Pattern
				.compile("[^,:{}\\[\\]0-9.\\-+Eaeflnr-u\\s\n\r\t]");
		securityReplaceCheckRegexp = Pattern.compile("\"(\\\\.|[^\\\\\"])*\"");
	}

	/**
	 * Splits a JSON array body. An empty body returns null, not an empty list. Nested elements are
	 * cut at the first comma after each bracket closes back to depth 0; scalar elements are split
	 * on every comma outside quoted strings.
	 */
	private Object strToList(String str) {
		// The caller has already checked that str starts with [ and ends with ], so those two
		// characters are cut off here.
		String s = str.substring(1, str.length() - 1).trim();
		int len = s.length();
		List objArray = null;
		if (len == 0) {
			/* XXX: 空数组返回 null */
		} else if (s.charAt(0) == '[' || s.charAt(0) == '{') {
			// The first element's opening bracket decides which bracket pair is counted; the other
			// kind is ignored while the depth is tracked.
			char startSymbol = '{'; // 可能是 {，也有可能是[
			char endSymbol = '}'; // 可能是 }，也有可能是]
			if (s.charAt(0) == '[') {
				startSymbol = '[';
				endSymbol = ']';
			}
			Stack kuohaoStack = new Stack();
			objArray = new ArrayList();
			int elementStartIdx = 0;
			int fromIdx = -1;
			String part = null;
			boolean inQuote = false;
			for (int i = 0; i < len; i++) {
				// At index 0 the character is a bracket, so the i - 1 lookup is never reached
				// there.
				if (s.charAt(i) == '"' && s.charAt(i - 1) != '\\') {
					inQuote = !inQuote;
				} else if (inQuote) {
					// brackets inside a quoted string do not count
				} else if (s.charAt(i) == startSymbol) {
					kuohaoStack.push(startSymbol);
				} else if (s.charAt(i) == endSymbol) {
					kuohaoStack.pop();
					if (kuohaoStack.size() == 0) {
						fromIdx = i;
						/* XXX: 括号中间有值，但是最后一个元素也要找 , 来区分 */
						int idx = s.indexOf(',', fromIdx);
						if (idx != -1) {
							part = s.substring(elementStartIdx, idx);
							objArray.add(strToJson(part));
							elementStartIdx = idx + 1;
						} else {
							part = s.substring(elementStartIdx);
							objArray.add(strToJson(part));
						}
					}
				}
			}
		} else {
			// A comma is split only when an even number of quotes follows it, that is, when it
			// lies outside a string: "a,b",1 splits into "a,b" and 1.
			String[] strArray = s.split(",(?=([^\"]*\"[^\"]*\")*[^\"]*$)");
			objArray = new ArrayList();
			int tmpLen = strArray.length;
			for (int i = 0; i < tmpLen; i++) {
				objArray.add(strToJson(strArray[i]));
			}
		}
		return objArray;
	}

	/*
	 * { "createTime":dateStr, "modifyTime":dateStr, "createUid":12,
	 * "modifyUid":10 }
	 */
	private Object strToObject(String str) {
		// Braces are stripped and an empty body gives null. Keys are read from quote pairs while
		// no colon is pending. A colon at depth 0 marks where a value starts, and that value ends
		// at the next depth-0 comma outside quotes, or at the last character.
		String s = str.substring(1, str.length() - 1);
		Map obj = new HashMap();
		char ctmp = 'a';
		int len = s.length();
		if (len == 0) {
			obj = null;
		} else {
			char startDaSymbol = '{';
			char endDaSymbol = '}';

			char startZhongSymbol = '[';
			char endZhongSymbol = ']';

			char quote = '"';
			char maohao = ':';
			char douhao = ',';
			Stack kuohaoStack = new Stack();
			Stack quoteStack = new Stack();
			Stack maohaoStack = new Stack();
			String name = null;
			boolean inQuote = false;
			for (int i = 0; i < len; i++) {
				ctmp = s.charAt(i);
				// inQuote flips only while a value is pending, so quoted values can hide commas
				// and brackets; key quotes go to quoteStack instead.
				if (ctmp == quote && maohaoStack.size() != 0 && s.charAt(i - 1) != '\\') {
					inQuote = !inQuote;
				}
				/* XXX: 引号匹配 */
				if (ctmp == quote && maohaoStack.size() == 0) {
					if (quoteStack.size() == 0) {
						quoteStack.push(i);
					} else {
						int lastIdx = (Integer) quoteStack.pop();
						name = s.substring(lastIdx + 1, i);
					}
				} else if (ctmp == maohao && kuohaoStack.size() == 0
						&& maohaoStack.size() == 0) {
					maohaoStack.push(i);
				} else if (ctmp == douhao && maohaoStack.size() != 0
						&& kuohaoStack.size() == 0 && name != null && !inQuote) {
					int lastIdx = (Integer) maohaoStack.pop();
					String val = s.substring(lastIdx + 1, i);
					// Later duplicate keys overwrite earlier ones, and HashMap does not keep key
					// order. Example: "a":1,"b":[2,3] stores a from the text between the colon at
					// 3 and the comma at 5.
					obj.put(name, strToJson(val));
				} else if (maohaoStack.size() != 0) {
					if (inQuote) {
						// brackets inside a quoted string do not count
					} else if (ctmp == startDaSymbol || ctmp == startZhongSymbol) {
						kuohaoStack.push(ctmp);
					} else if (ctmp == endDaSymbol || ctmp == endZhongSymbol) {
						kuohaoStack.pop();
					}

					/* XXX: 处理最后一个元素 */
					if (i == len - 1 && name != null) {
						int lastIdx = (Integer) maohaoStack.pop();
						String val = s.substring(lastIdx + 1);
						obj.put(name, strToJson(val));
					}
				}
			}
		}

		return obj;
	}

	/**
	 * Only the first and last characters are checked; the contents are left to strToList.
	 */
	private boolean strIsJsonArray(String str) {
		boolean result = false;
		if (str != null) {
			int len = str.length();
			if (len >= 2 && str.charAt(0) == '['
					&& str.charAt(len - 1) == ']') {
				result = true;
			}
		}
		return result;
	}

	private boolean strIsJsonObject(String str) {
		boolean result = false;
		if (str != null) {
			int len = str.length();
			if (len >= 2 && str.charAt(0) == '{'
					&& str.charAt(len - 1) == '}') {
				result = true;
			}
		}
		return result;
	}

	private boolean strIsJsonStringOrDate(String str) {
		boolean result = false;
		if (str != null) {
			int len = str.length();
			if (len >= 2 && str.charAt(0) == '"'
					&& str.charAt(len - 1) == '"') {
				result = true;
			}
		}
		return result;
	}

	private boolean isNumberChar(char c) {
		return (c == '0' || c == '1' || c == '2' || c == '3' || c == '4'
				|| c == '5' || c == '6' || c == '7' || c == '8' || c == '9');
	}

	/**
	 * Accepts digits, signs, dots and e or E in any order. Text like "--" passes here and then
	 * fails in BigDecimal, which gives null.
	 */
	private boolean strIsNumber(String str) {
		boolean result = false;
		if (str != null) {
			int len = str.length();
			if (len != 0) {
				char c = 'a';
				for (int i = 0; i < len; i++) {
					c = str.charAt(i);
					if (!isNumberChar(c) && (c != '+') && (c != '-')
							&& (c != '.') && (c != 'e') && (c != 'E')) {
						return result;
					}
				}
				result = true;
			}
		}
		return result;
	}

	private boolean strIsJsonDate(String str) {
		boolean result = false;
		if (str != null) {
			int len = str.length();
			/* XXX: 最短格式 "yyyy-MM-ddTHH:mm:ssZ"（含引号）为 22 个字符 */
			if (len >= 22 && strIsJsonStringOrDate(str)) {
				char c = 'a';
				for (int i = 1; i <= 4; i++) {
					c = str.charAt(i);
					if (!isNumberChar(c)) {
						return result;
					}
				}
				// With quotes at both ends, the positions are yyyy at 1 to 4, dashes at 5 and 8, T
				// at 11, colons at 14 and 17, and two-digit fields in between. Z must sit just
				// before the closing quote. With millis on, a dot at 20 and three digits at 21 to
				// 23 are required.
				if (str.charAt(5) != '-' || str.charAt(8) != '-'
						|| str.charAt(14) != ':' || str.charAt(17) != ':'
						|| str.charAt(11) != 'T' || (str.charAt(len - 2) != 'Z')
						|| !isNumberChar(str.charAt(6))
						|| !isNumberChar(str.charAt(7))
						|| !isNumberChar(str.charAt(9))
						|| !isNumberChar(str.charAt(10))
						|| !isNumberChar(str.charAt(12))
						|| !isNumberChar(str.charAt(13))
						|| !isNumberChar(str.charAt(15))
						|| !isNumberChar(str.charAt(16))
						|| !isNumberChar(str.charAt(18))
						|| !isNumberChar(str.charAt(19))
						|| (conf.isMillis() && (str.charAt(20) != '.'
								|| !isNumberChar(str.charAt(21))
								|| !isNumberChar(str.charAt(22)) || !isNumberChar(str
								.charAt(23))))) {
					/* XXX: 不是日期格式 */
				} else {
					result = true;
				}
			}
		}
		return result;
	}

	public Object strToJson(String str) {
		Object result = null;
		boolean trueOrFlase = true;
		// The "" and "null" tests compare references. Null text that gets past them still ends as
		// null, because it is neither a boolean nor a number.
		if (str != null && str != "" && str != "null") {
			if (conf.isDoTrim()) {
				str = str.trim();
			}
			// The order of checks decides the type: array, then object, then quoted text, then
			// bare booleans and numbers.
			if (strIsJsonArray(str)) {
				result = strToList(str);
			} else if (strIsJsonObject(str)) {
				result = strToObject(str);
			} else if (strIsJsonStringOrDate(str)) {
				if (conf.isDoDate()) {
					// The shape check alone chooses the Timestamp path, but parsing uses the
					// formatter's own pattern. A mismatch there makes strToDate return null.
					if (strIsJsonDate(str)) {
						str = str.substring(1, str.length() - 1);
						result = strToDate(str);
					} else {
						str = str.substring(1, str.length() - 1);
						result = conf.isDoUnescape() ? JsEncode.unescape(str)
								: str;
					}
				} else {
					str = str.substring(1, str.length() - 1);
					result = conf.isDoUnescape() ? JsEncode.unescape(str)
							: str;
				}
			} else {
				// Only the exact lowercase words true and false count as booleans.
				if ("true".equals(str) || ("false").equals(str)) {
					trueOrFlase = true;
				} else {
					trueOrFlase = false;
				}
				if (trueOrFlase) {
					result = Boolean.valueOf(str);
				} else if (strIsNumber(str)) {
					BigDecimal decimal = null;
					try {
						// BigDecimal keeps the scale, so 12.010 stays 12.010. Any other bare text
						// leaves result null.
						decimal = new BigDecimal(str);
					} catch (Exception e) {
					}
					result = decimal;
				}
			}
		}
		return result;
	}

	/**
	 * String literals are removed first, then the rest must hold only JSON punctuation, digits,
	 * whitespace and the letters of true, false, null and exponents. Returns true when no other
	 * character is found in that filtered text.
	 */
	public boolean validateSecurity(String str) {
		// Example: {"k":1} filters down to {:1} and passes, but {"k":x} leaves x, which is outside
		// the allowed set, so the check gives false.
		return !securityFilterRegexp.matcher(
				securityReplaceCheckRegexp.matcher(str).replaceAll("")).find();
	}

	/**
	 * Returns null for a null or empty map, for a null class, or when the class cannot be created
	 * through its no-arg constructor.
	 */
	public Object mapToObject(Map map, Class targetClass) {
		Object bean = null;
		if (map != null && map.size() != 0 && targetClass != null) {
			Field[] fields = getAllFields(targetClass);
			int len = fields.length;
			if (len != 0) {
				try {
					bean = targetClass.newInstance();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				if (bean == null) {
					bean = null;
				} else {
					Field field = null;
					String fieldName = null;
					int modifier = 0;
					Class type = null;
					String typeName = null;

					String prefix = "set";
					Object fieldValue = null;
					for (int i = 0; i < len; i++) {
						field = fields[i];
						modifier = field.getModifiers();
						if (field != null && ((modifier == Modifier.PRIVATE)
								|| (modifier == Modifier.PUBLIC)
								|| (modifier == Modifier.PROTECTED))) {
							fieldName = field.getName();
							type = field.getType();
							typeName = type.getName();
							if (fieldName != null && !"".equals(fieldName)
									&& typeName != null) {
								StringBuilder methodName = new StringBuilder(
										prefix);
								methodName.append(upperFirstLetter(fieldName));
								try {
									// The setter must be public and take exactly the field's
									// declared type. If it is missing, getMethod throws and the
									// field is skipped by the catch below.
									Method method = targetClass.getMethod(
											methodName.toString(), type);
									fieldValue = map.get(fieldName);
									try {
										// A wrapper type such as java.lang.Integer is converted as
										// its primitive, int.
										typeName = ((Class) type.getField("TYPE").get(null)).getName();
									} catch (NoSuchFieldException e) {
									}
									// Substring test against the pipe-joined primitive names; only
									// primitive and wrapper types reach this branch, since no other
									// type name is contained in that string.
									if (commonType.indexOf(typeName) != -1) {
										if (fieldValue != null) {
											// String values are parsed by the wrapper's valueOf,
											// so "12" becomes 12 for an int field. Unparsable text
											// throws and that field is skipped.
											if (fieldValue instanceof String) {
												if ("int".equals(typeName)) {
													fieldValue = Integer
															.valueOf((String) fieldValue);
												} else if ("boolean"
														.equals(typeName)) {
													fieldValue = Boolean
															.valueOf((String) fieldValue);
												} else if ("long"
														.equals(typeName)) {
													fieldValue = Long
															.valueOf((String) fieldValue);
												} else if ("float"
														.equals(typeName)) {
													fieldValue = Float
															.valueOf((String) fieldValue);
												} else if ("byte"
														.equals(typeName)) {
													fieldValue = Byte
															.valueOf((String) fieldValue);
												} else if ("short"
														.equals(typeName)) {
													fieldValue = Short
															.valueOf((String) fieldValue);
												} else if ("double"
														.equals(typeName)) {
													fieldValue = Double
															.valueOf((String) fieldValue);
												}
											} else if (fieldValue instanceof BigDecimal) {
												// BigDecimal values are narrowed: 12.9 becomes 12
												// for int or long fields. A boolean field gets false
												// here unless the plain text reads true, which a
												// BigDecimal's text does not.
												if ("int".equals(typeName)) {
													fieldValue = new Integer(
															((BigDecimal) fieldValue)
																	.intValue());
												} else if ("boolean"
														.equals(typeName)) {
													fieldValue = new Boolean(
															((BigDecimal) fieldValue)
																	.toPlainString());
												} else if ("long"
														.equals(typeName)) {
													fieldValue = new Long(
															((BigDecimal) fieldValue)
																	.longValue());
												} else if ("float"
														.equals(typeName)) {
													fieldValue = new Float(
															((BigDecimal) fieldValue)
																	.floatValue());
												} else if ("byte"
														.equals(typeName)) {
													fieldValue = new Byte(
															((BigDecimal) fieldValue)
																	.byteValue());
												} else if ("short"
														.equals(typeName)) {
													fieldValue = new Short(
															((BigDecimal) fieldValue)
																	.shortValue());
												} else if ("double"
														.equals(typeName)) {
													fieldValue = new Double(
															((BigDecimal) fieldValue)
																	.doubleValue());
												}
											}

											// A value that already has the right wrapper type,
											// such as a Boolean from strToJson, passes through
											// unconverted. A null value is skipped, so the field
											// keeps its default.
											method.invoke(bean, fieldValue);
										}
									} else if ("java.math.BigDecimal"
											.equals(typeName)) {
										// BigDecimal, String and Timestamp fields are set only
										// when the map value is already of that class.
										if (type.isInstance(fieldValue)) {
											method.invoke(bean, fieldValue);
										}
									} else if ("java.lang.String"
											.equals(typeName)
											|| ("java.sql.Timestamp")
													.equals(typeName)) {
										if (type.isInstance(fieldValue)) {
											method.invoke(bean, fieldValue);
										}
									} else if ("java.util.List"
											.equals(typeName)
											&& (fieldValue instanceof List)) {
										List tmpList = (List) fieldValue;
										if (tmpList != null
												&& tmpList.size() != 0) {
											// When the list holds maps, the element class is cut
											// from the generic type text, so List<com.x.Item>
											// gives com.x.Item, and each map is converted to it.
											// An empty list is not set at all.
											if (tmpList.get(0) instanceof Map) {
												String listTypeStr = fields[i]
														.getGenericType()
														.toString();
												int idx = listTypeStr
														.indexOf('<');
												if (idx != -1) {
													String listType = listTypeStr
															.substring(
																	idx + 1,
																	listTypeStr
																			.length() - 1);
													List tmpList1 = this
															.listElementToObject(
																	(List) fieldValue,
																	Class.forName(listType));
													method.invoke(bean,
															tmpList1);
												}
											} else {
												method.invoke(bean, tmpList);
											}
										}
									} else if (fieldValue instanceof Map) {
										Object obj = mapToObject((Map) fieldValue,
												type);
										method.invoke(bean, obj);
									}
								} catch (Exception e) {
									// Any reflection or conversion failure drops only this field;
									// the loop goes on with the next one.
									continue;
								}
							}
						}
					}
				}
			}
		}
		return bean;
	}

	/**
	 * A null list, an empty list or a null class gives null rather than an empty list.
	 */
	public List listElementToObject(List list, Class targetClass) {
		if (list == null) {
			return null;
		}
		int size = list.size();
		if (size == 0 || targetClass == null) {
			return null;
		}
		List list1 = new ArrayList();
		try {
			for (int i = 0; i < size; i++) {
				// A non-map element throws ClassCastException, which is caught, and the elements
				// converted so far are returned. Maps that convert to null stay in the list as
				// null entries.
				Map map = (Map) list.get(i);
				Object object = mapToObject(map, targetClass);
				list1.add(object);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			return list1;
		}
		return list1;
	}

	public static void main(String[] args) {
		// toPlainString drops the plus sign but keeps the scale, so this prints 12.010.
		BigDecimal decimal = new BigDecimal("+12.010");
		if (decimal instanceof BigDecimal) {
			System.out.println(decimal.toPlainString());
		}
	}
}
