package senn.nima;

import android.os.Bundle;

/**
 * StatefulActivity whose content view comes from getContentView(). The view is set in onCreate, so
 * initActivityViews() (run from onStart) can look up its children right away.
 */
public abstract class BaseActivity extends StatefulActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getContentView());
	}

	/**
	 * @return 布局资源 id
	 */
	protected abstract int getContentView();
}
