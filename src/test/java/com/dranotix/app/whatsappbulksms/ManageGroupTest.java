/*
 * Exercises ManageGroup through the app's own tables. groupname holds one row per group with its
 * member count, and groupdata holds one row per member, keyed by the group's name. Tests seed rows
 * with db(), open the screen from MainActivity, and act through list taps and dialog entries. They
 * then read the tables back with rows and the list with listed. After a change that reopens the
 * screen, next picks up the new instance.
 */
package com.dranotix.app.whatsappbulksms;

import static com.dranotix.app.whatsappbulksms.FileChooserActivityTest.choose;
import static com.dranotix.app.whatsappbulksms.FileChooserActivityTest.db;
import static com.dranotix.app.whatsappbulksms.FileChooserActivityTest.next;
import static com.dranotix.app.whatsappbulksms.FileChooserActivityTest.rows;
import static com.dranotix.app.whatsappbulksms.FileChooserActivityTest.tapItem;
import static com.dranotix.app.whatsappbulksms.FileChooserActivityTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranotix.app.whatsappbulksms.activity.MainActivity;
import com.dranotix.app.whatsappbulksms.activity.ManageGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** ManageGroup: the group list, editing members, renaming, deleting and the ways to make a group. */
@RunWith(RobolectricTestRunner.class)
public class ManageGroupTest {

    static final String MEMBERS = "SELECT name, contact_number, contact_name FROM groupdata";
    static final String GROUPS = "SELECT name, total_num FROM groupname";

