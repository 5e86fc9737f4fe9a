// Stand-in for Pangle's AdSlot and its Builder: the stand-in SDK reads nothing of the slot.
package com.bytedance.sdk.openadsdk;

public class AdSlot {
    public static class Builder {
        private final AdSlot slot = new AdSlot();

        /**
         * The code id is dropped, while Pangle's builder keeps it for getCodeId.
         */
        public Builder setCodeId(String codeId) {
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            return this;
        }

        public AdSlot build() {
            return slot;
        }
    }
}
