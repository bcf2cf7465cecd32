/*
 * Read-only app entry filled by Gson, which matches JSON keys to these field names; a missing key
 * leaves its field null.
 */
package com.lanvanor.PassportStatus.model;

/**
 * One recommended app, as "/getapps" sends it. Only apps of type "2" are shown in the dialog.
 */
public class RecomendedAppModel {

    private String name;
    private String packageName;
    private String type;

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getType() {
        return type;
    }
}
