/*
 * Checks the SelectNumbers screen over rows seeded into the users table, in two modes. Opened from
 * MainActivity (send mode), taps and ranges write picks to the selectednum table, and a range ends
 * the screen and updates MainActivity's count. Opened from ManageGroup (group mode), picks are
 * held by the screen and written as group members when the group button is pressed. The database,
 * row and screen helpers come from FileChooserActivityTest and ManageGroupTest, so the expected
 * strings use their "col|col;" row format.
 */
package com.dranotix.app.whatsappbulksms;

import static com.dranotix.app.whatsappbulksms.FileChooserActivityTest.choose;
import static com.dranotix.app.whatsappbulksms.FileChooserActivityTest.column;
import static com.dranotix.app.whatsappbulksms.FileChooserActivityTest.db;
import static com.dranotix.app.whatsappbulksms.FileChooserActivityTest.next;
import static com.dranotix.app.whatsappbulksms.FileChooserActivityTest.rows;
import static com.dranotix.app.whatsappbulksms.FileChooserActivityTest.screen;
import static com.dranotix.app.whatsappbulksms.FileChooserActivityTest.tapRow;
import static com.dranotix.app.whatsappbulksms.ManageGroupTest.GROUPS;
import static com.dranotix.app.whatsappbulksms.ManageGroupTest.MEMBERS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dranotix.app.whatsappbulksms.activity.MainActivity;
import com.dranotix.app.whatsappbulksms.activity.ManageGroup;
import com.dranotix.app.whatsappbulksms.activity.SelectNumbers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** SelectNumbers over the imported users: send mode from MainActivity, group mode from ManageGroup. */
@RunWith(RobolectricTestRunner.class)
public class SelectNumbersTest {

    /**
     * Reads the picks that send mode stores, in the column order used by the expected strings.
     */
    static final String SELECTED = "SELECT contact_number, contact_name FROM selectednum";

    @Before
    public void seedUsers() {
        // AsyncTask work runs right away on the calling thread, so the list is loaded before each
        // assertion.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Insert order Alice, Bob, Albert is the order the list first shows.
        db().execSQL("INSERT INTO users (Name, Number) VALUES ('Alice', '03001111111'), ('Bob', '03112222222'), ('Albert', '03003333333')");
    }

    /**
     * Joins the listview_name text of each list row into "Name;Name;".
     */
    static String names(SelectNumbers screen) {
        return column((ListView) screen.findViewById(R.id.lv_data), "listview_name");
    }

    /**
     * Ticking "Select all" applies the From and To fields. Idling lets the selection and any
     * screen finish run.
     */
    static void selectRange(SelectNumbers screen, String from, String to) {
        ((EditText) screen.findViewById(R.id.et_srange)).setText(from);
        ((EditText) screen.findViewById(R.id.et_erange)).setText(to);
        screen.findViewById(R.id.selectall_ck).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The group card refuses an empty name, then an empty selection. */
    static void refusesEmptyNameAndSelection(Activity screen) {
        // The name is checked first: an empty name sets an error on the field and stops before the
        // selection check.
        EditText name = screen.findViewById(R.id.group_name);
        screen.findViewById(R.id.btn_create_group).performClick();
        assertEquals("Enter group name", name.getError().toString());
        name.setText("Team");
        screen.findViewById(R.id.btn_create_group).performClick();
        // With a name but no picks, the screen shows the empty-selection message and no group row
        // is written.
        assertTrue(screen(screen).contains("Selection Empty!, Please select at least one number"));
        assertEquals("", rows(GROUPS));
    }

    @Test
    public void sendModeTapsSearchesSwitchesColumnFlipsOrderAndSelectsRange() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_select_numbers).performClick();
        SelectNumbers screen = next(main, SelectNumbers.class);
        ListView list = screen.findViewById(R.id.lv_data);
        assertEquals("Alice;Bob;Albert;", names(screen));

        // A tap toggles a pick, so tapping Bob twice leaves selectednum empty again.
        tapRow(list, 1);
        assertEquals("03112222222|Bob;", rows(SELECTED));
        tapRow(list, 1);
        assertEquals("", rows(SELECTED));

