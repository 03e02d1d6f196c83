/*
 * Stand-in for the Baidu location SDK (not served by any registry, not rebuilt): the address of
 * a fix, as far as it is known (unknown parts are null).
 */
package com.baidu.location;

public final class Address {
    public final String address;
    public final String city;
    public final String street;
    public final String streetNumber;

    public Address(String address, String city, String street, String streetNumber) {
        this.address = address;
        this.city = city;
        this.street = street;
        this.streetNumber = streetNumber;
    }
}
