/*
 * Dialog button handler that confirms a download for a banner list item: it shows a downloading
 * toast, starts the download through AdManager and relabels the item's button.
 */
package com.evnotor.ubk.sdk.ui;

import android.content.DialogInterface;
import android.widget.Toast;

import com.evnotor.ubk.sdk.core.AdManager;

class BannerDownloadClickListener implements DialogInterface.OnClickListener {
	final BannerListItemView listItemView;

	BannerDownloadClickListener(BannerListItemView listItemView) {
		this.listItemView = listItemView;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Toast.makeText(listItemView.mCtx, "下载中...", Toast.LENGTH_SHORT).show();
		AdManager.getInstance(listItemView.mCtx).download(listItemView.adInfo, "");
		listItemView.downloadButton.setText("下载中");
	}
}
