// Stand-in for the ad SDK's task runner (not in the tree; used only by app.actions.ActionRunnable): runs
// nothing, as the stand-in SDK schedules no ad work.
package com.lorreria.sdk.adobf;

public final class AdTaskRunner {
    private AdTaskRunner() {
    }

    public static void run(AdTask task) {
    }
}
