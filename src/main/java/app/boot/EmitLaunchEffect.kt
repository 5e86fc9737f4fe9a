/*
 * Emits a Home effect on the model's _effects, suspending while emit does.
 */
package app.boot

import com.taldafen.vault.splash.LaunchGateModel

/** emit Home 事件。 */
suspend fun LaunchGateModel.emitLaunchEffect() {
    _effects.emit(LaunchEffect.Home)
}
