// Stand-in phone: starts the app under Robolectric, runs its activities and services like a phone, and takes commands from standard input.
package device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowService;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Phone {
	private static final int CREATED = 0, RESUMED = 1, PAUSED = 2, STOPPED = 3;
	private static final String HELP = "commands: tap <id|text|[n] id|text>, tap <x> <y>, longtap <id|text|[n] id|text>, type <id> <text>, "
			+ "key back|enter|volume_up|volume_down, swipe left|right|up|down, wait <ms>, shot <file.png>, quit";
	/** Frames of these packages are the platform's, not the app's (for telling when background work is done). */
	private static final String[] PLATFORM = { "java.", "javax.", "jdk.", "sun.", "com.sun.", "android.", "com.android.",
			"dalvik.", "libcore.", "org.robolectric.", "org.junit.", "junit.", "com.google.", "org.conscrypt.",
			"com.almworks.", "org.bouncycastle.", "androidx.", "org.hamcrest.", "device." };

	/** One activity on the back stack with its lifecycle state. */
	private static class Act {
		ActivityController<? extends Activity> c;
		Activity a;
		int state;
	}

	private Application app;
	private final List<Act> stack = new ArrayList<>();
	private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
	private final Map<String, Integer> lastStartId = new HashMap<>();
	private int startIds;
	private int toastsSeen;
	private View typed;
	private boolean closed;
	private final Rect rect = new Rect();

	public static void main(String[] a) {
		if (System.getProperty("robolectric.usePreinstrumentedJars") == null) {
			System.setProperty("robolectric.usePreinstrumentedJars", "false");
		}
		Result r = JUnitCore.runClasses(Phone.class);
		for (Failure f : r.getFailures()) {
			System.out.println("failure: " + f.getTrace());
		}
		System.out.flush();
		System.exit(r.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// a phone's shared storage is mounted
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The battery is set once at 80 of 100 and never changes, unlike a real phone, whose
		// system sends a new sticky battery broadcast as the level or charging state changes.
		Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
		battery.putExtra(BatteryManager.EXTRA_LEVEL, 80);
		battery.putExtra(BatteryManager.EXTRA_SCALE, 100);
		app.sendStickyBroadcast(battery);
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		if (launch == null) {
			launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		}
		launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			launch(launch);
			settle();
		} catch (Throwable t) {
			crash(t);
		}
		report();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		String line;
		while (!closed && (line = in.readLine()) != null) {
			line = line.trim();
			if (line.isEmpty()) {
				continue;
			}
			if (line.equals("quit")) {
				break;
			}
			try {
				command(line);
				settle();
			} catch (Throwable t) {
				crash(t);
			}
			report();
		}
	}

	private void command(String line) throws Exception {
		String[] p = line.split("\\s+", 2);
		String arg = p.length > 1 ? p[1].trim() : "";
		if (p[0].equals("tap") && arg.matches("\\d+\\s+\\d+")) {
			String[] xy = arg.split("\\s+");
			tapAt(Integer.parseInt(xy[0]), Integer.parseInt(xy[1]));
		} else if (p[0].equals("tap") || p[0].equals("longtap")) {
			View v = find(arg, false);
			if (v == null) {
				System.out.println("not found: " + arg);
			} else if (p[0].equals("tap")) {
				tap(v);
			} else {
				longTap(v);
			}
		} else if (p[0].equals("type")) {
			String[] q = arg.split("\\s+", 2);
			View v = find(q[0], true);
			if (!(v instanceof TextView)) {
				System.out.println("no text field: " + q[0]);
				return;
			}
			v.requestFocus();
			((TextView) v).setText(q.length > 1 ? q[1] : "");
			if (v instanceof EditText) {
				((EditText) v).setSelection(((EditText) v).length());
			}
			typed = v;
		} else if (p[0].equals("key")) {
			key(arg);
		} else if (p[0].equals("swipe")) {
			swipe(arg);
		} else if (p[0].equals("wait") && arg.matches("\\d+")) {
			long ms = Long.parseLong(arg);
			for (long done = 0; done < ms && !closed; done += 50) {
				step(Math.min(50, ms - done));
			}
		} else if (p[0].equals("shot")) {
			shot(arg);
		} else {
			System.out.println(HELP);
		}
	}

	// ---- time ----

	/** Lets real time pass for background threads and the same time on the main looper's clock. */
	private void step(long ms) throws Exception {
		Thread.sleep(ms);
		shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
		components();
	}

	private void settle() throws Exception {
		for (int i = 0; i < 30 && !closed; i++) {
			step(50);
			if (i > 0 && quiet()) {
				break;
			}
		}
	}

	/** Nothing due on the main looper soon and no app thread working. */
	private boolean quiet() {
		long next = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis();
		if (next != 0 && next <= SystemClock.uptimeMillis() + 50) {
			return false;
		}
		for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
			Thread.State s = e.getKey().getState();
			StackTraceElement[] st = e.getValue();
			if (e.getKey() == Thread.currentThread() || st.length == 0 || s == Thread.State.WAITING
					|| s == Thread.State.NEW || s == Thread.State.TERMINATED) {
				continue;
			}
			if (s == Thread.State.TIMED_WAITING
					&& !(st[0].getClassName().equals("java.lang.Thread") && st[0].getMethodName().startsWith("sleep"))) {
				continue;
			}
			for (StackTraceElement f : st) {
				if (appFrame(f.getClassName())) {
					return false;
				}
			}
		}
		return true;
	}

	private static boolean appFrame(String cls) {
		for (String p : PLATFORM) {
			if (cls.startsWith(p)) {
				return false;
			}
		}
		return true;
	}

	// ---- activities and services ----

	/** Starts what the app asked for and removes finished activities, until nothing changes. */
	private void components() throws Exception {
		ShadowApplication sa = shadowOf(app);
		boolean changed = true;
		while (changed && !closed) {
			changed = false;
			List<Intent> started = new ArrayList<>();
			Intent i;
			// the shadow hands out the latest first
			while ((i = sa.getNextStartedActivity()) != null) {
				started.add(0, i);
			}
			for (Intent s : started) {
				launch(s);
				changed = true;
			}
			while ((i = sa.getNextStartedService()) != null) {
				startService(i);
				changed = true;
			}
			while ((i = sa.getNextStoppedService()) != null) {
				String name = serviceClass(i);
				if (name != null && services.containsKey(name)) {
					stopService(name);
					changed = true;
				}
			}
			for (String name : new ArrayList<>(services.keySet())) {
				ShadowService sh = shadowOf(services.get(name).get());
				int id = lastStartId.get(name);
				if (sh.isStoppedBySelf() && (sh.getStopSelfId() == id || sh.getStopSelfResultId() == id
						|| (sh.getStopSelfId() <= 0 && sh.getStopSelfResultId() <= 0))) {
					stopService(name);
					changed = true;
				}
			}
			for (int k = stack.size() - 1; k >= 0; k--) {
				if (stack.get(k).a.isFinishing()) {
					finished(k);
					changed = true;
				}
			}
			if (stack.isEmpty() || ShadowProcess.wasKilled(Process.myPid())) {
				closed = true;
				System.out.println("app closed");
			}
		}
	}

	private void launch(Intent in) throws Exception {
		ComponentName cn = in.getComponent();
		if (cn == null) {
			ResolveInfo ri = app.getPackageManager().resolveActivity(in, 0);
			// Only activities of the app itself can be opened; an intent that resolves to another
			// app, or to nothing, is reported and dropped, where a real phone would open that
			// other app or a chooser.
			if (ri == null || ri.activityInfo == null || !app.getPackageName().equals(ri.activityInfo.packageName)) {
				Intent target = in.getParcelableExtra(Intent.EXTRA_INTENT);
				System.out.println("no app on this phone for: " + (target != null ? target.toUri(0) : in.toUri(0)));
				return;
			}
			cn = new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name);
			in = new Intent(in).setComponent(cn);
		}
		ActivityInfo info = app.getPackageManager().getActivityInfo(cn, 0);
		Class<? extends Activity> cls = Class.forName(cn.getClassName()).asSubclass(Activity.class);
		// Every activity shares the one back stack: singleTask and singleInstance only act as
		// clear-top plus single-top here, with no separate task. Other task flags such as
		// FLAG_ACTIVITY_NEW_TASK or FLAG_ACTIVITY_CLEAR_TASK are ignored. On Android, a
		// singleInstance activity always sits alone in its own task.
		boolean singleTask = info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK
				|| info.launchMode == ActivityInfo.LAUNCH_SINGLE_INSTANCE;
		boolean singleTop = singleTask || info.launchMode == ActivityInfo.LAUNCH_SINGLE_TOP
				|| (in.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
		boolean clearTop = singleTask || (in.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0;
		int idx = -1;
		for (int k = stack.size() - 1; k >= 0 && idx < 0; k--) {
			if (stack.get(k).a.getClass() == cls && !stack.get(k).a.isFinishing()) {
				idx = k;
			}
		}
		if (idx >= 0 && (clearTop || (singleTop && idx == stack.size() - 1))) {
			if (singleTop) {
				// the existing instance gets the intent; those above it go away
				Act target = stack.get(idx);
				pause(top());
				if (target.state == STOPPED) {
					target.c.restart();
				}
				target.c.newIntent(in);
				target.c.resume().topActivityResumed(true);
				target.state = RESUMED;
				while (stack.size() > idx + 1) {
					destroy(stack.remove(stack.size() - 1));
				}
				return;
			}
			// a standard activity under CLEAR_TOP is finished and made again
			while (stack.size() > idx) {
				destroy(stack.remove(stack.size() - 1));
			}
		}
		Act below = top();
		pause(below);
		Act n = new Act();
		n.c = Robolectric.buildActivity(cls, in);
		n.a = n.c.get();
		stack.add(n);
		try {
			n.c.create();
			if (!n.a.isFinishing()) {
				n.c.start().postCreate(null).resume().visible().topActivityResumed(true);
				n.state = RESUMED;
			}
		} catch (RuntimeException e) {
			stack.remove(n);
			throw e;
		}
		if (n.state == RESUMED && !translucent(n.a)) {
			for (Act e : stack) {
				if (e != n && (e.state == RESUMED || e.state == PAUSED)) {
					pause(e);
					e.c.stop().saveInstanceState(new Bundle());
					e.state = STOPPED;
				}
			}
		}
	}

	private static void pause(Act e) {
		if (e != null && e.state == RESUMED) {
			e.c.pause();
			e.state = PAUSED;
		}
	}

	/** The activity at k has finished: the one below comes back if it was on top. */
	private void finished(int k) {
		Act f = stack.remove(k);
		pause(f);
		Act t = top();
		if (k == stack.size() && t != null && t.state != RESUMED && t.state != CREATED) {
			if (t.state == STOPPED) {
				t.c.restart();
			}
			// Nothing here passes a result set with setResult by the finished activity to the one
			// below it. Android calls that activity's onActivityResult before it resumes.
			t.c.resume().topActivityResumed(true);
			t.state = RESUMED;
		}
		destroy(f);
	}

	private static void destroy(Act e) {
		pause(e);
		if (e.state == PAUSED) {
			e.c.stop();
		}
		e.c.destroy();
		e.state = CREATED;
	}

	private Act top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1);
	}

	private static boolean translucent(Activity a) {
		TypedArray ta = a.getTheme().obtainStyledAttributes(new int[] { android.R.attr.windowIsTranslucent });
		try {
			return ta.getBoolean(0, false);
		} finally {
			ta.recycle();
		}
	}

	private String serviceClass(Intent in) {
		if (in.getComponent() != null) {
			return in.getComponent().getClassName();
		}
		ResolveInfo ri = app.getPackageManager().resolveService(in, 0);
		return ri == null || ri.serviceInfo == null ? null : ri.serviceInfo.name;
	}

	private void startService(Intent in) throws Exception {
		String name = serviceClass(in);
		if (name == null) {
			System.out.println("no service on this phone for: " + in);
			return;
		}
		ServiceController<? extends Service> s = services.get(name);
		if (s == null) {
			s = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), in).create();
			services.put(name, s);
			System.out.println("service started: " + name);
		} else {
			s.withIntent(in);
		}
		lastStartId.put(name, ++startIds);
		// Start ids come from one counter shared by all services, so a service may see ids such as
		// 1 and then 3. On Android, each service counts its own start ids from 1. Flags are always
		// 0, so a redelivered or retried start is never signalled.
		s.startCommand(0, startIds);
	}

	private void stopService(String name) {
		services.remove(name).destroy();
		System.out.println("service stopped: " + name);
	}

	// ---- windows ----

	/** Showing dialog and popup windows of the top activity, bottom first. */
	private List<View> windows() {
		List<View> out = new ArrayList<>();
		Act t = top();
		if (t == null) {
			return out;
		}
		Set<View> decors = new HashSet<>();
		for (Act e : stack) {
			decors.add(e.a.getWindow().peekDecorView());
		}
		for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
			if (decors.contains(root) || root.getVisibility() != View.VISIBLE) {
				continue;
			}
			Activity owner = activityOf(root.getContext());
			if (owner == null || owner == t.a) {
				out.add(root);
			}
		}
		return out;
	}

	private static Activity activityOf(Context c) {
		while (c instanceof ContextWrapper) {
			if (c instanceof Activity) {
				return (Activity) c;
			}
			c = ((ContextWrapper) c).getBaseContext();
		}
		return null;
	}

	private static Dialog dialogOf(View root) {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing() && d.getWindow() != null && d.getWindow().peekDecorView() == root) {
				return d;
			}
		}
		return null;
	}

	/** Windows that take taps, topmost first; the activity only when no dialog covers it. */
	private List<View> touchable() {
		List<View> out = new ArrayList<>();
		boolean modal = false;
		for (View w : windows()) {
			out.add(0, w);
			modal |= dialogOf(w) != null;
		}
		if (!modal && top() != null) {
			out.add(top().a.getWindow().getDecorView());
		}
		return out;
	}

	/** The window that gets keys: the topmost focusable one. */
	private View focusedWindow() {
		List<View> ws = windows();
		for (int k = ws.size() - 1; k >= 0; k--) {
			ViewGroup.LayoutParams lp = ws.get(k).getLayoutParams();
			if (lp instanceof WindowManager.LayoutParams
					&& (((WindowManager.LayoutParams) lp).flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0) {
				return ws.get(k);
			}
		}
		return top() == null ? null : top().a.getWindow().getDecorView();
	}

	private Activity activityWindow(View root) {
		for (Act e : stack) {
			if (e.a.getWindow().peekDecorView() == root) {
				return e.a;
			}
		}
		return null;
	}

	// ---- input ----

	private View find(String key, boolean idOnly) {
		if (key.isEmpty()) {
			return null;
		}
		// "[n] key": the view in list item n, as the screen listing prints it
		int item = -1;
		if (key.matches("\\[\\d+\\]\\s+.+")) {
			item = Integer.parseInt(key.substring(1, key.indexOf(']')));
			key = key.substring(key.indexOf(']') + 1).trim();
		}
		List<View> roots = touchable();
		for (int pass = 0; pass < (idOnly ? 1 : 3); pass++) {
			for (View r : roots) {
				View f = find(r, key, pass, item);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	private View find(View v, String key, int pass, int item) {
		if (!visible(v)) {
			return null;
		}
		if (item >= 0 && v.getParent() instanceof AdapterView) {
			if (((AdapterView<?>) v.getParent()).getPositionForView(v) != item) {
				return null;
			}
			item = -1;
		}
		if (item < 0 && (pass == 0 ? key.equals(idName(v))
				: v instanceof TextView && (pass == 1 ? key.equals(((TextView) v).getText().toString())
						: ((TextView) v).getText().toString().contains(key)))) {
			return v;
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int k = 0; k < g.getChildCount(); k++) {
				View f = find(g.getChildAt(k), key, pass, item);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	private boolean visible(View v) {
		return v.getVisibility() == View.VISIBLE && v.getGlobalVisibleRect(rect);
	}

	private static View parentView(View v) {
		return v.getParent() instanceof View ? (View) v.getParent() : null;
	}

	/** The child of an AdapterView that holds v, or null. */
	private static View itemOf(View v) {
		for (View p = v; p != null; p = parentView(p)) {
			if (p.getParent() instanceof AdapterView) {
				return p;
			}
		}
		return null;
	}

	private void tap(View v) throws Exception {
		View item = itemOf(v);
		View c = v;
		while (c != null && c != item && !c.isClickable()) {
			c = parentView(c);
		}
		if (item != null && (c == item || c == null) && !item.isClickable()) {
			AdapterView<?> list = (AdapterView<?>) item.getParent();
			int pos = list.getPositionForView(item);
			list.performItemClick(item, pos, list.getItemIdAtPosition(pos));
		} else if (c != null) {
			// The click listener runs through performClick without any touch events. Parents'
			// onInterceptTouchEvent and the view's own OnTouchListener never see the tap, unlike a
			// finger on a real screen.
			c.performClick();
		} else {
			// nothing clickable: a touch at its middle, for views that read touches themselves
			int[] loc = new int[2];
			v.getLocationInWindow(loc);
			press(v.getRootView(), loc[0] + v.getWidth() / 2f, loc[1] + v.getHeight() / 2f);
		}
	}

	/** A touch at a point of the screen: to the topmost window there, or to a modal one that covers all. */
	private void tapAt(int x, int y) {
		DisplayMetrics dm = app.getResources().getDisplayMetrics();
		for (View root : touchable()) {
			Rect r = placed(root, dm);
			ViewGroup.LayoutParams lp = root.getLayoutParams();
			int flags = lp instanceof WindowManager.LayoutParams ? ((WindowManager.LayoutParams) lp).flags : 0;
			if (r.contains(x, y) || (flags & (WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)) == 0) {
				press(root, x - r.left, y - r.top);
				return;
			}
		}
	}

	/** A finger down and up at a point of a window. */
	private void press(View root, float x, float y) {
		long down = SystemClock.uptimeMillis();
		touch(root, down, MotionEvent.ACTION_DOWN, x, y);
		shadowOf(Looper.getMainLooper()).idleFor(60, TimeUnit.MILLISECONDS);
		touch(root, down, MotionEvent.ACTION_UP, x, y);
	}

	private void longTap(View v) {
		View item = itemOf(v);
		if (item != null && ((AdapterView<?>) item.getParent()).getOnItemLongClickListener() != null) {
			AdapterView<?> list = (AdapterView<?>) item.getParent();
			int pos = list.getPositionForView(item);
			list.getOnItemLongClickListener().onItemLongClick(list, item, pos, list.getItemIdAtPosition(pos));
			return;
		}
		View c = v;
		while (c != null && !c.isLongClickable()) {
			c = parentView(c);
		}
		if (c != null) {
			// performLongClick fires at once, without a finger held for the long-press timeout or
			// any touch events, so code that tracks the press itself sees nothing.
			c.performLongClick();
		} else {
			System.out.println("nothing to long-tap there");
		}
	}

	private void touch(View root, long down, int action, float x, float y) {
		MotionEvent ev = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
		ev.setSource(InputDevice.SOURCE_TOUCHSCREEN);
		Activity a = activityWindow(root);
		if (a != null) {
			a.dispatchTouchEvent(ev);
		} else {
			root.dispatchTouchEvent(ev);
		}
		ev.recycle();
	}

	private void swipe(String dir) {
		Act t = top();
		View d = t.a.getWindow().getDecorView();
		float w = d.getWidth(), h = d.getHeight();
		float x0 = w / 2, y0 = h / 2, x1 = x0, y1 = y0;
		if (dir.equals("left")) {
			x0 = w * 0.8f;
			x1 = w * 0.2f;
		} else if (dir.equals("right")) {
			x0 = w * 0.2f;
			x1 = w * 0.8f;
		} else if (dir.equals("up")) {
			y0 = h * 0.75f;
			y1 = h * 0.25f;
		} else if (dir.equals("down")) {
			y0 = h * 0.25f;
			y1 = h * 0.75f;
		} else {
			System.out.println(HELP);
			return;
		}
		long down = SystemClock.uptimeMillis();
		touch(d, down, MotionEvent.ACTION_DOWN, x0, y0);
		for (int k = 1; k <= 10; k++) {
			shadowOf(Looper.getMainLooper()).idleFor(16, TimeUnit.MILLISECONDS);
			touch(d, down, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * k / 10, y0 + (y1 - y0) * k / 10);
		}
		touch(d, down, MotionEvent.ACTION_UP, x1, y1);
	}

	private void key(String name) {
		int code;
		if (name.equals("back")) {
			code = KeyEvent.KEYCODE_BACK;
		} else if (name.equals("enter")) {
			code = KeyEvent.KEYCODE_ENTER;
		} else if (name.equals("volume_up")) {
			code = KeyEvent.KEYCODE_VOLUME_UP;
		} else if (name.equals("volume_down")) {
			code = KeyEvent.KEYCODE_VOLUME_DOWN;
		} else {
			System.out.println(HELP);
			return;
		}
		long now = SystemClock.uptimeMillis();
		KeyEvent down = new KeyEvent(now, now, KeyEvent.ACTION_DOWN, code, 0);
		KeyEvent up = new KeyEvent(now, now + 50, KeyEvent.ACTION_UP, code, 0);
		View root = focusedWindow();
		if (code == KeyEvent.KEYCODE_ENTER && typed != null && typed.isAttachedToWindow() && typed.isShown()) {
			typed.requestFocus();
			if (!typed.isFocused()) {
				typed.dispatchKeyEvent(down);
				typed.dispatchKeyEvent(up);
				return;
			}
			root = typed.getRootView();
		}
		if (root == null) {
			return;
		}
		Activity a = activityWindow(root);
		if (a != null) {
			a.dispatchKeyEvent(down);
			shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
			a.dispatchKeyEvent(up);
		} else {
			root.dispatchKeyEvent(down);
			shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
			root.dispatchKeyEvent(up);
		}
	}

	// ---- output ----

	private void shot(String file) throws Exception {
		DisplayMetrics dm = app.getResources().getDisplayMetrics();
		// The picture holds only the app's windows, drawn on black at the display's full pixel
		// size, without the status or navigation bar that a real phone's screenshot shows.
		Bitmap bmp = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bmp);
		c.drawColor(Color.BLACK);
		int from = stack.size() - 1;
		while (from > 0 && translucent(stack.get(from).a)) {
			from--;
		}
		for (int k = Math.max(from, 0); k < stack.size(); k++) {
			draw(c, stack.get(k).a.getWindow().getDecorView(), dm);
		}
		for (View w : windows()) {
			ViewGroup.LayoutParams lp = w.getLayoutParams();
			if (lp instanceof WindowManager.LayoutParams
					&& (((WindowManager.LayoutParams) lp).flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
				c.drawColor(Color.argb((int) (((WindowManager.LayoutParams) lp).dimAmount * 255), 0, 0, 0));
			}
			draw(c, w, dm);
		}
		FileOutputStream out = new FileOutputStream(file);
		try {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
		bmp.recycle();
		System.out.println("saved " + file + " (" + dm.widthPixels + "x" + dm.heightPixels + ")");
	}

	/** Draws a window where the window manager puts it: by its gravity and offsets on the screen. */
	private static void draw(Canvas c, View root, DisplayMetrics dm) {
		Rect r = placed(root, dm);
		c.save();
		c.translate(r.left, r.top);
		root.draw(c);
		c.restore();
	}

	/** Where the window manager puts a window on the screen: by its gravity and offsets. */
	private static Rect placed(View root, DisplayMetrics dm) {
		Rect out = new Rect(0, 0, root.getWidth(), root.getHeight());
		ViewGroup.LayoutParams p = root.getLayoutParams();
		if (p instanceof WindowManager.LayoutParams) {
			WindowManager.LayoutParams lp = (WindowManager.LayoutParams) p;
			Gravity.apply(lp.gravity, root.getWidth(), root.getHeight(), new Rect(0, 0, dm.widthPixels, dm.heightPixels),
					lp.x, lp.y, out, View.LAYOUT_DIRECTION_LTR);
		}
		return out;
	}

	private void report() {
		StringBuilder sb = new StringBuilder();
		Act t = top();
		sb.append("activity: ").append(t == null ? "(none)" : t.a.getClass().getName());
		// a full-screen window hides the status bar unless it forces it back
		int flags = t == null ? 0 : t.a.getWindow().getAttributes().flags;
		boolean full = (flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0 && (flags & WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN) == 0;
		sb.append(full ? " (full screen)" : "").append('\n');
		for (View w : windows()) {
			Dialog d = dialogOf(w);
			sb.append(d == null ? "popup" : "dialog " + d.getClass().getName()).append(":\n");
			walk(w, "", sb);
		}
		List<Toast> toasts = shadowOf(app).getShownToasts();
		for (int k = toastsSeen; k < toasts.size(); k++) {
			sb.append("toast: ").append(toastText(toasts.get(k))).append('\n');
		}
		toastsSeen = toasts.size();
		if (t != null) {
			sb.append("screen:\n");
			walk(t.a.getWindow().getDecorView(), "", sb);
		}
		sb.append("--");
		System.out.println(sb);
		System.out.flush();
	}

	private static String toastText(Toast toast) {
		String s = ReflectionHelpers.getField(Shadow.extract(toast), "text");
		if (s == null && toast.getView() != null) {
			StringBuilder sb = new StringBuilder();
			texts(toast.getView(), sb);
			s = sb.toString().trim();
		}
		return s;
	}

	private static void texts(View v, StringBuilder sb) {
		if (v instanceof TextView) {
			sb.append(((TextView) v).getText()).append(' ');
		}
		if (v instanceof ViewGroup) {
			for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) {
				texts(((ViewGroup) v).getChildAt(k), sb);
			}
		}
	}

	private void walk(View v, String prefix, StringBuilder sb) {
		if (!visible(v)) {
			return;
		}
		if (v.getParent() instanceof AdapterView) {
			prefix = "[" + ((AdapterView<?>) v.getParent()).getPositionForView(v) + "] ";
		}
		String id = idName(v);
		if (v instanceof TextView) {
			TextView tv = (TextView) v;
			String s = clip(tv.getText());
			if (v instanceof EditText) {
				sb.append("  ").append(prefix).append(id).append(": ")
						.append(s.isEmpty() ? "[" + clip(tv.getHint()) + "]" : s).append('\n');
			} else if (!s.isEmpty()) {
				boolean on = v instanceof CompoundButton && ((CompoundButton) v).isChecked();
				sb.append("  ").append(prefix).append(id).append(": ").append(s).append(on ? " (checked)" : "").append('\n');
			} else if (v.getId() != View.NO_ID && v.isClickable()) {
				sb.append("  ").append(prefix).append(id).append('\n');
			}
		} else if (v.getId() != View.NO_ID && (v instanceof ImageView || v.isClickable()) && !id.equals("-")) {
			sb.append("  ").append(prefix).append(id).append('\n');
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int k = 0; k < g.getChildCount(); k++) {
				walk(g.getChildAt(k), prefix, sb);
			}
		}
	}

	private static String clip(CharSequence cs) {
		String s = cs == null ? "" : cs.toString().replace('\n', ' ').trim();
		return s.length() > 60 ? s.substring(0, 60) + "…" : s;
	}

	private static String idName(View v) {
		if (v.getId() == View.NO_ID || v.getId() == 0) {
			return "-";
		}
		if ((v.getId() >>> 24) == 0) {
			// an id set in code, not a resource
			return "#" + v.getId();
		}
		try {
			return v.getResources().getResourceEntryName(v.getId());
		} catch (Resources.NotFoundException e) {
			return "-";
		}
	}

	private static void crash(Throwable t) {
		System.out.println("crash: " + t);
		StackTraceElement[] st = t.getStackTrace();
		for (int k = 0; k < Math.min(12, st.length); k++) {
			System.out.println("    at " + st[k]);
		}
		Throwable c = t.getCause();
		if (c != null && c != t) {
			System.out.println("caused by: " + c);
			StackTraceElement[] cs = c.getStackTrace();
			for (int k = 0; k < Math.min(8, cs.length); k++) {
				System.out.println("    at " + cs[k]);
			}
		}
	}
}
