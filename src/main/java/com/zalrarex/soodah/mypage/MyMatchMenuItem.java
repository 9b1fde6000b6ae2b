/*
 * Holds two strings and a boolean flag through plain getters and setters.
 */
package com.zalrarex.soodah.mypage;

public class MyMatchMenuItem {
    private String name;
    private String idx;
    /**
     * A primitive, so it starts false until setState(true) is called.
     */
    private boolean state;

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

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }
}
