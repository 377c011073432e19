/*
 * Click handler that reloads the ad detail page by calling loadPage, the same action as the next
 * and retry handlers.
 */
package com.evnotor.ubk.sdk.ui;

import android.view.View;

class AdPageReloadClickListener implements View.OnClickListener {
    final AdDetailActivity page;

    AdPageReloadClickListener(AdDetailActivity page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        page.loadPage();
    }
}
