package app.cloud

/** 应用侧的广告事件回调：本次广告流程结束（关闭）或失败。 */
interface AppAdEventCallback {
    fun onClose()

    fun onFail(code: Int, msg: String?)
}
