package com.alroza.kernel.tool;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.Callable;

import lin.jiu.zz.lin_library.tool.zSugar;

public class AsyncTaskUtils
{
    /**
     * Time limit for the task, in milliseconds: 10 * 1000 = 10 seconds.
     */
    private static long timeout = 10 * 1000;
    /**
     * 异步Task
     * @param callEarliest 执行异步Task<T>之前的方法
     * @param callable 异步方法
     * @param callback  执行异步Task<T>之后的方法
     * @param timeOut 超时回调
     * @param <T> 异步方法返回值类型
     */
    public static <T> void doAsync(final Context context, final CallEarliest<T> callEarliest, final Callable<T> callable, final Callback<T> callback, final TimeOUT timeOut) {
            // This call returns at once. A task not finished 10 seconds later is cancelled, so its
            // callback never fires, and the toast and time_out() run on the main thread instead.
            final AsyncTask<Void, Void, T> task = new AsyncTask<Void, Void, T>() {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    // A failing callEarliest is only logged, and the task still runs.
                    try {
                        callEarliest.onCallEarliest();//调用回调
                    } catch (Exception e) {
                        Log.e("error", e.toString());
                    }
                }
                @Override
                protected T doInBackground(Void... voids) {
                    try {
                        return callable.call();
                    } catch (Exception e) {
                        Log.e("error", e.toString());
                    }
                    // A failing callable is only logged, so the callback then receives null.
                    return null;
                }

                @Override
                protected void onPostExecute(T data) {
                    callback.onCallback(data);//调用回调

                }

            }.execute((Void[]) null);
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (task.getStatus() != AsyncTask.Status.FINISHED) {
                        task.cancel(true);
                        zSugar.toast(context,"请求超时，请重试");
                        timeOut.time_out();
                    }
                }
            }, timeout);
    }

    public interface TimeOUT{
        void time_out();
    }
}
