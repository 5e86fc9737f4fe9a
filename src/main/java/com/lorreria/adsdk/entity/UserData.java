/*
 * Immutable record of eight string fields plus a nested Data, all set by the constructor. equals
 * and hashCode include the nested Data and rely on its own equals and hashCode. So two records
 * match only when every top-level field and every Data field match.
 */
package com.lorreria.adsdk.entity;

import java.util.Objects;

public class UserData {
    private final String uuid;
    private final String pkgName;
    private final String channelId;
    private final String ecpm;
    private final String action;
    private final String payfee;
    private final String installFrom;
    private final String installFromVersion;
    private final Data data;

    /**
     * data may be null; equals, hashCode and toString all handle a null Data through Objects and
     * string concatenation.
     */
    public UserData(String uuid, String pkgName, String channelId, String ecpm, String action, String payfee, String installFrom, String installFromVersion, Data data) {
        this.uuid = uuid;
        this.pkgName = pkgName;
        this.channelId = channelId;
        this.ecpm = ecpm;
        this.action = action;
        this.payfee = payfee;
        this.installFrom = installFrom;
        this.installFromVersion = installFromVersion;
        this.data = data;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        UserData userData = (UserData) o;
        // Data is compared last via Data.equals, which checks all fifteen of its fields.
        return Objects.equals(uuid, userData.uuid) &&
                Objects.equals(pkgName, userData.pkgName) &&
                Objects.equals(channelId, userData.channelId) &&
                Objects.equals(ecpm, userData.ecpm) &&
                Objects.equals(action, userData.action) &&
                Objects.equals(payfee, userData.payfee) &&
                Objects.equals(installFrom, userData.installFrom) &&
                Objects.equals(installFromVersion, userData.installFromVersion) &&
                Objects.equals(data, userData.data);
    }

    public String getAction() {
        return action;
    }

    public String getChannelId() {
        return channelId;
    }

    public Data getData() {
        return data;
    }

    public String getEcpm() {
        return ecpm;
    }

    public String getInstallFrom() {
        return installFrom;
    }

    public String getInstallFromVersion() {
        return installFromVersion;
    }

    public String getPayfee() {
        return payfee;
    }

    public String getPkgName() {
        return pkgName;
    }

    public String getUuid() {
        return uuid;
    }


    @Override
    public int hashCode() {
        // Hashes the same nine values equals compares, so the nested Data contributes its own
        // field-by-field hash.
        return Objects.hash(uuid, pkgName, channelId, ecpm, action, payfee, installFrom, installFromVersion, data);
    }

    @Override
    public String toString() {
        // Prints every field except payfee. The nested Data is appended through Data.toString, so
        // its imei and mac appear in the output too.
        return "UserData{" +
                "uuid='" + uuid + '\'' +
                ", pkgName='" + pkgName + '\'' +
                ", channelId='" + channelId + '\'' +
                ", ecpm='" + ecpm + '\'' +
                ", action='" + action + '\'' +
                ", installFrom='" + installFrom + '\'' +
                ", installFromVersion='" + installFromVersion + '\'' +
                ", data=" + data +
                '}';
    }
}
