package org.galvirio.ccs.utilities.logging;

import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.ZoneId;
import java.util.Date;
import java.util.logging.ErrorManager;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.SimpleFormatter;
import java.util.logging.StreamHandler;

/**
 * Writes each record to the file of the record's own local date, and switches file at local
 * midnight. Its pattern, level and formatter are read under its class name.
 */
public class DailyRollingFileHandler extends StreamHandler {

    private final String pattern;
    private long nextRollover = -1;

    public DailyRollingFileHandler() {
        String prefix = getClass().getName();
        // With the default pattern, the files are <tmpdir>/ccs_yyyyMMdd.log.
        pattern = LogPropertiesLoader.loaderGetStringProperty(prefix + ".pattern", "%t/ccs")
                .replace("%h", System.getProperty("user.home"))
                .replace("%t", System.getProperty("java.io.tmpdir"))
                .replace("%u", "0");
        setLevel(LogPropertiesLoader.loaderGetLevelProperty(prefix + ".level", Level.ALL));
        setFormatter(LogPropertiesLoader.loaderGetFormatterProperty(prefix + ".formatter", new SimpleFormatter()));
    }

    /**
     * @param millis a time
     * @return the name of the file for the local date of that time
     */
    public String fileName(long millis) {
        // A new SimpleDateFormat per call, as that class is not thread-safe. It uses the default
        // time zone, the zone publish uses for the rollover.
        return pattern + "_" + new SimpleDateFormat("yyyyMMdd").format(new Date(millis)) + ".log";
    }

    /**
     * @return the start of the local day after the last file opened, -1 before the first record
     */
    public long getNextRollover() {
        return nextRollover;
    }

    @Override
    public synchronized void publish(LogRecord record) {
        long millis = record.getMillis();
        // A nextRollover of -1 opens a file for the first record. A record older than the current
        // day still goes to the open file.
        if (nextRollover < 0 || millis >= nextRollover) {
            try {
                // Appends, so a restart on the same day continues that day's file. If opening
                // fails, the previous stream stays in use.
                setOutputStream(new FileOutputStream(fileName(millis), true));
            } catch (IOException e) {
                reportError(null, e, ErrorManager.OPEN_FAILURE);
            }
            ZoneId zone = ZoneId.systemDefault();
            // Also set after a failed open, so there is no retry before the next day.
            nextRollover = Instant.ofEpochMilli(millis).atZone(zone).toLocalDate().plusDays(1)
                    .atStartOfDay(zone).toInstant().toEpochMilli();
        }
        super.publish(record);
        // Flushed per record so the file is always current.
        flush();
    }
}
