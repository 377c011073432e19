/*
 * Adds nothing to its parent; it only forwards the context and theme.
 */
package senn.nima.widget;

import android.content.Context;

/**
 * 同 DefaultLoadDialog（目录页使用）。
 */
public class UserLoadDialog extends DefaultLoadDialog {

	public UserLoadDialog(Context context, int theme) {
		super(context, theme);
	}
}
