/*
 * Holds an app's id and name as a mutable pair; toString returns only the id, so anything that
 * prints the object shows the id rather than the name.
 */
package com.torletor.utilities;

public class AppListItemBeam {

    private String AppId;
    private String AppName;

   public AppListItemBeam(String AppID, String AppName){
      this.AppId = AppID;
      this.AppName = AppName;
    }

    public String getAppID(){
        return AppId;
    }

    public void setAppID(String AppID){
        this.AppId = AppID;
    }

    public String getAppName(){
        return AppName;
    }

    public void setAppName(String AppName){
        this.AppName = AppName;
    }

    @Override
    public String toString() {
        return AppId;
    }
}
