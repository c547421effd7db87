/*
 * Gives the bottom panel the same press feedback as AdActivityPanelTouch, but uses the
 * gradient_item_bg_focus5 drawable; release and cancel both reset it to white.
 */
package com.norronex;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import com.norronex.view.MyRelativeLayout;

class AdActivityPanelTouchAlt implements View.OnTouchListener {
	final AdActivity activity;
	final MyRelativeLayout bottomPanel;

	AdActivityPanelTouchAlt(AdActivity activity, MyRelativeLayout bottomPanel) {
		this.activity = activity;
		this.bottomPanel = bottomPanel;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {// 按下
			bottomPanel.setBackgroundResource(R.drawable.gradient_item_bg_focus5);
		} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {// 取消
			bottomPanel.setBackgroundColor(Color.parseColor("#ffffff"));
		} else if (event.getAction() == MotionEvent.ACTION_UP) {// 弹起
			bottomPanel.setBackgroundColor(Color.parseColor("#ffffff"));
		}
		// Every event is consumed, including moves, which change nothing, so the view's own click
		// handling does not run.
		return true;
	}
}
