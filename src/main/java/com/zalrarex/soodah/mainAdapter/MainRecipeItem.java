/*
 * Mutable holder for five string values, each with a plain getter and setter that store and return
 * it unchanged, with no checks or conversion.
 */
package com.zalrarex.soodah.mainAdapter;

/**
 * No constructor is declared, so a new instance has every field null until its setter runs.
 */
public class MainRecipeItem {
    private String rIdx;
    private String rImgae;
    private String rName;
    private String rDate;
    private String title;

    public String getrIdx() {
        return rIdx;
    }

    public void setrIdx(String rIdx) {
        this.rIdx = rIdx;
    }

    public String getrImgae() {
        return rImgae;
    }

    public void setrImgae(String rImgae) {
        this.rImgae = rImgae;
    }

    public String getrName() {
        return rName;
    }

    public void setrName(String rName) {
        this.rName = rName;
    }

    public String getrDate() {
        return rDate;
    }

    public void setrDate(String rDate) {
        this.rDate = rDate;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
