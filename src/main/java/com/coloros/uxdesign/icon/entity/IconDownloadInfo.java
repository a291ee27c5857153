/*
 * Models a serializable icon download response. A top-level object carries an integer code, a
 * message and a data payload. The payload holds a check policy from the download SDK, a list of
 * per-package icon entries and a period string. Each entry describes one icon package by file
 * size, checksum, package name, url and version. The types only hold values through getters,
 * setters and toString, with no validation or defaults, so every reference field stays null until
 * it is set.
 */
package com.coloros.uxdesign.icon.entity;

import com.sdk.downloadmodule.info.CheckInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

public final class IconDownloadInfo implements Serializable {

    private int code;

    public IconDataInfo data;

    public String message;

    public final IconDataInfo getData() {
        IconDataInfo iconDataInfo = this.data;
        return iconDataInfo;
    }

    public final void setData(IconDataInfo iconDataInfo) {
        this.data = iconDataInfo;
    }

    public final int getCode() {
        return this.code;
    }

    public final void setCode(int param1Int) {
        this.code = param1Int;
    }

    public final String getMessage() {
        String str = this.message;
        return str;
    }

    public final void setMessage(String param1String) {
        this.message = param1String;
    }

    /**
     * Starts with Object's class-and-hash text and then appends only data, so code and message
     * never appear in the result, and a null data prints as "null".
     */
    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(super.toString());
        stringBuilder.append("data = ");
        IconDataInfo iconDataInfo = this.data;
        return stringBuilder.append(iconDataInfo).toString();
    }

    /**
     * Static nested, so its instances exist independently of any IconDownloadInfo.
     */
    public static final class IconDataInfo implements Serializable {

        public CheckInfo checkPolicy;

        public ArrayList<IconInfo> iconPackages;

        public String peroidTime;

        public final CheckInfo getCheckPolicy() {
            CheckInfo checkInfo = this.checkPolicy;
            return checkInfo;
        }

        public final void setCheckPolicy(CheckInfo checkInfo) {
            this.checkPolicy = checkInfo;
        }

        public final ArrayList<IconInfo> getIconPackages() {
            ArrayList<IconInfo> arrayList = this.iconPackages;
            return arrayList;
        }

        public final void setIconPackages(ArrayList<IconInfo> arrayList) {
            this.iconPackages = arrayList;
        }

        public final String getPeroidTime() {
            String str = this.peroidTime;
            return str;
        }

        public final void setPeroidTime(String str) {
            this.peroidTime = str;
        }

        /**
         * Produces text like "checkPolicy = { X }, iconPackages = { [a, b] }, peroidTime = T",
         * where the list part comes from ArrayList's own toString and so calls IconInfo.toString
         * for each entry.
         */
        @Override
        public String toString() {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("checkPolicy = { ");
            CheckInfo checkInfo = this.checkPolicy;
            stringBuilder.append(checkInfo);
            stringBuilder.append(" }, iconPackages = { ");
            ArrayList<IconInfo> arrayList = this.iconPackages;
            stringBuilder.append(arrayList);
            stringBuilder.append(" }, peroidTime = ");
            String str = this.peroidTime;
            stringBuilder.append(str);
            return stringBuilder.toString();
        }
    }

    /**
     * Unlike IconDataInfo this class is not static, so each instance is bound to an enclosing
     * IconDownloadInfo.
     */
    public final class IconInfo implements Serializable {

        /**
         * fileSize has no accessor here and is only read by toString.
         */
        private String fileSize;

        private String md5;

        public String pkgName;

        private String url;

        public String version;

        public final String getMd5() {
            return this.md5;
        }

        public final void setMd5(String param1String) {
            this.md5 = param1String;
        }

        public final String getPkgName() {
            String str = this.pkgName;
            return str;
        }

        public final void setPkgName(String str) {
            this.pkgName = str;
        }

        public final String getUrl() {
            return this.url;
        }

        public final void setUrl(String param1String) {
            this.url = param1String;
        }

        public final String getVersion() {
            String str = this.version;
            return str;
        }

        public final void setVersion(String str) {
            this.version = str;
        }

        @Override
        public String toString() {
            Object[] arrayOfObject = new Object[5];
            arrayOfObject[0] = this.fileSize;
            arrayOfObject[1] = this.md5;
            String str = this.pkgName;
            arrayOfObject[2] = str;
            arrayOfObject[3] = this.url;
            str = this.version;
            arrayOfObject[4] = str;
            // Arrays.copyOf passes a fresh copy of the five values as the varargs array, and each
            // null field prints as "null".
            str = String.format("fileSize = %s, md5 = %s, pkgName = %s, url = %s, version = %s", Arrays.copyOf(arrayOfObject, arrayOfObject.length));
            return str;
        }
    }
}
