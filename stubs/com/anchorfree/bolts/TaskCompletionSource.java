// Stand-in for the task library: hands the work on to bolts-tasks.
package com.anchorfree.bolts;

public class TaskCompletionSource<T> {
    private final bolts.TaskCompletionSource<T> source = new bolts.TaskCompletionSource<>();

    public Task<T> getTask() {
        return new Task<>(source.getTask());
    }

    public boolean trySetResult(T result) {
        return source.trySetResult(result);
    }

    public boolean trySetError(Exception error) {
        return source.trySetError(error);
    }

    public boolean trySetCancelled() {
        return source.trySetCancelled();
    }
}
