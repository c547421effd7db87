/*
 * Holds one lazily created shared instance whose description text is loaded by read from the
 * description.conf asset, decoded as GBK. Callers then fetch that text with getDescription.
 */
package com.frame.share;

import android.content.res.AssetManager;

import com.norronex.utils.IOUtils;

import java.io.IOException;
import java.io.InputStream;

/**
 * 介绍语	
 */
public class DescriptionData {
	private static DescriptionData object;
	private String description = "";

	String path = "file:///android_asset/description.conf";
	String datafile = "description.conf";
	
	/**
	 * 得到当前类的实例
	 * @return DescriptionData
	 */
	public static DescriptionData getInstance(){
		if(object == null){
			object = new DescriptionData();
		}
		return object;
	}

	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @param description the description to set
	 */
	public void setDescription(String description) {
		this.description = description;
	}
	
	public void read(AssetManager assetManager){
		System.out.println("描述数据 Start。。。");
		InputStream inputStream = null;
		try{
			// An open failure is swallowed here, leaving inputStream null for the next block.
			inputStream = assetManager.open(datafile);
		}catch(IOException e){
		}
		
		try{
			byte[] b = IOUtils.getBytesFromInputStream(inputStream);
			String tmp = new String(b, "gbk");
			// Assigned only after decoding succeeds, so on any exception the previous description,
			// initially empty, is kept.
			description = tmp;
		}catch(Exception e){
			e.printStackTrace();
		}
		System.out.println("描述数据 End。。。");
	}
}
