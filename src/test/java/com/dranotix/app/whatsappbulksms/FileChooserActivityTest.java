/*
 * Drives the import flow end to end: MainActivity's import button starts FileChooserActivity, the
 * chooser is walked by file name, and its result is handed back to MainActivity. The users table
 * and the toast are then checked. Each test first writes its files into Robolectric's external
 * storage directory, as xls through Apache POI or as plain text. The static helpers for reading
 * tables, following started activities, tapping rows and choosing dialog entries are imported by
 * the other screens' tests, which share the database through db().
 */
package com.dranotix.app.whatsappbulksms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranotix.app.whatsappbulksms.activity.MainActivity;
import com.dranotix.app.whatsappbulksms.adapter.FileChooserActivity;
import com.dranotix.app.whatsappbulksms.adapter.FileListAdapter;
import com.dranotix.app.whatsappbulksms.data.BulkSmsDbHelper;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;

/** Import: the file chooser, ContactFileReader and the users table; helpers for the other screens' tests. */
@RunWith(RobolectricTestRunner.class)
public class FileChooserActivityTest {

    /**
     * Each call opens a fresh BulkSmsDbHelper on the test application; tests read back through it
     * what the activities wrote.
     */
    static SQLiteDatabase db() {
        return new BulkSmsDbHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
    }

