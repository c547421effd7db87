/*
 * Click handler that builds a FindAd url carrying the ad id plus app, market and device ids, then
 * shows the install toolbar and starts the download. It then pushes the ad onto the activity's
 * adAppStack and asks the activity to check install status.
 */
package com.norronex;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.View;

import com.appdiy.system.pojo.AdApp;
import com.norronex.store.DataStore;
import com.frame.share.OtherData;

class AdActivityDownloadClick implements View.OnClickListener {
	final AdActivity activity;
	final long adId;
	final AdApp ad;

	AdActivityDownloadClick(AdActivity activity, long adId, AdApp ad) {
		this.activity = activity;
		this.adId = adId;
		this.ad = ad;
	}

	@Override
	public void onClick(View v) {
		String host = DataStore.getInstance().getHost();
		String appId = OtherData.getInstance().getAppId();
		String appMarketId = OtherData.getInstance().getAppMarketId();
		TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		String imei = telephonyManager.getDeviceId();
		// Values are concatenated without URL encoding, and a null id appears as the text "null".
		String url = "http://" + host + "/readAdApp!FindAd.do?id=" + adId + "&appId=" + appId + "&appMarketId=" + appMarketId + "&imei=" + imei + "&old=true";
		activity.findViewById(R.id.installToolbar).setVisibility(View.VISIBLE);
		activity.download(url);
		activity.adAppStack.add(ad);
		activity.checkAdAppInstallStatus();
	}
}
