/*
 * Action button states; PagerButtonListener downloads, installs or launches by state and ignores
 * DOWNLOADING.
 */
package com.evnotor.ubk.sdk.ui;

/**
 * 下载、下载中、安装和运行 四种状态
 *
 */
enum ButtonState {
	DOWNLOAD, DOWNLOADING, INSTALL, RUN
}
