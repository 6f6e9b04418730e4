package me.eby.riftmates;

import android.app.Activity;
import android.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: plays the Unity game's part under Robolectric, since Unity is not here. It calls
 * RiftAuth.show from a thread of its own, prints what the dialog shows (title, intro, two hints, two
 * buttons), types the given username and password and presses the main button, or back with
 * -Dbutton=back. The Unity stand-in in stubs/ prints what the game receives. It asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class RiftAuthExample
{
	@Test
	public void run() throws Exception
	{
		final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AlertDialog dialog = RiftAuthTest.open(() -> RiftAuth.show(activity, Integer.getInteger("langue", 0), Integer.getInteger("mode", 0)));
		System.out.println(RiftAuthTest.texts(dialog));
		RiftAuthTest.type(dialog, System.getProperty("username", ""), System.getProperty("password", ""),
			"back".equals(System.getProperty("button")) ? AlertDialog.BUTTON_NEGATIVE : AlertDialog.BUTTON_POSITIVE);
	}
}
