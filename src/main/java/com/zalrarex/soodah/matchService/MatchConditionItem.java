/*
 * Mutable pair of string values with plain getters and setters, both null until set.
 */
package com.zalrarex.soodah.matchService;

public class MatchConditionItem {
    private String cIdx;
    private String name;

    public String getcIdx() {
        return cIdx;
    }

    public void setcIdx(String cIdx) {
        this.cIdx = cIdx;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
