/*
 * Process-wide flag for the timer ad event, guarded by lock.
 */
package ads

/** 进程内的广告展示记录；[lock] 是读写 [homeShown] 时的锁。 */
object AdShowRecord {
    val lock = Any()

    /** 本进程是否已发过 timer 事件。 */
    var homeShown: Boolean = false
}
