/*
 * Data holder for a notice: title, content, author id, flags and a publish time. The publish time
 * is stored as a Timestamp plus a separate millisecond part. sqlToObject fills the object from one
 * JDBC row. equals(Notice) compares only id, content and title.
 */
package com.norronex.system.pojo;

import com.frame.pojo.BasePojo;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

public class Notice extends BasePojo{
	private static final long serialVersionUID = 10000001261L;
	private String content;
	private Timestamp fabuTime;
	/**
	 * This is the millisecond part within the second. sqlToObject writes it into the Timestamp's
	 * nanos.
	 */
	private int fabuTimeMillis;
	
	/**
	 * These defaults hold until a setter changes them. sqlToObject overwrites flag but leaves show
	 * and readFlag untouched.
	 */
	private int flag = 1;

	private long userId = 0L;
	private String title; // 通知标题
	private int show = 1;
	private int readFlag = 0;
	
	private User user;
	
	public User getUser() {
		return user;
	}
	public void setUser(User user) {
		this.user = user;
	}
	public int getReadFlag() {
		return readFlag;
	}
	public void setReadFlag(int readFlag) {
		this.readFlag = readFlag;
	}
	public int getShow() {
		return show;
	}
	public void setShow(int show) {
		this.show = show;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public int getFlag() {
		return flag;
	}
	public void setFlag(int flag) {
		this.flag = flag;
	}
	public long getUserId() {
		return userId;
	}
	public void setUserId(long userId) {
		this.userId = userId;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public Timestamp getFabuTime() {
		return fabuTime;
	}
	public void setFabuTime(Timestamp fabuTime) {
		this.fabuTime = fabuTime;
	}
	public int getFabuTimeMillis() {
		return fabuTimeMillis;
	}
	public void setFabuTimeMillis(int fabuTimeMillis) {
		this.fabuTimeMillis = fabuTimeMillis;
	}

	/**
	 * Reads the columns id, title, content, userId, fabuTimeMillis, fabuTime and flag by name. A
	 * missing column makes JDBC throw SQLException. A SQL NULL in fabuTime makes getTimestamp
	 * return null, and the setNanos call below then throws NullPointerException.
	 */
	public void sqlToObject(ResultSet resultSet) throws SQLException {
		setId(resultSet.getLong("id"));
		setTitle(resultSet.getString("title"));
		setContent(resultSet.getString("content"));
		setUserId(resultSet.getLong("userId"));
		// The fabuTimeMillis column holds the sub-second part in milliseconds, so a stored 500
		// gives 500 ms. It is read before fabuTime so the timestamp can take it.
		int nanos = resultSet.getInt("fabuTimeMillis");
		setFabuTimeMillis(nanos);
		Timestamp stamp = resultSet.getTimestamp("fabuTime");
		// Converts milliseconds to nanoseconds, for example 500 × 1,000,000 = 500,000,000. This
		// replaces any fraction the driver returned. A value above 999 exceeds the 999,999,999
		// limit of setNanos and throws IllegalArgumentException.
		stamp.setNanos(nanos * 1000000);
		setFabuTime(stamp);
		setFlag(resultSet.getInt("flag"));
	}
	
	/**
	 * This overloads equals(Object) rather than overriding it. It is chosen only when the
	 * argument's static type is Notice, while collections and hashing keep using Object.equals.
	 * Two null contents or titles count as equal. Times, userId and the flags are not compared.
	 */
	public boolean equals(Notice object) {
		return object != null &&
				this.getId() == object.getId() &&
				(this.content == object.getContent() || (this.content != null && this.content.equals(object.getContent())))
				&& (this.title == object.getTitle() || (this.title != null && this.title.equals(object.getTitle())));
	}
}
