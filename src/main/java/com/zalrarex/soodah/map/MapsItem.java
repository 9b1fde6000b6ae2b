/*
 * Mutable holder for a single string title, null until setTitle runs.
 */
package com.zalrarex.soodah.map;

public class MapsItem {
    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
