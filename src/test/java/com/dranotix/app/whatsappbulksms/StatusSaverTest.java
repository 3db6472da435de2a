/*
 * Robolectric tests that drive the status saver as a user would, from MainActivity's button
 * through the two pager tabs, the full-screen viewer and the collection screen. Real files are
 * written under the shadowed external storage directory, and assertions are made on grid adapters,
 * tabs and the intents each click starts. Each test sets up its own files and permissions. Helpers
 * open the screen and find each tab's fragment by the tag FragmentPagerAdapter gives it. Several
 * steps idle the main looper, because loading and refreshing are posted there rather than done
 * inline.
 */
package com.dranotix.app.whatsappbulksms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import com.dranotix.app.whatsappbulksms.activity.MainActivity;
import com.dranotix.app.whatsappbulksms.activity.StatusSaver;
import com.dranotix.app.whatsappbulksms.my_collections.MyCollectionActivityActivity;
import com.dranotix.app.whatsappbulksms.recent_view.ViewRecentStatusActivity;
import com.nabinbhandari.android.permissions.PermissionsActivity;
import com.pixplicity.easyprefs.library.Prefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

/**
 * The status saver: its two tabs over the chosen app's .Statuses folder, the viewer and the
 * collection.
 */
@RunWith(RobolectricTestRunner.class)
public class StatusSaverTest {

    /** FileProvider keeps the external root of the first test in a static cache; each test has its own. */
    @Before
    public void forgetFileProviderRoots() throws ReflectiveOperationException {
        // The private field name is read by reflection, so if FileProvider renames it,
        // getDeclaredField throws NoSuchFieldException and every test in the class fails in setup.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    static File statusDir(String app) {
        // For example, "WhatsApp" gives <external storage>/WhatsApp/Media/.Statuses; the leading
        // dot in the folder name is part of the path the saver reads.
        return new File(Environment.getExternalStorageDirectory(), app + "/Media/.Statuses");
    }

