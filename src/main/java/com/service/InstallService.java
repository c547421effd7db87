/*
 * Runs as an Android service that, once started, listens for package install, replace and removal
 * broadcasts. For added or replaced packages it asks the CheckAppInstall singleton to run
 * checkInstall. For a removed package it writes a run count of zero into that package's .runnum
 * file under external storage. A Handler shows the current tip text as a centred long Toast and
 * cancels any earlier one.
 */
package com.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.Gravity;
import android.widget.Toast;

import com.norronex.CheckAppInstall;
import com.norronex.utils.IOUtils;

import java.io.File;

public class InstallService extends Service {
	InstallBroadCastReceiver receiver;

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service can be started but not bound.
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		System.out.println("启动安装卸载服务了。。。");
		super.onStart(intent, startId);
		// A start while running replaces the receiver registered by the one before.
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		receiver = new InstallBroadCastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.PACKAGE_ADDED");
		filter.addAction("android.intent.action.PACKAGE_REMOVED");
		filter.addAction("android.intent.action.PACKAGE_REPLACED");
		// These broadcasts carry a package: data URI, so without this scheme the filter would
		// match none of them.
		filter.addDataScheme("package");
		// Only this one stays registered, and onDestroy unregisters it.
		this.registerReceiver(receiver, filter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		System.out.println("销毁安装卸载服务了。。。");
		unregisterReceiver(receiver);
		stopSelf();
	}
	private boolean checkUpdate=false;
	private String tip;
	private Toast toast;
	private Handler tipHandler = new Handler() {

		// A null tip only cancels the current toast and shows nothing new.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (toast != null)
				toast.cancel();
			if (tip != null) {
				toast = Toast.makeText(getApplicationContext(), tip,
						Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		}
	};
	


	class InstallBroadCastReceiver extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
				CheckAppInstall.getInstance().checkInstall();
			} else if (intent.getAction().equals(
					Intent.ACTION_PACKAGE_REPLACED)) {
				CheckAppInstall.getInstance().checkInstall();
			} else if (intent.getAction()
					.equals(Intent.ACTION_PACKAGE_REMOVED)) {
				// The scheme-specific part is the package name, e.g. package:com.example.app gives
				// com.example.app.
				clearIsFirstRun(intent.getData().getSchemeSpecificPart());
			}
		}
	}
	
	public void clearIsFirstRun(String pkName) {
		try {
			// For com.example.app the file is appdiy/com.example.app/com.example.app.runnum under
			// the external storage directory.
			String filename = pkName + ".runnum";
			String SDPATH = Environment.getExternalStorageDirectory() + "/";
			String savePath = SDPATH + "appdiy/" + pkName + "/";
			File folder=new File(savePath);
			if(!folder.exists())
				folder.mkdirs();
			File file = new File(savePath + filename);
			long runNum=0;
			// Writes the long value 0 through IOUtils in place of any earlier count; any failure
			// is only printed.
			IOUtils.saveSerialObjectToFile(runNum, file);
			System.out.println("运行次数重置成功"+pkName);
		} catch (Exception ex) {
			ex.printStackTrace();

		}
	}
}
