/*
 * Builds MainActivity before each test, which AssetsUtil needs, then reads, looks up and copies
 * the test assets into the activity's files directory. The copies show that an existing target is
 * left alone and that a missing asset or folder leaves nothing behind.
 */
package com.welvozo.android.overseas.texas.Util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.welvozo.android.overseas.texas.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

/** The game's assets (src/test/assets here) through AssetsUtil, set up by the game Activity. */
@RunWith(RobolectricTestRunner.class)
public class AssetsUtilTest {
    private File files;

    @Before
    public void start() {
        // Setting up the Activity is what prepares AssetsUtil, and its files directory is only the
        // copy target.
        files = Robolectric.buildActivity(MainActivity.class).setup().get().getFilesDir();
    }

    private static String read(File f) throws Exception {
        // Decodes with the platform default charset, which is enough for the ASCII test files.
        return new String(Files.readAllBytes(f.toPath()));
    }

    @Test
    public void readAndLookUp() {
        assertEquals("hello asset\n", AssetsUtil.readFileFromAssets("note.txt"));
        // A missing asset reads as the empty string, not null or an exception.
        assertEquals("", AssetsUtil.readFileFromAssets("missing.txt"));
        assertTrue(AssetsUtil.isFileExist_Assets("note.txt"));
        assertTrue(AssetsUtil.isFileExist_Assets("cfg/b.txt"));
        assertFalse(AssetsUtil.isFileExist_Assets("cfg/c.txt"));
    }

    @Test
    public void copyKeepsAnExistingFileAndCopiesFolders() throws Exception {
        File note = new File(files, "note.txt");
        assertTrue(AssetsUtil.copyFileFromAssets("note.txt", note.getPath()));
        assertEquals("hello asset\n", read(note));
        Files.write(note.toPath(), "edited".getBytes());
        // The second copy still reports true but leaves the edited file unchanged.
        assertTrue(AssetsUtil.copyFileFromAssets("note.txt", note.getPath()));
        assertEquals("edited", read(note));

        // The folder lands under files/cfg, with one file per asset entry.
        AssetsUtil.copyDirFromAssets("cfg", files.getPath());
        assertEquals("a\n", read(new File(files, "cfg/a.txt")));
        assertEquals("b\n", read(new File(files, "cfg/b.txt")));
    }

    @Test
    public void missingAssetFailsTheCopy() {
        File none = new File(files, "none.txt");
        assertFalse(AssetsUtil.copyFileFromAssets("missing.txt", none.getPath()));
        assertFalse(none.exists());
        AssetsUtil.copyDirFromAssets("missing", files.getPath());
        assertFalse(new File(files, "missing").exists());
    }
}
