/*
 * Receives an async task's result, which is null if the callable threw.
 */
package com.alroza.kernel.tool;

/**
 * 异步Task<T>之后回调
 */
public interface Callback<T> {
    void onCallback(T data);
}
