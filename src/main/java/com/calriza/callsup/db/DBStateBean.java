/*
 * Plain holder for one row of the state table, read and written by DBStateBeanDao, which maps its
 * five fields to columns in declared order and fills id from the row id after insert.
 */
package com.calriza.callsup.db;

import com.calriza.callsup.base.BaseBean;

/**
 * A state (region) of a country where numbers are sold, cached from phoneNumber/stateList/.
 */
public class DBStateBean extends BaseBean {

    /**
     * Boxed so it can be null: a bean built without an id is inserted with a NULL key and SQLite
     * assigns the row id.
     */
    private Long id;
    private String iso;
    private String code;
    private String letters;
    private String name;

    public DBStateBean() {
    }

    public DBStateBean(Long id, String iso, String code, String letters, String name) {
        this.id = id;
        this.iso = iso;
        this.code = code;
        this.letters = letters;
        this.name = name;
    }

    /**
     * Leaves id null, for rows built before insertion.
     */
    public DBStateBean(String iso, String code, String letters, String name) {
        this(null, iso, code, letters, name);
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

    public String getCode() {
        return this.code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getLetters() {
        return this.letters;
    }

    public void setLetters(String letters) {
        this.letters = letters;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
