package handlers

/** Marks a handler of ad SDK events. */
interface EventHandler
