/*
 * Read-only title and description; with no setters, only reflection can fill these fields, which
 * otherwise stay null.
 */
package com.lanvanor.PassportStatus.model;

/**
 * One item of the voter-detail list, as "/getdata" sends it.
 */
public class Bean {

    private String title;
    private String description;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
