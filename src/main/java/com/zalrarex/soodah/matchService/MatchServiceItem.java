/*
 * Mutable holder for six string values, each stored and returned unchanged by its setter and
 * getter with no validation.
 */
package com.zalrarex.soodah.matchService;

/**
 * Only the implicit no-argument constructor exists, so an instance is filled field by field and
 * unset values read as null.
 */
public class MatchServiceItem {
    private String idx;
    private String goodsUrl;
    private String goodsNm;
    private String title;
    private String goodsImg;
    private String cndn;

    public String getIdx() {
        return idx;
    }

    public void setIdx(String idx) {
        this.idx = idx;
    }

    public String getGoodsUrl() {
        return goodsUrl;
    }

    public void setGoodsUrl(String goodsUrl) {
        this.goodsUrl = goodsUrl;
    }

    public String getGoodsNm() {
        return goodsNm;
    }

    public void setGoodsNm(String goodsNm) {
        this.goodsNm = goodsNm;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getGoodsImg() {
        return goodsImg;
    }

    public void setGoodsImg(String goodsImg) {
        this.goodsImg = goodsImg;
    }

    public String getCndn() {
        return cndn;
    }

    public void setCndn(String cndn) {
        this.cndn = cndn;
    }
}
