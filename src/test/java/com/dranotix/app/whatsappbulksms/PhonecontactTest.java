/*
 * Drives Phonecontact in its two uses: choosing numbers to send to from the main screen, and
 * building a group from ManageGroup. The contacts table that FakeProvider serves includes a
 * duplicate and a short number. setUp runs AsyncTask work inline and grants READ_CONTACTS, so the
 * list is filled by the time the screen is returned. The rows helper checks the selections stored
 * in the database, and listed reads the contacts shown by binding each adapter position itself.
 */
package com.dranotix.app.whatsappbulksms;

import static com.dranotix.app.whatsappbulksms.FileChooserActivityTest.next;
import static com.dranotix.app.whatsappbulksms.FileChooserActivityTest.rows;
import static com.dranotix.app.whatsappbulksms.FileChooserActivityTest.choose;
import static com.dranotix.app.whatsappbulksms.FileChooserActivityTest.tapItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranotix.app.whatsappbulksms.activity.MainActivity;
import com.dranotix.app.whatsappbulksms.activity.ManageGroup;
import com.dranotix.app.whatsappbulksms.activity.Phonecontact;
import com.nabinbhandari.android.permissions.PermissionsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Phonecontact over a contacts provider that the test registers, READ_CONTACTS granted. */
@RunWith(RobolectricTestRunner.class)
public class PhonecontactTest {

    @Before
    public void setUp() {
        // Runs each AsyncTask's background work on the calling thread instead of on a pool.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // the phones table of the device's contacts, sorted by name as the query asks
        PhoneBookTest.FakeProvider.serve(ContactsContract.AUTHORITY, new String[]{"display_name", "data1"},
                new Object[]{"Ann Lee", "+92 300 111-1111"},
                new Object[]{"Ann Lee", "+92300 1111111"},
                new Object[]{"Bob", "(0300) 222-2222"},
                new Object[]{"Joanne", "+923003333333"},
                new Object[]{"Short", "555-1234"});
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
    }

