package app.guard

/** Guards critical sections of a store. */
interface CriticalGuard
