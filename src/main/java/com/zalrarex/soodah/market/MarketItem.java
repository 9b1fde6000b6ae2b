/*
 * Mutable holder for four string values with plain getters and setters; nothing is validated, and
 * with only the implicit constructor each value stays null until set.
 */
package com.zalrarex.soodah.market;

public class MarketItem {
    private String name;
    private String location;
    private String address;
    private String phone;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
