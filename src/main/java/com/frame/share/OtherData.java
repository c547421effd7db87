package com.frame.share;

import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 其他数据
 */
public class OtherData {
	private static OtherData object;
	//参数中的
	private String coverBtnTxt = "";
	private String descriptionBtnTxt = "";
	private String categoryBtnTxt = "";
	private String backgroundColor = "";
	private String foregroundColor = "";
	private String btnTextColor = "";
	private String appMarketLabel = "";
	private String appMarketId = "";
	private String appId = "";
	
	private String aid = "";
	
	String path = "file:///android_asset/other.conf";
	String datafile = "other.conf";
	
	/**
	 * 得到当前类的实例
	 * @return OtherData
	 */
	public static OtherData getInstance(){
		if(object == null){
			object = new OtherData();
		}
		return object;
	}
	
	/**
	 * @return the aid
	 */
	public String getAid() {
		return aid;
	}

	/**
	 * @param aid the aid to set
	 */
	public void setAid(String aid) {
		this.aid = aid;
	}

	/**
	 * @return the appMarketLabel
	 */
	public String getAppMarketLabel() {
		return appMarketLabel;
	}

	/**
	 * @param appMarketLabel the appMarketLabel to set
	 */
	public void setAppMarketLabel(String appMarketLabel) {
		this.appMarketLabel = appMarketLabel;
	}

	/**
	 * @return the appMarketId
	 */
	public String getAppMarketId() {
		return appMarketId;
	}

	/**
	 * @param appMarketId the appMarketId to set
	 */
	public void setAppMarketId(String appMarketId) {
		this.appMarketId = appMarketId;
	}

	/**
	 * @return the appId
	 */
	public String getAppId() {
		return appId;
	}

	/**
	 * @param appId the appId to set
	 */
	public void setAppId(String appId) {
		this.appId = appId;
	}

	/**
	 * @return the coverBtnTxt
	 */
	public String getCoverBtnTxt() {
		return coverBtnTxt;
	}

	/**
	 * @param coverBtnTxt the coverBtnTxt to set
	 */
	public void setCoverBtnTxt(String coverBtnTxt) {
		this.coverBtnTxt = coverBtnTxt;
	}

	/**
	 * @return the descriptionBtnTxt
	 */
	public String getDescriptionBtnTxt() {
		return descriptionBtnTxt;
	}

	/**
	 * @param descriptionBtnTxt the descriptionBtnTxt to set
	 */
	public void setDescriptionBtnTxt(String descriptionBtnTxt) {
		this.descriptionBtnTxt = descriptionBtnTxt;
	}

	/**
	 * @return the categoryBtnTxt
	 */
	public String getCategoryBtnTxt() {
		return categoryBtnTxt;
	}

	/**
	 * @param categoryBtnTxt the categoryBtnTxt to set
	 */
	public void setCategoryBtnTxt(String categoryBtnTxt) {
		this.categoryBtnTxt = categoryBtnTxt;
	}

	/**
	 * @return the backgroundColor
	 */
	public String getBackgroundColor() {
		return backgroundColor;
	}

	/**
	 * @param backgroundColor the backgroundColor to set
	 */
	public void setBackgroundColor(String backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	/**
	 * @return the foregroundColor
	 */
	public String getForegroundColor() {
		return foregroundColor;
	}

	/**
	 * @param foregroundColor the foregroundColor to set
	 */
	public void setForegroundColor(String foregroundColor) {
		this.foregroundColor = foregroundColor;
	}

	/**
	 * @return the btnTextColor
	 */
	public String getBtnTextColor() {
		return btnTextColor;
	}

	/**
	 * @param btnTextColor the btnTextColor to set
	 */
	public void setBtnTextColor(String btnTextColor) {
		this.btnTextColor = btnTextColor;
	}
	
	public void read(AssetManager assetManager){
		System.out.println("本地目录数据 Start。。。");
		InputStream inputStream = null;
		try{
			inputStream = assetManager.open(datafile);
		}catch(IOException e){
		}
		
		try{
			// A null stream from a failed open makes this throw NullPointerException, which the
			// catch below prints; the settings then keep their previous values.
			BufferedReader br = new BufferedReader(new InputStreamReader(inputStream,"gbk"));
			String s = null;
			while((s = br.readLine()) != null){
				if(!s.startsWith("#")){
					// Keys and values are separated by three equals signs, e.g.
					// "coverBtnTxt===Read"; text after a fourth "===" is ignored.
					String []array = s.split("[=]{3}");
					// Keys match by prefix, so the first branch whose name starts the key wins;
					// "appMarketId" is tested before "appId" and "appMarketLabel", but a key such
					// as "appIdX" would still set appId.
					if(array != null && array.length >= 2 && array[0] != null && array[0].startsWith("coverBtnTxt") && array[1] != null){
						//封面介绍：按钮文字
						coverBtnTxt = array[1].trim();
					}else if(array != null && array.length >= 2 && array[0] != null && array[0].startsWith("descriptionBtnTxt") && array[1] != null){
						//描述介绍：按钮文字
						descriptionBtnTxt = array[1].trim();
					}else if(array != null && array.length >= 2 && array[0] != null && array[0].startsWith("categoryBtnTxt") && array[1] != null){
						//目录介绍: 按钮文字
						categoryBtnTxt = array[1].trim();
					}else if(array != null && array.length >= 2 && array[0] != null && array[0].startsWith("foregroundColor") && array[1] != null){
						//前景颜色
						foregroundColor = array[1].trim();
					}else if(array != null && array.length >= 2 && array[0] != null && array[0].startsWith("backgroundColor") && array[1] != null){
						//背景颜色
						backgroundColor = array[1].trim();
					}else if(array != null && array.length >= 2 && array[0] != null && array[0].startsWith("btnTextColor") && array[1] != null){
						//按钮字体颜色
						btnTextColor = array[1].trim();
					}else if(array != null && array.length >= 2 && array[0] != null && array[0].startsWith("appMarketLabel") && array[1] != null){
						//应用市场Lable标签
						appMarketLabel = array[1].trim();
					}else if(array != null && array.length >= 2 && array[0] != null && array[0].startsWith("appMarketId") && array[1] != null){
						//应用市场ID
						appMarketId = array[1].trim();
					}else if(array != null && array.length >= 2 && array[0] != null && array[0].startsWith("appId") && array[1] != null){
						//应用ID
						appId = array[1].trim();
					}else if(array != null && array.length >= 2 && array[0] != null && array[0].startsWith("aid") && array[1] != null){
						// Branch order matters: because "aid" is a prefix test, any key starting
						// with "aid" lands here.
						aid = array[1].trim();
					}
				}
			}
			// The reader is closed only on success; an exception mid-read leaves it open.
			br.close();
		}catch(Exception e){
			e.printStackTrace();
		}
		System.out.println("本地目录数据 End。。。");
	}
}
