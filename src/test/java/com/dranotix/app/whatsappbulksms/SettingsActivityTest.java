/*
 * Checks SettingsActivity in Robolectric: stored choices (chat app, sending mode, area code,
 * predefined message and attachment) and how they are shown again on a new start. Choices are
 * written to Prefs, so a freshly built SettingsActivity reads them back and the tests inspect
 * Prefs directly. The message dialog's attachment goes through the document picker.
 * DocumentProvider answers its name lookup, and results are delivered with
 * shadowOf(...).receiveResult, including to a recreated screen. Other tests cover a missing chat
 * app, the message dialog guard, and the MAC change against the unreachable licence server.
 */
package com.dranotix.app.whatsappbulksms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.request.Request;
import com.dranotix.app.whatsappbulksms.activity.MainActivity;
import com.dranotix.app.whatsappbulksms.activity.SettingsActivity;
import com.hbb20.CountryCodePicker;
import com.pixplicity.easyprefs.library.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /** The document picker's provider: one document named photo.png. */
    public static class DocumentProvider extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Returns the same one-row cursor for any uri and arguments, so the display-name lookup
         * always finds photo.png.
         */
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME});
            cursor.addRow(new Object[]{"photo.png"});
            return cursor;
        }
        @Override public String getType(Uri uri) { return "image/png"; }
        /**
         * The write methods only satisfy ContentProvider's abstract methods: they change nothing
         * and report null or zero.
         */
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Reaches settings through MainActivity's button, so the screen gets the intent that the app
     * itself builds.
     */
    private static SettingsActivity openSettings() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_settings).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(SettingsActivity.class, started).setup().get();
    }

    /**
     * Makes a package visible as installed to the app's package manager.
     */
    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /**
     * Idles so a dialog shown by queued work is up, then returns the latest dialog cast to the
     * appcompat type.
     */
    private static AlertDialog click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void confirm(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static boolean checked(Activity activity, int id) {
        return ((Switch) activity.findViewById(id)).isChecked();
    }

    /**
     * Both packages are installed so the app switch can move to the business app.
     */
    @Test
    public void choicesAreStoredAndShownOnNextStart() {
        install("com.whatsapp");
        install("com.whatsapp.w4b");
        SettingsActivity settings = openSettings();
        // Defaults: the theme switch is off, the sending switch on, and the area code 92.
        assertFalse(checked(settings, R.id.switch_theme));
        assertTrue(checked(settings, R.id.switch_offOn));
        assertEquals("92", text(settings, R.id.txt_code_area));

        // Turning the theme switch on selects the business app, which shows in app_name.
        settings.findViewById(R.id.switch_theme).performClick();
        assertEquals("WhatsApp Business", text(settings, R.id.app_name));
        settings.findViewById(R.id.switch_offOn).performClick();
        assertEquals("Offline", text(settings, R.id.sending_type));

        AlertDialog codeDialog = click(settings, R.id.set_code_area);
        CountryCodePicker codes = codeDialog.findViewById(R.id.spinner2);
        assertEquals("92", codes.getSelectedCountryCode());
        // The picker opens on the stored code. Picking 44 and confirming saves it, shown by the
        // toast and by the later restart.
        codes.setCountryForPhoneCode(44);
        confirm(codeDialog);
        assertEquals("Area code changed successfully", ShadowToast.getTextOfLatestToast());

        // The predefined message must be on, or the message dialog does not open, as
        // messageDialogOpensOnlyInPredefinedMode shows.
        settings.findViewById(R.id.switch_predefiend_message).performClick();
        AlertDialog messageDialog = click(settings, R.id.btn_edit_message_text);
        ((EditText) messageDialog.findViewById(R.id.et_messae)).setText("Hello from the shop");
        ImageView attachment = messageDialog.findViewById(R.id.attachment);
        attachment.performClick();
        ShadowActivity.IntentForResult picker = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.getAction());
        // Registered before the result arrives, so the activity's name query for the picked uri
        // gets the one-row cursor.
        Robolectric.setupContentProvider(DocumentProvider.class, "test.documents");
        Uri document = Uri.parse("content://test.documents/photo.png");
        // Delivers the picker's result to the activity that asked for it, with the document uri as
        // data.
        shadowOf(settings).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(document));
        // The picked uri is kept as a persisted permission, so it stays readable after a restart.
        assertEquals(document, settings.getContentResolver().getPersistedUriPermissions().get(0).getUri());
        // With an attachment the preview is 110 high, and Glide has put a load request on the
        // view's tag.
        assertEquals(110, attachment.getLayoutParams().height);
        assertTrue(attachment.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag) instanceof Request);
        assertEquals(View.VISIBLE, messageDialog.findViewById(R.id.delete).getVisibility());
        confirm(messageDialog);

        // A new instance with no intent must rebuild every choice from Prefs.
        SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertTrue(checked(again, R.id.switch_theme));
        // Switching to the business app stores its package name under "pkg".
        assertEquals("com.whatsapp.w4b", Prefs.getString("pkg", ""));
        assertFalse(checked(again, R.id.switch_offOn));
        assertEquals("Offline", text(again, R.id.sending_type));
        assertEquals("44", text(again, R.id.txt_code_area));
        assertTrue(checked(again, R.id.switch_predefiend_message));
        assertEquals("Hello from the shop", text(again, R.id.message_text));

        // the attachment is shown again, and its delete clears it
        messageDialog = click(again, R.id.btn_edit_message_text);
        // The stored attachment is shown again at the larger height when the dialog reopens.
        attachment = messageDialog.findViewById(R.id.attachment);
        assertEquals(110, attachment.getLayoutParams().height);
        // Deleting hides the delete icon, shrinks the preview to 60, and stores an empty string.
        // The "none" default would show if the key had been removed instead.
        messageDialog.findViewById(R.id.delete).performClick();
        assertEquals(View.GONE, messageDialog.findViewById(R.id.delete).getVisibility());
        assertEquals(60, attachment.getLayoutParams().height);
        assertEquals("", Prefs.getString("attachment", "none"));
    }

    @Test
    public void documentPickedWhileScreenIsRecreatedIsKept() {
        SettingsActivity settings = openSettings();
        settings.findViewById(R.id.switch_predefiend_message).performClick();
        click(settings, R.id.btn_edit_message_text).findViewById(R.id.attachment).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(settings).getNextStartedActivityForResult();
        // the screen is recreated while the picker is open
        SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // no provider answers for this document, so its name query gives no cursor
        Uri document = Uri.parse("content://test.none/report.pdf");
        shadowOf(again).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(document));
        // Even with no provider and no name, the uri string is stored as the attachment.
        assertEquals(document.toString(), Prefs.getString("attachment", ""));
    }

    @Test
    public void appSwitchKeepsTheAppWhenItIsNotInstalled() {
        // No package is installed, so each switch tap only toasts which app is missing.
        SettingsActivity settings = openSettings();
        settings.findViewById(R.id.switch_theme).performClick();
        assertEquals("Please install WhatsApp Business on your phone", ShadowToast.getTextOfLatestToast());
        settings.findViewById(R.id.switch_theme).performClick();
        assertEquals("Please install Whatsapp on your phone", ShadowToast.getTextOfLatestToast());
        // "pkg" still reads the "none" default, so no choice was written.
        assertEquals("none", Prefs.getString("pkg", "none"));
    }

    @Test
    public void messageDialogOpensOnlyInPredefinedMode() {
        SettingsActivity settings = openSettings();
        // The predefined switch is off by default, so the tap shows no dialog.
        settings.findViewById(R.id.btn_edit_message_text).performClick();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void macChangeRefusesShortAddressAndReportsServerRefusal() {
        SettingsActivity settings = openSettings();
        // the row shows only for a licensed customer ("status" 1), whom the licence server never
        // gives: its click handler is reached directly
        AlertDialog dialog = click(settings, R.id.set_mac);
        ((EditText) dialog.findViewById(R.id.et_mac)).setText("AA:BB:CC:DD:EE:F");
        confirm(dialog);
        assertEquals("Enter Valid MAC Address", ShadowToast.getTextOfLatestToast());

        dialog = click(settings, R.id.set_mac);
        ((EditText) dialog.findViewById(R.id.et_mac)).setText("AA:BB:CC:DD:EE:FF");
        // A well-formed address goes to the licence server, which refuses it. The "id" pref stays
        // empty and no screen starts.
        confirm(dialog);
        assertEquals("MAC Not Changed, Operation Unsuccessful", ShadowToast.getTextOfLatestToast());
        assertEquals("", Prefs.getString("id", ""));
        assertNull(shadowOf(settings).getNextStartedActivity());
    }
}
