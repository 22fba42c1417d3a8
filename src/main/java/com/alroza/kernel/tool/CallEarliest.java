/*
 * Hook that AsyncTaskUtils.doAsync calls in onPreExecute, before the background work.
 */
package com.alroza.kernel.tool;

/**
 * 异步Task<T>之前回调
 */
public interface CallEarliest<T> {
    void onCallEarliest() throws Exception;
}
