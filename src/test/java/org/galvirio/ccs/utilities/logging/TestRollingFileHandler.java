/*
 * Checks DailyRollingFileHandler's rollover bookkeeping: it reports -1 before any record, and
 * after each published record its next rollover is the next local midnight after the record's time
 * and its file name ends with that record's yyyyMMdd date. Two records a day apart go through
 * publishAndTest, which recomputes the expected midnight with java.time in the JVM default zone.
 */
package org.galvirio.ccs.utilities.logging;

import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Tests the rollover time and the dated file names of DailyRollingFileHandler.
 */
public class TestRollingFileHandler {
    
    @Test
    public void testRollingFileHandler() {
        DailyRollingFileHandler rollingFileHandler = new DailyRollingFileHandler();
        assertEquals(-1, rollingFileHandler.getNextRollover());
        publishAndTest(rollingFileHandler, System.currentTimeMillis());
        publishAndTest(rollingFileHandler, System.currentTimeMillis()+24L*3600L*1000L); // +24 hrs -> leads to different date log file
        rollingFileHandler.close();
    }
    
    private void publishAndTest(DailyRollingFileHandler rollingFileHandler, long millis) {
        LogRecord lr = new LogRecord(Level.SEVERE, "someMsg");
        lr.setMillis(millis);
        rollingFileHandler.publish(lr);
        long endOfDayMillis = getEndOfDayMillis(millis);
        assertEquals(endOfDayMillis, rollingFileHandler.getNextRollover());
        String date = new SimpleDateFormat("yyyyMMdd").format(new Date(millis));
        assertTrue(rollingFileHandler.fileName(millis).endsWith(date+".log"));  
    }
    
    private long getEndOfDayMillis(long millis) {
        Instant instant = Instant.ofEpochMilli(millis);
        ZoneId zoneId = ZoneId.systemDefault(); 
        ZonedDateTime zdt = ZonedDateTime.ofInstant(instant, zoneId);

        // end of day is the start of the next day in the local zone
        ZonedDateTime zdtStart = zdt.toLocalDate().atStartOfDay(zoneId);
        // Going through the local date and plusDays adds a calendar day, so the expected boundary
        // stays at midnight even on a daylight-saving day that is not 24 hours long.
        ZonedDateTime zdtTomorrowStart = zdtStart.plusDays(1);
        return zdtTomorrowStart.toInstant().toEpochMilli();
    }
}
