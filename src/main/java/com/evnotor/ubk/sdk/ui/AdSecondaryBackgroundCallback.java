/*
 * Applies a loaded image as the footer view's background. When the result has no bitmap or the
 * load fails, the footer falls back to transparent.
 */
package com.evnotor.ubk.sdk.ui;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;

import com.evnotor.ubk.sdk.base.net.ImageLoadCallback;
import com.evnotor.ubk.sdk.base.net.ImageResult;
import com.evnotor.ubk.sdk.base.net.ubk.ImageError;

class AdSecondaryBackgroundCallback implements ImageLoadCallback {
    final AdDetailActivity page;

    AdSecondaryBackgroundCallback(AdDetailActivity page) {
        this.page = page;
    }

    @Override
    public void onSuccess(ImageResult result, boolean memoryCached) {
        // A missing bitmap and a failure both end in a transparent footer rather than keeping the
        // previous drawable.
        if (result.getBitmap() != null) {
            BitmapDrawable bd = new BitmapDrawable(page.activity.getResources(), result.getBitmap());
            page.footerView.setBackgroundDrawable(bd);
        } else {
            page.footerView.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    @Override
    public void onFail(ImageError error) {
        page.footerView.setBackgroundColor(Color.TRANSPARENT);
    }
}