        EditText search = screen.findViewById(R.id.et_search);
        search.setText("Al");
        assertEquals("Alice;Albert;", names(screen));
        ((Spinner) screen.findViewById(R.id.sp)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", names(screen));
        search.setText("0300");
        assertEquals("Alice;Albert;", names(screen));
        search.setText("");
        // Each sort press flips the order, so two presses restore the original.
        screen.findViewById(R.id.btn_sort).performClick();
        assertEquals("Albert;Bob;Alice;", names(screen));
        screen.findViewById(R.id.btn_sort).performClick();
        assertEquals("Alice;Bob;Albert;", names(screen));

        // "From" and "To" are the 1-based positions shown in the list, both included.
        selectRange(screen, "1", "2");
        // Rows 1 and 2 are Alice and Bob. Once the range is applied the screen finishes, and
        // MainActivity shows its send layout with the count.
        assertEquals("03001111111|Alice;03112222222|Bob;", rows(SELECTED));
        assertTrue(screen.isFinishing());
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_send).getVisibility());
        assertEquals("2 numbers selected", ((TextView) main.findViewById(R.id.tv_selected)).getText().toString());
    }

    @Test
    public void groupModeNeedsNameAndSelectionThenCreatesGroup() {
        ManageGroup groups = Robolectric.buildActivity(ManageGroup.class).setup().get();
        // Enters SelectNumbers in group mode through ManageGroup's fab2 choice 1.
        choose(groups, R.id.fab2, 1);
        SelectNumbers screen = next(groups, SelectNumbers.class);
        refusesEmptyNameAndSelection(screen);
        // Row 0 is tapped three times and ends up picked. Row 2 is picked once, before row 0's
        // last tap, which matches Albert coming before Alice in the members below.
        for (int row : new int[]{0, 2, 0, 0}) {
            tapRow((ListView) screen.findViewById(R.id.lv_data), row);
        }
        // In group mode taps do not write to selectednum.
        assertEquals("", rows(SELECTED));
        screen.findViewById(R.id.btn_create_group).performClick();
        assertEquals("Team|03003333333|Albert;Team|03001111111|Alice;", rows(MEMBERS));
        assertEquals("Team|2;", ManageGroupTest.listed(next(screen, ManageGroup.class)));
    }

    /** Adds a range to an edited group and renames it; unticking "Select all" keeps the list as it was and drops its picks. */
    @Test
    public void groupEditAddsRangeAndRenames() {
        // Seeds a group Team whose one member is Alice, then opens it for editing.
        ManageGroupTest.seed(new String[]{"Team", "03001111111", "Alice"});
        ManageGroup groups = Robolectric.buildActivity(ManageGroup.class).setup().get();
        ManageGroupTest.pick(groups, 0, 0);
        choose(groups, R.id.btn_addnew_group, 1);
        SelectNumbers screen = next(groups, SelectNumbers.class);
        Button update = screen.findViewById(R.id.btn_create_group);
        // In edit mode the create button reads "Update Group".
        assertEquals("Update Group", update.getText().toString());

        // With To left empty, the range starts at row 2. Unticking then drops every pick, so the
        // update below is refused as empty.
        selectRange(screen, "2", "");
        screen.findViewById(R.id.selectall_ck).performClick();
        assertEquals("Alice;Bob;Albert;", names(screen));

        ((EditText) screen.findViewById(R.id.group_name)).setText("Crew");
        update.performClick();
        assertTrue(screen(screen).contains("Selection Empty!"));
        // The new range adds Bob and Albert, and the update keeps Alice, renaming all three rows
        // to Crew.
        selectRange(screen, "2", "");
        update.performClick();
        assertEquals("Crew|03001111111|Alice;Crew|03112222222|Bob;Crew|03003333333|Albert;", rows(MEMBERS));
        assertEquals("Crew|3;", ManageGroupTest.listed(next(screen, ManageGroup.class)));
    }
}
