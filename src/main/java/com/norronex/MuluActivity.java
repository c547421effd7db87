/*
 * Builds the catalog screen from the entries in MuluData and sends the reader to a chapter.
 * showMulu fills the ebookContent container with one tappable row per entry, each with an icon and
 * a name. A tap stores the entry's value as the current page in DataStore, so ReadEbookActivity
 * can read it. It then opens the reader, either directly or, for pages above 2, through
 * checkShowAd, which may send the user to AdActivity instead. Back shows a confirmation dialog
 * that closes every activity registered with DataStore and ends the process.
 */
package com.norronex;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.norronex.store.DataStore;
import com.norronex.utils.DensityUtil;
import com.norronex.utils.ImageUtils;
import com.norronex.utils.VersionUtils;
import com.norronex.view.MyRelativeLayout;
import com.frame.share.MuluData;
import com.frame.share.OtherData;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * 处理目录
 */
@SuppressLint("NewApi")
public class MuluActivity extends BaseActivity {

	/**
	 * Set in onCreate to the most recently created instance; getSelf returns this static value
	 * rather than the instance it is called on.
	 */
	public static MuluActivity self;

	public Context context;

	private TextView ebookContentLabel;
	private ScrollView ebookScrollView;

	final int duration = 1000;

	// 居中显示的提示
	private String tip;
	private Toast toast;

	/**
	 * Shows the current tip as a centred long toast, cancelling any earlier one so repeated tips
	 * replace each other; a null tip only cancels.
	 */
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

	/**
	 * Defaults to 3 and is replaced in onCreate by VersionUtils; if that call throws, the default
	 * stays.
	 */
	private int version = 3;

	public MuluActivity getSelf() {
		return self;
	}

	/**
	 * Runs the gate on a worker thread and expects the caller to have stored the page already.
	 * With the open flag at 1 it re-checks installation only when nothing is known to be
	 * installed; if the check then finds an install it opens the reader, otherwise AdActivity. Any
	 * other flag value opens the reader directly.
	 */
	public void checkShowAd() {
		new Thread(new Runnable() {
			public void run() {
				Intent intent = new Intent();
				// 在判断是否启动广告
				if (DataStore.getInstance().getOpen() == 1) {
					// 判断是否广告是否已安装
					if (!CheckAppInstall.getInstance().isInstalledOne()) {
						// 重新检查安装
						CheckAppInstall.getInstance().checkInstall();
					}
					// 经过重新检查广告应用是否已经安装
					if (CheckAppInstall.getInstance().isInstalledOne()) {
						intent.setClass(MuluActivity.this,
								ReadEbookActivity.class);
					} else {
						intent.setClass(MuluActivity.this, AdActivity.class);
					}
					startActivity(intent);
				} else {
					intent.setClass(MuluActivity.this, ReadEbookActivity.class);
					startActivity(intent);
				}
			}
		}).start();
	}

