// STAND-IN for ML Kit's component-discovery service (the served AAR brings Firebase components
// and Play services): type only.
package com.google.mlkit.common.internal;

/**
 * Unlike ML Kit's class, which extends Android's Service, this stub extends nothing.
 */
public class MlKitComponentDiscoveryService {
}
