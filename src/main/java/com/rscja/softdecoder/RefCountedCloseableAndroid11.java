/*
 * Shares one AutoCloseable among several holders and closes it once every holder has let go. All
 * methods lock the wrapper, so the count and the wrapped reference always change together.
 */
package com.rscja.softdecoder;

import java.util.Objects;

public class RefCountedCloseableAndroid11<T extends AutoCloseable> implements AutoCloseable {
    /**
     * Starts at 0, so the creator holds one reference without acquiring. The wrapped object closes
     * on one more close than acquires. Example: acquire twice, close three times.
     */
    private long refCount = 0;
    private T wrapped;

    public RefCountedCloseableAndroid11(T wrapped) {
        Objects.requireNonNull(wrapped);
        this.wrapped = wrapped;
    }

    /**
     * Does not count as a reference, and gives null once the wrapped object has been closed.
     */
    public synchronized T getWrapped() {
        return this.wrapped;
    }

    public synchronized T acquire() {
        if (this.refCount < 0) {
            // Returns null once closed.
            return null;
        }
        this.refCount++;
        return this.wrapped;
    }

    @Override
    public synchronized void close() {
        // After the count reaches -1, further close calls do nothing, so the wrapped object is
        // closed at most once.
        if (this.refCount >= 0) {
            this.refCount--;
            if (this.refCount < 0) {
                try {
                    this.wrapped.close();
                } catch (Exception e) {
                    // A close failure is rethrown unchecked; wrapped is nulled either way.
                    throw new RuntimeException(e);
                } finally {
                    this.wrapped = null;
                }
            }
        }
    }
}
