package app.cloud

/** 桌面底部的四个标签页，按 entries 顺序排在 TabDock 里。 */
enum class Tab(val label: String) {
    Home("首页"),
    Recents("记录"),
    Vault("私密空间"),
    Mine("我的"),
}
