package state

/** 传输类型：备份或恢复 */
enum class OperationType { Backup, Restore }