    static File write(File dir, String name) throws IOException {
        // mkdirs also creates the missing parents, and its false result when the folder already
        // exists is ignored, so several files can be written into one folder.
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Any non-empty content will do; the saver sorts files into tabs by their names, as
            // the .jpg, .png and .mp4 cases below show.
            out.write(new byte[]{1, 2, 3});
        }
        return file;
    }

    static void grantStorage() {
        // Both read and write are granted because the saver asks for them through
        // PermissionsActivity when they are missing, as
        // listsNothingUntilStoragePermissionIsGranted shows.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Opens the status saver from MainActivity, as the user does. */
    static StatusSaver openStatusSaver(String pkg) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With null the preference is left unset, and the tests that pass null find the files in
        // the "WhatsApp" folder, so that folder is the one used by default.
        if (pkg != null) {
            Prefs.putString("pkg", pkg);
        }
        main.findViewById(R.id.btn_status_saver).performClick();
        // getNextStartedActivity only records the intent, so the saver is built by hand from that
        // same intent to keep the extras MainActivity put on it.
        Intent started = shadowOf(main).getNextStartedActivity();
        StatusSaver saver = Robolectric.buildActivity(StatusSaver.class, started).setup().get();
        // Fragment loading is posted to the main looper, so the grids are filled only after this
        // idle.
        shadowOf(Looper.getMainLooper()).idle();
        return saver;
    }

    /** The view of the pager's fragment at that page (FragmentPagerAdapter tags it so). */
    static View page(StatusSaver saver, int page) {
        // If the pager has not created the fragment for that page, findFragmentByTag returns null
        // and this throws NullPointerException.
        return saver.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + page).getView();
    }

    static GridView grid(StatusSaver saver, int page) {
        return page(saver, page).findViewById(R.id.grid_view);
    }

    @Test
    public void tabsListImagesAndVideosAndRefreshReloads() throws Exception {
        File dir = statusDir("WhatsApp");
        write(dir, "a.jpg");
        write(dir, "b.jpg");
        File video = write(dir, "c.mp4");
        grantStorage();
        StatusSaver saver = openStatusSaver(null);

        ViewGroup tabs = saver.findViewById(R.id.tabs);
        assertEquals("IMAGES", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("VIDEOS", ((TextView) tabs.getChildAt(1)).getText().toString());
        GridView images = grid(saver, 0);
        GridView videos = grid(saver, 1);
        // Two .jpg files go to the images tab and the single .mp4 goes to the videos tab.
        assertEquals(2, images.getAdapter().getCount());
        assertEquals(1, videos.getAdapter().getCount());
        // The thumbnails are laid out through the FileProvider and Glide.
        assertTrue(images.getChildCount() > 0);
        ImageView thumb = images.getChildAt(0).findViewById(R.id.img_theme);
        // Glide decodes off the main thread, so this polls up to 100 times 50 ms, about five
        // seconds, idling the looper each round to deliver the result.
        for (int i = 0; i < 100 && thumb.getDrawable() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(thumb.getDrawable());
        // getView with a null convertView inflates a fresh row, which does not depend on what the
        // grid has laid out.
        assertEquals(View.VISIBLE, videos.getAdapter().getView(0, null, videos).findViewById(R.id.isVideo).getVisibility());

        tabs.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = saver.findViewById(R.id.viewpager);
        assertEquals(1, pager.getCurrentItem());
        videos.performItemClick(null, 0, 0);
        Intent view = shadowOf(saver).getNextStartedActivity();
        assertEquals(ViewRecentStatusActivity.class.getName(), view.getComponent().getClassName());
        // The viewer receives only the clicked tab's file list, here the single video, together
        // with the index of the clicked item.
        assertEquals(Arrays.asList(video.getAbsolutePath()), view.getStringArrayListExtra("FileArray"));
        assertEquals(0, view.getIntExtra("Position", -1));

        write(dir, "d.png");
        saver.findViewById(R.id.refresh_recent_status).performClick();
        // The refresh reload is delayed, so idling the looper for one second runs it; the new .png
        // raises the images count from 2 to 3.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(3, grid(saver, 0).getAdapter().getCount());
    }

    @Test
    public void folderChoiceAndEmptyOrMissingFolders() throws IOException {
        // WhatsApp Business is chosen: its folder holds one file, which shows the empty view.
        write(statusDir("WhatsApp Business"), "a.jpg");
        write(statusDir("WhatsApp"), "b.jpg");
        write(statusDir("WhatsApp"), "c.jpg");
        grantStorage();
        // "com.whatsapp.w4b" selects the WhatsApp Business folder, so the two files in the
        // WhatsApp folder are not listed.
        StatusSaver saver = openStatusSaver("com.whatsapp.w4b");
        assertEquals(View.GONE, grid(saver, 0).getVisibility());
        assertEquals(View.VISIBLE, page(saver, 0).findViewById(R.id.emptydir).getVisibility());

        // No folder at all: nothing is listed.
        File dir = statusDir("WhatsApp Business");
        new File(dir, "a.jpg").delete();
        dir.delete();
        saver = openStatusSaver("com.whatsapp.w4b");
        // A missing folder leaves both grids with no adapter at all, not an empty one.
        assertNull(grid(saver, 0).getAdapter());
        assertNull(grid(saver, 1).getAdapter());
    }

    @Test
    public void listsNothingUntilStoragePermissionIsGranted() throws IOException {
        File dir = statusDir("WhatsApp");
        write(dir, "a.jpg");
        write(dir, "b.jpg");
        StatusSaver saver = openStatusSaver(null);
        // Without the storage permission the grid gets no adapter, and the request is started as a
        // PermissionsActivity from the application context.
        assertNull(grid(saver, 0).getAdapter());
        Intent ask = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PermissionsActivity.class.getName(), ask.getComponent().getClassName());
        // once the user grants it, both tabs list their files
        grantStorage();
        Robolectric.buildActivity(PermissionsActivity.class, ask).setup().get()
                .onRequestPermissionsResult(1, ask.getStringArrayExtra("permissions"), new int[]{0, 0});
        assertEquals(2, grid(saver, 0).getAdapter().getCount());
        // The grids are filled on the saver that is already open, so the permission callback
        // reloads it without reopening the screen.
        assertEquals(0, grid(saver, 1).getAdapter().getCount());
    }

    @Test
    public void viewerSavesIntoCollectionWhichOpensIt() throws IOException {
        File dir = statusDir("WhatsApp");
        File image = write(dir, "a.jpg");
        File video = write(dir, "b.mp4");
        grantStorage();
        ArrayList<String> paths = new ArrayList<>(Arrays.asList(image.getAbsolutePath(), video.getAbsolutePath()));
        ViewRecentStatusActivity viewer = Robolectric.buildActivity(ViewRecentStatusActivity.class,
                new Intent().putExtra("FileArray", paths).putExtra("Position", 1)).setup().get();
        // Position 1 is the .mp4, so the image view is hidden and the video view is shown and
        // started on that file's URI.
        assertEquals(View.GONE, viewer.findViewById(R.id.img_status).getVisibility());
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.video_status).getVisibility());
        ShadowVideoView shownVideo = shadowOf((VideoView) viewer.findViewById(R.id.video_status));
        assertEquals(ShadowVideoView.START, shownVideo.getCurrentVideoState());
        assertEquals(Uri.fromFile(video).toString(), shownVideo.getVideoURIString());
        viewer.findViewById(R.id.btn_save).performClick();
        // Saving copies the file into the collection folder under its own name.
        File saved = new File(MyCollectionActivityActivity.collectionDir(), "b.mp4");
        assertTrue(saved.isFile());
        assertEquals("Saved to My Collection", ShadowToast.getTextOfLatestToast());

        viewer = Robolectric.buildActivity(ViewRecentStatusActivity.class,
                new Intent().putExtra("FileArray", paths).putExtra("Position", 0)).setup().get();
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.img_status).getVisibility());
        assertEquals(View.GONE, viewer.findViewById(R.id.video_status).getVisibility());

        StatusSaver saver = openStatusSaver(null);
        // The download button opens the collection, which is built from the intent it started and
        // lists the one saved video.
        saver.findViewById(R.id.btn_download).performClick();
        Intent started = shadowOf(saver).getNextStartedActivity();
        MyCollectionActivityActivity collection = Robolectric.buildActivity(MyCollectionActivityActivity.class, started).setup().get();
        GridView grid = collection.findViewById(R.id.grid_view);
        assertEquals(1, grid.getAdapter().getCount());
        assertFalse(collection.findViewById(R.id.emptydir).isShown());
        grid.performItemClick(null, 0, 0);
        Intent open = shadowOf(collection).getNextStartedActivity();
        // Opening an item in the collection passes the saved copy's path, not the status file's
        // path.
        assertEquals(Arrays.asList(saved.getAbsolutePath()), open.getStringArrayListExtra("FileArray"));
    }
}
