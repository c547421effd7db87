/*
 * Serializable base bean that carries only a long id with its getter and setter, for subclasses to
 * extend.
 */
package com.frame.pojo;

import java.io.Serializable;

public class BasePojo implements Serializable {
	private static final long serialVersionUID = 10000001001L;
	private long id;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}
}
