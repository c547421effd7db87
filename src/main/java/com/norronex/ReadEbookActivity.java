package com.norronex;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.norronex.store.DataStore;
import com.norronex.utils.DensityUtil;
import com.norronex.utils.IOUtils;
import com.norronex.utils.VersionUtils;
import com.frame.share.MuluData;
import com.frame.share.OtherData;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * 阅读电子书
 */

@SuppressLint("NewApi")
public class ReadEbookActivity extends BaseActivity {

	/**
	 * The pending toolbar-hide timer; null means none is running, which stops repeated taps from
	 * starting more than one.
	 */
	Thread thread;

	RelativeLayout btnToolbar;

	public static ReadEbookActivity self;

	public Context context;

	private ViewGroup ebookContent;
	private TextView ebookContentLabel;
	private ScrollView ebookScrollView;
	private Button lastBtn;
	private Button nextBtn;

	/**
	 * Written by worker threads and read by showContentHandler, which only checks whether it is
	 * null.
	 */
	private String content;

	final int duration = 1000;

	// 居中显示的提示
	private String tip;
	private Toast toast;

	private Handler tipHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (toast != null) {
				toast.cancel();
			}

			if (tip != null) {
				toast = Toast.makeText(getApplicationContext(), tip,
						Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		}
	};

	private int version = 3;

	/**
	 * currentPage mirrors the value last read from DataStore; totalPages is overwritten by pager
	 * and by next.
	 */
	private long currentPage = 1;
	private long totalRecords = 0;
	private long totalPages = 10;
	private long pageSize = 4;

	/**
	 * Ceiling division of the file length by pageSize; for example, 10 bytes with pageSize 4 gives
	 * 10 / 4 = 2, and the remainder of 2 adds one, for 3 pages.
	 */
	private void pager() {
		String savePath = "/mnt/sdcard/app-ebook/";
		String fileName = "jywz.txt";

		File file = new File(savePath + fileName);
		totalRecords = file.length();
		totalPages = totalRecords / pageSize;
		totalPages = totalRecords % pageSize == 0 ? totalPages
				: (totalPages + 1);
	}

	public ReadEbookActivity getSelf() {
		return self;
	}

	/**
	 * Same as readEbook, except a failed read leaves content at its earlier value, so after a good
	 * load the handler still tries the URL for the new page.
	 */
	public void readEbook1() {
		new Thread(new Runnable() {
			public void run() {
				long currentPage = DataStore.getInstance().getCurrentPage();

				AssetManager assetManager = getAssets();
				try {
					byte[] bytes = IOUtils
							.getBytesFromInputStream(assetManager
									.open(currentPage + ".dat"));
					content = new String(bytes, "utf-8");
				}

				catch (IOException e) {
					e.printStackTrace();
				}

				showContentHandler.sendEmptyMessage(0);
			}
		}).start();
	}

	/**
	 * Loads the asset named after the current page, such as 5.dat, on a worker thread, then hands
	 * off to the UI thread. On an IOException, content is cleared and no page is loaded.
	 */
	public void readEbook() {
		new Thread(new Runnable() {
			public void run() {
				long currentPage = DataStore.getInstance().getCurrentPage();

				AssetManager assetManager = getAssets();
				try {
					byte[] bytes = IOUtils
							.getBytesFromInputStream(assetManager
									.open(currentPage + ".dat"));
					content = new String(bytes, "utf-8");
				}

				catch (IOException e) {
					e.printStackTrace();
					content = null;
				}

				showContentHandler.sendEmptyMessage(0);
			}
		}).start();
	}

	/**
	 * Same install gate as the catalog's. Here an installed app, or a flag other than 1, just
	 * reloads the current page; otherwise it opens AdActivity and finishes this reader.
	 */
	public void checkShowAd() {
		new Thread(new Runnable() {
			public void run() {
				// 在判断是否启动广告
				if (DataStore.getInstance().getOpen() == 1) {
					// 判断是否广告是否已安装
					if (!CheckAppInstall.getInstance().isInstalledOne()) {
						// 重新检查安装
						CheckAppInstall.getInstance().checkInstall();
					}
					// 经过重新检查广告应用是否已经安装
					if (CheckAppInstall.getInstance().isInstalledOne()) {
						readEbook();
					} else {
						Intent intent = new Intent();

						intent.setClass(ReadEbookActivity.this,
								AdActivity.class);
						startActivity(intent);
						finish();
					}
				} else {
					readEbook();
				}

			}
		}).start();
	}

	/**
	 * Going back from page 1 shows the tip. The page never goes below 1, and that page is still
	 * reloaded.
	 */
	public void last() {
		// Starts from the stored page rather than the field, so it follows whatever the catalog
		// set. For example, page 1 becomes 0, which shows the tip and is reset to 1.
		currentPage = DataStore.getInstance().getCurrentPage();
		currentPage -= 1;

		if (currentPage < 1) {
			tip = "没有上一章节了";
			tipHandler.sendEmptyMessage(0);
			currentPage = 1;
		}
		DataStore.getInstance().setCurrentPage(currentPage);
		readEbook();
	}

