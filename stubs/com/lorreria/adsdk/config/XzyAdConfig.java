// Stand-in for the in-house ad SDK's config (com.lorreria.adsdk.config.XzyAdConfig, not in the tree):
// holds what the builder sets and the stand-in SDK reads (splash background, config asset name).
package com.lorreria.adsdk.config;

public class XzyAdConfig {
    private int splashBgResId;
    private String configName;

    /** 0 means no splash background. */
    public int getSplashBgResId() {
        return splashBgResId;
    }

    public String getConfigName() {
        return configName;
    }

    public static class XzyAdConfigBuilder {
        private final XzyAdConfig config = new XzyAdConfig();

        public XzyAdConfigBuilder withLogEnabled(boolean enabled) {
            return this;
        }

        public XzyAdConfigBuilder withSplashBgResId(int resId) {
            config.splashBgResId = resId;
            return this;
        }

        public XzyAdConfigBuilder withTagEnabled(boolean enabled) {
            return this;
        }

        public XzyAdConfigBuilder withConfigName(String name) {
            config.configName = name;
            return this;
        }

        public XzyAdConfig build() {
            return config;
        }
    }
}
