/*
 * Plain mutable holder for one version record: six private fields, each with a matching getter and
 * setter, and no validation, derived values or defaults beyond Java's own zero, false and null.
 */
package com.braritor.android.checkupdates;

/**
 * 版本
 */
public class Version {

    private int VersionCode;
    private double ApkSize;
    private String Name;
    private String DownUrl;
    private boolean IsForce;
    private String Remark;

    public int getVersionCode() {
        return VersionCode;
    }

    public void setVersionCode(int versionCode) {
        VersionCode = versionCode;
    }

    public double getApkSize() {
        return ApkSize;
    }

    public void setApkSize(double apkSize) {
        ApkSize = apkSize;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getDownUrl() {
        return DownUrl;
    }

    public void setDownUrl(String downUrl) {
        DownUrl = downUrl;
    }

    /**
     * The boolean getter uses the is-prefix form on the field name IsForce, which gives isIsForce;
     * there is no getIsForce.
     */
    public boolean isIsForce() {
        return IsForce;
    }

    public void setIsForce(boolean isForce) {
        IsForce = isForce;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }
}
