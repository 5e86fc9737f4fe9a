/*
 * Serializable holder for ad configuration, filled from a JSON object by fromJson. fromJson sets
 * the switch, app ids, tag, download url, the natural and network values and the optional slot
 * list. The four per-format ad ids are not read from JSON and are left for callers to set through
 * their setters.
 */
package com.lorreria.adsdk.entity;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private String adSwitch;
    private String csjId;
    private String umengId;
    private String tag;
    private String downloadUrl;
    private String openAdsId;
    private String insertAdsId;
    private String motivateAdsId;
    private String bannerAdsId;
    private List<SlotEntity> configs;
    /**
     * Defaults to 1, and network to 0. fromJson applies the same defaults when those keys are
     * missing, so a parsed instance and a freshly constructed one agree.
     */
    private int natural = 1;

    public String getAdSwitch() {
        return adSwitch;
    }

    public void setAdSwitch(String adSwitch) {
        this.adSwitch = adSwitch;
    }

    public String getBannerAdsId() {
        return bannerAdsId;
    }

    public void setBannerAdsId(String bannerAdsId) {
        this.bannerAdsId = bannerAdsId;
    }

    public List<SlotEntity> getConfigs() {
        return configs;
    }

    public void setConfigs(List<SlotEntity> configs) {
        this.configs = configs;
    }

    public String getCsjId() {
        return csjId;
    }

    public void setCsjId(String csjId) {
        this.csjId = csjId;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getInsertAdsId() {
        return insertAdsId;
    }

    public void setInsertAdsId(String insertAdsId) {
        this.insertAdsId = insertAdsId;
    }

    public String getMotivateAdsId() {
        return motivateAdsId;
    }

    public void setMotivateAdsId(String motivateAdsId) {
        this.motivateAdsId = motivateAdsId;
    }

    public int getNatural() {
        return natural;
    }

    public void setNatural(int natural) {
        this.natural = natural;
    }

    public String getOpenAdsId() {
        return openAdsId;
    }

    public void setOpenAdsId(String openAdsId) {
        this.openAdsId = openAdsId;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getUmengId() {
        return umengId;
    }

    public void setUmengId(String umengId) {
        this.umengId = umengId;
    }

    public int getNetwork() {
        return network;
    }

    public void setNetwork(int network) {
        this.network = network;
    }

    /**
     * Declared after its accessors, but field initializers still run at construction, so network
     * starts at 0.
     */
    private int network = 0;

    public static ConfigInfo fromJson(JSONObject jsonObject) throws JSONException {
        ConfigInfo configInfo = new ConfigInfo();
        // getString throws JSONException when any of these five keys is absent, so the whole parse
        // fails rather than leaving a field null.
        configInfo.setAdSwitch(jsonObject.getString("switch"));//广告开关
        configInfo.setCsjId(jsonObject.getString("csjId"));//穿山甲appID
        configInfo.setDownloadUrl(jsonObject.getString("downloadUrl"));
        configInfo.setUmengId(jsonObject.getString("umengId"));//友盟id
        configInfo.setTag(jsonObject.getString("tag"));
        configInfo.setNatural(jsonObject.optInt("natural", 1));
        configInfo.setNetwork(jsonObject.optInt("network", 0));
        // 解析 configs
        if (jsonObject.has("configs")) {
            JSONArray slotConfigArray = jsonObject.getJSONArray("configs");
            List<SlotEntity> slotConfigList = SlotEntity.parseJsonArray(slotConfigArray);
            configInfo.setConfigs(slotConfigList);
        }
        return configInfo;
    }


}
