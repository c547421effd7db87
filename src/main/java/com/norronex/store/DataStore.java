/*
 * Holds client-side state in one shared instance: the server host and language, paging counters,
 * an ad-app list, an app-name list and an info map. The info map is written to a file only when
 * saveInfoMap is called. restoreInfoMap reads it back and replaces the in-memory map. Activities
 * register with addToRunningList and leave with delFromRunningList, and exit calls finish on each
 * one still registered.
 */
package com.norronex.store;

import android.annotation.SuppressLint;
import android.app.Activity;

import com.appdiy.system.pojo.AdApp;
import com.norronex.utils.FileUtils;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DataStore {

	private String language = "cn";
	private String host = "www.ebook-server.example:443";

	private static DataStore dataStore;

	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat formatter = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");

	/**
	 * Builds the instance on the first call and returns that same object on later calls. The
	 * constructor is public, so other instances can still be created directly.
	 */
	public static DataStore getInstance(){
		if(dataStore == null){
			dataStore = new DataStore();
		}
		return dataStore;
	}

	private String accountInfoFilename = "accountInfo.dat";

	/**
	 * This is a raw Map. getInfoMap fills it with an empty HashMap the first time it is still
	 * null.
	 */
	private Map infoMap;

	private boolean userPresent = false;

	/**
	 * These defaults of page 1 and 10 total pages hold until the setters change them.
	 */
	private long currentPage = 1;
	private long totalPages = 10;
	
	private String adAppListFilename = "adAppList.dat";
	private List<AdApp> adAppList;
	
	private String originalAppListFilename = "originalAppList.dat";
	private List<String> originalAppList;

	private int open = 0;
	
	/**
	 * runningSet has no initializer, so it is always null at this point and each instance gets its
	 * own empty set here.
	 */
	public DataStore(){
		if (runningSet == null) {
			runningSet = new HashSet<Activity>();
		}
	}

	public int getOpen() {
		return open;
	}

	public void setOpen(int open) {
		this.open = open;
	}

	public List<String> getOriginalAppList() {
		return originalAppList;
	}

	public void setOriginalAppList(List<String> originalAppList) {
		this.originalAppList = originalAppList;
	}

	public String getOriginalAppListFilename() {
		return originalAppListFilename;
	}

	public void setOriginalAppListFilename(String originalAppListFilename) {
		this.originalAppListFilename = originalAppListFilename;
	}

	public long getTotalPages() {
		return totalPages;
	}

	public void setTotalPages(long totalPages) {
		this.totalPages = totalPages;
	}

	public String getAdAppListFilename() {
		return adAppListFilename;
	}

	public void setAdAppListFilename(String adAppListFilename) {
		this.adAppListFilename = adAppListFilename;
	}

	public List<AdApp> getAdAppList() {
		return adAppList;
	}

	public void setAdAppList(List<AdApp> adAppList) {
		this.adAppList = adAppList;
	}

	public long getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(long currentPage) {
		this.currentPage = currentPage;
	}

	public boolean isUserPresent() {
		return userPresent;
	}

	public void setUserPresent(boolean userPresent) {
		this.userPresent = userPresent;
	}

	public Map getInfoMap() {
		// Creating the map on demand means this getter does not return null, unless
		// setInfoMap(null) is followed directly by code reading the field.
		if (infoMap == null) {
			infoMap = new HashMap<String, Object>();
		}
		return infoMap;
	}

	public void setInfoMap(Map infoMap) {
		this.infoMap = infoMap;
	}

	/**
	 * Nothing is written while the map is still null. A map created by getInfoMap, set by
	 * setInfoMap or restored from the file counts as present.
	 */
	public void saveInfoMap() {
		if (infoMap != null) {
			FileUtils.saveSerialObjectToFile(infoMap, accountInfoFilename);
		}
	}

	/**
	 * The object read from the file is cast to HashMap, so any other stored type throws
	 * ClassCastException. A null result leaves infoMap null, and the next getInfoMap then starts a
	 * new empty map.
	 */
	public Map restoreInfoMap() {
		infoMap = (HashMap) FileUtils
				.restoreSerialObjectFromFile(accountInfoFilename);
		return infoMap;
	}

	public static final long showNotReadTipInterval = 10000;
	
	/**
	 * Because this is a HashSet, an activity added twice is held once. The three methods below
	 * synchronize on this instance.
	 */
	private HashSet<Activity> runningSet;

	public synchronized void addToRunningList(Activity activity) {
		if (runningSet != null) {
			runningSet.add(activity);
		}
	}

	public synchronized void delFromRunningList(Activity activity) {
		if (runningSet != null) {
			runningSet.remove(activity);
		}
	}

	/**
	 * finish is called on each registered activity, but the set itself is not cleared here.
	 * Entries leave it only through delFromRunningList.
	 */
	public synchronized void exit() {
		if (runningSet != null) {
			Iterator<Activity> iterator = runningSet.iterator();
			if (iterator != null) {
				while (iterator.hasNext()) {
					Activity tmp = iterator.next();
					if (tmp != null) {
						tmp.finish();
					}
				}
			}
		}
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}
}
