/*
 * Serializable bean for one advertised app: a numeric id, a display name and an Android package
 * name, set and read through plain accessors.
 */
package com.appdiy.system.pojo;

import java.io.Serializable;

/**
 * An advertised app from the server's ad list.
 */
public class AdApp implements Serializable {
	/**
	 * Fixed serial id, so lists of ad apps saved to file, such as adAppList.dat, can be read back
	 * while the fields stay the same.
	 */
	private static final long serialVersionUID = 10000001301L;
	private long id;
	private String name;
	/**
	 * Android package name, for example com.example.weather in the ad list the tests read.
	 */
	private String packagename;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPackagename() {
		return packagename;
	}

	public void setPackagename(String packagename) {
		this.packagename = packagename;
	}
}
