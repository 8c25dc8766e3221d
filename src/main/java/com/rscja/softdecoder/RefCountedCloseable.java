/*
 * Wraps an AutoCloseable so several holders can share it and the final close closes it once.
 * acquire and close adjust a single synchronized count. After the resource is closed, acquire
 * returns null and close does nothing.
 */
package com.rscja.softdecoder;

import java.util.Objects;

// The creator holds the initial reference; the resource is closed once the count drops below zero.
public class RefCountedCloseable implements AutoCloseable
{
    private long refCount;
    private AutoCloseable resource;
    
    public RefCountedCloseable(final AutoCloseable resource) {
        this.refCount = 0L;
        Objects.requireNonNull(resource);
        this.resource = resource;
    }
    
    public synchronized AutoCloseable getResource() {
        return this.resource;
    }
    
    /**
     * Example: construction gives 0, acquire gives 1, and two closes give 0 then -1; the second
     * close closes the resource.
     */
    public synchronized AutoCloseable acquire() {
        if (this.refCount < 0L) {
            return null;
        }
        ++this.refCount;
        return this.resource;
    }
    
    @Override
    public synchronized void close() {
        if (this.refCount < 0L) {
            return;
        }
        --this.refCount;
        if (this.refCount < 0L) {
            try {
                this.resource.close();
            }
            catch (Exception ex) {
                // A failing close is rethrown unchecked, but finally still drops the resource and
                // the count stays negative, so it is never closed twice.
                throw new RuntimeException(ex);
            }
            finally {
                this.resource = null;
            }
        }
    }
}
