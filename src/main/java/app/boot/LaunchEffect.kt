package app.boot

/** 闪屏门控发出的一次性效果。 */
enum class LaunchEffect {
    /** 跳转主页。 */
    Home,
}
