/*
 * Drives Screenshot.CopyFile three times on one source file and checks the message the engine gets
 * back through UnityPlayer.messages, plus what lands in MediaStore images. The content resolver's
 * shadow hands out a registered byte stream for each inserted image row. The first call copies and
 * keeps the source. The second moves it, which deletes the source. The third therefore finds no
 * source and must report an error without inserting a row.
 */
package com.galnenia.eternal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.net.Uri;
import android.provider.MediaStore;

import com.galnenia.eternal.screenshot.Screenshot;
import com.unity3d.player.UnityPlayer;
import com.welrator.sdk.SdkTestBase;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

/** The engine's call copies or moves a file into MediaStore images and hears the outcome. */
public class ScreenshotTest extends SdkTestBase {
    /**
     * UnityPlayer.messages is a static list shared by every test in the process; JUnit builds a
     * new instance per test, so this size marks where this test's messages begin.
     */
    private final int messagesBefore = UnityPlayer.messages.size();

    @After
    public void dropOwnMessages() {
        // Clears only the entries this test added, so counts taken by other tests are unaffected.
        UnityPlayer.messages.subList(messagesBefore, UnityPlayer.messages.size()).clear();
    }

    /** Runs the engine's call and waits for its message to the engine. */
    private String[] copy(File src, String destName, boolean move) {
        // The index the outcome message will take; each entry is read as target object, method
        // name and argument.
        int before = UnityPlayer.messages.size();
        Screenshot.CopyFile(app, src.getPath(), destName, "Main Camera", "OnSaved", move);
        // CopyFile answers asynchronously, so waitFor runs the paused main looper until a new
        // message appears.
        waitFor("message to the engine", () -> UnityPlayer.messages.size() > before);
        return UnityPlayer.messages.get(before);
    }

    @Test
    public void copiesAndMovesIntoTheGalleryOrReportsTheError() throws Exception {
        ShadowContentResolver resolver = shadowOf(app.getContentResolver());
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        File src = new File(app.getFilesDir(), "shot.png");
        Files.write(src.toPath(), png);
        ByteArrayOutputStream copied = new ByteArrayOutputStream();
        ByteArrayOutputStream moved = new ByteArrayOutputStream();
        // Inserted rows are expected to be numbered from 1, so the copy's bytes go to copied and
        // the move's to moved.
        resolver.registerOutputStream(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), copied);
        resolver.registerOutputStream(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/2"), moved);

        assertArrayEquals(new String[] {"Main Camera", "OnSaved", "success:copy.png"}, copy(src, "copy.png", false));
        assertTrue(src.exists());
        assertArrayEquals(png, copied.toByteArray());
        // The first insert is the copy's row; its values carry the destination name, MIME type and
        // byte count (7 here).
        ShadowContentResolver.InsertStatement insert = resolver.getInsertStatements().get(0);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insert.getUri());
        ContentValues row = insert.getContentValues();
        assertEquals("copy.png", row.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
        assertEquals("image/png", row.getAsString(MediaStore.MediaColumns.MIME_TYPE));
        assertEquals(png.length, (int) row.getAsInteger(MediaStore.Images.ImageColumns.SIZE));

        assertEquals("success:moved.png", copy(src, "moved.png", true)[2]);
        // A move removes the source once it has been written into the gallery.
        assertFalse(src.exists());
        assertArrayEquals(png, moved.toByteArray());

        // The source is gone now, so the argument has the form "error:" then the destination name,
        // and it includes the source path.
        String error = copy(src, "gone.png", false)[2];
        assertTrue(error, error.startsWith("error:gone.png:") && error.contains(src.getPath()));
        // The failed call inserted no row: there are still the two from the copy and the move.
        assertEquals(2, resolver.getInsertStatements().size());
    }
}
