package org.galvirio.ccs.utilities.scheduler;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;

/**
 * A pool of threads that runs one-shot and periodic tasks.
 */
public class Scheduler {

    final ScheduledExecutorService executor;
    // watches for long executions from outside the pool, which may be busy with the long run itself
    final ScheduledExecutorService watchdog;
    private volatile int maxFailures = Integer.MAX_VALUE;

    public Scheduler(String name, int nThreads) {
        AtomicInteger count = new AtomicInteger();
        // Pool threads are named name-1, name-2 and so on. They are not daemons, so the JVM keeps
        // running until shutdown.
        executor = new ScheduledThreadPoolExecutor(nThreads, r -> new Thread(r, name + "-" + count.incrementAndGet()));
        watchdog = new ScheduledThreadPoolExecutor(1, r -> {
            Thread t = new Thread(r, name + "-watchdog");
            // Daemon, so the watchdog alone never keeps the JVM alive.
            t.setDaemon(true);
            return t;
        });
    }

    public ScheduledFuture<?> schedule(Runnable command, long delay, TimeUnit unit) {
        return executor.schedule(command, delay, unit);
    }

    public PeriodicTask scheduleAtFixedRate(Runnable command, long initialDelay, long period, TimeUnit unit) {
        return scheduleAtFixedRate(command, initialDelay, period, unit, null, null);
    }

    /**
     * Makes a fixed-rate task of this scheduler and starts it after initialDelay.
     *
     * @param level the level its failures are logged at, null for WARNING
     * @return the task
     */
    public PeriodicTask scheduleAtFixedRate(Runnable command, long initialDelay, long period, TimeUnit unit, String name, Level level) {
        PeriodicTask task = new PeriodicTask(this, command, true, name, level, period, unit);
        // The task is returned before it starts. Cancelling it before the delay makes start do
        // nothing.
        schedule(task::start, initialDelay, unit);
        return task;
    }

    /**
     * @param maxFailures the consecutive failures after which a periodic task of this scheduler
     * stops
     */
    public void setMaxFailures(int maxFailures) {
        // Read at each failure, so a change applies to running tasks too.
        this.maxFailures = maxFailures;
    }

    int getMaxFailures() {
        return maxFailures;
    }

    public void shutdown() {
        // By the executor's default policy, periodic schedules end at shutdown, while delayed
        // one-shots already queued still run.
        executor.shutdown();
        watchdog.shutdown();
    }

    public boolean awaitTermination(long timeout, TimeUnit unit) throws InterruptedException {
        // Waits for the pool only, not for the watchdog.
        return executor.awaitTermination(timeout, unit);
    }
}
