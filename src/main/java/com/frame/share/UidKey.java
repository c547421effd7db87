package com.frame.share;

import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * uid key参数	
 */
public class UidKey {
	private static UidKey object;
	private String sid = "";
	private String uid = "";
	private String key = "";

	String path = "file:///android_asset/uid.dat";
	String uidfile = "uid.dat";
	
	/**
	 * 得到当前类的实例
	 * @return UidKey
	 */
	public static UidKey getInstance(){
		if(object == null){
			object = new UidKey();
		}
		return object;
	}

	/**
	 * @return the sid
	 */
	public String getSid() {
		return sid;
	}

	/**
	 * @param sid the sid to set
	 */
	public void setSid(String sid) {
		this.sid = sid;
	}

	/**
	 * @return the uid
	 */
	public String getUid() {
		return uid;
	}

	/**
	 * @param uid the uid to set
	 */
	public void setUid(String uid) {
		this.uid = uid;
	}

	/**
	 * @return the key
	 */
	public String getKey() {
		return key;
	}

	/**
	 * @param key the key to set
	 */
	public void setKey(String key) {
		this.key = key;
	}
	
	public void read(AssetManager assetManager){
		System.out.println("本地uid key参数 Start。。。");
		InputStream inputStream = null;
		try{
			// An open failure is ignored, leaving the stream null; the reader below then throws
			// NullPointerException, which its catch prints.
			inputStream = assetManager.open(uidfile);
		}catch(IOException e){
		}
		
		try{
			BufferedReader br = new BufferedReader(new InputStreamReader(inputStream,"gbk"));
			String s = null;
			while((s = br.readLine()) != null){
				if(!s.startsWith("#")){
					// Splits at the first "=" only, so a value may itself contain "="; keys must
					// match exactly after trimming.
					String []array = s.split("[=]", 2);
					if(array != null && array.length >= 2 && array[0] != null && array[0].trim().equals("wedding.uid") && array[1] != null){
						setUid(array[1].trim());
					}else if(array != null && array.length >= 2 && array[0] != null && array[0].trim().equals("wedding.key") && array[1] != null){
						setKey(array[1].trim());
					}else if(array != null && array.length >= 2 && array[0] != null && array[0].trim().equals("wedding.sid") && array[1] != null){
						setSid(array[1].trim());
					}
				}
			}
			// Only closed when reading completes without an exception.
			br.close();
		}catch(Exception e){
			e.printStackTrace();
		}
		System.out.println("本地uid key参数 End。。。");
	}
}
