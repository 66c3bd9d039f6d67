// Stand-in for the task library: hands the work on to bolts-tasks.
package com.anchorfree.bolts;

public class CancellationToken {
    final bolts.CancellationTokenSource source = new bolts.CancellationTokenSource();

    public void register(Runnable action) {
        source.getToken().register(action);
    }

    public void cancel() {
        source.cancel();
    }
}
