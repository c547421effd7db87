package com.frame.share;

import com.frame.share.json.Json;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;
import java.util.List;
import java.util.Map;

public class FrameUtils {
	private static int bufLen = 8192;
	private static String defaultEncoding = "utf-8";
	
	/**
	 * 读取输入
	 * @param sis
	 * @return String, 异常时为null
	 */
	public static String readInput(InputStream sis){
		byte []recBuffer = new byte[bufLen];
		ByteArrayOutputStream sb = new ByteArrayOutputStream();
		try{
			int recLen = 0;
			// The bytes are decoded once at the end, so a multi-byte UTF-8 character split across
			// two reads stays whole.
			while((recLen = sis.read(recBuffer, 0, recBuffer.length)) != -1){
				sb.write(recBuffer, 0, recLen);
			}
			return sb.toString(defaultEncoding);
		}catch(Exception ex){
			ex.printStackTrace();
			return null;
		}
	}
	
	/**
	 * 读取输入中的JSON文档，采用默认编码
	 * @param sis
	 * @return null：输入异常,否则得到正确的字符串，没有做JSON的校验
	 */
	public static String readJSONInput(InputStream sis){
		return FrameUtils.readInput(sis);
	}
	
	/**
	 * 读取输入中的JSON文档，采用默认编码, 转换具体对象,利用JDK的反射机制
	 * @param sis
	 * @param targetClass 转换对象的类类型
	 * @return 对象类型，当错误时，返回为null
	 */
	public static Object readJSONObject(InputStream sis,Class targetClass){
		//得到JSON字符串
		String input = FrameUtils.readInput(sis);
		//转换成特定的对象
		Json json = Json.getInstance();
		// Conversion runs only when validateSecurity accepts the text; a result that is neither a
		// Map nor a List also yields null.
		if (json.validateSecurity(input)){
			Object object = json.strToJson(input);
			// 转换指定对象
			if (object instanceof Map<?,?>){
				return json.mapToObject( (Map<?,?>)object, targetClass);
			} else if (object instanceof List<?>){
				return json.listElementToObject( (List<?>)object,targetClass);
			}
		}
		return null;
	}	
	
	/**
	 * 读取输入中的JSON文档，采用默认编码, 转换具体对象,利用JDK的反射机制
	 * @param input
	 * @param targetClass 转换对象的类类型
	 * @return 对象类型，当错误时，返回为null
	 */
	public static Object readJSONObject(String input,Class targetClass){
		//转换成特定的对象
		Json json = Json.getInstance();
		if (json.validateSecurity(input)){
			Object object = json.strToJson(input);
			// 转换指定对象
			if (object instanceof Map<?,?>){
				return json.mapToObject( (Map<?,?>) object, targetClass);
			} else if (object instanceof List<?>){
				return json.listElementToObject( (List<?>) object,targetClass);
			}
		}
		return null;
	}

	/**
	 * 读取输入中的JSON文档，采用默认编码, 转换HashMap
	 * @param sis
	 * @return HashMap<K, V>, null 错误
	 */
	public static Map readJSONMap(InputStream sis){
		//得到JSON字符串
		String input = FrameUtils.readInput(sis);
		//转换成特定的对象
		Json json = Json.getInstance();
		Map map = null;
		if (json.validateSecurity(input)){
			Object object = json.strToJson(input);
			// 转换指定对象
			map = (Map<?,?>) object;
			return map;
		}
		return null;
	}	

	/**
	 * 读取输入中的JSON文档，采用默认编码, 转换HashMap
	 * @param input JSON文档字符串
	 * @return HashMap<K, V>, null 错误
	 */
	public static Map readJSONMap(String input){
		// 转换成特定的对象
		Json json = Json.getInstance();
		Map map = null;
		if (json.validateSecurity(input)){
			Object object = json.strToJson(input);
			// 转换指定对象
			map = (Map<?, ?>) object;
			return map;
		}
		return null;
	}	
	
