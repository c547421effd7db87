package com.norronex.view;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * A row panel of the chapter and ad lists.
 */
public class MyRelativeLayout extends RelativeLayout {

	/**
	 * Only this constructor exists, and layout inflation needs one taking an AttributeSet.
	 */
	public MyRelativeLayout(Context context) {
		super(context);
	}
}
