package state

/** 后台任务写入的实时传输计数 */
typealias TransferProgress = app.cloud2.TransferState
