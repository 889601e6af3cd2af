/*
 * Drives the picker end to end under Robolectric, with a temporary folder standing in as the
 * external storage. Each test builds files, starts the activity, taps rows, cards or back, and
 * compares the text lines from ShowPicker.screen. Folder loads and shortcut walks finish on other
 * threads and post back, so tests wait with await or idleUntil, which keep idling the main looper.
 * Row positions start at 2, because the search bar and shortcut bar take positions 0 and 1.
 */
package com.ammar.sharing;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.EditText;

import com.ammar.sharing.activities.AddFilesActivity.AddFilesActivity;

import androidx.recyclerview.widget.LinearLayoutManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.IntStream;

import app.files.A_fileViewHolder;
import app.files.AdapterUiTask;
import app.files.AddFilesAdapter;
import app.files.ShortcutItem;

/**
 * The h2000dp qualifier gives a 2000 dp tall screen, so enough rows are laid out for
 * findViewHolderForAdapterPosition to return holders instead of null.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class AddFilesActivityTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    File root;
    AddFilesActivity activity;
    AddFilesAdapter adapter;

    @Before
    public void setUp() throws Exception {
        root = temp.newFolder("root");
        // Tests that need another storage root override it before calling start.
        ShadowEnvironment.setExternalStorageDirectory(root.toPath());
        var mimeTypes = shadowOf(MimeTypeMap.getSingleton());
        mimeTypes.addExtensionMimeTypeMapping("mp3", "audio/mpeg");
        mimeTypes.addExtensionMimeTypeMapping("png", "image/png");
        // These mappings give getMimeType audio/ and image/ types for the shortcut walks and
        // icons, and they give eps a type outside image/ that Utils.isGraphicType accepts.
        mimeTypes.addExtensionMimeTypeMapping("eps", "application/postscript");
    }

    File make(String path, int size) throws Exception {
        var file = new File(root, path);
        file.getParentFile().mkdirs();
        // The file holds size zero bytes, so test files differ only in name and length.
        return Files.write(file.toPath(), new byte[size]).toFile();
    }

    void start() {
        activity = Robolectric.buildActivity(AddFilesActivity.class).setup().get();
        // setup takes the activity through create, start and resume.
        adapter = (AddFilesAdapter) activity.recyclerView.getAdapter();
    }

    View row(int position) {
        // The holder is null when the position is not laid out, so this throws
        // NullPointerException there.
        return activity.recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Runs the main looper until the other threads' work is done, for five seconds at most. */
    void idleUntil(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    void await() throws Exception {
        // A finished load sets loaded back to true and dismisses the dialog, so both checks cover
        // folder loads and shortcut walks.
        idleUntil(() -> activity.loadingIndicator.loaded && !adapter.progressDialog.isShowing());
    }

    @Test
    public void opensStorageRoot() throws Exception {
        new File(root, "b").mkdir();
        new File(root, "A").mkdir();
        new File(root, "c").mkdir();
        make("z.txt", 5);
        make("Y.pdf", 3000);
        // The link's target is missing, so isDirectory finds nothing, x sorts with the files, and
        // its length reads as 0 B.
        Files.createSymbolicLink(new File(root, "x").toPath(), Path.of("missing"));
        start();
        // Folders A, b and c come in case-insensitive order before the files x, Y.pdf and z.txt.
        // Y.pdf's 3000 bytes give 3000 / 1024 = 2.93, printed as 2.9 KB.
        assertEquals(List.of("title: Internal storage", "search bar", "shortcut bar", "folder A", "folder b",
                "folder c", "placeholder", "file x, 0 B, X", "file Y.pdf, 2.9 KB, PDF", "file z.txt, 5 B, TXT"), ShowPicker.screen(activity));
    }

    @Test
    public void showsEmptyFolderMessage() {
        start();
        assertEquals(List.of("title: Internal storage", "search bar", "shortcut bar", "message: This directory is empty"),
                ShowPicker.screen(activity));
    }

    @Test
    public void unreadableRootShowsMessage() {
        ShadowEnvironment.setExternalStorageDirectory(new File(root, "missing").toPath());
        start();
        // listFiles on the missing folder returns null, so the can't-read message shows, and the
        // title prints as null because no listing set it.
        assertEquals(List.of("title: null", "search bar", "shortcut bar", "message: Can't read this directory"),
                ShowPicker.screen(activity));
    }

    A_fileViewHolder holder(int position) {
        return (A_fileViewHolder) activity.recyclerView.findViewHolderForAdapterPosition(position);
    }

    /** The colour in the middle of the 24 px placeholder icon that a file tile shows. */
    int color(int position) {
        return ((BitmapDrawable) holder(position).iconView.getDrawable()).getBitmap().getPixel(12, 12);
    }

    @Test
    public void fileTilesShowIconsByType() throws Exception {
        for (String name : List.of("a.mp3", "b.txt", "c.eps", "d.pdf", "e.apk")) make(name, 10);
        Files.copy(new File("src/main/res/drawable/ic_file.png").toPath(), new File(root, "f.png").toPath());
        // g.apk is a package archive from the build output, unlike the ten zero bytes in e.apk.
        Files.copy(new File("target/resources.ap_").toPath(), new File(root, "g.apk").toPath());
        start();
        // Icons may arrive after start returns, so the test waits until positions 2 to 7 each have
        // a drawable.
        idleUntil(() -> IntStream.range(2, 8).allMatch(i -> holder(i).iconView.getDrawable() != null));
        // In name order, positions 2 to 6 are a.mp3, b.txt, c.eps, d.pdf and e.apk; b.txt and
        // e.apk expect the same colour.
        assertArrayEquals(new int[]{0xff7b1fa2, 0xff757575, 0xff388e3c, 0xffd32f2f, 0xff757575},
                new int[]{color(2), color(3), color(4), color(5), color(6)});
        var image = holder(7);
        // f.png holds real image bytes, so its tile takes the thumbnail path, whose listener
        // clears the icon padding and sets the extension's start drawable.
        assertEquals(0, image.iconView.getPaddingTop());
        assertNotNull(image.extensionView.getCompoundDrawablesRelative()[0]);
        var apk = holder(8);
        assertEquals(android.R.drawable.sym_def_app_icon, shadowOf(apk.iconView.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void opensFolderOffUiThread() throws Exception {
        make("Sub/x.txt", 1);
        start();
        row(2).performClick();
        // The folder is still the root right after the click, because currentDir changes only in
        // the runnable the loader posts.
        assertEquals(root, adapter.currentDir);
        await();
        // Advancing the main clock by 700 ms runs delayed UI work; the load is done, so the
        // indicator must stay gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertEquals(List.of("title: Sub", "search bar", "shortcut bar", "file x.txt, 1 B, TXT"), ShowPicker.screen(activity));
        assertEquals(View.GONE, activity.loadingIndicator.getVisibility());
        activity.loadingIndicator.loaded = false;
        // With loaded forced to false, kind 1 shows the indicator, the case of a load that is
        // still pending.
        new AdapterUiTask(adapter, 1).run();
        assertEquals(View.VISIBLE, activity.loadingIndicator.getVisibility());
    }

    @Test
    public void backRestoresParentThenCloses() throws Exception {
        // The names d100 to d199 all have the same length, so name order matches numeric order.
        for (int i = 0; i < 100; i++) new File(root, "d" + (100 + i)).mkdir();
        start();
        activity.recyclerView.scrollToPosition(90);
        shadowOf(Looper.getMainLooper()).idle();
        // GridLayoutManager extends LinearLayoutManager, so this cast holds.
        var layoutManager = (LinearLayoutManager) activity.recyclerView.getLayoutManager();
        int first = layoutManager.findFirstVisibleItemPosition();
        row(first).performClick();
        await();
        activity.getOnBackPressedDispatcher().onBackPressed();
        await();
        // Opening a folder pushes the grid's saved state, and going up pops and restores it, so
        // the same first row shows again.
        assertEquals(first, layoutManager.findFirstVisibleItemPosition());
        assertEquals("Internal storage", activity.toolbar.getTitle());
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(activity.isFinishing());
        // Back at the storage root closes the picker with no result set, which reads as
        // RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        // This is set before start because storageShortcutDir is read when the activity object is
        // made; / exists, so card 0 is enabled.
        ShadowEnvironment.setStorageDirectory(Path.of("/"));
        start();
        ShortcutItem.shortcuts.get(0).card.performClick();
        await();
        activity.getOnBackPressedDispatcher().onBackPressed();
        // One back press after the volumes shortcut closes the picker instead of returning to the
        // root listing.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void searchFiltersByName() {
        new File(root, "Apple").mkdir();
        new File(root, "pear").mkdir();
        start();
        ((EditText) row(0)).setText("aPP");
        // aPP lowers to app, which apple contains and pear does not.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("title: Internal storage", "search bar", "shortcut bar", "folder Apple", "placeholder"),
                ShowPicker.screen(activity));
        // The query text survives the redraw that notifyDataSetChanged causes.
        assertEquals("aPP", ((EditText) row(0)).getText().toString());
    }

    @Test
    public void storageShortcutsOpenVolumesAndRoot() throws Exception {
        var volumes = new File(root, "volumes");
        ShadowEnvironment.setStorageDirectory(volumes.toPath());
        start();
        // volumes does not exist yet, so the volumes card starts out disabled.
        assertFalse(ShortcutItem.shortcuts.get(0).card.isEnabled());
        new File(volumes, "emulated").mkdirs();
        start();
        ShortcutItem.shortcuts.get(0).card.performClick();
        await();
        assertEquals(List.of("title: volumes", "search bar", "shortcut bar", "folder emulated", "placeholder"),
                ShowPicker.screen(activity));
        // The tapped card stays disabled while its listing shows.
        assertFalse(ShortcutItem.shortcuts.get(0).card.isEnabled());
        ShortcutItem.shortcuts.get(2).card.performClick();
        await();
        assertEquals(root, adapter.currentDir);
        assertEquals("Internal storage", activity.toolbar.getTitle());
        // Tapping card 2 enables card 0 again, now that its folder exists.
        assertTrue(ShortcutItem.shortcuts.get(0).card.isEnabled());
    }

    @Test
    public void shortcutsFindAppsAudioAndImages() throws Exception {
        for (String path : List.of("a/app.apk", "b/c/song.mp3", "pic.png", "d.txt")) make(path, 1);
        start();
        for (String[] expected : new String[][]{{"1", "Apps", "app.apk, 1 B, APK"}, {"3", "Audio files", "song.mp3, 1 B, MP3"},
                {"4", "Images", "pic.png, 1 B, PNG"}}) {
            // Cards 1, 3 and 4 walk the whole storage root, so each finds its single match at any
            // depth, and d.txt matches none of them.
            ShortcutItem.shortcuts.get(Integer.parseInt(expected[0])).card.performClick();
            // onClick shows the dialog before the walking thread starts, so it is already showing
            // here.
            assertTrue(adapter.progressDialog.isShowing());
            await();
            assertEquals(List.of("title: " + expected[1], "search bar", "shortcut bar", "file " + expected[2]),
                    ShowPicker.screen(activity));
            activity.getOnBackPressedDispatcher().onBackPressed();
            await();
            // Back from a shortcut listing returns to the root listing.
            assertEquals(root, adapter.currentDir);
        }
    }

    @Test
    public void tapSelectsAndUnselectsFiles() throws Exception {
        var a = make("a.txt", 1);
        var b = make("b.txt", 1);
        start();
        row(3).performClick();
        row(2).performClick();
        // b was tapped first, yet a comes first. Searching the empty list for b gives -1, so b
        // goes in at 0; a also gives -1 and is inserted before b.
        assertEquals(List.of(a.getPath(), b.getPath()), activity.selectedPaths);
        row(3).performClick();
        // The second tap on b finds it at index 1 and removes it.
        assertEquals(List.of(a.getPath()), activity.selectedPaths);
        assertTrue(holder(2).checkBox.isChecked());
        assertFalse(holder(3).checkBox.isChecked());
    }

    @Test
    public void addReturnsSelectedPaths() throws Exception {
        var a = make("a.txt", 1);
        start();
        row(2).performClick();
        activity.findViewById(R.id.add_button).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(List.of(a.getPath()), shadowOf(activity).getResultIntent().getStringArrayListExtra("paths"));
    }
}
