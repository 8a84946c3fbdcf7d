package com.cynovio.android.iap;

/**
 * A unit of in-app purchase work. The caller picks the thread: the setup task runs on the UI
 * thread, the others block and run on a worker thread.
 *
 * @param <T> result type
 */
public abstract class IapTask<T> {
    /**
     * Runs the task.
     *
     * @return the task's result
     * @throws IapException when the task fails
     */
    public abstract T run() throws IapException;
}
