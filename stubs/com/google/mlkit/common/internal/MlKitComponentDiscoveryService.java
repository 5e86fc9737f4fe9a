// STAND-IN for ML Kit's component-discovery service (Android-only AAR, not served here): type only.
package com.google.mlkit.common.internal;

public class MlKitComponentDiscoveryService {
}
