/*
 * Immutable value record of twenty-three string fields whose names refer to device and environment
 * properties, such as timezone, model, network type, rooted and emulator. Everything is set by the
 * constructor, and only fourteen fields have getters. equals, hashCode and toString all use the
 * same thirteen fields, timezone through screenRecording, so the other ten never affect equality
 * or the printed form.
 */
package com.lorreria.adsdk.entity;

import java.util.Objects;

public class Feature {
    private final String timezone;
    private final String devMode;
    private final String adbMode;
    private final String sdkName;
    private final String sdkCode;
    private final String androidID;
    private final String manufacturer;
    private final String model;
    private final String abis;
    private final String usingVPN;
    private final String networkType;
    private final String simName;
    private final String screenRecording;
    private final String installFrom;
    private final String debugApk;
    private final String rooted;
    private final String emulator;
    private final String frida;
    private final String testRom;
    private final String sdkVersion;
    private final String viewLink;
    private final String installFromVersion;
    private final String imei;

    /**
     * All twenty-three parameters are Strings, so the order must match the field list exactly,
     * with timezone first and imei last. A swap compiles without error and puts a value in the
     * wrong field.
     */
    public Feature(String timezone, String devMode, String adbMode, String sdkName, String sdkCode, String androidID, String manufacturer, String model, String abis, String usingVPN, String networkType, String simName, String screenRecording, String installFrom, String debugApk, String rooted, String emulator, String frida, String testRom, String sdkVersion, String viewLink, String installFromVersion, String imei) {
        this.timezone = timezone;
        this.devMode = devMode;
        this.adbMode = adbMode;
        this.sdkName = sdkName;
        this.sdkCode = sdkCode;
        this.androidID = androidID;
        this.manufacturer = manufacturer;
        this.model = model;
        this.abis = abis;
        this.usingVPN = usingVPN;
        this.networkType = networkType;
        this.simName = simName;
        this.screenRecording = screenRecording;
        this.installFrom = installFrom;
        this.debugApk = debugApk;
        this.rooted = rooted;
        this.emulator = emulator;
        this.frida = frida;
        this.testRom = testRom;
        this.sdkVersion = sdkVersion;
        this.viewLink = viewLink;
        this.installFromVersion = installFromVersion;
        this.imei = imei;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Feature feature = (Feature) o;
        // The comparison stops at screenRecording. installFrom, debugApk, rooted, emulator, frida,
        // testRom, sdkVersion, viewLink, installFromVersion and imei are not compared. For
        // example, two instances identical except for different rooted values still give true.
        return Objects.equals(timezone, feature.timezone) &&
                Objects.equals(devMode, feature.devMode) &&
                Objects.equals(adbMode, feature.adbMode) &&
                Objects.equals(sdkName, feature.sdkName) &&
                Objects.equals(sdkCode, feature.sdkCode) &&
                Objects.equals(androidID, feature.androidID) &&
                Objects.equals(manufacturer, feature.manufacturer) &&
                Objects.equals(model, feature.model) &&
                Objects.equals(abis, feature.abis) &&
                Objects.equals(usingVPN, feature.usingVPN) &&
                Objects.equals(networkType, feature.networkType) &&
                Objects.equals(simName, feature.simName) &&
                Objects.equals(screenRecording, feature.screenRecording);
    }

    public String getAbis() {
        return abis;
    }

    public String getAdbMode() {
        return adbMode;
    }

    public String getAndroidID() {
        return androidID;
    }

    public String getDevMode() {
        return devMode;
    }

    /**
     * imei has a getter although it is outside equals and hashCode; installFrom, debugApk, rooted
     * and the other fields after screenRecording have none.
     */
    public String getImei() {
        return imei;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getModel() {
        return model;
    }

    public String getNetworkType() {
        return networkType;
    }

    public String getScreenRecording() {
        return screenRecording;
    }

    public String getSdkCode() {
        return sdkCode;
    }

    public String getSdkName() {
        return sdkName;
    }

    public String getSimName() {
        return simName;
    }

    public String getTimezone() {
        return timezone;
    }

    public String getUsingVPN() {
        return usingVPN;
    }

    @Override
    public int hashCode() {
        // Uses exactly the thirteen fields that equals compares, which keeps equal objects on
        // equal hash codes. Adding a field to one method without the other would break HashMap and
        // HashSet lookups.
        return Objects.hash(timezone, devMode, adbMode, sdkName, sdkCode, androidID, manufacturer, model, abis, usingVPN, networkType, simName, screenRecording);
    }

    @Override
    public String toString() {
        // Prints the same thirteen fields; imei and the other fields after screenRecording do not
        // appear in the output.
        return "Feature{" +
                "timezone='" + timezone + '\'' +
                ", devMode='" + devMode + '\'' +
                ", adbMode='" + adbMode + '\'' +
                ", sdkName='" + sdkName + '\'' +
                ", sdkCode='" + sdkCode + '\'' +
                ", androidID='" + androidID + '\'' +
                ", manufacturer='" + manufacturer + '\'' +
                ", model='" + model + '\'' +
                ", abis='" + abis + '\'' +
                ", usingVPN='" + usingVPN + '\'' +
                ", networkType='" + networkType + '\'' +
                ", simName='" + simName + '\'' +
                ", screenRecording='" + screenRecording + '\'' +
                '}';
    }
}
