/*
 * Lets a worker thread wait for a value that an asynchronous billing callback delivers on another
 * thread. complete stores the result and value under the lock and wakes waiters. await waits once,
 * then throws BillingException with NO_RESULT if nothing arrived, throws it with the result itself
 * if that result is a failure, and otherwise returns the value.
 */
package com.cynovio.android.iap.google.billing;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingResult;

class BlockingResult<T> {
    private final Object lock = new Object();
    private final long timeoutMillis;
    @Nullable
    private BillingResult result;
    @Nullable
    private T value;

    /**
     * A timeout of 0 makes Object.wait wait with no time limit.
     */
    BlockingResult() {
        this(0L);
    }

    BlockingResult(long timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }

    void complete(@NonNull BillingResult result, @Nullable T value) {
        synchronized (lock) {
            this.result = result;
            this.value = value;

            lock.notifyAll();
        }
    }

    @Nullable
    T await() throws BillingException, InterruptedException {
        synchronized (lock) {
            if (result == null) {
                lock.wait(timeoutMillis);
            }
        }

        BillingResult billingResult = this.result;
        if (billingResult == null) {
            throw new BillingException(BillingResultCodes.NO_RESULT);
        }

        if (BillingResults.isFailure(billingResult)) {
            throw new BillingException(billingResult);
        }

        return value;
    }
}
