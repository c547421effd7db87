package com.frame.share.json;

/**
 * Options for JSON value handling and date text. Each separator string is placed into the pattern
 * built by getDateFormatPattern, so changing a separator changes both output and accepted input.
 */
public class JsonConf {
	/**
	 * 是否需要unescape,默认为true
	 */
	private boolean doUnescape = true;
	/**
	 * 是否需要unescape特殊符号，默认为false
	 */
	private boolean doUnescapeSpecial = false;
	/**
	 * 是否需要trim,默认为false
	 */
	private boolean doTrim = false;
	/**
	 * 是否需要解析日期,默认为true
	 */
	private boolean doDate = true;
	/**
	 * 是否需要转为UTC时间，默认为false
	 */
	private boolean utc = false;
	/**
	 * 是否保留毫秒，默认为true
	 */
	private boolean millis = true;
	/**
	 * 日期分隔符 默认为"-"
	 * yyyy-MM-dd
	 */
	private String dateSeperator = "-";
	/**
	 * 日期和时间(分秒)间的分隔符 默认为"T"
	 * yyyy-MM-ddTHH:mm:ss
	 */
	private String midSeperator = "T";
	/**
	 * 末尾分隔符 默认为"Z"
	 * yyyy-MM-ddTHH:mm:ssZ
	 */
	private String endSeperator = "Z";
	/**
	 * 时间分隔符 默认为":"
	 * yyyy-MM-ddTHH:mm:ss
	 */
	private String timeSeperator = ":";
	/**
	 * 毫秒和秒分隔符 默认为"."
	 * yyyy-MM-ddTHH:mm:ss.SSS
	 */
	private String millisSeperator = ".";
	/**
	 * @return the doUnescapeSpecial
	 */
	public boolean isDoUnescapeSpecial() {
		return doUnescapeSpecial;
	}
	/**
	 * @param doUnescapeSpecial the doUnescapeSpecial to set
	 */
	public void setDoUnescapeSpecial(boolean doUnescapeSpecial) {
		this.doUnescapeSpecial = doUnescapeSpecial;
	}
	/**
	 * @return the doUnescape
	 */
	public boolean isDoUnescape() {
		return doUnescape;
	}
	/**
	 * @param doUnescape the doUnescape to set
	 */
	public void setDoUnescape(boolean doUnescape) {
		this.doUnescape = doUnescape;
	}
	/**
	 * @return the doTrim
	 */
	public boolean isDoTrim() {
		return doTrim;
	}
	/**
	 * @param doTrim the doTrim to set
	 */
	public void setDoTrim(boolean doTrim) {
		this.doTrim = doTrim;
	}
	/**
	 * @return the doDate
	 */
	public boolean isDoDate() {
		return doDate;
	}
	/**
	 * @param doDate the doDate to set
	 */
	public void setDoDate(boolean doDate) {
		this.doDate = doDate;
	}
	/**
	 * @return the utc
	 */
	public boolean isUtc() {
		return utc;
	}
	/**
	 * @param utc the utc to set
	 */
	public void setUtc(boolean utc) {
		this.utc = utc;
	}
	/**
	 * @return the millis
	 */
	public boolean isMillis() {
		return millis;
	}
	/**
	 * @param millis the millis to set
	 */
	public void setMillis(boolean millis) {
		this.millis = millis;
	}
	/**
	 * @return the dateSeperator
	 */
	public String getDateSeperator() {
		return dateSeperator;
	}
	/**
	 * @param dateSeperator the dateSeperator to set
	 */
	public void setDateSeperator(String dateSeperator) {
		this.dateSeperator = dateSeperator;
	}
	/**
	 * @return the midSeperator
	 */
	public String getMidSeperator() {
		return midSeperator;
	}
	/**
	 * @param midSeperator the midSeperator to set
	 */
	public void setMidSeperator(String midSeperator) {
		this.midSeperator = midSeperator;
	}
	/**
	 * @return the timeSeperator
	 */
	public String getTimeSeperator() {
		return timeSeperator;
	}
	/**
	 * @param timeSeperator the timeSeperator to set
	 */
	public void setTimeSeperator(String timeSeperator) {
		this.timeSeperator = timeSeperator;
	}
	/**
	 * @return the millisSeperator
	 */
	public String getMillisSeperator() {
		return millisSeperator;
	}
	/**
	 * @param millisSeperator the millisSeperator to set
	 */
	public void setMillisSeperator(String millisSeperator) {
		this.millisSeperator = millisSeperator;
	}
	/**
	 * @return the endSeperator
	 */
	public String getEndSeperator() {
		return endSeperator;
	}
	/**
	 * @param endSeperator the endSeperator to set
	 */
	public void setEndSeperator(String endSeperator) {
		this.endSeperator = endSeperator;
	}
	/**
	 * Builds a date pattern from the separators. With the defaults it gives
	 * yyyy'-'MM'-'dd'T'HH':'mm':'ss'.'SSS'Z', for example 2020-01-02T03:04:05.006Z.
	 */
	public String getDateFormatPattern(){
		StringBuilder pattern = new StringBuilder(30);
		pattern.append("yyyy");
		// Each separator is wrapped in single quotes so letters such as T or Z are read as literal
		// text, not pattern letters. A separator that itself contains a quote would break this
		// quoting.
		pattern.append("'");
		pattern.append(dateSeperator);
		pattern.append("'");
		pattern.append("MM");
		pattern.append("'");
		pattern.append(dateSeperator);
		pattern.append("'");
		pattern.append("dd");
		pattern.append("'");
		pattern.append(midSeperator);
		pattern.append("'");
		pattern.append("HH");
		pattern.append("'");
		pattern.append(timeSeperator);
		pattern.append("'");
		pattern.append("mm");
		pattern.append("'");
		pattern.append(timeSeperator);
		pattern.append("'");
		pattern.append("ss");
		pattern.append("'");
		// The millisecond part and the end separator are always included. The millis and utc flags
		// are not read here.
		pattern.append(millisSeperator);
		pattern.append("'");
		pattern.append("SSS");
		pattern.append("'");
		pattern.append(endSeperator);
		pattern.append("'");
		return pattern.toString();
	}
	
	
	
}
