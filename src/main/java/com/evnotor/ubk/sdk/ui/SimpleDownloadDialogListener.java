/*
 * Confirm handler for a SimpleListItemView's network dialog. It starts the download with an empty
 * tag and sets the item's button to the downloading label, as the direct download path does.
 */
package com.evnotor.ubk.sdk.ui;

import android.content.DialogInterface;
import android.widget.Toast;

import com.evnotor.ubk.sdk.core.AdManager;

class SimpleDownloadDialogListener implements DialogInterface.OnClickListener {
   final SimpleListItemView view;
	
	SimpleDownloadDialogListener(SimpleListItemView view) {
		this.view = view;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Toast.makeText(view.mCtx, "下载中...", Toast.LENGTH_SHORT).show();
		AdManager.getInstance(view.mCtx).download(view.adInfo, "");
		view.downloadButton.setText("下载中");
	}

}
