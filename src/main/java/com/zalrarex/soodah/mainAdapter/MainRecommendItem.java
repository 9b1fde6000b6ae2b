/*
 * Mutable holder for seven string values, each exposed through a getter and setter that pass it
 * through unchanged; nothing validates or converts them.
 */
package com.zalrarex.soodah.mainAdapter;

/**
 * Only the implicit no-argument constructor exists, so callers fill an instance field by field,
 * and any value never set reads back as null.
 */
public class MainRecommendItem {
    private String app;
    private String img;
    private String name;
    private String title;
    private String idx;
    private String url;
    private String age;

    public String getApp() {
        return app;
    }

    public void setApp(String app) {
        this.app = app;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIdx() {
        return idx;
    }

    public void setIdx(String idx) {
        this.idx = idx;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }
}
