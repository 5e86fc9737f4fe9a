package com.taldafen.vault.splash

import kotlinx.coroutines.flow.MutableStateFlow

/** 闪屏阶段的进程级状态。 */
object SplashStates {
    /** 冷启门控是否处于加载中。 */
    val loading = MutableStateFlow(false)
}
