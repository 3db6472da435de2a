/*
 * Walks one template through its whole life on the templates screen, reached from the main screen,
 * and checks the templates table after every step with the rows helper. fill submits the dialog,
 * error reads its field errors, and pick long-presses the first template and chooses a menu entry.
 * Each successful save or delete starts a fresh ManageTemplates, so the test fetches the new
 * screen with next before it touches the list again.
 */
package com.dranotix.app.whatsappbulksms;

import static com.dranotix.app.whatsappbulksms.FileChooserActivityTest.next;
import static com.dranotix.app.whatsappbulksms.FileChooserActivityTest.rows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.dranotix.app.whatsappbulksms.activity.MainActivity;
import com.dranotix.app.whatsappbulksms.activity.ManageTemplates;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * ManageTemplates: adding, editing and deleting templates, and the empty-field errors.
 */
@RunWith(RobolectricTestRunner.class)
public class ManageTemplatesTest {

    static final String TEMPLATES = "SELECT name, templatetext FROM templates";

    /**
     * The test refills the same dialog after a failed submit, because an empty field leaves the
     * dialog open and showing its error instead of saving.
     */
    static void fill(AlertDialog dialog, String title, String text) {
        ((EditText) dialog.findViewById(R.id.et_titel)).setText(title);
        ((EditText) dialog.findViewById(R.id.et_temp_text)).setText(text);
        dialog.findViewById(R.id.bt_add_temp).performClick();
    }

    static String error(AlertDialog dialog, int field) {
        // String.valueOf turns a missing error into "null", which is how the test checks that a
        // field was not flagged.
        return String.valueOf(((EditText) dialog.findViewById(field)).getError());
    }

    /** Long-presses a template and picks an entry of its menu (0 edit, 1 delete). */
    static AlertDialog pick(ManageTemplates screen, int entry) {
        ListView list = screen.findViewById(R.id.lv_templates);
        // Calls the long-click listener directly with the view built for position 0, so the menu
        // is always for the first template.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(0, null, list), 0, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(entry);
        // The delete step ignores what this returns.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void addsEditsAndDeletesTemplates() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_templates).performClick();
        ManageTemplates screen = next(main, ManageTemplates.class);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_nodata).getVisibility());

        ((ViewGroup) screen.findViewById(R.id.layout_nodata).getParent()).getChildAt(2).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        fill(dialog, "", "Hello");
        assertEquals("Field Empty", error(dialog, R.id.et_titel));
        // Only the title is flagged while the text is present.
        assertEquals("null", error(dialog, R.id.et_temp_text));
        fill(dialog, "Greeting", "");
        assertEquals("Field Empty", error(dialog, R.id.et_temp_text));
        // Nothing is written while either field is empty.
        assertEquals("", rows(TEMPLATES));
        fill(dialog, "Greeting", "Hello there");
        assertEquals("Greeting|Hello there;", rows(TEMPLATES));

        screen = next(screen, ManageTemplates.class);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.lyout_template_data).getVisibility());
        dialog = pick(screen, 0);
        assertEquals("Hello there", ((EditText) dialog.findViewById(R.id.et_temp_text)).getText().toString());
        fill(dialog, "Welcome", "");
        assertEquals("Field Empty", error(dialog, R.id.et_temp_text));
        fill(dialog, "Welcome", "Welcome aboard");
        assertEquals("Welcome|Welcome aboard;", rows(TEMPLATES));

        screen = next(screen, ManageTemplates.class);
        pick(screen, 1);
        assertEquals("", rows(TEMPLATES));
        screen = next(screen, ManageTemplates.class);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_nodata).getVisibility());
    }
}
