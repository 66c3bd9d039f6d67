// Stand-in for the task library: hands the work on to bolts-tasks.
package com.anchorfree.bolts;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

public class Task<T> {
    public static final Executor BACKGROUND_EXECUTOR = bolts.Task.BACKGROUND_EXECUTOR;

    private final bolts.Task<T> task;

    Task(bolts.Task<T> task) {
        this.task = task;
    }

    public static <T> Task<T> call(Callable<T> callable) {
        return new Task<>(bolts.Task.call(callable));
    }

    public static <T> Task<T> call(Callable<T> callable, Executor executor, CancellationToken ct) {
        return new Task<>(bolts.Task.call(callable, executor, ct == null ? null : ct.source.getToken()));
    }

    public static <T> Task<T> forResult(T value) {
        return new Task<>(bolts.Task.forResult(value));
    }

    public void waitForCompletion() throws InterruptedException {
        task.waitForCompletion();
    }

    public T getResult() {
        return task.getResult();
    }

    public Exception getError() {
        return task.getError();
    }
}
