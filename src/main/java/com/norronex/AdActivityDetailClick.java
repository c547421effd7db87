/*
 * Click handler that shows the install toolbar and has AdActivity download the FindAd url, which
 * it builds from the DataStore host and the held ad id.
 */
package com.norronex;

import android.view.View;

import com.norronex.store.DataStore;

class AdActivityDetailClick implements View.OnClickListener {
	final AdActivity activity;
	final long adId;

	AdActivityDetailClick(AdActivity activity, long adId) {
		this.activity = activity;
		this.adId = adId;
	}

	@Override
	public void onClick(View v) {
		String host = DataStore.getInstance().getHost();
		String url = "http://" + host + "/readAdApp!FindAd.do?id=" + adId;
		activity.findViewById(R.id.installToolbar).setVisibility(View.VISIBLE);
		activity.download(url);
	}
}
