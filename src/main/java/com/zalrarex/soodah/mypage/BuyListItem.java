/*
 * Mutable holder of string values, stored and returned unchanged by plain accessors with no checks
 * or conversion.
 */
package com.zalrarex.soodah.mypage;

/**
 * With only the implicit constructor, each field reads back as null until something assigns it.
 */
public class BuyListItem {
    private String title;
    private String buyDt;
    private String brand;
    private String img;
    private String idx;
    private String url;
    private String buyPlace;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBuyDt() {
        return buyDt;
    }

    public void setBuyDt(String buyDt) {
        this.buyDt = buyDt;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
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

    public String getBuyPlace() {
        return buyPlace;
    }
}
