/*
 * Plain holder for one country row. countrycode can be set but has no getter, so callers read it
 * through the public field.
 */
package com.fenravan.models;

/**
 * A country of the country-code list with its dialling code (phone_code).
 */
public class CountrieCodeModel {

    public String countryname;
    public String countrycode;
    /**
     * Kept as given; this class neither adds nor strips a plus sign.
     */
    public String phone_code;

    public String getCountryname() {
        return countryname;
    }

    public void setCountryname(String countryname) {
        this.countryname = countryname;
    }

    public void setCountrycode(String countrycode) {
        this.countrycode = countrycode;
    }

    public String getPhone_code() {
        return phone_code;
    }

    public void setPhone_code(String phone_code) {
        this.phone_code = phone_code;
    }
}
