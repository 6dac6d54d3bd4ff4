package com.elnotra.jingying.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.elnotra.jingying.JyTestBase;
import com.elnotra.jingying.R;

/** Steps through the account screens as a user does. */
public abstract class AccountScreens extends JyTestBase {

	/** Opens the screen the activity started last, which must be the given one. */
	static <T extends Activity> T follow(Activity from, Class<T> to) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(to.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(to, next).setup().get();
	}

	static Callable<Boolean> startsNext(final Activity a) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(a).peekNextStartedActivity() != null;
			}
		};
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/** Taps the button that asks for a code, waits for the app's toast, answers the server's code. */
	String askCode(Activity a, int button, String phone) {
		final int toasts = ShadowToast.shownToastCount();
		click(a, button);
		waitFor("code for " + phone, new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.shownToastCount() > toasts;
			}
		});
		return server.captcha(phone);
	}

	static void waitToast(final String text) {
		waitFor("toast " + text, new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	static void waitFinished(final Activity a) {
		waitFor(a.getClass().getSimpleName() + " closes", new Callable<Boolean>() {
			public Boolean call() {
				return a.isFinishing();
			}
		});
	}
}
