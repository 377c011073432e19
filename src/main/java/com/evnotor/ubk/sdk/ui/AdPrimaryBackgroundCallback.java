/*
 * Sets a successfully loaded image as the header view's background drawable; a failed load leaves
 * the header unchanged.
 */
package com.evnotor.ubk.sdk.ui;

import android.graphics.drawable.BitmapDrawable;

import com.evnotor.ubk.sdk.base.net.ImageLoadCallback;
import com.evnotor.ubk.sdk.base.net.ImageResult;
import com.evnotor.ubk.sdk.base.net.ubk.ImageError;

class AdPrimaryBackgroundCallback implements ImageLoadCallback {
    final AdDetailActivity page;

    AdPrimaryBackgroundCallback(AdDetailActivity page) {
        this.page = page;
    }

    @Override
    public void onSuccess(ImageResult result, boolean memoryCached) {
        BitmapDrawable bd = new BitmapDrawable(page.activity.getResources(), result.getBitmap());
        page.headerView.setBackgroundDrawable(bd);
    }

    /**
     * Failure is ignored, so the header keeps whatever background it already had.
     */
    @Override
    public void onFail(ImageError error) {
    }
}
