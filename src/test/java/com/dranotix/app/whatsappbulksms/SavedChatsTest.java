/*
 * Checks the direct-chat flow of MainActivity and the SavedChats screen in Robolectric. A typed
 * number opens the chat app and is saved as a contact, and SavedChats lists it. Tapping a row
 * reopens the chat, long-pressing offers to add a phone contact, and the delete icon removes it
 * after a confirm. Other tests check that a closed SavedChats can be garbage-collected and that
 * saved rows follow the same number rules as the adapters. The static helpers (open, row, NUMBERS,
 * assertNumberRules, confirm, installChatApp) are shared so other test classes can drive the same
 * screens the same way.
 */
package com.dranotix.app.whatsappbulksms;

import static com.dranotix.app.whatsappbulksms.MainActivitySendingTest.assertChat;
import static com.dranotix.app.whatsappbulksms.MainActivitySendingTest.assertNoChat;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranotix.app.whatsappbulksms.activity.MainActivity;
import com.dranotix.app.whatsappbulksms.activity.SavedChats;
import com.dranotix.app.whatsappbulksms.db.RadarDbHelper;
import com.dranotix.app.whatsappbulksms.model.Contact2;
import com.pixplicity.easyprefs.library.Prefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.ref.WeakReference;

/**
 * The direct chat of MainActivity and the SavedChats screen that lists it.
 */
@RunWith(RobolectricTestRunner.class)
public class SavedChatsTest {

    /**
     * A fresh MainActivity for each test, built in setUp, so its views are already inflated and
     * resumed.
     */
    MainActivity main;

    @Before
    public void setUp() {
        // setup() runs create, start and resume, so findViewById and performClick work right away.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Registers the package with Robolectric's shadow package manager, so the app sees the chat
     * app as installed.
     */
    static void installChatApp(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Opens the screen that a MainActivity button starts, as the user would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(MainActivity main, int button) {
        // The click only records the start intent, so the target screen is built from that intent
        // to keep its extras.
        main.findViewById(button).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        T screen = (T) Robolectric.buildActivity(StartTest.activityClass(started), started).setup().get();
        // Runs work posted to the main looper, such as list loading, before the caller inspects
        // the screen.
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /** The laid-out row view at a position of the screen's list. */
    static View row(RecyclerView list, int position) {
        // RecyclerView only creates view holders for rows it has laid out. An exact 1080 by 20000
        // layout lays out every test row; otherwise findViewHolderForAdapterPosition returns null
        // and itemView throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The starts the adapters branch on ("+", "00", "0", plain digits), each the number 50123456789 of code 971. */
    static final String[] NUMBERS = {"+97150123456789", "0097150123456789", "050123456789", "50123456789"};

    /** Taps the rows of NUMBERS with the predefined message off, then on: each reaches 97150123456789. */
    static void assertNumberRules(String screen, RecyclerView list) {
        // With code 971, each start is brought to one number. "+971…" drops the plus, "00971…"
        // drops the 00, "050…" drops the 0 and gains 971, and "501…" gains 971, so every row gives
        // 97150123456789.
        Prefs.putString("countryCode", "971");
        Prefs.putString("predefiend_message", "Hi");
        // The flag is stored as the strings "false" and "true", so the text is compared as a
        // string rather than read as a boolean.
        for (String predefined : new String[]{"false", "true"}) {
            Prefs.putString("is_predefiend", predefined);
            for (int i = 0; i < NUMBERS.length; i++) {
                row(list, i).performClick();
                assertChat(screen + " " + NUMBERS[i] + " " + predefined, "com.whatsapp https://api.whatsapp.com/send?phone=97150123456789"
                        + (predefined.equals("true") ? "&text=Hi" : ""));
            }
        }
    }

    /**
     * Taps the positive button of the latest dialog Robolectric tracked, then idles so the
     * confirmed action finishes.
     */
    static void confirm() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void directChatIsSavedThenOpenedSavedAsContactAndDeleted() {
        // No country code is set here, so the app's default applies. "0300 1234567" loses its
        // spaces and leading 0 and gains 92, giving 923001234567.
        installChatApp("com.whatsapp");
        ((EditText) main.findViewById(R.id.et_chat_number)).setText("0300 1234567");
        main.findViewById(R.id.btn_open_chat).performClick();
        assertChat("com.whatsapp https://api.whatsapp.com/send?phone=923001234567");

        SavedChats saved = open(main, R.id.btn_saved_chats);
        RecyclerView list = saved.findViewById(R.id.RecyclerViewList);
        assertEquals(1, list.getAdapter().getItemCount());
        // The saved row keeps a leading plus, unlike the phone parameter of the chat link.
        assertEquals("+923001234567", ((TextView) row(list, 0).findViewById(R.id.num)).getText().toString());

        row(list, 0).performClick();
        assertChat("com.whatsapp https://api.whatsapp.com/send?phone=923001234567");

        // A long press starts a contacts insert intent that carries the saved number as its phone
        // extra.
        row(list, 0).performLongClick();
        Intent insert = shadowOf(saved).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        assertEquals("+923001234567", insert.getStringExtra(ContactsContract.Intents.Insert.PHONE));

        row(list, 0).findViewById(R.id.delete).performClick();
        // Deleting needs the dialog's confirm. After it, the database holds no contacts, the empty
        // view shows and the list is hidden.
        confirm();
        assertEquals(0, new RadarDbHelper(saved).getContacts().size());
        assertEquals(View.VISIBLE, saved.findViewById(R.id.empty).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void directChatRefusesAnEmptyNumberAndKeepsAnInternationalOne() {
        // With the number field still empty, the tap must start no chat.
        main.findViewById(R.id.btn_open_chat).performClick();
        assertNoChat();
        ((EditText) main.findViewById(R.id.et_chat_number)).setText("+44 7700 900123");
        main.findViewById(R.id.btn_open_chat).performClick();
        assertChat("com.whatsapp https://api.whatsapp.com/send?phone=447700900123");
        // "+44 7700 900123" loses its spaces and plus in the link but is stored with its plus. The
        // single row shows that the empty attempt saved nothing.
        assertEquals("+447700900123", new RadarDbHelper(main).getContacts().get(0).getNumber());
        assertEquals(1, new RadarDbHelper(main).getContacts().size());
    }

    @Test
    public void aClosedScreenIsLetGo() {
        ActivityController<SavedChats> screen = Robolectric.buildActivity(SavedChats.class).setup();
        // Only a weak reference is kept. Once the controller is nulled, nothing in the test holds
        // the activity, so a cleared reference after System.gc means the app kept no strong
        // reference to it either.
        WeakReference<SavedChats> closed = new WeakReference<>(screen.get());
        screen.pause().stop().destroy();
        screen = null;
        System.gc();
        assertNull(closed.get());
    }

    /** ContactChatAdapter's rules: the number's start, the predefined message on and off. */
    @Test
    public void savedChatTapFollowsTheNumberRules() {
        // Each NUMBERS entry is saved with an empty name. Every row should reach the same number,
        // so the list's order does not change the checks.
        installChatApp("com.whatsapp");
        for (String number : NUMBERS) {
            new RadarDbHelper(main).insertContact(new Contact2("", number));
        }
        SavedChats saved = open(main, R.id.btn_saved_chats);
        assertNumberRules("saved chat", (RecyclerView) saved.findViewById(R.id.RecyclerViewList));
    }
}
