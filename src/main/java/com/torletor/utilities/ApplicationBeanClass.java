/*
 * Carries one app row: an optional _id plus app_id and app_name, set through one of three
 * constructors or later through setters, as DatabaseHandler does for each row it reads.
 */
package com.torletor.utilities;

public class ApplicationBeanClass {

    String _id;
    String app_id;
    String app_name;

    /**
     * Leaves all three fields null until the setters run.
     */
    public ApplicationBeanClass() {
    }

    // constructor
    public ApplicationBeanClass(String app_id, String app_name) {

        this.app_id = app_id;
        this.app_name = app_name;
    }

    // constructor
    public ApplicationBeanClass(String _id, String app_id, String app_name) {
        this._id = _id;
        this.app_id = app_id;
        this.app_name = app_name;
    }

    // Get ID
    public String getID() {
        return this._id;
    }

    // Set ID
    public void setID(String _id) {
        this._id = _id;
    }

    // Get AppId
    public String getAppId() {
        return this.app_id;
    }

    // Set AppId
    public void setAppId(String app_id) {
        this.app_id = app_id;
    }

    // Get AppName
    public String getAppName() {
        return this.app_name;
    }

    // Set AppName
    public void setAppName(String app_name) {
        this.app_name = app_name;
    }

    /**
     * Returns the app id only, so printing the object shows app_id, which is null if the empty
     * constructor was used and setAppId never called.
     */
    @Override
    public String toString() {
        return this.app_id;
    }
}
