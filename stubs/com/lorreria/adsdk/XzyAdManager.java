// Stand-in for the in-house ad SDK's core (com.lorreria.adsdk.XzyAdManager, not in the tree; an outside ad
// service). It starts and reports ready, shows no ad and answers every ad event as closed through
// AdEventOptions' callback. Its switches come from the config asset named by XzyAdConfig (ConfigInfo.fromJson);
// a missing or unreadable asset leaves the ad switch off. Tests may flip the switch with setAdSwitch and read
// the events sent in sentEvents.
package com.lorreria.adsdk;

import android.app.Activity;
import android.content.Context;

import com.lorreria.adsdk.config.AdEventOptions;
import com.lorreria.adsdk.config.XzyAdConfig;
import com.lorreria.adsdk.entity.ConfigInfo;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class XzyAdManager {
    public interface InitCallback {
        void success();

        void fail(int code, String msg);
    }

    private static final XzyAdManager INSTANCE = new XzyAdManager();

    /** "scene/eventType" of every adEvent call, in order (read by tests). */
    public final List<String> sentEvents = new ArrayList<>();

    private Context context;
    private XzyAdConfig adConfig = new XzyAdConfig.XzyAdConfigBuilder().build();
    private ConfigInfo configInfo;
    private Boolean adSwitchOverride;
    private boolean ready;

    public static XzyAdManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId, XzyAdConfig config) {
        this.context = context.getApplicationContext();
        if (config != null) {
            this.adConfig = config;
        }
        configInfo = null;
        String name = adConfig.getConfigName();
        if (name != null && !name.isEmpty()) {
            try (InputStream in = this.context.getAssets().open(name)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                configInfo = ConfigInfo.fromJson(new JSONObject(out.toString("UTF-8")));
            } catch (Exception ignored) {
                configInfo = null;
            }
        }
    }

    public void start(InitCallback callback) {
        ready = true;
        if (callback != null) {
            callback.success();
        }
    }

    public boolean isReady() {
        return ready;
    }

    public void payment(String eventName) {
    }

    public void adEvent(Activity activity, String scene, String eventType, AdEventOptions options) {
        sentEvents.add(scene + "/" + eventType);
        // No ad is shown: the event's ad flow ends at once.
        if (options != null && options.adCallBack != null) {
            options.adCallBack.onClose();
        }
    }

    public void adEvent(Activity activity, String scene, String eventType) {
        adEvent(activity, scene, eventType, null);
    }

    public boolean isNetworkEnabled() {
        return configInfo != null && configInfo.getNetwork() == 1;
    }

    public String getChannelId() {
        return configInfo != null ? configInfo.getTag() : null;
    }

    public XzyAdConfig getAdConfig() {
        return adConfig;
    }

    public boolean isAdSwitch() {
        if (adSwitchOverride != null) {
            return adSwitchOverride;
        }
        String value = configInfo != null ? configInfo.getAdSwitch() : null;
        return "1".equals(value) || "true".equalsIgnoreCase(value);
    }

    /** Test hook: forces the ad switch (null goes back to the config's value). */
    public void setAdSwitch(Boolean on) {
        adSwitchOverride = on;
    }

    /** Never null. */
    public String getDownloadUrl() {
        String url = configInfo != null ? configInfo.getDownloadUrl() : null;
        return url != null ? url : "";
    }

    public void runScheduled() {
    }
}
