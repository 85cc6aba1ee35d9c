/*
 * Drives Robolectric's paused main looper in 100 ms steps while polling a condition against a 15 s
 * wall-clock limit, and lets tests queue AsyncTasks and run them later all at once. hold()
 * replaces the AsyncTask executor with one that only adds each runnable to a shared static list.
 * release() removes that override, runs the queued tasks on the real thread pool, reuses until()
 * to wait for all of them, then drains the looper. hold() has to be called before the tasks start.
 */
package com.welsania.estrazioni;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Runs the main looper, 100 ms of its clock at a time, until a condition holds, while the app's
 * AsyncTasks work in the background.
 */
final class Loop {

    /**
     * The 15 s limit uses wall-clock time, not the looper's clock, because the background threads
     * being waited on run in real time. Each pass advances the looper 100 ms, checks, then sleeps
     * 20 ms so those threads can progress.
     */
    static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt fails the test rather than being swallowed.
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("condition not reached in 15 s");
    }

    /**
     * Static, so it is shared by every test; only release() empties it.
     */
    private static final List<Runnable> held = new ArrayList<>();

    /** Keeps the AsyncTasks started from now on from running until release(). */
    static void hold() {
        ShadowPausedAsyncTask.overrideExecutor(held::add);
    }

    /** Runs the held tasks in the background and the main looper until each has reported back. */
    static void release() {
        ShadowPausedAsyncTask.overrideExecutor(null);
        // Counts down as each task finishes. With nothing held it starts at 0, and until() returns
        // after one looper step.
        AtomicInteger running = new AtomicInteger(held.size());
        for (Runnable task : held) {
            AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
                task.run();
                running.decrementAndGet();
            });
        }
        // Safe to clear here because each lambda has already captured its task.
        held.clear();
        until(() -> running.get() == 0);
        // A final drain runs main-thread callbacks posted by tasks that finished during the last
        // pass.
        ShadowLooper.idleMainLooper();
    }
}
