// Stand-in for the ad SDK's scheduled task type (com.lorreria.sdk.adobf.AdTask, not in the tree; used only by
// app.actions.ActionRunnable): a task with nothing to do.
package com.lorreria.sdk.adobf;

public class AdTask {
}
