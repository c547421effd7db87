/*
 * Gathers the generated resource ids for the app name and the cover, introduction, reader and
 * catalog layouts as constants.
 */
package com.norronex;

public class ResourceStore {
	
	public static final int APP_NAME = R.string.app_name;
	public static final int COVER_LAYOUT = R.layout.cover;
	public static final int DESCRIPTION_LAYOUT = R.layout.introduction;
	public static final int EBOOK_LAYOUT = R.layout.ebook;
	public static final int MULU_LAYOUT = R.layout.mulu;
	
}
