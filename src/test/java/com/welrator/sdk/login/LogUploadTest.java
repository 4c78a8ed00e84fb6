/*
 * Checks that logs stored before a login are sent to sdk_error after it, one row per log, and
 * which levels go out. The server's trackLog and whereClause fields set the filter; storeLogs
 * writes one row each of levels e, i and d, and guestLoginRows collects just the rows sent during
 * one guest login. After sending, the matching rows are gone from the store while rows outside the
 * filter stay.
 */
package com.welrator.sdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.welrator.sdk.core.help.data.LoginData;
import com.welrator.sdk.core.help.data.SdkData;
import com.welrator.sdk.help.WelraTorSdk;
import com.welrator.sdk.log.LogEntry;
import com.welrator.sdk.log.LogManager;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/** Stored logs sent to sdk_error after a login, by the user config's track_log and where_clause. */
public class LogUploadTest extends LoginTestBase {
    /** Stores one row per level, each in its own millisecond, since sent rows are deleted by creation time. */
    private static void storeLogs(String message) {
        for (String level : new String[]{"e", "i", "d"}) {
            // Busy-waits until the clock moves on, so each stored row gets its own millisecond.
            for (long now = System.currentTimeMillis(); System.currentTimeMillis() == now; ) {
            }
            LogManager.insertLog(level, "Stored", "[" + level + "]", message);
        }
        // Waits once more, so anything logged after this call starts in a later millisecond than
        // the last stored row.
        for (long now = System.currentTimeMillis(); System.currentTimeMillis() == now; ) {
        }
    }

    /** A guest login from the game; returns the rows it sent to sdk_error. */
    private List<Map<String, String>> guestLoginRows() {
        int sent = server.sdkErrors.size();
        guestLogin();
        // Only the rows added during this login are returned, counted from the size before it.
        return new ArrayList<>(server.sdkErrors.subList(sent, server.sdkErrors.size()));
    }

    private static List<String> storedMessages(String level) {
        List<String> messages = new ArrayList<>();
        for (LogEntry entry : LogManager.queryLogs("level = '" + level + "'")) {
            messages.add(entry.message);
        }
        return messages;
    }

    @Test
    public void storedLogsMatchingTheFilterAreSentOneByOneAndDeleted() {
        server.trackLog = 2;
        storeLogs("stored before login");
        List<Map<String, String>> rows = guestLoginRows();
        LoginData data = SdkData.getLoginDataFromIntent(game.result);
        assertEquals(1, data.getSucc());

        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rows.size(); i++) {
            // error_id counts up from 0 across the rows of one upload.
            assertEquals(String.valueOf(i), rows.get(i).get("error_id"));
            assertEquals(data.getUid(), rows.get(i).get("uid"));
            assertTrue(rows.get(i).get("msg").matches("[ei]"));
            // Past the first 24 characters, data holds tag, bracketed level and message joined,
            // for example "Stored[e]stored before login".
            texts.add(rows.get(i).get("data").substring(24));
        }
        assertTrue(texts.contains("Stored[e]stored before login"));
        assertTrue(texts.contains("Stored[i]stored before login"));
        // More than the two stored rows go out, so logs made during the login are sent as well.
        assertTrue(rows.size() > 2);
        assertTrue(storedMessages("e").isEmpty());
        // The d row is outside the trackLog 2 filter, so it is neither sent nor deleted.
        assertEquals(List.of("stored before login"), storedMessages("d"));
    }

    @Test
    public void trackLogPicksTheLevelsUnlessTheServerGivesAWhereClause() {
        // trackLog 0 sends nothing, 1 sends e, 2 sends e and i, and 3 sends d, e and i; the last
        // round pairs trackLog 1 with a where clause, which wins and sends only d.
        int[] trackLog = {0, 1, 2, 3, 1};
        String[] whereClause = {"", "", "", "", "level = 'd'"};
        String[] levelsSent = {"", "e", "ei", "dei", "d"};
        for (int round = 0; round < trackLog.length; round++) {
            server.trackLog = trackLog[round];
            server.whereClause = whereClause[round];
            storeLogs("round " + round);
            // A TreeSet sorts the levels, so the three-level round reads "dei".
            TreeSet<String> levels = new TreeSet<>();
            for (Map<String, String> row : guestLoginRows()) {
                levels.add(row.get("msg"));
            }
            assertEquals("round " + round, levelsSent[round], String.join("", levels));
            // Logging out makes the next round's login a fresh one.
            WelraTorSdk.logout(game);
        }
    }
}