    /** The query's rows as "a|b;", in table order. */
    static String rows(String sql) {
        StringBuilder out = new StringBuilder();
        Cursor cursor = db().rawQuery(sql, null);
        // Columns join with '|' and each row ends with ';'. Two rows Alice, 03001111111 and Bob,
        // 03002222222 give "Alice|03001111111;Bob|03002222222;", and no rows give the empty
        // string.
        while (cursor.moveToNext()) {
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                out.append(i > 0 ? "|" : "").append(cursor.getString(i));
            }
            out.append(';');
        }
        cursor.close();
        return out.toString();
    }

    /** Builds the activity that `from` started last, after checking its class. */
    static <T extends Activity> T next(Activity from, Class<T> screen) {
        // Removes the intent from the recorded starts, so it is consumed; if nothing was started,
        // started is null and the next line throws.
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        // The started Intent is passed in so the new activity sees the extras it was started with;
        // setup takes it through create, start and resume.
        T activity = Robolectric.buildActivity(screen, started).setup().get();
        // Runs work the activity posted during setup before the caller inspects it.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The texts on the screen, snackbars included. */
    static String screen(Activity activity) {
        // Idles first so that posted UI, such as a snackbar shown after a click, is in the view
        // tree before its texts are gathered.
        shadowOf(Looper.getMainLooper()).idle();
        StringBuilder texts = new StringBuilder();
        StartTest.collectTexts(activity.getWindow().getDecorView(), texts);
        return texts.toString();
    }

    static void tapRow(AdapterView<?> list, int position) {
        // Builds the row view from the adapter and passes the position as the row id too, so
        // listeners that read the id see the position.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** Lays the list out and taps its row. */
    static void tapItem(RecyclerView list, int position) {
        // A RecyclerView has no view holders until it is measured and laid out. The fixed 480 by
        // 1600 size gives rows room, and a position outside the laid-out rows would have no holder
        // and fail here.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** The values under these keys of each row of a list of maps, as "a|b;". */
    @SuppressWarnings("unchecked")
    static String column(AdapterView<?> list, String... keys) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            for (String key : keys) {
                // Only the first key's value gets no leading '|'. Each adapter item must be a
                // Map<String, String>; a key the map lacks appends "null".
                out.append(key == keys[0] ? "" : "|").append(((Map<String, String>) list.getAdapter().getItem(i)).get(key));
            }
            out.append(';');
        }
        return out.toString();
    }

    /** Clicks the button, then the menu entry of the dialog it opens. */
    static void choose(Activity activity, int button, int entry) {
        activity.findViewById(button).performClick();
        // clickOnItem picks the entry by its index in the dialog's item list; the idle then runs
        // what the choice posted.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(entry);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void tapFile(Activity chooser, String name) {
        AdapterView<?> grid = chooser.findViewById(R.id.gvFileChooser);
        int i = 0;
        // Scans the grid's items by name; the name must be present, since the loop stops only on a
        // match.
        while (!((FileListAdapter.FileItem) grid.getAdapter().getItem(i)).getName().equals(name)) {
            i++;
        }
        tapRow(grid, i);
    }

    /** Picks the file in the chooser that the import button opens; returns MainActivity's toast. */
    static String importFile(MainActivity main, String... path) {
        main.findViewById(R.id.btn_import).performClick();
        // The import button's start is kept so the same Intent can be matched when the result
        // comes back.
        Intent started = shadowOf(main).getNextStartedActivity();
        FileChooserActivity chooser = Robolectric.buildActivity(FileChooserActivity.class, started).setup().get();
        for (String name : path) {
            tapFile(chooser, name);
        }
        // Picking a supported file ends the chooser while a folder only descends, so the last name
        // in path must be a file.
        assertTrue(chooser.isFinishing());
        // Delivers the chooser's result code and Intent to MainActivity as onActivityResult would;
        // that runs the import and shows the toast.
        shadowOf(main).receiveResult(started, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        return ShadowToast.getTextOfLatestToast();
    }

    static final String USERS = "SELECT Name, Number FROM users";

    @Test
    public void importsXlsFromSubfolderIntoUsers() throws IOException {
        File folder = new File(Environment.getExternalStorageDirectory(), "lists");
        folder.mkdirs();
        HSSFWorkbook book = new HSSFWorkbook();
        Sheet sheet = book.createSheet();
        String[] cells = {"Alice", "03001111111", "Bob ", "03002222222", "Carl", null};
        for (int r = 0; r < 3; r++) {
            Row row = sheet.createRow(r);
            // Row r takes cells[2r] and cells[2r+1]; Carl's null number is replaced by a numeric
            // cell below.
            row.createCell(0).setCellValue(cells[2 * r]);
            row.createCell(1).setCellValue(cells[2 * r + 1]);
        }
        // A numeric cell, read back as "3003333333" with no decimal part, while "Bob " comes back
        // trimmed.
        sheet.getRow(2).getCell(1).setCellValue(3003333333d);
        book.write(new File(folder, "contacts.xls"));

        assertEquals("3 contacts imported", importFile(Robolectric.buildActivity(MainActivity.class).setup().get(), "lists", "contacts.xls"));
        assertEquals("Alice|03001111111;Bob|03002222222;Carl|3003333333;", rows(USERS));
    }

    /** csv and txt take their own branches of ContactFileReader; each import replaces the last, an empty one none. */
    @Test
    public void importsCsvAndTxtEachReplacingTheUsers() throws IOException {
        File root = Environment.getExternalStorageDirectory();
        // The quoted field keeps its comma as part of the name, and the space before Eve's number
        // is dropped.
        Files.write(new File(root, "list.csv").toPath(), "Dan,03004444444\n\"Eve, Jr\", 03005555555\n".getBytes());
        // Text lines are taken whole as both name and number, leading space kept; the line "short"
        // is not imported, so the count is 2.
        Files.write(new File(root, "numbers.txt").toPath(), "03006666666\nshort\n 03007777777\n".getBytes());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("2 contacts imported", importFile(main, "list.csv"));
        assertEquals("Dan|03004444444;Eve, Jr|03005555555;", rows(USERS));
        assertEquals("2 contacts imported", importFile(main, "numbers.txt"));
        assertEquals("03006666666|03006666666; 03007777777|03007777777;", rows(USERS));
        new File(root, "empty.txt").createNewFile();
        // An empty file leaves the previous users in place.
        assertEquals("No contacts found in the file", importFile(main, "empty.txt"));
        assertEquals("03006666666|03006666666; 03007777777|03007777777;", rows(USERS));
    }

    /** A sheet of one row and a csv of one column are read too. */
    @Test
    public void importsOneRowXlsAndOneColumnCsv() throws IOException {
        File root = Environment.getExternalStorageDirectory();
        HSSFWorkbook book = new HSSFWorkbook();
        Row row = book.createSheet().createRow(0);
        row.createCell(0).setCellValue("Ali");
        row.createCell(1).setCellValue("03001111111");
        book.write(new File(root, "one.xls"));
        // With a single column, each number is also used as its name.
        Files.write(new File(root, "numbers.csv").toPath(), "03004444444\n03005555555\n".getBytes());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("1 contacts imported", importFile(main, "one.xls"));
        assertEquals("Ali|03001111111;", rows(USERS));
        assertEquals("2 contacts imported", importFile(main, "numbers.csv"));
        assertEquals("03004444444|03004444444;03005555555|03005555555;", rows(USERS));
    }

    /** A folder that can no longer be listed shows as empty. */
    @Test
    public void aFolderGoneSinceListedShowsEmpty() {
        File gone = new File(Environment.getExternalStorageDirectory(), "gone");
        gone.mkdirs();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_import).performClick();
        FileChooserActivity chooser = next(main, FileChooserActivity.class);
        // The folder is deleted after the chooser listed it, so opening it finds nothing to list.
        gone.delete();
        tapFile(chooser, "gone");
        assertEquals(View.VISIBLE, chooser.findViewById(R.id.tvEmptyHint).getVisibility());
    }

    /** An unsupported file is refused and the chooser stays; back leaves the folder, then cancels. */
    @Test
    public void refusesUnsupportedFileAndBacksOut() throws IOException {
        File root = Environment.getExternalStorageDirectory();
        new File(root, "docs").mkdirs();
        new File(root, "docs/contacts.XLS").createNewFile();
        new File(root, "docs/.hidden.csv").createNewFile();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_import).performClick();
        FileChooserActivity chooser = next(main, FileChooserActivity.class);
        tapFile(chooser, "docs");
        // Only contacts.XLS is listed; the file whose name starts with a dot is left out.
        assertEquals(1, ((AdapterView<?>) chooser.findViewById(R.id.gvFileChooser)).getAdapter().getCount());
        tapFile(chooser, "contacts.XLS");
        // The uppercase extension is not accepted, and the chooser keeps running.
        assertEquals("invalid file formate", ShadowToast.getTextOfLatestToast());
        assertFalse(chooser.isFinishing());

        chooser.findViewById(R.id.imgBackFolder).performClick();
        // The first back goes up from docs to the storage root; the second, at the root, cancels
        // the chooser.
        assertEquals(root.getPath(), ((TextView) chooser.findViewById(R.id.tvPath)).getText().toString());
        chooser.findViewById(R.id.imgBackFolder).performClick();
        assertTrue(chooser.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(chooser).getResultCode());
    }
}
