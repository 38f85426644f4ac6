/*
 * Checks that a task which throws in doInBackground on LOW_PRIORITY_EXECUTOR does not keep the
 * next task on that executor from running.
 */
package com.brironia.swfplayer.utils;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AsyncTaskTest {

    @Test
    public void lowPriorityThreadRunsTheNextTaskAfterOneFails() throws Exception {
        // Counted down only inside the second task, so the wait below succeeds only if the
        // executor ran on past the first task's exception.
        final CountDownLatch ran = new CountDownLatch(1);
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                throw new IllegalStateException("task failed");
            }
        }.executeOnExecutor(AsyncTask.LOW_PRIORITY_EXECUTOR, false);
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                ran.countDown();
                return null;
            }
        }.executeOnExecutor(AsyncTask.LOW_PRIORITY_EXECUTOR, false);
        // Waits at most five seconds, so a stalled executor fails the test instead of hanging it.
        assertTrue(ran.await(5, TimeUnit.SECONDS));
    }
}
