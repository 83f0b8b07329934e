package com.valletro;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.valletro.dzh.HomeActivity;
import com.valletro.enterprise.EnterpriseDisclaimerActivity;
import com.valletro.enterprise.EnterpriseLoginActivity;
import com.valletro.stubs.Servers;
import com.valletro.susl.R;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * Test-side host of the app on Robolectric, against the replacement servers: starts the launcher,
 * logs in through the broker's login screen and the disclaimer, follows the activities the app
 * starts (a back stack with pause/stop/destroy, results of startActivityForResult delivered to the
 * caller when the started activity finishes), starts the services the app starts (never destroys
 * them: MWinnerService's onDestroy ends the process) and runs the main looper while the app's
 * background tasks (com.valletro.android.AsyncTask) work.
 */
public final class Session {

	/** The default account of stubs/data/market.txt: trade account id and login password (quote user "demo"). */
	public static final String USER = "C1001", PASSWORD = "pass1001";
	/** An account whose login asks for a one-time password (2FA mode S) and that code. */
	public static final String OTP_USER = "C1002", OTP_PASSWORD = "pass1002", OTP = "246810";

	private static final long BOUND_MS = 30000;

	/** Live activities, oldest first, with their controllers. */
	private static final List<ActivityController<?>> sStack = new ArrayList<ActivityController<?>>();
	/** Started for result: activity -> {caller, request code}. */
	private static final Map<Activity, Object[]> sCallers = new IdentityHashMap<Activity, Object[]>();
	private static final Map<Activity, Boolean> sPaused = new IdentityHashMap<Activity, Boolean>();

	private Session() {
	}

	/** Starts the servers and the manifest's launcher activity, and waits for its start-up tasks. */
	public static EnterpriseLoginActivity launch() {
		Servers.start();
		forget();
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity a = build(activityClass(launch), launch);
		idle();
		return (EnterpriseLoginActivity) a;
	}

	/** Types the credentials on the login screen and presses login. */
	public static void typeLogin(Activity login, String userId, String password) {
		((TextView) login.findViewById(R.id.edit_text_user_id)).setText(userId);
		((TextView) login.findViewById(R.id.edit_text_password)).setText(password);
		login.findViewById(R.id.button_login).performClick();
		idle();
	}

	/** Logs in from the start; the account must need no one-time password. */
	public static HomeActivity login(String userId, String password) {
		EnterpriseLoginActivity login = launch();
		typeLogin(login, userId, password);
		return agree(login);
	}

	/** Agrees to the disclaimer that the login screen opened and follows the app to the home screen. */
	public static HomeActivity agree(Activity login) {
		EnterpriseDisclaimerActivity disclaimer = next(login, EnterpriseDisclaimerActivity.class);
		disclaimer.findViewById(R.id.button_i_agree).performClick();
		idle();
		Activity switcher = next(login, com.valletro.dzh.SwitchActivity.class);
		return next(switcher, HomeActivity.class);
	}

	/** Starts a screen of the logged-in session by an intent with the bundle under "bundle". */
	public static <T extends Activity> T start(Class<T> cls, Bundle bundle) {
		Servers.start();
		if (!sStack.isEmpty() && sStack.get(0).get().getApplication() != RuntimeEnvironment.getApplication()) {
			forget(); // a previous test's session
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
		if (bundle != null) {
			intent.putExtra("bundle", bundle);
		}
		if (!sStack.isEmpty()) {
			pause(top());
		}
		T a = build(cls, intent);
		idle();
		return a;
	}

	/** Builds the activity that {@code from} started last, which must be of class {@code expected}. */
	public static <T extends Activity> T next(Activity from, Class<T> expected) {
		idle();
		ShadowActivity shadow = shadowOf(from);
		ShadowActivity.IntentForResult last = null, match = null;
		for (ShadowActivity.IntentForResult r; (r = shadow.getNextStartedActivityForResult()) != null;) {
			last = r;
			if (r.intent.getComponent() != null && expected.getName().equals(r.intent.getComponent().getClassName())) {
				match = r;
			}
		}
		while (shadow.getNextStartedActivity() != null) {
			// the plain list holds the same starts
		}
		assertNotNull(from.getClass().getSimpleName() + " started no " + expected.getSimpleName()
				+ (last == null ? "" : " (last started: " + last.intent + ")"), match);
		Intent intent = match.intent;
		if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
			// a new instance of a class on the stack replaces it and everything above it
			for (int i = 0; i < sStack.size(); i++) {
				if (sStack.get(i).get().getClass() == expected) {
					while (sStack.size() > i) {
						close(sStack.get(sStack.size() - 1), false); // cleared callers get no result
					}
					break;
				}
			}
		}
		if (!sStack.isEmpty()) {
			pause(top());
		}
		T a = build(expected, intent);
		if (match.requestCode >= 0) {
			sCallers.put(a, new Object[] {from, match.requestCode});
		}
		idle();
		return a;
	}

	/** Runs the main looper until the app's background tasks are done (bounded). */
	public static void idle() {
		long end = System.currentTimeMillis() + BOUND_MS;
		int quiet = 0;
		while (quiet < 3 && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			settle();
			quiet = busy() ? 0 : quiet + 1;
			sleep(quiet == 0 ? 20 : 10);
		}
		shadowOf(Looper.getMainLooper()).idle();
		settle();
	}

	/**
	 * Lets {@code millis} of the main looper's clock pass, a second at a time, running what falls
	 * due (delayed posts, pollers) and waiting for the background tasks they start.
	 */
	public static void idle(long millis) {
		idle();
		for (long left = millis; left > 0; left -= 1000) {
			shadowOf(Looper.getMainLooper()).idleFor(Math.min(1000, left), TimeUnit.MILLISECONDS);
			idle();
		}
	}

	/** Types a code on the number pad that a tap on the view opens, and presses search. */
	public static void pad(View view, String code) {
		view.performClick();
		Dialog pad = ShadowDialog.getLatestDialog();
		int[] keys = {R.id.button_0, R.id.button_1, R.id.button_2, R.id.button_3, R.id.button_4, R.id.button_5,
				R.id.button_6, R.id.button_7, R.id.button_8, R.id.button_9};
		for (char c : code.toCharArray()) {
			pad.findViewById(keys[c - '0']).performClick();
		}
		pad.findViewById(R.id.button_search).performClick();
		idle();
	}

	/** The texts of the visible TextViews of the screen and of the dialogs showing, one a line. */
	public static String texts(Activity a) {
		StringBuilder sb = new StringBuilder();
		texts(a.getWindow().getDecorView(), sb);
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			Context c = d.getContext();
			while (!(c instanceof Activity) && c instanceof ContextWrapper && ((ContextWrapper) c).getBaseContext() != c) {
				c = ((ContextWrapper) c).getBaseContext();
			}
			if (d.isShowing() && d.getWindow() != null && (c == a || !(c instanceof Activity))) {
				texts(d.getWindow().getDecorView(), sb);
			}
		}
		return sb.toString();
	}

	private static void texts(View view, StringBuilder sb) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			sb.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), sb);
			}
		}
	}

	// ---------------------------------------------------------------- stack

	private static <T extends Activity> T build(Class<T> cls, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(cls, intent);
		sStack.add(c);
		c.setup();
		return c.get();
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> activityClass(Intent intent) {
		try {
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	private static ActivityController<?> top() {
		return sStack.get(sStack.size() - 1);
	}

	private static void pause(ActivityController<?> c) {
		if (!sPaused.containsKey(c.get()) && !c.get().isDestroyed()) {
			sPaused.put(c.get(), true);
			c.pause().stop();
		}
	}

	private static void close(ActivityController<?> c, boolean deliver) {
		sStack.remove(c);
		Activity a = c.get();
		if (!a.isDestroyed()) {
			if (!sPaused.containsKey(a)) {
				c.pause().stop();
			}
			c.destroy();
		}
		sPaused.remove(a);
		Object[] caller = sCallers.remove(a);
		if (deliver && caller != null && !((Activity) caller[0]).isDestroyed()) {
			shadowOf((Activity) caller[0]).callOnActivityResult((Integer) caller[1], shadowOf(a).getResultCode(),
					shadowOf(a).getResultIntent());
		}
	}

	/**
	 * Closes the activities that finished (delivering their results), resumes the top one when it
	 * was paused, and starts the services the app asked for.
	 */
	private static void settle() {
		boolean changed = true;
		while (changed) {
			changed = false;
			for (ActivityController<?> c : new ArrayList<ActivityController<?>>(sStack)) {
				if (c.get().isFinishing() || c.get().isDestroyed()) {
					close(c, true);
					changed = true;
				}
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
		if (!sStack.isEmpty() && sPaused.remove(top().get()) != null) {
			top().restart().resume();
			shadowOf(Looper.getMainLooper()).idle();
		}
		startServices();
	}

	private static final Map<String, Object> sServices = new HashMap<String, Object>();

	private static void startServices() {
		Application app = RuntimeEnvironment.getApplication();
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null;) {
			if (i.getComponent() == null) {
				continue;
			}
			String name = i.getComponent().getClassName();
			try {
				@SuppressWarnings("unchecked")
				Class<? extends Service> cls = (Class<? extends Service>) Class.forName(name);
				ServiceController<? extends Service> sc =
						(ServiceController<? extends Service>) sServices.get(name);
				if (sc == null) {
					sc = Robolectric.buildService(cls, i).create();
					sServices.put(name, sc);
					shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, cls),
							sc.get().onBind(i));
				}
				sc.withIntent(i).startCommand(0, 1);
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** The running service of a class, or null when the app has not started it. */
	public static <S extends Service> S service(Class<S> cls) {
		Object sc = sServices.get(cls.getName());
		return sc == null ? null : cls.cast(((ServiceController<?>) sc).get());
	}

	/** Drops the activities and services of a previous session. */
	private static void forget() {
		sStack.clear();
		sCallers.clear();
		sPaused.clear();
		for (Object sc : sServices.values()) {
			stopThreads(((ServiceController<?>) sc).get());
		}
		sServices.clear();
	}

	/** Stops a previous session's service threads as screen-off does (its onDestroy would end the JVM). */
	private static void stopThreads(Service service) {
		try {
			java.lang.reflect.Method m = service.getClass().getDeclaredMethod("pauseThread");
			m.setAccessible(true);
			m.invoke(service);
		} catch (ReflectiveOperationException e) {
			// a service without threads
		}
	}

	/** True while one of the app's AsyncTasks is working. */
	private static boolean busy() {
		for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
			if (!e.getKey().getName().startsWith("AsyncTask #")) {
				continue;
			}
			if (e.getKey().getState() == Thread.State.RUNNABLE) {
				return true; // a task handed to a pool thread that has not reached it yet
			}
			for (StackTraceElement f : e.getValue()) {
				if (f.getClassName().startsWith("com.valletro.android.AsyncTask$")) {
					return true;
				}
			}
		}
		return false;
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
