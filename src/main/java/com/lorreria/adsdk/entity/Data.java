/*
 * Immutable value record of fifteen string fields, all set once by the constructor and exposed
 * through getters. equals and hashCode both cover every field, so two instances match only when
 * each field matches, with two nulls counting as equal. toString prints every field, including
 * imei and mac.
 */
package com.lorreria.adsdk.entity;

import java.util.Objects;

public class Data {
    private final String ascribeType;
    private final String cvTime;
    private final String cvType;
    private final String dataFrom;
    private final String dataType;
    private final String imei;
    private final String mac;
    private final String ouid;
    private final String pkg;
    private final String pkgName;
    private final String srcType;
    private final String timestamp;
    private final String type;
    private final String userId;
    private final String userIdType;

    /**
     * Every parameter is a String, so arguments passed in the wrong order still compile. The order
     * must match the field list, with ascribeType first and userIdType last. No argument is
     * checked, so any field may be null.
     */
    public Data(String ascribeType, String cvTime, String cvType, String dataFrom, String dataType, String imei, String mac, String ouid, String pkg, String pkgName, String srcType, String timestamp, String type, String userId, String userIdType) {
        this.ascribeType = ascribeType;
        this.cvTime = cvTime;
        this.cvType = cvType;
        this.dataFrom = dataFrom;
        this.dataType = dataType;
        this.imei = imei;
        this.mac = mac;
        this.ouid = ouid;
        this.pkg = pkg;
        this.pkgName = pkgName;
        this.srcType = srcType;
        this.timestamp = timestamp;
        this.type = type;
        this.userId = userId;
        this.userIdType = userIdType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Using getClass rather than instanceof means an instance of a subclass never equals a
        // plain Data.
        if (o == null || getClass() != o.getClass()) return false;
        Data data = (Data) o;
        return Objects.equals(ascribeType, data.ascribeType) &&
                Objects.equals(cvTime, data.cvTime) &&
                Objects.equals(cvType, data.cvType) &&
                Objects.equals(dataFrom, data.dataFrom) &&
                Objects.equals(dataType, data.dataType) &&
                Objects.equals(imei, data.imei) &&
                Objects.equals(mac, data.mac) &&
                Objects.equals(ouid, data.ouid) &&
                Objects.equals(pkg, data.pkg) &&
                Objects.equals(pkgName, data.pkgName) &&
                Objects.equals(srcType, data.srcType) &&
                Objects.equals(timestamp, data.timestamp) &&
                Objects.equals(type, data.type) &&
                Objects.equals(userId, data.userId) &&
                Objects.equals(userIdType, data.userIdType);
    }

    public String getAscribeType() {
        return ascribeType;
    }

    public String getCvTime() {
        return cvTime;
    }

    public String getCvType() {
        return cvType;
    }

    public String getDataFrom() {
        return dataFrom;
    }

    public String getDataType() {
        return dataType;
    }

    public String getImei() {
        return imei;
    }

    public String getMac() {
        return mac;
    }

    public String getOuid() {
        return ouid;
    }

    public String getPkg() {
        return pkg;
    }

    public String getPkgName() {
        return pkgName;
    }

    public String getSrcType() {
        return srcType;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getType() {
        return type;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserIdType() {
        return userIdType;
    }

    @Override
    public int hashCode() {
        // Hashes the same fifteen fields that equals compares, so equal objects always give equal
        // hash codes; Objects.hash also accepts nulls.
        return Objects.hash(ascribeType, cvTime, cvType, dataFrom, dataType, imei, mac, ouid, pkg, pkgName, srcType, timestamp, type, userId, userIdType);
    }

    @Override
    public String toString() {
        // Each value is wrapped in single quotes. A null field prints as 'null', which looks the
        // same as the literal string null.
        return "Data{" +
                "ascribeType='" + ascribeType + '\'' +
                ", cvTime='" + cvTime + '\'' +
                ", cvType='" + cvType + '\'' +
                ", dataFrom='" + dataFrom + '\'' +
                ", dataType='" + dataType + '\'' +
                ", imei='" + imei + '\'' +
                ", mac='" + mac + '\'' +
                ", ouid='" + ouid + '\'' +
                ", pkg='" + pkg + '\'' +
                ", pkgName='" + pkgName + '\'' +
                ", srcType='" + srcType + '\'' +
                ", timestamp='" + timestamp + '\'' +
                ", type='" + type + '\'' +
                ", userId='" + userId + '\'' +
                ", userIdType='" + userIdType + '\'' +
                '}';
    }
}
