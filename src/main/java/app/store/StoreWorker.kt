package app.store

import app.guard.CriticalGuard

/** Does store work under [guard]. */
class StoreWorker(val guard: CriticalGuard)