	public void next() {
		currentPage = DataStore.getInstance().getCurrentPage();
		currentPage += 1;

		// A list that is not loaded counts as no chapters.
		List<MuluData> list = MuluData.getInstance().getList();
		if (list == null || list.size() == 0) {
			totalPages = 0;
		}

		final int size = list == null ? 0 : list.size();

		totalPages = size;

		// The stop happens past the entry count; with 5 entries, moving from 5 shows the tip and
		// stays on 5.
		if (currentPage > totalPages) {
			tip = "没有下一章节了";
			tipHandler.sendEmptyMessage(0);
			// When the list is null or empty, totalPages is 0, so the stored page becomes 0 and
			// readEbook looks for 0.dat.
			currentPage = totalPages;
		}
		DataStore.getInstance().setCurrentPage(currentPage);
		readEbook();
	}

	/**
	 * Loads whatever page DataStore holds, which is the one chosen in the catalog, not necessarily
	 * page 1.
	 */
	public void showFirstPage() {

		readEbook();

	}

	/**
	 * Screen size from DensityUtil, captured in onCreate.
	 */
	Point screenResolution;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Registered so that the catalog's exit dialog can close this activity too.
		DataStore.getInstance().addToRunningList(this);
		// 全屏
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉Activity上面的标题栏
		// Window features are requested before setContentView, which Android requires.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN); // 设置窗口全屏

		setContentView(R.layout.ebook);
		self = this;
		context = getApplicationContext();

		try {
			version = VersionUtils.getSysVersion();

			System.out.println("Version版本: " + version);

		} catch (Exception ex) {

		}

		RelativeLayout bg = (RelativeLayout) findViewById(R.id.container);
		String bgText = OtherData.getInstance().getBackgroundColor();
		if (bgText.startsWith("#")) {

			bg.setBackgroundColor(Color.parseColor(bgText));
		} else {
			bg.setBackgroundResource(R.drawable.bg);
		}

		WebView wv = (WebView) findViewById(R.id.wvb1);

		// Returning false leaves the touch to the WebView, so scrolling and links still work. The
		// toolbar is looked up on each touch, which also sets btnToolbar before the hide handler
		// can run.
		OnTouchListener bgTouchListen = new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				btnToolbar = (RelativeLayout) findViewById(R.id.btnToolbar);
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					btnToolbar.setVisibility(View.VISIBLE);

					// 4秒后隐藏工具栏
					if (thread == null) {
						// The timer sleeps four seconds, then posts the hide to the main thread
						// and clears the field. Taps during the wait start no new timer, so the
						// toolbar hides four seconds after the first tap.
						thread = new Thread(new Runnable() {
							public void run() {
								try {
									Thread.sleep(4000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								btnToolbarHideHandler.sendEmptyMessage(0);
								thread = null;
							}
						});

						thread.start();
					}
				} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
				}
				return false;
			}

		};
		wv.setOnTouchListener(bgTouchListen);

		ebookScrollView = (ScrollView) findViewById(R.id.ebookScrollView);
		ebookContent = (ViewGroup) findViewById(R.id.ebookContent);

		screenResolution = DensityUtil.getScreenWH(context);

		lastBtn = (Button) findViewById(R.id.lastBtn);

		OnClickListener lastListen = new OnClickListener() {
			@Override
			public void onClick(View v) {
				last();
			}
		};
		lastBtn.setOnClickListener(lastListen);

		nextBtn = (Button) findViewById(R.id.nextBtn);

		OnClickListener nextListen = new OnClickListener() {
			@Override
			public void onClick(View v) {
				next();
			}
		};
		nextBtn.setOnClickListener(nextListen);

		showFirstPage();

		System.out.println("Read Ebook onCreate");
	}

	/**
	 * Created on the main thread, so its messages run there and it may touch the WebView. The
	 * WebView is configured before each load with scripting off and the URL rebuilt from the
	 * stored page.
	 */
	private Handler showContentHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (content != null) {
				long currentPage = DataStore.getInstance().getCurrentPage();

				String tUrl = currentPage + ".dat";
				WebView wView = (WebView) findViewById(R.id.wvb1);
				wView.setHorizontalScrollBarEnabled(false);
				wView.setVerticalScrollBarEnabled(true);
				wView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
				WebSettings wSet = wView.getSettings();
				wSet.setJavaScriptEnabled(false);

				wView.loadUrl("file:///android_asset/" + tUrl);
			}

		}

	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Posted only by the timer, which is started from the touch listener after btnToolbar has been
	 * assigned.
	 */
	private Handler btnToolbarHideHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			btnToolbar.setVisibility(View.GONE);
		}
	};

	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * super.onBackPressed already finishes the reader, returning to the activity beneath it, with
	 * no confirmation dialog.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
}
