/*
 * Gives out three shared executors: one that posts work to the Android main looper, and two
 * single-thread pools, each running its tasks one at a time in submission order, one for disk work
 * and one for the long connection.
 */
package com.xiaomi.cs.core.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 聊天用的线程池
 */
public class ChatExecutors {

    private static final Executor MAIN_THREAD = new Executor() {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            // 总是post，按提交顺序执行
            handler.post(command);
        }
    };

    /**
     * Created once at class load, and nothing here shuts it down; every call returns the same
     * instance.
     */
    private static final ExecutorService DISK_IO = Executors.newSingleThreadExecutor();

    /**
     * 长连接使用的串行线程，处理器列表只在这里读写
     */
    private static final ExecutorService NETWORK_IO = Executors.newSingleThreadExecutor();

    public static Executor mainThread() {
        return MAIN_THREAD;
    }

    public static Executor diskIO() {
        return DISK_IO;
    }

    public static Executor networkIO() {
        return NETWORK_IO;
    }
}