	/**
	 * The page is stored before any navigation so whichever activity opens next reads it. Pages up
	 * to 2 skip the gate; for example, page 3 goes through checkShowAd.
	 */
	public void to1(int page) {
		DataStore.getInstance().setCurrentPage(page);
		if (page > 2) {
			checkShowAd();
		} else {
			Intent intent = new Intent();
			intent.setClass(this, ReadEbookActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * Always opens the reader directly with no ad gate; used by the plain text catalog in
	 * showMulu1.
	 */
	public void to(int page) {
		DataStore.getInstance().setCurrentPage(page);
		Intent intent = new Intent();
		intent.setClass(this, ReadEbookActivity.class);
		startActivity(intent);
	}

	/**
	 * Text-only catalog variant: one label per entry that calls to on click. Unlike showMulu, it
	 * does not update the total page count in DataStore.
	 */
	public void showMulu1() {
		try {
			List<MuluData> list = MuluData.getInstance().getList();

			// A null or empty list returns before the container is cleared, so whatever was shown
			// stays.
			if (list == null || list.size() == 0) {
				return;
			}

			final int size = list.size();

			// show catalog
			LinearLayout contentContainer = (LinearLayout) findViewById(R.id.ebookContent);
			contentContainer.removeAllViews();

			for (int i = 0; i <= size - 1; i++) {
				try {
					final MuluData data = list.get(i);

					if (data == null) {
						continue;
					}
					TextView muluLabel = new TextView(context);
					muluLabel.setId(R.id.ele2);
					LayoutParams lyMuluLabel = new LayoutParams(
							android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
							android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
					lyMuluLabel.setMargins(0,
							DensityUtil.dip2px(context, 6), 0, 0);

					muluLabel.setLayoutParams(lyMuluLabel);

					muluLabel.setGravity(Gravity.CENTER_VERTICAL);
					muluLabel.setPadding(0, DensityUtil.dip2px(context, 3), 0,
							0);
					muluLabel.setText(data.getName().trim());
					muluLabel.setTextColor(Color.parseColor(OtherData
							.getInstance().getForegroundColor()));
					muluLabel.setTextSize(20);
					muluLabel.setClickable(true);
					contentContainer.addView(muluLabel);

					OnClickListener clickListen = new OnClickListener() {
						@Override
						public void onClick(View v) {
							to(Integer.valueOf(data.getValue()));
						}
					};

					muluLabel.setOnClickListener(clickListen);
				} catch (Exception ex) {
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Main catalog builder used by onCreate. It records the list size, null entries included, as
	 * the total page count in DataStore before building any rows.
	 */
	public void showMulu() {
		try {
			List<MuluData> list = MuluData.getInstance().getList();

			if (list == null || list.size() == 0) {
				return;
			}

			final int size = list.size();
			DataStore.getInstance().setTotalPages(size);

			// show catalog
			LinearLayout contentContainer = (LinearLayout) findViewById(R.id.ebookContent);
			contentContainer.removeAllViews();

			for (int i = 0; i <= size - 1; i++) {
				try {
					final MuluData data = list.get(i);

					if (data == null) {
						continue;
					}
					// Each entry gets its own RelativeLayout row, so the ids ele1 and ele2 repeat
					// across rows but resolve within each row.
					final MyRelativeLayout bottomPanel = new MyRelativeLayout(context);
					LayoutParams lyBottomPanel = new LayoutParams(
							android.view.ViewGroup.LayoutParams.MATCH_PARENT,
							android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
					bottomPanel.setPadding(0, DensityUtil.dip2px(context, 10),
							0, DensityUtil.dip2px(context, 10));
					bottomPanel.setLayoutParams(lyBottomPanel);
					bottomPanel.setClickable(true);

					int imagedp = 48;
					ImageView image = new ImageView(context);
					image.setClickable(true);
					image.setId(R.id.ele1);
					LayoutParams lyImage = new LayoutParams(
							DensityUtil.dip2px(context, imagedp),
							DensityUtil.dip2px(context, imagedp));

					lyImage.setMargins(DensityUtil.dip2px(context, 6), 0, 0, 0);
					// The 1 passed to addRule is RelativeLayout.TRUE; the icon is pinned to the
					// left edge and centred vertically.
					lyImage.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 1);
					lyImage.addRule(RelativeLayout.CENTER_VERTICAL, 1);
					image.setLayoutParams(lyImage);

					Bitmap bitmap = null;
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inDither = false;
					options.inPreferredConfig = null;
					options.inPurgeable = true;
					options.inInputShareable = true;
					// A sample size of 2 decodes at half the width and height; for example, a
					// 200x200 image becomes 100x100 before being zoomed to the icon size.
					options.inSampleSize = 2;

					AssetManager assetManager = getAssets();
					InputStream inputStream;
					try {
						// Asset names are 1-based by list position, so index 0 loads
						// category1.jpg; null entries still use up a number, which keeps the icons
						// aligned with positions.
						inputStream = assetManager.open("category" + (i + 1)
								+ ".jpg");
						if (inputStream != null) {
							bitmap = BitmapFactory.decodeStream(inputStream,
									null, options);
							inputStream.close();
						}
					} catch (IOException e) {

					}

					// 用户没对App的封面图进行相应设置，则会使用默认图填充
					if (bitmap == null) {
						bitmap = BitmapFactory.decodeResource(
								getResources(), R.drawable.category);
					}
					// The icon is scaled to a square of 48dp converted to pixels, whatever the
					// source's aspect ratio.
					int logoImageWidth = DensityUtil.dip2px(
							context, imagedp);
					int logoImageHeight = logoImageWidth;
					Bitmap scaleLogoImage = ImageUtils
							.zoomBitmap(bitmap, logoImageWidth,
									logoImageHeight);

					image.setImageBitmap(scaleLogoImage);

					bottomPanel.addView(image);

					TextView nameLabel = new TextView(context);
					nameLabel.setId(R.id.ele2);
					LayoutParams lyNameLabel = new LayoutParams(
							android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
							android.view.ViewGroup.LayoutParams.WRAP_CONTENT);

					lyNameLabel.setMargins(DensityUtil.dip2px(context, 10), 0,
							0, 0);

					lyNameLabel.addRule(RelativeLayout.CENTER_VERTICAL, 1);
					// RIGHT_OF places the name after the icon inside the same row, 10dp from it.
					lyNameLabel.addRule(RelativeLayout.RIGHT_OF,
							R.id.ele1);
					nameLabel.setLayoutParams(lyNameLabel);

					nameLabel.setText(data.getName().trim());
					nameLabel.setTextColor(Color.parseColor(OtherData
							.getInstance().getForegroundColor()));
					nameLabel.setTextSize(18);
					nameLabel.setClickable(true);
					bottomPanel.addView(nameLabel);

					OnClickListener clickListen = new OnClickListener() {
						@Override
						public void onClick(View v) {
							to1(Integer.valueOf(data.getValue()));
						}
					};
					// 目的在于nameLabel也响应点击事件
					nameLabel.setOnClickListener(clickListen);
					// Returning true consumes every touch, so the rows' own click handling does
					// not run for these gestures and navigation happens on ACTION_UP here instead.
					// DOWN highlights the row, CANCEL, for example when the ScrollView takes over
					// a drag, clears it without navigating, and UP clears it and opens the entry.
					// Other actions are ignored.
					OnTouchListener bgTouchListen = new OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							if (event.getAction() == MotionEvent.ACTION_DOWN) {
								bottomPanel
										.setBackgroundResource(R.drawable.gradient_item_bg_focus);
							} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
								bottomPanel
										.setBackgroundColor(Color.parseColor("#00ffffff"));
							} else if (event.getAction() == MotionEvent.ACTION_UP) {
								bottomPanel
										.setBackgroundColor(Color.parseColor("#00ffffff"));
								to1(Integer.valueOf(data.getValue()));
							}
							return true;
						}
						
					};
					bottomPanel.setOnTouchListener(bgTouchListen);
					
					// Installing the same listener on the label keeps the whole row highlighted
					// and navigating when the touch starts on the text.
					nameLabel.setOnTouchListener(bgTouchListen);
					
					// An alpha of 00 makes the row transparent, so the container background shows
					// through until it is pressed.
					bottomPanel.setBackgroundColor(Color.parseColor("#00ffffff"));

					contentContainer.addView(bottomPanel);

					// With more than one entry, a 1-pixel divider follows every row, the last one
					// included; a single entry gets none.
					if (size > 1) {
						View line = new View(context);
						LinearLayout.LayoutParams lyLine = new LinearLayout.LayoutParams(
								android.view.ViewGroup.LayoutParams.MATCH_PARENT,
								1);

						line.setLayoutParams(lyLine);
						line.setBackgroundColor(Color.parseColor("#d1d2d4"));
						contentContainer.addView(line);
					}
				} catch (Exception ex) {

				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Registering here is what lets DataStore.exit close this activity from the exit dialog.
		DataStore.getInstance().addToRunningList(this);
		// 全屏
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉Activity上面的标题栏
		// The no-title feature must be requested before setContentView, or Android throws.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.mulu);
		self = this;
		context = getApplicationContext();

		try {
			version = VersionUtils.getSysVersion();

			System.out.println("Version版本: " + version);

		} catch (Exception ex) {

		}

		TextView title = (TextView) findViewById(R.id.title);
		title.setTextColor(Color.parseColor(OtherData.getInstance()
				.getForegroundColor()));
		ebookScrollView = (ScrollView) findViewById(R.id.ebookScrollView);

		// showMulu needs both the content view, to find ebookContent, and the context field, to
		// build views, so it must come after both are set.
		showMulu();

		RelativeLayout bg = (RelativeLayout) findViewById(R.id.container);
		String bgText = OtherData.getInstance().getBackgroundColor();
		// A value starting with # is parsed as a colour; anything else uses the bg drawable.
		if (bgText.startsWith("#")) {
			bg.setBackgroundColor(Color.parseColor(bgText));
		} else {
			bg.setBackgroundResource(R.drawable.bg);
		}
		System.out.println("Mulu onCreate");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Confirming dismisses the dialog, closes the registered activities through DataStore,
	 * finishes this one, then kills the process and calls System.exit. Cancelling only dismisses.
	 */
	private void exitDialog() {
		Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("退出程序");
		builder.setMessage("退出程序");
		
		builder.setPositiveButton("确定退出",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						dialog.dismiss();
						
						// 首先关闭本进程中的所有Activity
						DataStore.getInstance().exit();

						finish();
						// 最后杀死本进程
						 android.os.Process.killProcess(android.os.Process
						 .myPid());
						System.exit(0);
					}
				});
		builder.setNegativeButton("暂不退出",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						dialog.dismiss();
					}
				});

		builder.create().show();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * super is not called, so Back never leaves the catalog directly; it only opens the exit
	 * dialog.
	 */
	@Override
	public void onBackPressed() {
		exitDialog();
	}
}
