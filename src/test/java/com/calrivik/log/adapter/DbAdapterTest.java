/*
 * Checks DbAdapter's event store. getInstance(context, name) must create the same singleton that
 * getInstance() returns. An empty store must yield null, and rows must come out oldest first, at
 * most ten per batch, until none are left.
 */
package com.calrivik.log.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DbAdapterTest {

    @Test
    public void batchesOldestFirstUpToLimitUntilEmpty() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        DbAdapter db = DbAdapter.getInstance(context, context.getPackageName());
        assertSame(db, DbAdapter.getInstance());
        assertNull(db.generateDataString("events", 10));
        for (int i = 0; i < 12; i++) {
            // addJSON returns the row count after the insert: 1 after the first row, 12 after the
            // twelfth.
            assertEquals(i + 1, db.addJSON(new JSONObject().put("n", i)));
        }
        // Element 0 is the marker passed to cleanupEvents, and element 1 is the batch as JSON
        // array text.
        String[] first = db.generateDataString("events", 10);
        JSONArray batch = new JSONArray(first[1]);
        assertEquals(10, batch.length());
        assertEquals(0, batch.getJSONObject(0).getInt("n"));
        assertEquals(9, batch.getJSONObject(9).getInt("n"));
        // Cleaning up through the first batch's marker leaves 12 − 10 = 2 rows, which is the count
        // returned.
        assertEquals(2, db.cleanupEvents(first[0]));
        String[] rest = db.generateDataString("events", 10);
        // The next batch starts at n = 10, right after the deleted rows.
        assertEquals(10, new JSONArray(rest[1]).getJSONObject(0).getInt("n"));
        assertEquals(0, db.cleanupEvents(rest[0]));
        assertNull(db.generateDataString("events", 10));
    }
}
