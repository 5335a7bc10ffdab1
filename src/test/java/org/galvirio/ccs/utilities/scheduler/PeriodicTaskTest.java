/*
 * Drives PeriodicTask through a real Scheduler, using one-shot jobs on the same Scheduler to stop,
 * start, re-period and cancel tasks at set millisecond offsets, then checks run counts and state.
 * Each test arranges its own shutdown, waits with awaitTermination and only then asserts, so the
 * counts are final; the expected values depend on the scheduler keeping roughly to the offsets.
 * The last test checks that the Scheduler's limit on consecutive failures halts a task that always
 * throws but not one whose failures alternate with successes.
 */
package org.galvirio.ccs.utilities.scheduler;

import java.util.concurrent.CancellationException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class PeriodicTaskTest {

    public PeriodicTaskTest() {
    }

    @BeforeClass
    public static void setUpClass() {
    }

    @AfterClass
    public static void tearDownClass() {
    }

    @Before
    public void setUp() {
    }

    @After
    public void tearDown() {
    }

    /**
     * Test of get method, of class PeriodicTask.
     */
    @Test
    public void testGet_0args() throws Exception {
        Scheduler s = new Scheduler("tester", 2);
        AtomicInteger count1 = new AtomicInteger(0);
        PeriodicTask task1 = s.scheduleAtFixedRate(() -> {
            count1.addAndGet(1);
        }, 0, 100, TimeUnit.MILLISECONDS);
        AtomicInteger count2 = new AtomicInteger(0);
        PeriodicTask task2 = s.scheduleAtFixedRate(() -> {
            count2.addAndGet(1);
        }, 0, 100, TimeUnit.MILLISECONDS);
        // Stop task2 @200
        s.schedule(() -> {
            task2.stop();
        }, 200, TimeUnit.MILLISECONDS);
        // Start task2 @300
        s.schedule(() -> {
            task2.start();
        }, 300, TimeUnit.MILLISECONDS);
        // This should run in parallel with task1
        s.schedule(() -> {
            task2.cancel(false);
        }, 450, TimeUnit.MILLISECONDS);
        // Checked before the cancel job at 450 ms runs, so the task is still live.
        assertEquals(false, task2.isCancelled());
        assertEquals(false, task2.isDone());
        try {
            // Blocks until the cancel at 450 ms; the CancellationException is the expected way out
            // and is ignored, while any other exception fails the test.
            task2.get();
        } catch (CancellationException x) {
        }
        // Cancel task1
        task1.cancel(false);
        // Finish
        s.schedule(() -> {
            // Shutdown is itself a job 1 s out, after every control job, and awaitTermination
            // below allows 2 s.
            s.shutdown(); // Terminate scheduler
        }, 1, TimeUnit.SECONDS);
        try {
            s.awaitTermination(2, TimeUnit.SECONDS);
        } catch (InterruptedException x) {
        }
        assertEquals(5, count1.get());
        assertEquals(true, task2.isCancelled());
        assertEquals(true, task2.isDone());
    }

    /**
     * Test of get method, of class PeriodicTask.
     */
    @Test
    public void testGet_2args() throws Exception {
        Scheduler s = new Scheduler("tester", 2);
        AtomicInteger count1 = new AtomicInteger(0);
        PeriodicTask task1 = s.scheduleAtFixedRate(() -> {
            count1.addAndGet(1);
        }, 0, 100, TimeUnit.MILLISECONDS);
        AtomicInteger count2 = new AtomicInteger(0);
        PeriodicTask task2 = s.scheduleAtFixedRate(() -> {
            count2.addAndGet(1);
        }, 0, 100, TimeUnit.MILLISECONDS);
        // count2 should be running at 100,200,300,400,500
        // Stop task2 @150, the token will be processed @200
        s.schedule(() -> {
            task2.stop();
        }, 150, TimeUnit.MILLISECONDS);
        // Start task2 @200, the token will be processed @250
        s.schedule(() -> {
            task2.start();
        }, 200, TimeUnit.MILLISECONDS);
        // Set period of task2 @250, the token will be processed @300
        s.schedule(() -> {
            // This and the stop below share the 250 ms offset, so they may run in either order;
            // the asserts only check task1's count and task2's cancellation.
            task2.setPeriod(50, TimeUnit.MILLISECONDS);
        }, 250, TimeUnit.MILLISECONDS);
        // Stop task2 @250, the token will be processed @300
        s.schedule(() -> {
            task2.stop();
        }, 250, TimeUnit.MILLISECONDS);
        // This should run in parallel with task1 at 450 but before stopping
        s.schedule(() -> {
            task2.cancel(false);
        }, 450, TimeUnit.MILLISECONDS);
        assertEquals(false, task2.isCancelled());
        assertEquals(false, task2.isDone());
        try {
            // 700 ms outlasts the cancel at 450 ms, so a CancellationException is expected; a
            // TimeoutException is not caught and fails the test.
            task2.get(700, TimeUnit.MILLISECONDS); // Timed get
        } catch (CancellationException x) {
        }
        // Cancel task1
        task1.cancel(false);
        // Finish
        s.schedule(() -> {
            s.shutdown(); // Terminate scheduler
        }, 1, TimeUnit.SECONDS);
        try {
            s.awaitTermination(2, TimeUnit.SECONDS);
        } catch (InterruptedException x) {
        }
        assertEquals(5, count1.get());
        assertEquals(true, task2.isCancelled());
        assertEquals(true, task2.isDone());
    }

    /**
     * Test of setPeriod method, of class PeriodicTask.
     */
    @Test
    public void testSetPeriod() {
        Scheduler s = new Scheduler("tester", 2);
        AtomicInteger count1 = new AtomicInteger(0);
        PeriodicTask task1 = new PeriodicTask(s, () -> {
            count1.addAndGet(1);
        }, true, "task 1", null, 100, TimeUnit.MILLISECONDS);
        task1.start();
        // Set task1 period 100 -> 200 at 150
        s.schedule(() -> {
            // Changing the period mid-run must keep task1 running; the expected 5 runs before the
            // cancel at 600 ms counts both the 100 ms and the 200 ms stretches.
            task1.setPeriod(200, TimeUnit.MILLISECONDS);
        }, 150, TimeUnit.MILLISECONDS);
        s.schedule(() -> {
            task1.cancel(false);
        }, 600, TimeUnit.MILLISECONDS);
        AtomicInteger count2 = new AtomicInteger(0);
        PeriodicTask task2 = s.scheduleAtFixedRate(() -> {
            // The cast fixes the null to the overload taking a Level last.
            count2.addAndGet(1);
        }, 0, -1, TimeUnit.MILLISECONDS, "task 2", (Level) null);
        // Set task2 period to 100 at 200
        s.schedule(() -> {
            task2.setPeriod(100, TimeUnit.MILLISECONDS);
        }, 200, TimeUnit.MILLISECONDS);
        // Set period to 0
        s.schedule(() -> {
            task2.setPeriod(0, TimeUnit.MILLISECONDS);
        }, 250, TimeUnit.MILLISECONDS);
        // Set task2 period to 200 at 400
        s.schedule(() -> {
            task2.setPeriod(200, TimeUnit.MILLISECONDS);
        }, 400, TimeUnit.MILLISECONDS);
        s.schedule(() -> {
            task2.cancel(false);
        }, 650, TimeUnit.MILLISECONDS);
        s.schedule(() -> {
            s.shutdown(); // Terminate scheduler
        }, 1, TimeUnit.SECONDS);
        try {
            s.awaitTermination(2, TimeUnit.SECONDS);
        } catch (InterruptedException x) {
        }
        assertEquals(5, count1.get());
        // Only 3 runs over 650 ms, far fewer than a steady 100 ms rate gives, so the -1 and 0
        // periods leave the task without regular runs; getPeriod then reports the last value set,
        // 200.
        assertEquals(3, count2.get());
        assertEquals(200, task2.getPeriod(TimeUnit.MILLISECONDS));
    }

    /**
     * Test of suspend method, of class PeriodicTask.
     */
    @Test
    public void testSuspend_0args() {
        Scheduler s = new Scheduler("tester", 1);
        AtomicInteger count1 = new AtomicInteger(0);
        PeriodicTask task1 = s.scheduleAtFixedRate(() -> {
            count1.addAndGet(1);
        }, 0, 100, TimeUnit.MILLISECONDS);
        // Stop task1 @150, it should be running at 0,100 only
        s.schedule(() -> {
            task1.stop();
        }, 150, TimeUnit.MILLISECONDS);
        // Start task1 at 400
        s.schedule(() -> {
            task1.start();
        }, 400, TimeUnit.MILLISECONDS);
        s.schedule(() -> {
            task1.cancel(false);
        }, 550, TimeUnit.MILLISECONDS);
        // Test now with multiple stop calls
        AtomicInteger count2 = new AtomicInteger(0);
        PeriodicTask task2 = s.scheduleAtFixedRate(() -> {
            count2.addAndGet(1);
        }, 0, 100, TimeUnit.MILLISECONDS);
        // Stop task2 @150 & 150, it should be running at 0,100 only
        s.schedule(() -> {
            task2.stop();
        }, 150, TimeUnit.MILLISECONDS);
        s.schedule(() -> {
            // A second stop on an already stopped task; one start at 500 ms must still resume it.
            task2.stop();
        }, 150, TimeUnit.MILLISECONDS);
        s.schedule(() -> {
            // The period changed while stopped applies after the restart: at 200 ms only one run
            // fits between 500 and the cancel at 650, giving count2 of 3 with the runs at 0 and
            // 100.
            task2.setPeriod(200, TimeUnit.MILLISECONDS);
        }, 200, TimeUnit.MILLISECONDS);
        // Start task2 at 500
        s.schedule(() -> {
            task2.start();
        }, 500, TimeUnit.MILLISECONDS);
        s.schedule(() -> {
            task2.cancel(false);
        }, 650, TimeUnit.MILLISECONDS);
        s.schedule(() -> {
            s.shutdown(); // Terminate scheduler
        }, 1, TimeUnit.SECONDS);
        try {
            s.awaitTermination(2, TimeUnit.SECONDS);
        } catch (InterruptedException x) {
        }
        // count1 of 4 is two runs before the stop at 150 ms and two between the restart at 400 and
        // the cancel at 550.
        assertEquals(4, count1.get());
        assertEquals(3, count2.get());
    }

    /**
     * Test the maximum consecutive failures functionality.
     */
    @Test
    public void testMaxConsecutiveFailures() throws Exception {
        int maxConsecutiveFailures = 7;
        Scheduler s = new Scheduler("tester", 1);
        // The limit is set on the Scheduler before any task is created and applies to failures in
        // a row.
        s.setMaxFailures(maxConsecutiveFailures);

        AtomicInteger countNonConsecutiveFailures = new AtomicInteger(0);
        PeriodicTask taskWithNonConsecutiveFailures = s.scheduleAtFixedRate(() -> {
            countNonConsecutiveFailures.addAndGet(1);
            int count = countNonConsecutiveFailures.get();
            // Every second run throws, so a failure is always followed by a success and the run of
            // failures never exceeds 1.
            if (count % 2 == 0) {
                throw new RuntimeException("exception");
            }
        }, 0, 100, TimeUnit.MILLISECONDS);

        AtomicInteger countConsecutiveFailures = new AtomicInteger(0);
        PeriodicTask taskWithConsecutiveFailures = s.scheduleAtFixedRate(() -> {
            countConsecutiveFailures.addAndGet(1);
            // Throws on every run, so it reaches the limit of 7 after its seventh run and is
            // expected to run no more.
            throw new RuntimeException("exception");
        }, 0, 100, TimeUnit.MILLISECONDS);

        taskWithNonConsecutiveFailures.start();
        taskWithConsecutiveFailures.start();

        // One second at a 100 ms rate allows about ten runs, enough for the always-failing task to
        // hit 7.
        Thread.sleep(1000);

        int nNonConsecutiveExecutions = countNonConsecutiveFailures.get();
        assertTrue(nNonConsecutiveExecutions > maxConsecutiveFailures);
        assertTrue(taskWithNonConsecutiveFailures.getFailures() <= 1);
        assertTrue(countConsecutiveFailures.get() == maxConsecutiveFailures);
        assertTrue(taskWithConsecutiveFailures.getFailures() == maxConsecutiveFailures);

        // The second wait shows the alternating task still running while the halted task's run and
        // failure counts stay at 7.
        Thread.sleep(1000);

        assertTrue(countNonConsecutiveFailures.get() > nNonConsecutiveExecutions);
        assertTrue(countConsecutiveFailures.get() == maxConsecutiveFailures);
        assertTrue(taskWithConsecutiveFailures.getFailures() == maxConsecutiveFailures);
        assertTrue(taskWithNonConsecutiveFailures.getFailures() <= 1);
        s.shutdown(); // Terminate scheduler
    }
}
