/*
 * Runs a PeriodicTask at a one-second rate with a runner that sleeps longer on each run, under a
 * handler whose onLongExecution cancels the task. Each finished run adds 1 to count and the
 * CancellationException from get adds 10, so the asserted total encodes how many runs ended before
 * the long-execution check cancelled the task. The scheduler is shut down and awaited before the
 * assertion.
 */
package org.galvirio.ccs.utilities.scheduler;

import java.util.concurrent.CancellationException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class PeriodicTaskExceptionHandlerTest {

    public PeriodicTaskExceptionHandlerTest() {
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
     * Test of setLongExecutionThreshold method, of class
     * PeriodicTaskExceptionHandler.
     */
    @Test
    public void testSetLongExecutionThreshold() {
        AtomicInteger count = new AtomicInteger(0);
        Scheduler s = new Scheduler("tester", 1);
        PeriodicTaskExceptionHandler exceptionHandler = new PeriodicTaskExceptionHandler() {
            public void onLongExecution(PeriodicTask task) {
                task.cancel(true);
            }
        };
        // Runs sleep 0, 1000 and 2000 ms; the third passes this 1500 ms threshold, and the
        // expected 12 (two finished runs plus 10) means its sleep must end by interruption so it
        // never counts.
        exceptionHandler.setLongExecutionThreshold(1500, TimeUnit.MILLISECONDS);
        Runnable runner = new Runnable() {
            int n = 0;

            @Override
            public void run() {
                try {
                    // Post-increment makes the first sleep zero.
                    Thread.sleep(1000 * n++);
                    count.addAndGet(1);
                } catch (InterruptedException x) {
                }
            }
        };
        PeriodicTask task = new PeriodicTask(s, runner, true, "task", 1l, TimeUnit.SECONDS, exceptionHandler);
        task.start();
        try {
            // The 5500 ms wait covers the third run's start near 2 s plus the threshold; a timeout
            // or any other exception fails the test.
            task.get(5500, TimeUnit.MILLISECONDS);
        } catch (CancellationException x) {
            count.addAndGet(10);
        } catch (Exception x) {
            assertTrue("Abnormal test termination: " + x, false);
        }
        s.shutdown();
        try {
            s.awaitTermination(2, TimeUnit.SECONDS);
        } catch (InterruptedException x) {
            assertTrue("Abnormal test termination " + x, false);
        }
        assertEquals(12, count.get());
    }

    /**
     * Test of setDetectLongExecutions method, of class
     * PeriodicTaskExceptionHandler.
     */
    @Test
    public void testSetDetectLongExecutions() {
        AtomicInteger count = new AtomicInteger(0);
        Scheduler s = new Scheduler("tester", 1);
        PeriodicTaskExceptionHandler exceptionHandler = new PeriodicTaskExceptionHandler() {
            public void onLongExecution(PeriodicTask task) {
                task.cancel(true);
            }
        };
        // No threshold is set here; with sleeps of 500, 1500 and more ms, the expected 11 means
        // the first run finishes and the 1500 ms run is cancelled.
        exceptionHandler.setDetectLongExecutions(true);
        Runnable runner = new Runnable() {
            int n = 0;

            @Override
            public void run() {
                try {
                    Thread.sleep(1000 * n++ + 500);
                    count.addAndGet(1);
                } catch (InterruptedException x) {
                }
            }
        };
        PeriodicTask task = new PeriodicTask(s, runner, true, "task", 1l, TimeUnit.SECONDS, exceptionHandler);
        task.start();
        try {
            // Three seconds is enough since cancellation is expected during the second run, which
            // starts near 1 s.
            task.get(3, TimeUnit.SECONDS);
        } catch (CancellationException x) {
            count.addAndGet(10);
        } catch (Exception x) {
            assertTrue("Abnormal test termination: " + x, false);
        }
        s.shutdown();
        try {
            s.awaitTermination(2, TimeUnit.SECONDS);
        } catch (InterruptedException x) {
            assertTrue("Abnormal test termination " + x, false);
        }
        assertEquals(11, count.get());
    }

}
