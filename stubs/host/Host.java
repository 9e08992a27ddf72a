// Stand-in for the phone that hosts the app: Robolectric plays Android; this class plays the parts of
// the system that Robolectric leaves out (an activity stack that follows the app's startActivity and
// finish calls, started services, time passing) and points the app at the replacement server.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.media.RingtoneManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cynonix.anlai.rs.commond.CommonWM;
import com.cynonix.anlai.rs.commond.GlobalVariable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import server.Backend;

public final class Host {
	public static Backend server;
	/** The activity stack, bottom first. */
	public static final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	public static final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
	private static long clock;

	private Host() {
	}

	/** Prepares the device for one run: the server (started once), the app pointed at it, an empty stack. */
	public static Backend start() throws Exception {
		// Robolectric's SDK 35 ActivityThread asks the SDK sandbox about every activity that a
		// TabActivity starts, which it can't answer: switch that check off, as on a phone without it.
		Object thread = ReflectionHelpers.callStaticMethod(Class.forName("android.app.ActivityThread"), "currentActivityThread");
		ReflectionHelpers.setField(thread, "mSystemContext", app().getBaseContext());
		com.android.sdksandbox.flags.FakeFeatureFlagsImpl flags = new com.android.sdksandbox.flags.FakeFeatureFlagsImpl();
		flags.setFlag(com.android.sdksandbox.flags.Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		ReflectionHelpers.setStaticField(com.android.sdksandbox.flags.Flags.class, "FEATURE_FLAGS", flags);
		if (server == null) {
			server = Backend.start(0);
		}
		int port = server.port();
		GlobalVariable.SvrPort = port;
		GlobalVariable.SvrIpPort = "http://127.0.0.1:" + port + "/";
		GlobalVariable.CheckVersionUrl = GlobalVariable.SvrIpPort + "version/check";
		GlobalVariable.UrlRes = GlobalVariable.SvrIpPort + "res/logo/";
		GlobalVariable.UrlResBig = GlobalVariable.SvrIpPort + "res/big/";
		GlobalVariable.UrlResProduct = GlobalVariable.SvrIpPort + "res/product/";
		GlobalVariable.UrlProduct = GlobalVariable.SvrIpPort + "res/large/";
		GlobalVariable.SvrIMPort1 = port;
		CommonWM.UpDateAllUrl();
		// the phone's notification sound, which CommonWM.ring plays
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app(), RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)),
				new ShadowMediaPlayer.MediaInfo(500, 0));
		front(app().getPackageName());
		stack.clear();
		services.clear();
		// a new run is a new process: the app's database helper and its service start afresh
		ReflectionHelpers.setStaticField(com.cynonix.anlai.rs.db.MySQLiteHelper.class, "instance", null);
		ReflectionHelpers.setStaticField(com.cynonix.anlai.rs.db.MySQLiteHelper.class, "db", null);
		com.cynonix.anlai.rs.service.PushNoficationService.mContext = null;
		clock = System.currentTimeMillis();
		return server;
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Sets the device's position, as its network location would give it. */
	public static void position(double latitude, double longitude) {
		LocationManager lm = (LocationManager) app().getSystemService(android.content.Context.LOCATION_SERVICE);
		Location l = new Location(LocationManager.NETWORK_PROVIDER);
		l.setLatitude(latitude);
		l.setLongitude(longitude);
		l.setAccuracy(30);
		l.setTime(System.currentTimeMillis());
		l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		shadowOf(lm).simulateLocation(l);
	}

	/** Starts the manifest's launcher activity, as a tap on the app's icon does. */
	public static Activity launch() {
		return launch(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
	}

	public static Activity launch(Intent intent) {
		open(intent);
		step();
		return top();
	}

	/** The screen in front: the top activity, or the current tab's activity inside a TabActivity. */
	public static Activity top() {
		if (stack.isEmpty()) {
			return null;
		}
		Activity a = stack.get(stack.size() - 1).get();
		if (a instanceof android.app.ActivityGroup) {
			Activity tab = ((android.app.ActivityGroup) a).getLocalActivityManager().getCurrentActivity();
			return tab != null ? tab : a;
		}
		return a;
	}

	/** Lets time pass until the app has been quiet for a while (its threads done, nothing to run). */
	public static void settle() {
		long quiet = System.currentTimeMillis();
		long end = quiet + 30000;
		while (System.currentTimeMillis() - quiet < 400 && System.currentTimeMillis() < end) {
			if (step()) {
				quiet = System.currentTimeMillis();
			}
			pause(10);
		}
	}

	/** Lets time pass until the condition holds; fails after the timeout. */
	public static void waitFor(String what, long timeoutMs, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + timeoutMs;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what + "; in front: " + top());
			}
			step();
			pause(10);
		}
		settle();
	}

	/** Waits until the screen in front is of that class, and returns it. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T waitFor(Class<T> screen, long timeoutMs) {
		waitFor(screen.getSimpleName(), timeoutMs, () -> screen.isInstance(top()));
		return (T) top();
	}

	/** One turn of the device: time passes on the main looper, and started or finished screens and services are handled. */
	public static boolean step() {
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		long now = System.currentTimeMillis();
		boolean busy = !main.isIdle();
		main.idleFor(Duration.ofMillis(Math.max(0, now - clock)));
		clock = now;
		ShadowApplication sa = shadowOf(app());
		Intent intent;
		while ((intent = sa.getNextStartedService()) != null) {
			startService(intent);
			busy = true;
		}
		while ((intent = sa.getNextStartedActivity()) != null) {
			open(intent);
			busy = true;
		}
		for (int i = stack.size() - 1; i >= 0; i--) {
			ActivityController<? extends Activity> c = stack.get(i);
			if (c.get().isFinishing() || c.get().isDestroyed()) {
				boolean wasTop = i == stack.size() - 1;
				stack.remove(i);
				if (!c.get().isDestroyed()) {
					if (wasTop) {
						c.pause();
					}
					c.stop().destroy();
				}
				if (wasTop && !stack.isEmpty()) {
					stack.get(stack.size() - 1).restart().resume();
				}
				busy = true;
			}
		}
		return busy;
	}

	private static void startService(Intent intent) {
		ComponentName cn = intent.getComponent();
		if (cn == null) {
			ResolveInfo ri = app().getPackageManager().resolveService(intent, 0);
			if (ri == null) {
				return;
			}
			cn = new ComponentName(ri.serviceInfo.packageName, ri.serviceInfo.name);
			intent = new Intent(intent).setComponent(cn);
		}
		ServiceController<? extends Service> c = services.get(cn.getClassName());
		if (c == null) {
			c = Robolectric.buildService(serviceClass(cn.getClassName()), intent).create();
			services.put(cn.getClassName(), c);
		}
		c.withIntent(intent).startCommand(0, 1);
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Service> serviceClass(String name) {
		try {
			return (Class<? extends Service>) Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	@SuppressWarnings("unchecked")
	private static void open(Intent intent) {
		PackageManager pm = app().getPackageManager();
		ComponentName cn = intent.getComponent();
		if (cn == null) {
			ResolveInfo ri = pm.resolveActivity(intent, 0);
			if (ri == null || !app().getPackageName().equals(ri.activityInfo.packageName)) {
				System.out.println("[host] outside the app: " + intent);
				return;
			}
			cn = new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name);
			intent = new Intent(intent).setComponent(cn);
		}
		front(cn.getPackageName());
		int mode = ActivityInfo.LAUNCH_MULTIPLE;
		try {
			mode = pm.getActivityInfo(cn, 0).launchMode;
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException("not in the manifest: " + cn.getClassName());
		}
		boolean clearTop = (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0;
		for (int i = stack.size() - 1; i >= 0; i--) {
			Activity a = stack.get(i).get();
			if (!a.getClass().getName().equals(cn.getClassName()) || a.isFinishing()) {
				continue;
			}
			boolean isTop = i == stack.size() - 1;
			if (mode == ActivityInfo.LAUNCH_SINGLE_TASK || mode == ActivityInfo.LAUNCH_SINGLE_INSTANCE
					|| clearTop || (mode == ActivityInfo.LAUNCH_SINGLE_TOP && isTop)) {
				ActivityController<? extends Activity> c = stack.get(i);
				if (!isTop) {
					stack.get(stack.size() - 1).pause();
				}
				while (stack.size() > i + 1) {
					ActivityController<? extends Activity> above = stack.remove(stack.size() - 1);
					if (!above.get().isDestroyed()) {
						above.stop().destroy();
					}
				}
				if (isTop) {
					c.pause();
					c.newIntent(intent).resume();
				} else {
					c.newIntent(intent).restart().resume();
				}
				return;
			}
		}
		ActivityController<? extends Activity> below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
		if (below != null && !below.get().isFinishing()) {
			below.pause();
		}
		Class<? extends Activity> cls;
		try {
			cls = (Class<? extends Activity>) Class.forName(cn.getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
		ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
		stack.add(c);
		c.setup();
		if (below != null && !below.get().isDestroyed()) {
			below.stop();
		}
	}

	/** Presses Home: the screen in front is paused and stopped, and the launcher's task comes to the front. */
	public static void home() {
		// as on a phone, the launcher is in front by the time the app's screen stops
		front("com.android.launcher3");
		stack.get(stack.size() - 1).pause().stop();
		settle();
	}

	/** The task in front, as ActivityManager.getRunningTasks tells it. */
	private static void front(String pkg) {
		ActivityManager.RunningTaskInfo t = new ActivityManager.RunningTaskInfo();
		t.topActivity = new ComponentName(pkg, pkg + ".Main");
		shadowOf((ActivityManager) app().getSystemService(android.content.Context.ACTIVITY_SERVICE)).setTasks(List.of(t));
	}

	/** Presses Back on the screen in front. */
	public static void back() {
		Activity a = top();
		if (!a.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK))
				|| !a.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK))) {
			a.onBackPressed();
		}
		settle();
	}

	/** Taps a view, as a finger would. */
	public static void tap(View v) {
		if (!v.isShown()) {
			throw new AssertionError("not shown: " + v);
		}
		v.performClick();
		settle();
	}

	public static void tap(Activity a, int id) {
		tap(a.findViewById(id));
	}

	/** Drags a finger across the screen in front, from (x0, y0) to (x1, y1) in pixels, in a quarter second. */
	public static void swipe(float x0, float y0, float x1, float y1) {
		Activity a = top();
		long t = SystemClock.uptimeMillis();
		a.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x0, y0, 0));
		for (int i = 1; i <= 5; i++) {
			a.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 50, android.view.MotionEvent.ACTION_MOVE,
					x0 + (x1 - x0) * i / 5, y0 + (y1 - y0) * i / 5, 0));
		}
		a.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 250, android.view.MotionEvent.ACTION_UP, x1, y1, 0));
		settle();
	}

	/** The dialog showing in front, or null. */
	public static Dialog dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() ? d : null;
	}

	/** The texts a user sees on the screen in front and its dialog, one per line. */
	public static String text() {
		StringBuilder sb = new StringBuilder();
		Activity a = stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
		if (a != null) {
			texts(a.getWindow().getDecorView(), sb);
		}
		Dialog d = dialog();
		if (d != null && d.getWindow() != null) {
			sb.append("[dialog]\n");
			texts(d.getWindow().getDecorView(), sb);
		}
		return sb.toString();
	}

	private static void texts(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			if (t != null && t.toString().trim().length() > 0) {
				sb.append(t.toString().trim().replace('\n', ' ')).append('\n');
			}
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				texts(g.getChildAt(i), sb);
			}
		}
	}

	/** Saves a picture of the screen in front (Robolectric's native graphics draw it). */
	public static void png(File file) throws Exception {
		Activity a = stack.get(stack.size() - 1).get();
		View root = a.getWindow().getDecorView();
		if (root.getWidth() == 0 || root.getHeight() == 0) {
			return;
		}
		Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(b));
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** Ends the run: every screen and service is destroyed. */
	public static void stop() {
		for (int i = stack.size() - 1; i >= 0; i--) {
			ActivityController<? extends Activity> c = stack.get(i);
			if (!c.get().isDestroyed()) {
				try {
					c.pause().stop().destroy();
				} catch (RuntimeException e) {
					// already paused or stopped
					c.destroy();
				}
			}
		}
		stack.clear();
		for (ServiceController<? extends Service> c : services.values()) {
			c.destroy();
			// the run ends the app's process, and with it the timers its services started
			for (java.lang.reflect.Field f : c.get().getClass().getDeclaredFields()) {
				if (f.getType() == java.util.Timer.class) {
					java.util.Timer t = ReflectionHelpers.getField(c.get(), f.getName());
					if (t != null) {
						t.cancel();
					}
				}
			}
		}
		services.clear();
	}

	private static void pause(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
