package ad.mediation.gdt;

import com.bytedance.msdk.adapter.gdt.base.proto.MediationBaseAdBridge;

/** A GDT self-rendered native ad reporting show and click to the mediation ad. */
public class NativeUnifiedAdBridge extends MediationBaseAdBridge {
}
