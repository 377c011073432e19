/*
 * Dialog button handler for the large banner item: it shows a downloading toast, relabels the
 * item's download button and then starts the download through AdManager. It matches the banner
 * variant except that the label is set before the download call.
 */
package com.evnotor.ubk.sdk.ui;

import android.content.DialogInterface;
import android.widget.Toast;

import com.evnotor.ubk.sdk.core.AdManager;

class LBannerDownloadClickListener implements DialogInterface.OnClickListener {
    final LBannerListItemView itemView;

    LBannerDownloadClickListener(LBannerListItemView view) {
        this.itemView = view;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        Toast.makeText(this.itemView.mCtx, "下载中...", Toast.LENGTH_SHORT).show();
        this.itemView.downloadButton.setText("下载中");
        AdManager.getInstance(this.itemView.mCtx).download(this.itemView.adInfo, "");
    }
}
