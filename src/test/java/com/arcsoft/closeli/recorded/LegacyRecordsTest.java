/*
 * Builds an old database named linkdbinfos with eventvideos and recordvideos tables and one event
 * row, launches the app and waits until the old file is gone. The event must then be readable
 * through LinkDataProvider's EVENT_VIDEOS_URI with its did and endtime unchanged.
 */
package com.arcsoft.closeli.recorded;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.arcsoft.closeli.AppLauncher;
import com.arcsoft.closeli.cloud.CloudManager;
import com.arcsoft.homelink.LinkDataProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

import standin.CloudState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class LegacyRecordsTest {

    /** The events of an older version's recorded-video database are carried over at the start, by
     * column position: a column the new table lacks does not stop the row. */
    @Test
    public void oldEventsAreCarriedOver() throws Exception {
        CloudState.reset();
        CloudManager.logout();
        Context app = RuntimeEnvironment.getApplication();
        File old = app.getDatabasePath("linkdbinfos");
        // The databases folder may not exist yet in a fresh run.
        old.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(old, null);
        // The old table has thirteen columns ending in seen, and the row below fills them by
        // position.
        db.execSQL("CREATE TABLE eventvideos (_id INTEGER PRIMARY KEY, account TEXT, did TEXT, downloadserver TEXT,"
                + " duration INTEGER, endtime INTEGER, eventid TEXT, name TEXT, starttime INTEGER, thumbpath TEXT,"
                + " timestamp INTEGER, type TEXT, seen INTEGER)");
        db.execSQL("CREATE TABLE recordvideos (_id INTEGER PRIMARY KEY)");
        // The values follow the column order; endtime 1030 and eventid ev1 are what the checks
        // read.
        db.execSQL("INSERT INTO eventvideos VALUES (7, 'demo@example.com', 'xxxxS_00a0b1c2d3e4', 'dl', 30, 1030,"
                + " 'ev1', 'Motion', 1000, '', 5, '1', 1)");
        // Closed before launch so the app can open, read and delete the file.
        db.close();
        AppLauncher.launch();
        // The carry-over counts as done once the old file no longer exists.
        AppLauncher.await(() -> !old.exists());
        assertFalse(old.exists());
        Cursor events = app.getContentResolver().query(LinkDataProvider.EVENT_VIDEOS_URI, null, "eventid=?",
                new String[] {"ev1"}, null);
        // moveToFirst returns false if no row has eventid ev1.
        assertTrue(events.moveToFirst());
        assertEquals("xxxxS_00a0b1c2d3e4", events.getString(events.getColumnIndex("did")));
        assertEquals(1030, events.getLong(events.getColumnIndex("endtime")));
        events.close();
    }
}
