/*
 * Base activity that runs initActivityViews once per instance, on its first onStart. It runs
 * prepareActivityData only if saved state does not say the data was already prepared. Only
 * isPreparedData survives recreation, so views are rebuilt each time while data preparation is
 * skipped after a restore. It also offers dip-to-pixel conversion and a toast that replaces the
 * previous one.
 */
package senn.nima;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.TypedValue;
import android.widget.Toast;

public class StatefulActivity extends FragmentActivity {

	private boolean isInitialized = false;
	private boolean isPreparedData = false;

	protected Context context;
	private Toast toast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		if (savedInstanceState == null) {
			this.isInitialized = false;
		} else {
			// Restored by hand here because the system calls onRestoreInstanceState only after
			// onStart, which is too late for kickoff.
			this.onRestoreInstanceState(savedInstanceState);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putBoolean("isPreparedData", this.isPreparedData);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		this.isPreparedData = savedInstanceState.getBoolean("isPreparedData", false);
	}

	@Override
	protected void onStart() {
		super.onStart();
		this.kickoff();
	}

	private void kickoff() {
		if (!this.isInitialized) {
			this.initActivityViews();
			this.isInitialized = true;
			if (!this.isPreparedData) {
				this.prepareActivityData();
				this.isPreparedData = true;
			}
		}
	}

	protected void initActivityViews() {
	}

	protected void prepareActivityData() {
	}

	protected int applyDimension(float value) {
		return applyDimension(TypedValue.COMPLEX_UNIT_DIP, value);
	}

	protected int applyDimension(int unit, float value) {
		// The float result is truncated toward zero, e.g. 1.5 dip at density 1.5 gives 2.25 and
		// returns 2.
		return (int) TypedValue.applyDimension(unit, value, getResources()
				.getDisplayMetrics());
	}

	protected void showToast(int resId) {
		// Cancels the previous toast so quick calls replace it instead of queueing.
		if (toast != null) {
			toast.cancel();
		}
		toast = Toast.makeText(this, resId, Toast.LENGTH_SHORT);
		toast.show();
	}

	protected void showToast(String text) {
		if (toast != null) {
			toast.cancel();
		}
		toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
		toast.show();
	}
}
