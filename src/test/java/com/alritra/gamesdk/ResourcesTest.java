/*
 * Checks that two of the app's string resources resolve through the generated R class to their
 * configured values.
 */
package com.alritra.gamesdk;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    @Test
    public void appStringsReachTheCodeThroughR() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("9999", context.getString(R.string.ty_appId));
        assertEquals("tu", context.getString(R.string.sub_channel_default));
    }
}
