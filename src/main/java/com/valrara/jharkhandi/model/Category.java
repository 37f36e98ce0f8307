/*
 * A category's numeric id and name, filled from the server's JSON.
 */
package com.valrara.jharkhandi.model;

public class Category {

    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
