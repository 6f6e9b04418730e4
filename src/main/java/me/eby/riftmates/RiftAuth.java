/*
 * Shows a native Android sign-in or sign-up dialog on the UI thread and passes the entered
 * credentials to a Unity object. Each show overload ends in the three-argument version, which
 * clamps the language and picks the mode. build then creates the layout and fields and wires the
 * dialog's listeners. Confirming sends the credentials; every way of closing without confirming
 * ends in the cancel listener.
 */
package me.eby.riftmates;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.View;
import android.view.autofill.AutofillManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;

/**
 * Dialogue de connexion/inscription, ouvert depuis Unity.
 * 
 * Le bouton principal envoie "WebAuth" à l'objet Unity "Riftmates" avec
 * "action\nidentifiant\nmotDePasse\nemail", où action vaut "login" s'il faut
 * se connecter, "register" s'il faut s'inscrire.
 * Le bouton retour envoie "WebAuthClosed".
 */
public final class RiftAuth
{
	private RiftAuth() { }

	/**
	 * Defaults to language 0 (French) and mode 0 (register).
	 */
	public static void show(final Activity activity) { show(activity, 0, 0); }

	public static void show(final Activity activity, final int langue) { show(activity, langue, 0); }

	public static void show(final Activity activity, final int langue, final int mode)
	{
		// A language out of range falls back to 0: with three tables, langue 5 gives French. Any
		// mode other than 1 means register. Views must be created on the UI thread, so building is
		// posted there.
		activity.runOnUiThread(new Runnable() { public void run() { build(activity, langue >= 0 && langue < TEXTS.length ? langue : 0, mode == 1); } });
	}

	/** Textes par langue : français, anglais, chinois. */
	private static final String[][] TEXTS =
	{
		{
			"Choisis un identifiant et un mot de passe. L'identifiant est aussi le nom que verront les autres joueurs.",
			"Retrouve tes persos avec ton identifiant et ton mot de passe.",
			"Identifiant", "Mot de passe",
			"Créer un compte", "Créer mon compte",
			"Me connecter", "Me connecter",
			"Retour"
		},
		{
			"Choose a username and a password. The username is also the name other players will see.",
			"Get your heroes back with your username and password.",
			"Username", "Password",
			"Create an account", "Create my account",
			"Sign in", "Sign in",
			"Back"
		},
		{
			"选择用户名和密码。用户名也是其他玩家看到的名字。",
			"用用户名和密码找回你的角色。",
			"用户名", "密码",
			"创建账号", "创建账号",
			"登录", "登录",
			"返回"
		}
	};

	private static void build(final Activity activity, final int langue, final boolean login)
	{
		// Row layout: 0 is the register intro and 1 the login intro; 2 and 3 are field hints; 4
		// and 6 are titles; 5 and 7 are confirm labels; 8 is the back label.
		final String[] text = TEXTS[langue];
		// Converts 20 dp to pixels. At density 2.0 this gives 40 px; the top gets half of that and
		// the bottom none.
		final int pad = (int) (20.0f * activity.getResources().getDisplayMetrics().density);
		LinearLayout linear = new LinearLayout(activity);
		linear.setOrientation(LinearLayout.VERTICAL);
		linear.setPadding(pad, pad / 2, pad, 0);
		TextView intro = new TextView(activity);
		intro.setText(text[login ? 1 : 0]);
		linear.addView(intro);
		final EditText username = new EditText(activity);
		username.setHint(text[2]);
		username.setSingleLine(true);
		// NO_SUGGESTIONS stops the keyboard from offering corrections on the username.
		username.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		final EditText password = new EditText(activity);
		password.setHint(text[3]);
		password.setSingleLine(true);
		// The password variation masks the typed characters.
		password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		// champ email : jamais ajouté à la vue, il est envoyé vide
		final EditText email = new EditText(activity);
		email.setHint(text[3]);
		email.setSingleLine(true);
		email.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		// The hints and IMPORTANT_FOR_AUTOFILL_YES let an autofill service fill these fields and
		// offer to save them.
		username.setAutofillHints("username");
		password.setAutofillHints("password");
		email.setAutofillHints("emailAddress");
		username.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_YES);
		password.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_YES);
		email.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_YES);
		linear.addView(username);
		linear.addView(password);
		new AlertDialog.Builder(activity).setTitle(text[login ? 6 : 4]).setView(linear)
			// The back button, the back key and a tap outside all cancel the dialog.
			.setOnCancelListener(new DialogInterface.OnCancelListener()
			{
				public void onCancel(DialogInterface dialog)
				{
					// Cancelling the autofill session discards the entered values, so no save
					// prompt appears.
					final AutofillManager af = activity.getSystemService(AutofillManager.class);
					if (af != null) af.cancel();
					UnityPlayer.UnitySendMessage("Riftmates", "WebAuthClosed", "");
				}
			})
			.setPositiveButton(text[login ? 7 : 5], new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int whichButton)
				{
					String action;
					if (login) action = "login";
					else action = "register";
					final AutofillManager af = activity.getSystemService(AutofillManager.class);
					// Committing ends the autofill session, which lets the service offer to save
					// the credentials.
					if (af != null) af.commit();
					// The username and email are trimmed, but the password is sent exactly as
					// typed, including any leading or trailing spaces.
					UnityPlayer.UnitySendMessage("Riftmates", "WebAuth", action
						+ '\n' + username.getText().toString().trim()
						+ '\n' + password.getText().toString()
						+ '\n' + email.getText().toString().trim());
				}
			})
			.setNegativeButton(text[8], new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int whichButton)
				{
					// cancel() is used rather than dismiss() so the cancel listener runs, and
					// Unity also gets WebAuthClosed for this button.
					dialog.cancel();
				}
			}).show();
	}
}
