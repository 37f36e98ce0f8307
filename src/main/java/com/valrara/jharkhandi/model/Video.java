/*
 * Keeps only a video's id string; Gson skips any other JSON fields.
 */
package com.valrara.jharkhandi.model;

public class Video {

    private String id;

    public String getId() {
        return id;
    }
}
