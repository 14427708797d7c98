/*
 * Country entity for DBCountryBeanDao: five nullable fields with getters and setters and an
 * all-fields constructor taking them in table column order.
 */
package com.calriza.callsup.db;

import com.calriza.callsup.base.BaseBean;

/**
 * A row of the country table, loaded from assets/code.json. countryCode has no "+".
 */
public class DBCountryBean extends BaseBean {

    /**
     * Boxed, so a new bean can leave it null and let the database choose the row id on insert.
     */
    private Long id;
    private String iso;
    private String countryCode;
    private String country_us;
    private String letters;

    public DBCountryBean() {
    }

    /**
     * Argument order matches the table's column order, which the DAO's readEntity relies on.
     */
    public DBCountryBean(Long id, String iso, String countryCode, String country_us, String letters) {
        this.id = id;
        this.iso = iso;
        this.countryCode = countryCode;
        this.country_us = country_us;
        this.letters = letters;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getIso() {
        return this.iso;
    }

    public void setIso(String iso) {
        this.iso = iso;
    }

    public String getCountryCode() {
        return this.countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCountry_us() {
        return this.country_us;
    }

    public void setCountry_us(String country_us) {
        this.country_us = country_us;
    }

    public String getLetters() {
        return this.letters;
    }

    public void setLetters(String letters) {
        this.letters = letters;
    }
}
