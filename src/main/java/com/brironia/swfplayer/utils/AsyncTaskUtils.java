package com.brironia.swfplayer.utils;

/**
 * Starts an AsyncTask on the executor that suits its priority.
 */
public final class AsyncTaskUtils {

    public enum Priority {
        HIGH
    }

    @SafeVarargs
    public static <Params, Progress, Result> void executeAsyncTask(
            AsyncTask<Params, Progress, Result> task, Priority priority, Params... params) {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, priority == Priority.HIGH, params);
    }
}
