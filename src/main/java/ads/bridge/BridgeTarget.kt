package ads.bridge

/** Marks an object that ad SDK and library callbacks are bridged to. */
interface BridgeTarget
