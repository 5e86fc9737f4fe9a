// STAND-IN for the GroMore mediation adapter's ad-slot settings (ad SDK adapter, not served here): type only.
package com.bytedance.msdk.adapter.gdt.base.config;

public class MediationAdSlotValueSet {
}
