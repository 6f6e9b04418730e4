package me.eby.riftmates;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class RiftAuthTest
{
	/** Calls RiftAuth.show from a thread of its own, as Unity does, then runs the UI thread. */
	static AlertDialog open(Runnable show) throws InterruptedException
	{
		Thread unity = new Thread(show);
		unity.start();
		unity.join();
		// join only waits for the calling thread, so idling runs whatever show queued on the main
		// looper before the latest dialog is read.
		shadowOf(Looper.getMainLooper()).idle();
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	static TextView child(AlertDialog dialog, int i)
	{
		// Assumes the dialog's view is a LinearLayout; reading children through TextView covers
		// both the intro text and the fields' hints.
		return (TextView) ((LinearLayout) shadowOf(dialog).getView()).getChildAt(i);
	}

	/** Title, intro, two hints, main and back buttons. */
	static String texts(AlertDialog dialog)
	{
		return shadowOf(dialog).getTitle() + "\n" + child(dialog, 0).getText() + "\n" + child(dialog, 1).getHint()
			+ "\n" + child(dialog, 2).getHint() + "\n" + dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText()
			+ "\n" + dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText();
	}

	/** Types username and password, presses the button and runs the UI thread. */
	static void type(AlertDialog dialog, String username, String password, int button)
	{
		child(dialog, 1).setText(username);
		child(dialog, 2).setText(password);
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** As type, and returns what the game received. */
	static String press(AlertDialog dialog, String username, String password, int button)
	{
		return received(() -> type(dialog, username, password, button));
	}

	/** Runs the action, then the UI thread, and returns what the game received. */
	static String received(Runnable action)
	{
		PrintStream out = System.out;
		ByteArrayOutputStream received = new ByteArrayOutputStream();
		System.setOut(new PrintStream(received, true));
		try
		{
			action.run();
			// Idling inside the try means prints from work posted by the click are captured before
			// System.out is restored.
			shadowOf(Looper.getMainLooper()).idle();
		}
		finally
		{
			// Restoring in finally keeps later tests printing normally even if the action throws.
			System.setOut(out);
		}
		return received.toString();
	}

	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	@Test
	public void opensInLangueAndMode() throws Exception
	{
		assertEquals("Sign in\nGet your heroes back with your username and password.\nUsername\nPassword\nSign in\nBack",
			texts(open(() -> RiftAuth.show(activity, 1, 1))));
	}

	/** Titles: the defaults are French and sign-up, a langue outside 0..2 is French, any mode but 1 signs up. */
	@Test
	public void defaultsAndFallbacks() throws Exception
	{
		// One argument takes the defaults; langue 2 alone still gives the sign-up title.
		assertEquals("Créer un compte", shadowOf(open(() -> RiftAuth.show(activity))).getTitle());
		assertEquals("创建账号", shadowOf(open(() -> RiftAuth.show(activity, 2))).getTitle());
		assertEquals("Me connecter", shadowOf(open(() -> RiftAuth.show(activity, 3, 1))).getTitle());
		assertEquals("Me connecter", shadowOf(open(() -> RiftAuth.show(activity, -1, 1))).getTitle());
		assertEquals("Create an account", shadowOf(open(() -> RiftAuth.show(activity, 1, 2))).getTitle());
	}

	@Test
	public void mainButtonSendsWebAuth() throws Exception
	{
		// The username "  ana " arrives trimmed as "ana", while " se cret " is sent unchanged;
		// mode 1 sends login and mode 0 register, and the message itself ends with a newline.
		assertEquals("Riftmates.WebAuth: login\nana\n se cret \n\n",
			press(open(() -> RiftAuth.show(activity, 1, 1)), "  ana ", " se cret ", AlertDialog.BUTTON_POSITIVE));
		assertEquals("Riftmates.WebAuth: register\nbob\npw\n\n",
			press(open(() -> RiftAuth.show(activity, 0, 0)), "bob", "pw", AlertDialog.BUTTON_POSITIVE));
	}

	@Test
	public void backButtonSendsWebAuthClosed() throws Exception
	{
		assertEquals("Riftmates.WebAuthClosed: \n",
			press(open(() -> RiftAuth.show(activity, 0, 1)), "ana", "pw", AlertDialog.BUTTON_NEGATIVE));
		AlertDialog dialog = open(() -> RiftAuth.show(activity, 1, 0));
		// The system back key ends the same way as the back button, with an empty message.
		assertEquals("Riftmates.WebAuthClosed: \n", received(dialog::onBackPressed));
	}
}
