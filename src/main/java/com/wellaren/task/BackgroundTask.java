/*
 * Minimal background-task base. execute runs onPreExecute on the caller, doInBackground on one
 * shared worker thread, then onPostExecute on the main looper, while status moves from PENDING to
 * RUNNING to FINISHED. Every task shares one single-thread executor, so a task started later
 * cannot finish before an earlier one, and the tests rely on this order.
 */
package com.wellaren.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs doInBackground off the main thread and hands its result to onPostExecute on the main
 * thread. Tasks run one after another, in the order they were started.
 */
public abstract class BackgroundTask {
    public enum TaskStatus {
        PENDING, RUNNING, FINISHED
    }

    private static final Executor SERIAL_EXECUTOR = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "BackgroundTask");
            // Daemon, so an idle worker never keeps the JVM from exiting.
            thread.setDaemon(true);
            return thread;
        }
    });

    public volatile TaskStatus status = TaskStatus.PENDING;

    public final void execute(Object... params) {
        status = TaskStatus.RUNNING;
        onPreExecute();
        // The handler is bound to the main looper whatever the calling thread, so onPostExecute
        // always runs there.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        SERIAL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // If this throws, nothing is posted, so status stays RUNNING and onPostExecute
                // never runs.
                final Object result = doInBackground();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Set in the same main-thread message as onPostExecute, so code polling on
                        // the main thread sees FINISHED only after the callback has run.
                        status = TaskStatus.FINISHED;
                        onPostExecute(result);
                    }
                });
            }
        });
    }

    protected void onPreExecute() {
    }

    protected abstract Object doInBackground();

    protected void onPostExecute(Object result) {
    }

    protected void onCancelled() {
    }
}
