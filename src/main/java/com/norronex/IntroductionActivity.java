/*
 * Second screen, shown fullscreen. It shows the description text from DescriptionData in
 * OtherData's foreground color, on the configured background. Its button takes its label and color
 * from OtherData and opens MuluActivity. It reads the same settings instances that CoverActivity
 * filled from assets.
 */
package com.norronex;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.frame.share.DescriptionData;
import com.frame.share.OtherData;
import com.norronex.store.DataStore;

/**
 * 介绍: the book's introduction, then the chapter list
 */
public class IntroductionActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		DataStore.getInstance().addToRunningList(this);
		// 全屏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// FLAG_FULLSCREEN serves as both value and mask, so only that window flag changes.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(ResourceStore.DESCRIPTION_LAYOUT);

		RelativeLayout bg = (RelativeLayout) findViewById(R.id.container);
		String bgText = OtherData.getInstance().getBackgroundColor();
		// Same rule as the other screens: only a leading # selects a parsed color, and anything
		// else uses the bg drawable.
		if (bgText.startsWith("#")) {
			bg.setBackgroundColor(Color.parseColor(bgText));
		} else {
			bg.setBackgroundResource(R.drawable.bg);
		}
		TextView description = (TextView) findViewById(R.id.description);
		description.setText(DescriptionData.getInstance().getDescription());
		// Color.parseColor throws on unreadable text, so the foreground setting must be a valid
		// color string.
		description.setTextColor(Color.parseColor(OtherData.getInstance().getForegroundColor()));

		Button descriptionBtn = (Button) findViewById(R.id.descriptionBtn);
		descriptionBtn.setText(OtherData.getInstance().getDescriptionBtnTxt());
		descriptionBtn.setTextColor(Color.parseColor(OtherData.getInstance().getBtnTextColor()));
		descriptionBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each click starts a new MuluActivity on top; this screen stays beneath it.
				startActivity(new Intent(IntroductionActivity.this, MuluActivity.class));
			}
		});
	}
}
