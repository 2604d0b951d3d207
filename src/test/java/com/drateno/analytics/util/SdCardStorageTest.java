/*
 * Checks that SdCardStorage writes only while external storage reports mounted, adds each write to
 * the end of the named file, and reads back the whole content.
 */
package com.drateno.analytics.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SdCardStorageTest {
    @Test
    public void writesAppendWhenTheCardIsMountedAndReadGivesTheWhole() {
        // Written before the state is set to mounted, so this text is dropped and the first read
        // gives null.
        SdCardStorage.writeFilesToSDCard("lost", ".drateno");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertNull(SdCardStorage.readFilesFromSDCard(".drateno"));

        SdCardStorage.writeFilesToSDCard("open", ".drateno");
        SdCardStorage.writeFilesToSDCard("Yodo1Log", ".drateno");
        // The two writes are joined with no separator between them.
        assertEquals("openYodo1Log", SdCardStorage.readFilesFromSDCard(".drateno"));
    }
}
