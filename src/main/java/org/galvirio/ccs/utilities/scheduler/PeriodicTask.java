package org.galvirio.ccs.utilities.scheduler;

import java.util.concurrent.CancellationException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A task run periodically by a {@link Scheduler}, at a fixed rate or with a fixed delay, that can
 * be stopped, restarted and given a new period. As a Future it is done only once cancelled.
 */
public class PeriodicTask implements Future<Void> {

    private static final Logger LOG = Logger.getLogger(PeriodicTask.class.getName());

    private final Scheduler scheduler;
    private final Runnable runnable;
    private final boolean fixedRate;
    private final String name;
    private final Level level;
    private final PeriodicTaskExceptionHandler handler;
    /**
     * One-shot: once counted down, the task stays cancelled, and start and a second cancel do
     * nothing.
     */
    private final CountDownLatch cancelled = new CountDownLatch(1);
    private long period;
    private TimeUnit unit;
    private boolean started;
    private ScheduledFuture<?> future;
    /**
     * Volatile because pool threads write it while getFailures reads it elsewhere. It resets to 0
     * on each successful run.
     */
    private volatile int failures;

    public PeriodicTask(Scheduler scheduler, Runnable runnable, boolean fixedRate, String name, Level level, long period, TimeUnit unit) {
        this(scheduler, runnable, fixedRate, name, level, period, unit, new PeriodicTaskExceptionHandler());
    }

    public PeriodicTask(Scheduler scheduler, Runnable runnable, boolean fixedRate, String name, long period, TimeUnit unit, PeriodicTaskExceptionHandler handler) {
        this(scheduler, runnable, fixedRate, name, null, period, unit, handler);
    }

    private PeriodicTask(Scheduler scheduler, Runnable runnable, boolean fixedRate, String name, Level level, long period, TimeUnit unit, PeriodicTaskExceptionHandler handler) {
        this.scheduler = scheduler;
        this.runnable = runnable;
        this.fixedRate = fixedRate;
        this.name = name;
        this.level = level != null ? level : Level.WARNING;
        this.period = period;
        this.unit = unit;
        this.handler = handler;
    }

    /**
     * Runs the task at once and then every period; nothing if already started or cancelled.
     */
    public synchronized void start() {
        if (started || isCancelled()) {
            return;
        }
        started = true;
        // The first run is at once. Any initial delay comes from the Scheduler's one-shot call of
        // start.
        reschedule(false);
    }

    /**
     * No more runs until start().
     */
    public synchronized void stop() {
        started = false;
        // A run in progress is not interrupted and completes.
        reschedule(false);
    }

    /**
     * Records the period; a started task runs at once and then every new period, or not at all
     * while the period is 0 or less.
     */
    public synchronized void setPeriod(long period, TimeUnit unit) {
        this.period = period;
        this.unit = unit;
        // A stopped task only records the period. Started stays true while the period is 0 or
        // less, so a later positive period resumes runs.
        reschedule(false);
    }

    public synchronized long getPeriod(TimeUnit unit) {
        // convert truncates: 1500 ms read in seconds gives 1.
        return unit.convert(period, this.unit);
    }

    public String getName() {
        return name;
    }

    /**
     * @return the count of consecutive failed runs
     */
    public int getFailures() {
        return failures;
    }

    @Override
    public synchronized boolean cancel(boolean mayInterruptIfRunning) {
        if (isCancelled()) {
            return false;
        }
        started = false;
        reschedule(mayInterruptIfRunning);
        // Counted down after the schedule is cancelled, so get() wakes only once no new run is
        // scheduled.
        cancelled.countDown();
        return true;
    }

    @Override
    public boolean isCancelled() {
        return cancelled.getCount() == 0;
    }

    @Override
    public boolean isDone() {
        return isCancelled();
    }

    @Override
    public Void get() throws InterruptedException {
        cancelled.await();
        // The task is done only by cancellation, so get never returns a value.
        throw new CancellationException(name);
    }

    @Override
    public Void get(long timeout, TimeUnit unit) throws InterruptedException, TimeoutException {
        if (!cancelled.await(timeout, unit)) {
            throw new TimeoutException(name);
        }
        throw new CancellationException(name);
    }

    // replaces the current schedule by one that starts now, when started with a positive period
    private void reschedule(boolean mayInterruptIfRunning) {
        if (future != null) {
            future.cancel(mayInterruptIfRunning);
            future = null;
        }
        if (started && period > 0) {
            future = fixedRate ? scheduler.executor.scheduleAtFixedRate(this::runOnce, 0, period, unit)
                    : scheduler.executor.scheduleWithFixedDelay(this::runOnce, 0, period, unit);
        }
    }

    private void runOnce() {
        // Read on every run, so handler changes apply from the next run.
        long threshold = handler.getThreshold(this);
        ScheduledFuture<?> watch = threshold < 0 ? null
                : scheduler.watchdog.schedule(() -> handler.onLongExecution(this), threshold, TimeUnit.MILLISECONDS);
        try {
            runnable.run();
            failures = 0;
        } catch (RuntimeException x) {
            LOG.log(level, "Periodic task " + name + " failed", x);
            // With the default limit of Integer.MAX_VALUE, a failing task never stops.
            if (++failures >= scheduler.getMaxFailures()) {
                stop();
            }
        } finally {
            if (watch != null) {
                // Cancelled as the run ends, so onLongExecution fires at most once per run.
                watch.cancel(false);
            }
        }
    }
}
