package com.calriza.callsup.bean;

import com.calriza.callsup.base.BaseBean;

/**
 * A call-rate row with the section letter it is listed under.
 */
public class CallRateBean extends BaseBean {
    private Long id;
    private int group_id;
    private String iso;
    private String prefix;
    private String point;
    private String named_route_name;
    private String letters;

    public CallRateBean() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getGroup_id() {
        return group_id;
    }

    public void setGroup_id(int group_id) {
        this.group_id = group_id;
    }

    public String getIso() {
        return iso;
    }

    public void setIso(String iso) {
        this.iso = iso;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getPoint() {
        return point;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    public String getNamed_route_name() {
        return named_route_name;
    }

    public void setNamed_route_name(String named_route_name) {
        this.named_route_name = named_route_name;
    }

    public String getLetters() {
        return letters;
    }

    public void setLetters(String letters) {
        this.letters = letters;
    }
}
