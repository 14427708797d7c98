/*
 * Contact entity stored by DBContactBeanDao: eight fields with getters and setters, an all-fields
 * constructor that the DAO calls in column order, and id-based equals and hashCode so beans loaded
 * separately for the same row match in lists and sets. replace overwrites this object in place
 * from another bean.
 */
package com.calriza.callsup.db;

import com.calriza.callsup.base.BaseBean;

/**
 * A contact kept in the local table: imported from the phone's contacts or added in the app. number is the number without its country code, code the code, displayNumber the number as shown.
 */
public class DBContactBean extends BaseBean {

    /**
     * Primitive, so a bean never lacks an id; a new bean holds 0 until one is set.
     */
    private long id;
    private String name;
    private String displayNumber;
    private String number;
    private String code;
    private String avatar;
    private String letters;
    /**
     * Stored as INTEGER 1 or 0 by the DAO.
     */
    private boolean favorite;

    public DBContactBean() {
    }

    /**
     * Argument order matches the table's column order, which readEntity relies on.
     */
    public DBContactBean(long id, String name, String displayNumber, String number, String code, String avatar, String letters, boolean favorite) {
        this.id = id;
        this.name = name;
        this.displayNumber = displayNumber;
        this.number = number;
        this.code = code;
        this.avatar = avatar;
        this.letters = letters;
        this.favorite = favorite;
    }

    /**
     * Equality is by id alone, as in DBMessageBean.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof DBContactBean) {
            return ((DBContactBean) obj).id == id;
        }
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        // Matches equals: equal ids give equal hashes, as HashSet and HashMap need.
        return Long.hashCode(id);
    }

    /**
     * Copies every field of bean, id included. A null bean changes nothing.
     */
    public void replace(DBContactBean bean) {
        if (bean != null) {
            // Copying id as well makes this bean equal to bean afterwards.
            id = bean.id;
            name = bean.name;
            displayNumber = bean.displayNumber;
            number = bean.number;
            code = bean.code;
            avatar = bean.avatar;
            letters = bean.letters;
            favorite = bean.favorite;
        }
    }

    public long getId() {
        return this.id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDisplayNumber() {
        return this.displayNumber;
    }

    public void setDisplayNumber(String displayNumber) {
        this.displayNumber = displayNumber;
    }

    public String getNumber() {
        return this.number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getCode() {
        return this.code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getAvatar() {
        return this.avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getLetters() {
        return this.letters;
    }

    public void setLetters(String letters) {
        this.letters = letters;
    }

    /**
     * Named getFavorite rather than isFavorite; the DAO calls it by this name.
     */
    public boolean getFavorite() {
        return this.favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }
}
