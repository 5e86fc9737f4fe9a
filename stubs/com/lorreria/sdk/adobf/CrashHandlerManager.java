// Stand-in for the ad SDK's crash reporter (not in the tree; used only by app.actions.ActionRunnable): reports
// nothing.
package com.lorreria.sdk.adobf;

public class CrashHandlerManager {
    public void handle() {
    }
}
