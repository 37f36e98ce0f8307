/*
 * Carries an ad's id; with no setter, only parsed JSON fills it.
 */
package com.valrara.jharkhandi.model;

public class Ad {

    private String id;

    public String getId() {
        return id;
    }
}
