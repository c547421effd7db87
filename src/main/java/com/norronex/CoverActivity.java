/*
 * Launcher screen. It first loads the four settings singletons from assets, then starts a
 * background thread that reads the show-ad setting and fetches the ad app list from the server. It
 * then styles the cover from OtherData and sends the cover button to IntroductionActivity. The
 * asset reads come before setContentView because the colors and the button text come from
 * OtherData.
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

import com.cytario.Finder;
import com.frame.share.DescriptionData;
import com.frame.share.MuluData;
import com.frame.share.OtherData;
import com.frame.share.UidKey;
import com.norronex.store.DataStore;

import java.util.Map;

/**
 * 封面: the launcher. Reads the book and asks the server for the ad settings.
 */
public class CoverActivity extends BaseActivity {

	Thread adThread;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		DataStore.getInstance().addToRunningList(this);
		// 全屏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Read on the UI thread before anything uses them; later screens read these same
		// instances.
		OtherData.getInstance().read(getAssets());
		DescriptionData.getInstance().read(getAssets());
		UidKey.getInstance().read(getAssets());
		MuluData.getInstance().read(getAssets());
		// Given the application context, which lives as long as the process rather than this
		// screen.
		CheckAppInstall.getInstance().setContext(getApplicationContext());

		adThread = new Thread(new Runnable() {
			public void run() {
				Map map = Finder.findShowad(CoverActivity.this);
				// The open flag is stored only when the reply is non-null and has that key; for
				// example, "1" becomes 1.
				if (map != null && map.get("open") != null) {
					DataStore.getInstance().setOpen(Integer.parseInt(map.get("open").toString()));
				}
				// The host comes from DataStore, so tests can point it at a local server, as
				// AdActivityTest does.
				String url = "http://" + DataStore.getInstance().getHost()
						+ "/readAdApp!FindAdAppList.do";
				// The result is not kept here; FinderTest shows the list ends up in DataStore and
				// in adAppList.dat.
				Finder.findAdAppList(url, url, "utf-8", null, null, null, null);
			}
		});
		adThread.start();

		setContentView(ResourceStore.COVER_LAYOUT);

		RelativeLayout bg = (RelativeLayout) findViewById(R.id.container);
		String bgText = OtherData.getInstance().getBackgroundColor();
		if (bgText.startsWith("#")) {
			bg.setBackgroundColor(Color.parseColor(bgText));
		} else {
			bg.setBackgroundResource(R.drawable.bg);
		}
		TextView title = (TextView) findViewById(R.id.title);
		// Color.parseColor throws IllegalArgumentException on text it cannot read, so the
		// foreground setting must be a valid color string.
		title.setTextColor(Color.parseColor(OtherData.getInstance().getForegroundColor()));

		Button coverBtn = (Button) findViewById(R.id.coverBtn);
		coverBtn.setText(OtherData.getInstance().getCoverBtnTxt());
		coverBtn.setTextColor(Color.parseColor(OtherData.getInstance().getBtnTextColor()));
		coverBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(CoverActivity.this, IntroductionActivity.class));
			}
		});
	}
}