    @Before
    public void setUp() {
        // Runs AsyncTask work synchronously on the calling thread instead of on a background
        // executor.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Groups of "name", then "number", "name" per member. */
    static void seed(String[]... groups) {
        for (String[] group : groups) {
            // total_num is group.length / 2 in integer division, the name taking the odd slot: a
            // group of 3 numbers and names has 7 entries and stores "3".
            db().execSQL("INSERT INTO groupname (name, total_num) VALUES (?, ?)", new Object[]{group[0], String.valueOf(group.length / 2)});
            for (int i = 1; i < group.length; i += 2) {
                db().execSQL("INSERT INTO groupdata (name, contact_number, contact_name) VALUES (?, ?, ?)", new Object[]{group[0], group[i], group[i + 1]});
            }
        }
    }

    static ManageGroup fromMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_groups).performClick();
        return next(main, ManageGroup.class);
    }

    /** The group list as "name|count;". */
    static String listed(ManageGroup groups) {
        // listview_date carries the member count here, so two groups read "Team|3;Other|1;".
        return FileChooserActivityTest.column((ListView) groups.findViewById(R.id.lv_manage_groups), "listview_name", "listview_date");
    }

    /** Taps a group in the list and picks an entry of its menu (0 edit, 1 delete). */
    static void pick(ManageGroup groups, int row, int entry) {
        tapRow((ListView) groups.findViewById(R.id.lv_manage_groups), row);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(entry);
    }

    /** Opens an entry of the add menu; its dialog refuses an empty name, then takes this one. */
    static AlertDialog named(ManageGroup groups, int entry, int field, int button, String name) {
        choose(groups, R.id.fab2, entry);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText edit = dialog.findViewById(field);
        dialog.findViewById(button).performClick();
        assertEquals("Field Empty", edit.getError().toString());
        assertEquals("", rows(GROUPS));
        edit.setText(name);
        dialog.findViewById(button).performClick();
        return dialog;
    }

    @Test
    public void listsCountsDeletesSelectedMembersRenamesAndDeletesGroups() {
        seed(new String[]{"Team", "03001111111", "Alice", "03002222222", "Bob", "03003333333", "Carl"},
                new String[]{"Other", "03001111111", "Alice"});
        ManageGroup groups = fromMain();
        assertEquals("Team|3;Other|1;", listed(groups));

        pick(groups, 0, 0);
        assertEquals("Team", ((EditText) groups.findViewById(R.id.group_name)).getText().toString());
        RecyclerView members = groups.findViewById(R.id.recyclerView);
        assertEquals(3, members.getAdapter().getItemCount());
        // Taps toggle: row 1 is tapped twice and ends unselected, leaving rows 0 and 2, Alice and
        // Carl, to be deleted.
        for (int position : new int[]{0, 2, 1, 1}) {
            tapItem(members, position);
        }
        groups.findViewById(R.id.btn_del).performClick();
        // Only Team's members go; Alice's row in Other has the same number and stays.
        assertEquals("Team|03002222222|Bob;Other|03001111111|Alice;", rows(MEMBERS));
        // The delete restarts ManageGroup, and the new instance shows Team's count down to 1.
        groups = next(groups, ManageGroup.class);
        assertEquals("Team|1;Other|1;", listed(groups));

        pick(groups, 0, 0);
        ((EditText) groups.findViewById(R.id.group_name)).setText("Crew");
        // Renaming moves Team's member rows to Crew as well as the group row.
        groups.findViewById(R.id.btn_update_group).performClick();
        groups = next(groups, ManageGroup.class);
        // Entry 1 on Other's row deletes that group and its members.
        pick(groups, 1, 1);
        assertEquals("Crew|03002222222|Bob;", rows(MEMBERS));
        assertEquals("Crew|1;", listed(next(groups, ManageGroup.class)));
    }

    /** A long press on a group selects its members not yet selected and opens the sending panel. */
    @Test
    public void longPressSendsToTheGroup() {
        seed(new String[]{"Team", "03001111111", "Alice", "03002222222", "Bob"}, new String[]{"Other", "03003333333", "Carl"});
        db().execSQL("INSERT INTO selectednum (contact_number, contact_name) VALUES ('03001111111', 'Alice')");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_groups).performClick();
        ManageGroup groups = next(main, ManageGroup.class);
        ListView list = groups.findViewById(R.id.lv_manage_groups);
        // The listener is called directly, with no row view, for the first group.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // Alice was already selected, so only Bob is added and no number appears twice.
        assertEquals("03001111111|Alice;03002222222|Bob;", rows("SELECT contact_number, contact_name FROM selectednum"));
        assertTrue(groups.isFinishing());
        // The group screen finishes, and MainActivity's panel counts both numbers.
        assertEquals("2 numbers selected", ((TextView) main.findViewById(R.id.tv_selected)).getText().toString());
    }

    /** "All # from Imported Excel File": a new group from the users table, then the same into an edited group. */
    @Test
    public void makesGroupFromImportedContactsAndAddsThemToEditedGroup() {
        db().execSQL("INSERT INTO users (Name, Number) VALUES ('Alice', '03001111111'), ('Bob', '03002222222')");
        ManageGroup groups = fromMain();
        // Entry 0 of the add menu names a new group and fills it from the users table; the idle
        // lets that work finish before the tables are read.
        named(groups, 0, R.id.et_titel, R.id.bt_add_temp, "Imported");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Imported|03001111111|Alice;Imported|03002222222|Bob;", rows(MEMBERS));
        groups = next(groups, ManageGroup.class);
        assertEquals("Imported|2;", listed(groups));

        // Bob is removed from users, so the next copy holds Alice alone.
        db().execSQL("DELETE FROM users WHERE Name = 'Bob'");
        pick(groups, 0, 0);
        choose(groups, R.id.btn_addnew_group, 0);
        // Adding the users into the edited group appends them even when they are already members:
        // Alice is now in twice and the count becomes 3.
        assertEquals("Imported|03001111111|Alice;Imported|03002222222|Bob;Imported|03001111111|Alice;", rows(MEMBERS));
        assertEquals("Imported|3;", listed(next(groups, ManageGroup.class)));
    }

    /** "Create New": a name first (required), then comma-separated numbers without '+' and spaces. */
    @Test
    public void createsGroupByHand() {
        ManageGroup groups = fromMain();
        // Entry 3 creates the group row at once with 0 members and reveals the number fields in
        // the same dialog.
        AlertDialog dialog = named(groups, 3, R.id.etname, R.id.bt_add_group, "Manual");
        assertEquals("Manual|0;", rows(GROUPS));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.layout_data).getVisibility());
        ((EditText) dialog.findViewById(R.id.etnumber)).setText("+92 300 1111111, 0300 2222222");
        dialog.findViewById(R.id.btn_add_number).performClick();
        // Entries are split at commas and lose '+' and spaces, but a leading 0 is kept with no
        // country code put in its place; contact_name holds 0 and 1 for the first and second
        // entry.
        assertEquals("Manual|923001111111|0;Manual|03002222222|1;", rows(MEMBERS));
        // Adding numbers keeps the dialog open and starts nothing.
        assertNull(shadowOf(groups).getNextStartedActivity());

        dialog.findViewById(R.id.bt_close).performClick();
        // Closing the dialog reopens the screen with the count set to 2.
        assertEquals("Manual|2;", listed(next(groups, ManageGroup.class)));
    }
}
