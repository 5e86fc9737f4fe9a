// Stand-in for the in-house ad SDK's config (com.lorreria.adsdk.config.XzyAdConfig, not in the tree):
// holds what the builder sets; nothing more.
package com.lorreria.adsdk.config;

public class XzyAdConfig {
    private boolean logEnabled;
    private int splashBgResId;
    private boolean tagEnabled;
    private String configName;

    public boolean isLogEnabled() {
        return logEnabled;
    }

    /** 0 means no splash background. */
    public int getSplashBgResId() {
        return splashBgResId;
    }

    public boolean isTagEnabled() {
        return tagEnabled;
    }

    public String getConfigName() {
        return configName;
    }

    public static class XzyAdConfigBuilder {
        private final XzyAdConfig config = new XzyAdConfig();

        public XzyAdConfigBuilder withLogEnabled(boolean enabled) {
            config.logEnabled = enabled;
            return this;
        }

        public XzyAdConfigBuilder withSplashBgResId(int resId) {
            config.splashBgResId = resId;
            return this;
        }

        public XzyAdConfigBuilder withTagEnabled(boolean enabled) {
            config.tagEnabled = enabled;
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
