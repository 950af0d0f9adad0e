/*
 * Stand-in for the maker's view library (com.youyi.yyviewsdklibrary), which no registry serves:
 * runs work on a background thread.
 */
package com.youyi.yyviewsdklibrary.Dialog.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackgroundExecutor {

    private static final ExecutorService mExecutor = Executors.newCachedThreadPool();

    public static void execute(Runnable runnable) {
        mExecutor.execute(runnable);
    }
}
