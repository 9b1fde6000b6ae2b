/*
 * Mutable holder of string values, stored by plain setters and returned by getters unchanged,
 * without checks or conversion.
 */
package com.zalrarex.soodah.mainAdapter;

/**
 * With only the implicit constructor, an instance starts with all fields null and is filled one
 * setter call at a time.
 */
public class MainTeaItem {
    private String img;
    private String url;
    private String name;
    private String idx;
    private String title;
    private String desc;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIdx() {
        return idx;
    }

    public void setIdx(String idx) {
        this.idx = idx;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
