package org.galvirio.ccs.utilities.scheduler;

import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

/**
 * Is told of the runs of a periodic task that go on too long. By default it checks nothing.
 */
public class PeriodicTaskExceptionHandler {

    private volatile boolean detectLongExecutions;
    // in milliseconds; below 0, the task's period
    private volatile long threshold = -1;

    /**
     * Turns the check on, with this threshold.
     */
    public void setLongExecutionThreshold(long threshold, TimeUnit unit) {
        // toMillis truncates. Below 1 ms gives 0, which still counts as a threshold of its own. A
        // negative threshold falls back to the period.
        this.threshold = unit.toMillis(threshold);
        detectLongExecutions = true;
    }

    /**
     * Turns the check on or off; without a threshold of its own, the task's period is used.
     */
    public void setDetectLongExecutions(boolean detect) {
        detectLongExecutions = detect;
    }

    /**
     * Called once for a run that is still going at the threshold, while it runs.
     *
     * @param task the task
     */
    public void onLongExecution(PeriodicTask task) {
        Logger.getLogger(PeriodicTask.class.getName()).warning("Periodic task " + task.getName() + " is running long");
    }

    // the threshold for this task in milliseconds, -1 when not checking
    long getThreshold(PeriodicTask task) {
        if (!detectLongExecutions) {
            // -1 tells runOnce to start no watchdog timer.
            return -1;
        }
        return threshold >= 0 ? threshold : task.getPeriod(TimeUnit.MILLISECONDS);
    }
}
