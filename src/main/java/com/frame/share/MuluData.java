/*
 * Loads the chapter list from the mulu.conf asset, read as GBK text, into one shared instance.
 * Each line that is not a comment is split on three equals signs into a name and a value, and each
 * pair is held by a new MuluData. The list gathered so far replaces the shared list when reading
 * ends.
 */
package com.frame.share;

import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 目录数据: one entry a chapter, its value naming the asset value + ".dat"
 */
public class MuluData {
	/**
	 * Shared instance, created on the first getInstance call and reused after that.
	 */
	private static MuluData object;
	private String name = "";
	private String value = "";
	/**
	 * Entries from the last read; null until read has run.
	 */
	private List<MuluData> list;

	String datafile = "mulu.conf";

	/**
	 * 得到当前类的实例
	 * @return MuluData
	 */
	public static MuluData getInstance(){
		if(object == null){
			object = new MuluData();
		}
		return object;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public List<MuluData> getList() {
		return list;
	}

	public void setList(List<MuluData> list) {
		this.list = list;
	}

	public void read(AssetManager assetManager){
		System.out.println("目录数据 Start。。。");
		List<MuluData> tmpList = new ArrayList<MuluData>();
		try{
			// Throws IOException if the asset is missing; the catch below then leaves an empty
			// list.
			BufferedReader br = new BufferedReader(new InputStreamReader(assetManager.open(datafile),"gbk"));
			String s = null;
			while((s = br.readLine()) != null){
				// Lines read "name===value", as in other.conf
				String []array = s.split("[=]{3}");
				// A line needs at least one separator, and text after a second separator is
				// ignored. For example, 第一章 === ch1 gives name 第一章 and value ch1; lines starting
				// with # are skipped.
				if(!s.startsWith("#") && array.length >= 2){
					MuluData data = new MuluData();
					data.setName(array[0].trim());
					data.setValue(array[1].trim());
					tmpList.add(data);
				}
			}
			br.close();
		}catch(IOException e){
			e.printStackTrace();
		}
		// Assigned even after an IOException, so a failed read keeps the lines gathered before the
		// error.
		list = tmpList;
		System.out.println("目录数据 End。。。");
	}
}
