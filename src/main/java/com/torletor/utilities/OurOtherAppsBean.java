/*
 * Holds four text values describing an app: name, version, icon and url, each set by the
 * constructor and replaceable through its setter, with no checks or conversion.
 */
package com.torletor.utilities;

public class OurOtherAppsBean {

    /**
     * The initial nulls are overwritten by the only constructor, so a field is null only when null
     * is passed in or set later.
     */
    String AppName = null;
    String AppVersion = null;
    String AppIcon = null;
    String AppUrl = null;

    public OurOtherAppsBean(String AppName, String AppVersion, String AppIcon, String AppUrl){
        this.AppName = AppName;
        this.AppVersion = AppVersion;
        this.AppIcon = AppIcon;
        this.AppUrl = AppUrl;
    }

    public String getAppName(){
        return this.AppName;
    }

    public String getAppVersion(){
        return this.AppVersion;
    }

    public String getAppIcon(){
        return this.AppIcon;
    }

    public String getAppUrl(){
        return this.AppUrl;
    }

    public void setAppName(String AppName){
        this.AppName = AppName;
    }

    public void setAppVersion(String AppVersion){
        this.AppVersion = AppVersion;
    }

    public void setAppIcon(String AppIcon){
        this.AppIcon = AppIcon;
    }

    public void setAppUrl(String AppUrl){
        this.AppUrl = AppUrl;
    }
}
