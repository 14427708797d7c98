/*
 * Describes one number plan offered for sale: its id and name, the store codes used to pay for it,
 * the label shown over it, bonus credits, a price rate, a logo, tip lines and a price.
 */
package com.calriza.callsup.bean.res;

import com.calriza.callsup.base.BaseBean;

/**
 * A number plan for sale.
 */
public class ResBCPlanBean extends BaseBean {
    /**
     * Primitive id, so an unset plan reads as 0 rather than null.
     */
    private long id;
    private String suiteName;
    /**
     * The Google and Apple pay codes are kept side by side as separate strings, and either may be
     * null if the response lacks it.
     */
    private String googlePayCode;
    private String applePayCode;
    /**
     * Held as an int, unlike the text code beside it, so an absent value reads as 0.
     */
    private int superscriptColorCode;
    private String superscriptTextCode;
    private int givePoints;
    /**
     * Primitive double, so a missing rate reads as 0.0 and can't be told apart from a real zero.
     */
    private double oriPriceRate;
    private String logoPic;
    /**
     * The getter hands back this same array, so a caller changing its entries changes the bean
     * too.
     */
    private String[] tipsList;
    /**
     * Boxed Double, so the price can be null; unboxing it into a double when null throws
     * NullPointerException.
     */
    private Double cny;

    public ResBCPlanBean() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getSuiteName() {
        return suiteName;
    }

    public void setSuiteName(String suiteName) {
        this.suiteName = suiteName;
    }

    public String getGooglePayCode() {
        return googlePayCode;
    }

    public void setGooglePayCode(String googlePayCode) {
        this.googlePayCode = googlePayCode;
    }

    public String getApplePayCode() {
        return applePayCode;
    }

    public void setApplePayCode(String applePayCode) {
        this.applePayCode = applePayCode;
    }

    public int getSuperscriptColorCode() {
        return superscriptColorCode;
    }

    public void setSuperscriptColorCode(int superscriptColorCode) {
        this.superscriptColorCode = superscriptColorCode;
    }

    public String getSuperscriptTextCode() {
        return superscriptTextCode;
    }

    public void setSuperscriptTextCode(String superscriptTextCode) {
        this.superscriptTextCode = superscriptTextCode;
    }

    public int getGivePoints() {
        return givePoints;
    }

    public void setGivePoints(int givePoints) {
        this.givePoints = givePoints;
    }

    public double getOriPriceRate() {
        return oriPriceRate;
    }

    public void setOriPriceRate(double oriPriceRate) {
        this.oriPriceRate = oriPriceRate;
    }

    public String getLogoPic() {
        return logoPic;
    }

    public void setLogoPic(String logoPic) {
        this.logoPic = logoPic;
    }

    public String[] getTipsList() {
        return tipsList;
    }

    public void setTipsList(String[] tipsList) {
        this.tipsList = tipsList;
    }

    public Double getCny() {
        return cny;
    }

    public void setCny(Double cny) {
        this.cny = cny;
    }
}
