/*
 * Holds one call-rate row as a plain bean: a numeric id and group number, plus the iso, point,
 * prefix and route-name texts, each with a getter and setter. DBRateBeanDao reads rows into it
 * through the full constructor and writes it back through the getters, so the fields follow the
 * table's columns.
 */
package com.calriza.callsup.db;

import com.calriza.callsup.base.BaseBean;

/**
 * Call rate for a dialled prefix (country code included), from the downloaded rate file; point "0" means no rate.
 */
public class DBRateBean extends BaseBean {

    /**
     * Primitive long, so a bean built with the empty constructor holds 0 rather than null, and
     * that 0 is bound as _id on insert.
     */
    private long id;
    private int group_id;
    private String iso;
    private String point;
    private String prefix;
    private String named_route_name;

    public DBRateBean() {
    }

    /**
     * Parameters follow column order 0 to 5, and DBRateBeanDao.readEntity passes cursor values
     * into them by position.
     */
    public DBRateBean(long id, int group_id, String iso, String point, String prefix, String named_route_name) {
        this.id = id;
        this.group_id = group_id;
        this.iso = iso;
        this.point = point;
        this.prefix = prefix;
        this.named_route_name = named_route_name;
    }

    public long getId() {
        return this.id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getGroup_id() {
        return this.group_id;
    }

    public void setGroup_id(int group_id) {
        this.group_id = group_id;
    }

    public String getIso() {
        return this.iso;
    }

    public void setIso(String iso) {
        this.iso = iso;
    }

    public String getPoint() {
        return this.point;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    public String getPrefix() {
        return this.prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getNamed_route_name() {
        return this.named_route_name;
    }

    public void setNamed_route_name(String named_route_name) {
        this.named_route_name = named_route_name;
    }
}
