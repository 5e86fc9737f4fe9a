package ads

/** 进程内的广告展示记录；[process] 是读写 [homeShown] 时的锁。 */
object ScreenRecordingRegistrar {
    val process = Any()

    /** 本进程是否已发过 timer 事件。 */
    var homeShown: Boolean = false
}
