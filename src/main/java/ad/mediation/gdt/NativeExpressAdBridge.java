package ad.mediation.gdt;

import com.bytedance.msdk.adapter.gdt.base.proto.MediationBaseAdBridge;

/** A GDT express native ad reporting show and click to the mediation ad. */
public class NativeExpressAdBridge extends MediationBaseAdBridge {
}
