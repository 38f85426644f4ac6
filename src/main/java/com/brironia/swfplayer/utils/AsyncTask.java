/*
 * Runs doInBackground on an executor thread and delivers its result to onPostExecute on the thread
 * that owns the shared static handler. Each task wraps a WorkerRunnable in a FutureTask, and
 * executeOnExecutor stores the parameters and priority flag in the worker before handing the
 * future to the chosen executor. The worker posts its result through postResult as message 1. The
 * future's done hook posts only when the worker never ran, so each task posts at most once. Two
 * thread pools share one naming factory, and a third executor runs tasks one by one on a lazily
 * started low-priority thread.
 */
package com.brironia.swfplayer.utils;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.ArrayDeque;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * AsyncTask.
 */

public abstract class AsyncTask<Params, Progress, Result> {
    private final AtomicBoolean mCancelled = new AtomicBoolean();
    /**
     * Set as soon as call() starts; done() reads it so it does not post a second result after the
     * worker has already posted one.
     */
    private final AtomicBoolean mTaskInvoked = new AtomicBoolean();

    private static final ThreadFactory sThreadFactory = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        public final Thread newThread(Runnable r) {
            return new Thread(r, "AsyncTask #" + mCount.getAndIncrement());
        }
    };

    /**
     * With 5 core threads and a capacity of 10, a sixth concurrent task waits in this queue. Extra
     * threads up to 128 are created only once the queue is full, and ThreadPoolExecutor rejects a
     * submission beyond 128 running plus 10 queued.
     */
    private static final BlockingQueue<Runnable> sPoolWorkQueue =
            new LinkedBlockingQueue<Runnable>(10);

    private static final BlockingQueue<Runnable> sDefaultPoolWorkQueue =
        new LinkedBlockingQueue<Runnable>(10);

    /**
     * An {@link Executor} that can be used to execute tasks in parallel.
     */
    public static final Executor THREAD_POOL_EXECUTOR
            = new ThreadPoolExecutor(5, 128, 1, TimeUnit.SECONDS,
                    sPoolWorkQueue, sThreadFactory);

    /**
     * Uses the same factory as THREAD_POOL_EXECUTOR, so thread numbers continue across both pools,
     * but has 2 core threads and its own queue of 10.
     */
    public static final Executor DEFAULT_THREAD_POOL_EXECUTOR
                = new ThreadPoolExecutor(2, 128, 1, TimeUnit.SECONDS,
                        sDefaultPoolWorkQueue, sThreadFactory);
    
    /**
     * An {@link Executor} that executes tasks one at a time in serial
     * order on a single low-priority thread.
     */
    public static final Executor LOW_PRIORITY_EXECUTOR = new SerialExecutor(new LowPriorityThread());

    /**
     * Created when the class is initialised, so it binds to the Looper of the thread that first
     * loads AsyncTask. That thread needs a Looper, and every onPostExecute runs on it.
     */
    private static final InternalHandler sHandler = new InternalHandler();

    private static volatile Executor sDefaultExecutor = DEFAULT_THREAD_POOL_EXECUTOR;
    final WorkerRunnable<Params, Result> mWorker;
    final FutureTask<Result> mFuture;

    /**
     * Moves from PENDING to RUNNING in executeOnExecutor and to FINISHED in the handler after
     * delivery; it is volatile because the handler thread writes it.
     */
    volatile int mStatus = Status.PENDING;

    /**
     * Indicates the current status of the task.
     */
    public static final class Status {
        /**
         * Indicates that the task has not been executed yet.
         */
        public static final int PENDING = 1;
        /**
         * Indicates that the task is running.
         */
        public static final int RUNNING = 2;
        /**
         * Indicates that {@link AsyncTask#onPostExecute} has finished.
         */
        public static final int FINISHED = 3;

        private static final int[] VALUES = new int[]{PENDING, RUNNING, FINISHED};

        public static int[] values() {
            return VALUES.clone();
        }
        
        protected Status() {}
    }

    public AsyncTask() {
        mWorker = new WorkerRunnable<Params, Result>() {
            public final Result call() throws Exception {
                mTaskInvoked.set(true);

                // Pool threads are reused, so the priority is set on every run rather than
                // inherited from the previous task.
                if(mHighPriority) {
                    try {
                        android.os.Process.setThreadPriority(
                                        android.os.Process.THREAD_PRIORITY_DEFAULT);
                    }  catch (SecurityException e) {
                        Log.w("AsyncTask", e);
                    }
                }
                else {
                    try {
                        android.os.Process.setThreadPriority(
                                        android.os.Process.THREAD_PRIORITY_BACKGROUND);
                    }  catch (SecurityException e) {
                        Log.w("AsyncTask", e);
                    }
                }

                // postResult returns its argument, so the FutureTask also stores the result for
                // get() in done().
                return postResult(doInBackground(mParams));
            }
        };

        mFuture = new FutureTask<Result>(mWorker) {
            @SuppressWarnings({"unchecked"})
            protected final void done() {
                try {
                    // done() runs on completion or cancellation, so get() returns at once here. It
                    // throws ExecutionException if doInBackground threw and CancellationException
                    // if the future was cancelled.
                    Result result = get();
                    if (!mTaskInvoked.get()) {
                        postResult(result);
                    }
                } catch (InterruptedException e) {
                    Log.w("AsyncTask", e);
                } catch (ExecutionException e) {
                    // Rethrown on the executor thread that finished the future rather than
                    // delivered to onPostExecute.
                    throw new RuntimeException("An error occured while executing doInBackground()",
                            e.getCause());
                } catch (CancellationException e) {
                    if (!mTaskInvoked.get()) {
                        // A task cancelled before its worker started still gets a message, so the
                        // handler marks it FINISHED.
                        postResult(null);
                    }
                }
            }
        };
    }
    
    private abstract static class WorkerRunnable<Params, Result> implements Callable<Result> {
        /**
         * executeOnExecutor writes these before the future is handed to an executor, which makes
         * them visible to the thread running call().
         */
        Params[] mParams;
        boolean mHighPriority;
    }

    @SuppressWarnings({"RawUseOfParameterizedType"})
    private static final class AsyncTaskResult<Data> {
        @SuppressWarnings("unchecked")
        final AsyncTask mTask;
        final Data[] mData;
        
        @SuppressWarnings({"raw", "unchecked"})
        AsyncTaskResult(AsyncTask task, Data... data) {
            mTask = task;
            mData = data;
        }
    }

    @SuppressWarnings({"unchecked"})
    private static final class InternalHandler extends Handler {
        @SuppressWarnings({"raw"})
        @Override
        public final void handleMessage(Message msg) {
            AsyncTaskResult messageResult = (AsyncTaskResult) msg.obj;
                // The status becomes FINISHED even when onPostExecute is skipped.
                switch (msg.what) {
                    case 1:
                        // There is only one result
                        if (!messageResult.mTask.mCancelled.get( )) {
                            messageResult.mTask.onPostExecute(messageResult.mData[0]);
                        }
                        messageResult.mTask.mStatus = Status.FINISHED;
                        break;
     
                    case 2:
                        onProgressUpdate();
                        break;
                }
        }
    }

    /**
     * Runs on the UI thread after {@link #doInBackground}. The
     * specified result is the value returned by {@link #doInBackground}.
     *
     * This method won't be invoked if the task was cancelled.
     *
     * @param result The result of the operation computed by {@link #doInBackground}.
     *
     * @see #doInBackground
     */
    @SuppressWarnings({"UnusedDeclaration"})
    protected void onPostExecute(Result result) {
    }

    /**
     * Runs on the UI thread when a progress message is handled.
     *
     * @see #doInBackground
     */
    protected static void onProgressUpdate() {
    }

    /**
     * Override this method to perform a computation on a background thread.
     *
     * @param params The parameters of the task.
     *
     * @return A result, defined by the subclass of this task.
     *
     * @see #onPostExecute
     */
    protected abstract Result doInBackground(Params... params);


    /**
     * Runs doInBackground on the executor; onPostExecute follows on the handler's thread.
     */
    @SafeVarargs
    public final void executeOnExecutor(Executor exec,
            boolean highPriority, Params... params) {
        // A FutureTask runs its callable at most once, so executing the same task again does not
        // rerun doInBackground.
        mStatus = Status.RUNNING;
        mWorker.mParams = params;
        mWorker.mHighPriority = highPriority;
        exec.execute(mFuture);
    }

    private Result postResult(Result result) {
    	
        @SuppressWarnings("unchecked")
        Message message = sHandler.obtainMessage(1,
                new AsyncTaskResult<Result>(this, result));
        message.sendToTarget();
        return result;
    }
    
    /**
     * Passes queued runnables to the wrapped executor one at a time. Each wrapper schedules the
     * next in its finally block, so a task that throws does not stall the queue. mActive stays
     * non-null from hand-off until that task's finally runs, so execute starts the chain only when
     * idle.
     */
    private static final class SerialExecutor implements Executor {
        private ArrayDeque<Runnable> mTasks = new ArrayDeque<Runnable>();
        private Runnable          mActive;
        private Executor          mExecutor;
    
        SerialExecutor(Executor executor) {
            mExecutor = executor;
           }
 
        SerialExecutor() {
            this(THREAD_POOL_EXECUTOR);
        }
                
        public synchronized final void execute(final Runnable r) {
            mTasks.offer(new Runnable() {
                public final void run() {
                    try {
                        r.run();
                    } finally {
                        scheduleNext();
                    }
                }
            });
            if (mActive == null) {
                scheduleNext();
            }
        }

        protected synchronized final void scheduleNext() {
            if ((mActive = mTasks.poll()) != null) {
                mExecutor.execute(mActive);
            }
        }
    }

    /**
     * A single thread that is also its own Executor: tasks go into an unbounded queue and run in
     * order on this thread, which the first execute call starts.
     */
    private static final class LowPriorityThread extends Thread implements Executor {
        private  LinkedBlockingQueue<Runnable> mQueue = new LinkedBlockingQueue<Runnable>();

        private boolean mIsStarted = false;
        
        public LowPriorityThread(){
            super("LowPriorityThread");
        }
        
        @Override
        public final void run( ){
            try {
                // Lowers this thread's own priority once before the loop; a SecurityException is
                // only logged.
                android.os.Process.setThreadPriority(15);
            }
            catch (SecurityException e) {
                Log.w("AsyncTask", e);
            }
            
            while (!isInterrupted()) {
                try {
                    Runnable task = mQueue.take();
                    task.run();
                } catch (InterruptedException ex) {
                    continue;
                } catch (RuntimeException ex) {
                    // A failed task is logged and the thread goes on with the next one.
                    Log.w("AsyncTask", ex);
                }
            }
        }
        
        
        public final void execute(Runnable task) {
            // The lock makes the started check and start() atomic, so start() is called once; a
            // Thread cannot be started twice.
            synchronized (this) {
                if (!mIsStarted){
                        mIsStarted = true;
                        start( );
                    }
                mQueue.offer(task);
            }           
        }
    }
}
