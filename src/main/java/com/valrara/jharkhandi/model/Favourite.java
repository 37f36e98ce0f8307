/*
 * suggested_videos stays null when the JSON has no such key, as in replies without a category, so
 * check it before use.
 */
package com.valrara.jharkhandi.model;

import java.util.ArrayList;

/**
 * Whether a video is the user's favourite, with the videos suggested beside it.
 */
public class Favourite {

    private boolean favourite;
    private ArrayList<Video> suggested_videos;

    public boolean isFavourite() {
        return favourite;
    }

    public ArrayList<Video> getSuggested_videos() {
        return suggested_videos;
    }
}