	/**
	 * 把对象写入输出流，采用默认编码
	 * @param out    输出流
	 * @param object 输出对象，HashMap, List, 
	 */
	public static void writeJSON(OutputStream out,Object object){
		//得到JSON字符串
		Json json = Json.getInstance();
		String str = json.jsonToStr(object);
		try{
			// Any IO failure is only printed; the caller gets no signal that the write failed.
			out.write(str.getBytes(defaultEncoding));
		} catch (UnsupportedEncodingException e){
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 将ps字串： (Path Select 转换成sql语句)
	 * 将 ps: fileName='cofpng'中 = fileName='cofpng'
	 * @param ps
	 * @return
	 */
	public static String psToSqlStr(String ps){
		String retstr = null;
		if(ps!=null){
			int index = ps.indexOf(':');
			// Skips the colon and the one character after it; for "ps: fileName='cofpng'" this
			// gives "fileName='cofpng'". With no colon, index is -1 and the first character is
			// dropped.
			retstr = ps.substring(index+2);
		}
		return retstr;
	}

	private static final SecureRandom numberGenerator = new SecureRandom();
	
	/***
	 * 得到一个随机安全的字符串，长度 bytesLen
	 * 
	 * @param rBytesLen
	 *            字节数
	 * @return
	 */
	public static String getSRandomStr(int rBytesLen) {
		byte[] randomBytes = new byte[rBytesLen];
		numberGenerator.nextBytes(randomBytes);
		// Each random byte becomes one ISO-8859-1 character, so none is lost or replaced.
		String random = new String(randomBytes, java.nio.charset.StandardCharsets.ISO_8859_1);
		return random;
	}

	/****************************************************************************************************
	 * 随机数区
	 ****************************************************************************************************/	
	/***
	 * 得到一个随机的数字
	 * @param rBytesLen 字节数
	 * @return
	 */
	public static long getSRandomNumber(int rBytesLen){
		byte[] randomBytes = new byte[rBytesLen];
		numberGenerator.nextBytes(randomBytes);
		long lsb = 0;
		for(int i = 0 ; i < rBytesLen;i ++){
			// Bytes are packed big-endian into the long; with more than 8 bytes the earlier ones
			// are shifted out, leaving only the last 8.
			lsb = (lsb << 8) | (0xff&randomBytes[i]);
		}
		return lsb;
	}
	
	/***
	 * 随机产生long 8字节
	 * @return
	 */
	public static long getSRandomLong(){
		byte[] randomBytes = new byte[8];
		numberGenerator.nextBytes(randomBytes);
		long lsb = 0;
		for(int i = 0 ; i < 8;i ++){
			lsb = (lsb << 8) | (0xff&randomBytes[i]);
		}
		return lsb;
	}
	
	/***
	 * 随机产生int 4字节
	 * @return
	 */
	public static int getSRandomInt(){
		byte[] randomBytes = new byte[4];
		numberGenerator.nextBytes(randomBytes);
		int lsb = 0;
		for(int i = 0 ; i < 4;i ++){
			lsb = (lsb << 8) | (0xff&randomBytes[i]);
		}
		return lsb;
	}
	
	/***
	 * 随机产生int 2字节
	 * @return
	 */
	public static int getSRandomShortInt(){
		byte[] randomBytes = new byte[2];
		numberGenerator.nextBytes(randomBytes);
		int lsb = 0;
		for(int i = 0 ; i < 2;i ++){
			lsb = (lsb << 8) | (0xff&randomBytes[i]);
		}
		return lsb;
	}
	
	/**********************************************************************************************************
	 * 得到基于时间的随机num数字
	 **********************************************************************************************************/
	/**
	 * 基于时间的随机串
	 * @return
	 */
	public static String getNumByTime(){
		StringBuilder time = new StringBuilder();
		//取毫秒数
		long cTime = System.currentTimeMillis();
		time.append(cTime);
		//将字符串颠倒 让其每次起点变化
		String rTime = time.reverse().toString();
		//随机产生短整型
		int srandom = getSRandomShortInt();
		//拼接成短随机数
		String targetUuid = rTime + srandom;
		return targetUuid;
	}
	
	/***
	 * 基于时间获取随机数
	 * @return
	 */
	public static long getRandomNumberByTime(){
		//取随机数
		String s = FrameUtils.getNumByTime();
		//转换成long 类型
		long targetNum = Long.valueOf(s);
		return targetNum;
	}
	
	/**
	 * @param args
	 */
	public static void main(String[] args) {
		String s = FrameUtils.getNumByTime();
		System.out.println(s);
		System.out.println(Long.valueOf(s));
	}
}
