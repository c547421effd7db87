package com.norronex.view;

/**
 * Package-private, so only types in com.norronex.view can implement or use it.
 */
interface OnScrollChangedListener{
	/**
	 * Parameters are the new left/top and the previous left/top scroll offsets.
	 */
	void onScrollChanged(int l , int t , int oldL , int oldT);
	void onScrollTop();
	void onScrollBottom();
}