    /** The listed contacts as "name|number;", read from their bound rows. */
    static String listed(Phonecontact screen) {
        // Creates and binds a fresh view holder for each position instead of reading laid-out
        // rows, so every item is read even if it would be off screen.
        RecyclerView list = screen.findViewById(R.id.RecyclerViewList2);
        RecyclerView.Adapter adapter = list.getAdapter();
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder row = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(row, i);
            out.append(((TextView) row.itemView.findViewById(R.id.name)).getText()).append('|')
                    .append(((TextView) row.itemView.findViewById(R.id.num)).getText()).append(';');
        }
        return out.toString();
    }

    @Test
    public void sendModeListsSearchesTapsAndSelectsAll() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_phone_contacts).performClick();
        Phonecontact screen = next(main, Phonecontact.class);
        RecyclerView list = screen.findViewById(R.id.RecyclerViewList2);
        // Both Ann Lee rows become +923001111111 and show once. Bob's brackets, spaces and dash
        // are stripped to 03002222222, and Short's 555-1234 is not listed.
        assertEquals("Ann Lee|+923001111111;Bob|03002222222;Joanne|+923003333333;", listed(screen));

        // A tap toggles the contact: the first tap stores Bob as number|name and the second
        // removes him.
        tapItem(list, 1);
        assertEquals("03002222222|Bob;", rows(SelectNumbersTest.SELECTED));
        tapItem(list, 1);
        assertEquals("", rows(SelectNumbersTest.SELECTED));

        EditText search = screen.findViewById(R.id.et_searchcontact);
        search.setText("anne");
        search.setText("ann");
        // Joanne contains "ann" inside her name and is kept, so this search, unlike the phone
        // book's, matches anywhere in the name, ignoring case.
        assertEquals("Ann Lee|+923001111111;Joanne|+923003333333;", listed(screen));
        search.setText("");
        assertEquals(3, list.getAdapter().getItemCount());
        search.setText("JO");
        // Select-all takes only what the search currently shows, ignoring case, so only Joanne is
        // stored for "JO".
        screen.findViewById(R.id.allcontact).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("+923003333333|Joanne;", rows(SelectNumbersTest.SELECTED));
        // In send mode select-all closes the screen, and the main screen then counts the stored
        // numbers.
        assertTrue(screen.isFinishing());
        assertEquals("1 numbers selected", ((TextView) main.findViewById(R.id.tv_selected)).getText().toString());
    }

    @Test
    public void groupModeNeedsNameAndSelectionThenCreatesAndUpdatesGroupWithAll() {
        ManageGroup groups = Robolectric.buildActivity(ManageGroup.class).setup().get();
        choose(groups, R.id.fab2, 2);
        Phonecontact screen = next(groups, Phonecontact.class);
        // The created rows carry the name Team, which this step leaves in the name field.
        SelectNumbersTest.refusesEmptyNameAndSelection(screen);
        // Taps Ann, Joanne, Ann again and Bob. The second tap on Ann removes her, leaving Joanne
        // and then Bob in tap order.
        for (int row : new int[]{0, 2, 0, 1}) {
            tapItem((RecyclerView) screen.findViewById(R.id.RecyclerViewList2), row);
        }
        screen.findViewById(R.id.btn_create_group).performClick();
        assertEquals("Team|+923003333333|Joanne;Team|03002222222|Bob;", rows(ManageGroupTest.MEMBERS));
        groups = next(screen, ManageGroup.class);
        assertEquals("Team|2;", ManageGroupTest.listed(groups));

        // Opens the first group for changes; the button then reads Update Group.
        ManageGroupTest.pick(groups, 0, 0);
        choose(groups, R.id.btn_addnew_group, 2);
        screen = next(groups, Phonecontact.class);
        Button update = screen.findViewById(R.id.btn_create_group);
        assertEquals("Update Group", update.getText().toString());
        screen.findViewById(R.id.allcontact).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // In group mode select-all keeps the screen open.
        assertFalse(screen.isFinishing());
        ((EditText) screen.findViewById(R.id.group_name)).setText("Crew");
        screen.findViewById(R.id.allcontact).performClick();
        // The second select-all click cleared the selection, so the update is refused with
        // Selection Empty!.
        update.performClick();
        assertTrue(FileChooserActivityTest.screen(screen).contains("Selection Empty!"));
        screen.findViewById(R.id.allcontact).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        update.performClick();
        // The update renames the two existing rows to Crew and appends the three listed contacts
        // after them. Bob and Joanne therefore each appear twice, and the group counts 5.
        assertEquals("Crew|+923003333333|Joanne;Crew|03002222222|Bob;Crew|+923001111111|Ann Lee;Crew|03002222222|Bob;"
                + "Crew|+923003333333|Joanne;", rows(ManageGroupTest.MEMBERS));
        assertEquals("Crew|5;", ManageGroupTest.listed(next(screen, ManageGroup.class)));
    }

    @Test
    public void groupCardAndSearchWorkOnceAskedPermissionIsGranted() {
        // Denied first, so opening the screen starts the permission library's PermissionsActivity
        // instead of loading at once.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_CONTACTS);
        ManageGroup groups = Robolectric.buildActivity(ManageGroup.class).setup().get();
        choose(groups, R.id.fab2, 2);
        Phonecontact screen = next(groups, Phonecontact.class);
        Intent ask = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // Builds that activity and answers its request with code 1, the permissions it carries in
        // its extras, and result 0 for granted.
        Robolectric.buildActivity(PermissionsActivity.class, ask).setup().get()
                .onRequestPermissionsResult(1, ask.getStringArrayExtra("permissions"), new int[]{0});
        // The group layout shows once the grant arrives, and the search then filters the loaded
        // contacts.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layput_group).getVisibility());
        ((EditText) screen.findViewById(R.id.et_searchcontact)).setText("jo");
        assertEquals("Joanne|+923003333333;", listed(screen));
    }
}
