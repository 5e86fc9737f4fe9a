/*
 * Suspends while collecting launch effects, calling goNext for every Home effect and ignoring all
 * other effects.
 */
package app.boot

import com.taldafen.vault.splash.LaunchGateModel
import kotlinx.coroutines.flow.collectLatest

/** 收集 [LaunchGateModel.effects]，命中 [LaunchEffect.Home] 就跑 [goNext]。 */
suspend fun LaunchGateModel.collectEffects(goNext: () -> Unit) {
    effects.collectLatest { effect ->
        if (effect == LaunchEffect.Home) goNext()
    }
}
