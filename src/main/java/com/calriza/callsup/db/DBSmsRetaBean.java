/*
 * Carries one country's SMS rate: a nullable id, the country name in two forms, prefix, iso, rate
 * text and index letter, all read and written through getters and setters. DBSmsRetaBeanDao builds
 * it from a cursor through the full constructor.
 */
package com.calriza.callsup.db;

import com.calriza.callsup.base.BaseBean;

/**
 * SMS rate of a country, from globalSms/rateList/; letters is the index letter.
 */
public class DBSmsRetaBean extends BaseBean {

    /**
     * Boxed Long, unlike the call beans. A null id is left unbound by DBSmsRetaBeanDao, so SQLite
     * picks the key, and the new id is written back here.
     */
    private Long id;
    private String countryCn;
    private String countryEn;
    private String prefix;
    private String iso;
    private String rate;
    private String letters;

    public DBSmsRetaBean() {
    }

    /**
     * Parameter order matches columns 0 to 6, which DBSmsRetaBeanDao.readEntity passes by
     * position.
     */
    public DBSmsRetaBean(Long id, String countryCn, String countryEn, String prefix, String iso, String rate, String letters) {
        this.id = id;
        this.countryCn = countryCn;
        this.countryEn = countryEn;
        this.prefix = prefix;
        this.iso = iso;
        this.rate = rate;
        this.letters = letters;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCountryCn() {
        return this.countryCn;
    }

    public void setCountryCn(String countryCn) {
        this.countryCn = countryCn;
    }

    public String getCountryEn() {
        return this.countryEn;
    }

    public void setCountryEn(String countryEn) {
        this.countryEn = countryEn;
    }

    public String getPrefix() {
        return this.prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getIso() {
        return this.iso;
    }

    public void setIso(String iso) {
        this.iso = iso;
    }

    public String getRate() {
        return this.rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public String getLetters() {
        return this.letters;
    }

    public void setLetters(String letters) {
        this.letters = letters;
    }
}
