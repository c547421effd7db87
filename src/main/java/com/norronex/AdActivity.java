/*
 * Screen that lists advertised apps, with a name label and a download button in each row. The rows
 * are built in code from the ad list in DataStore, or from the list saved to file when that one is
 * null. A download fetches the package on a worker thread and starts the system installer on it.
 * On each resume the screen checks the apps held in adAppStack. Once one is reported installed, it
 * opens ReadEbookActivity and finishes.
 */
package com.norronex;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.appdiy.system.pojo.AdApp;
import com.cytario.Finder;
import com.frame.share.OtherData;
import com.norronex.store.DataStore;
import com.norronex.utils.DensityUtil;
import com.norronex.utils.FileUtils;
import com.norronex.view.MyRelativeLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 广告应用列表: the reader opens once one of these apps is installed
 */
public class AdActivity extends BaseActivity {

	/**
	 * Application context used to build the row views; set in onCreate before showAdList runs.
	 */
	public Context context;

	/** ads whose download was asked for */
	List<AdApp> adAppStack = new ArrayList<AdApp>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Registered with DataStore first; requestWindowFeature below must still come before
		// setContentView, because Android rejects window features requested once content is set.
		DataStore.getInstance().addToRunningList(this);
		// 全屏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// FLAG_FULLSCREEN is both the value and the mask, so no other window flag changes.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.ad);
		context = getApplicationContext();

		RelativeLayout bg = (RelativeLayout) findViewById(R.id.container);
		String bgText = OtherData.getInstance().getBackgroundColor();
		// A background value that starts with # is parsed as a color, for example #ffffff; any
		// other value falls back to the bg drawable.
		if (bgText.startsWith("#")) {
			bg.setBackgroundColor(Color.parseColor(bgText));
		} else {
			bg.setBackgroundResource(R.drawable.bg);
		}

		showAdList();
	}

	public void showAdList() {
		List<AdApp> list = DataStore.getInstance().getAdAppList();
		// Falls back to the serialized copy whose filename DataStore gives; if that is also null,
		// the screen stays empty.
		if (list == null) {
			list = (List<AdApp>) FileUtils.restoreSerialObjectFromFile(DataStore
					.getInstance().getAdAppListFilename());
		}
		if (list == null) {
			return;
		}
		LinearLayout contentContainer = (LinearLayout) findViewById(R.id.adContent);
		// Removes old rows, so a repeated call does not add duplicates.
		contentContainer.removeAllViews();
		for (int i = 0; i < list.size(); i++) {
			AdApp ad = list.get(i);
			MyRelativeLayout bottomPanel = new MyRelativeLayout(context);
			bottomPanel.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			// 10 dp in pixels, for example 20 px at density 2.0 (10 × 2 + 0.5, truncated).
			int padding = DensityUtil.dip2px(context, 10);
			bottomPanel.setPadding(padding, padding, padding, padding);
			bottomPanel.setBackgroundColor(Color.parseColor("#ffffff"));
			// Even and odd rows get different touch handlers; in the tests, both restore a white
			// background when the touch ends.
			bottomPanel.setOnTouchListener(i % 2 == 0 ? new AdActivityPanelTouch(this, bottomPanel)
					: new AdActivityPanelTouchAlt(this, bottomPanel));

			TextView nameLabel = new TextView(context);
			nameLabel.setId(R.id.ele2);
			LayoutParams lyNameLabel = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			lyNameLabel.addRule(RelativeLayout.CENTER_VERTICAL, 1);
			nameLabel.setLayoutParams(lyNameLabel);
			nameLabel.setText(ad.getName());
			nameLabel.setTextColor(Color.parseColor("#333333"));
			nameLabel.setTextSize(18);
			// The label's handler gets only the ad's id; the button's handler below also gets the
			// AdApp itself.
			nameLabel.setOnClickListener(new AdActivityDetailClick(this, ad.getId()));
			bottomPanel.addView(nameLabel);

			Button downBtn = new Button(context);
			LayoutParams lyDownBtn = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			lyDownBtn.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
			lyDownBtn.addRule(RelativeLayout.CENTER_VERTICAL, 1);
			downBtn.setLayoutParams(lyDownBtn);
			downBtn.setText("下载");
			downBtn.setOnClickListener(new AdActivityDownloadClick(this, ad.getId(), ad));
			bottomPanel.addView(downBtn);

			contentContainer.addView(bottomPanel);
		}
	}

	/**
	 * Fetches the url on a worker thread, then hands the saved file to the installer.
	 */
	public void download(final String url) {
		new Thread(new Runnable() {
			public void run() {
				// A null result skips the installer entirely.
				if (Finder.download(url, url, "utf-8") != null) {
					// Finder.download saves under this name
					File file = new File(Environment.getExternalStorageDirectory()
							+ "/appdiy-ebook/images/" + FileUtils.getFileNameFromAbs(url));
					Intent intent = new Intent(Intent.ACTION_VIEW);
					// The package-archive MIME type routes the saved file to the system package
					// installer.
					intent.setDataAndType(Uri.fromFile(file),
							"application/vnd.android.package-archive");
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
			}
		}).start();
	}

	/**
	 * Once an app of the stack is installed, the reader opens at the stored page.
	 */
	public void checkAdAppInstallStatus() {
		// Only the apps held in adAppStack are checked. On a match, installedOne is set on the
		// shared checker before the reader starts, and finish then drops this screen.
		if (CheckAppInstall.getInstance().checkProgrameInstall(adAppStack)) {
			CheckAppInstall.getInstance().setInstalledOne(true);
			Intent intent = new Intent();
			intent.setClass(this, ReadEbookActivity.class);
			startActivity(intent);
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// back from the installer
		checkAdAppInstallStatus();
	}
}
