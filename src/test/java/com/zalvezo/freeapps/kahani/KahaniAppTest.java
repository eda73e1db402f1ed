/*
 * Checks that the application running under Robolectric is KahaniApp, that an Item saved through
 * Sugar round-trips every column, and that the installation the app saves at start receives an
 * object id from the server.
 */
package com.zalvezo.freeapps.kahani;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.parse.ParseInstallation;
import com.zalvezo.freeapps.kahani.model.Item;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class KahaniAppTest extends AppTest {

    @Test
    public void startSetsUpTheStoreAndRegistersTheInstallationOnTheServer() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof KahaniApp);
        // This save relies on the ITEM table that KahaniApp creates before Sugar starts.
        new Item("Title", "short", "text", true, 1).save();
        Item stored = Item.listAll(Item.class).get(0);
        assertEquals("Title", stored.getItemTitle());
        assertEquals("short", stored.getItemShortText());
        assertEquals("text", stored.getItemText());
        assertTrue(stored.isReaded());
        assertEquals(1, stored.getIsnew());
        // Saved through the server named in res/values, which gives it its id.
        waitFor(() -> ParseInstallation.getCurrentInstallation().getObjectId() != null);
    }
}
