/*
 * Wraps the list of outbound plans for sale, each with an id, name, Google pay code, price and
 * description.
 */
package com.calriza.callsup.bean.res;

import com.calriza.callsup.base.BaseBean;

import java.util.List;

/**
 * Outbound plans for sale for a number.
 */
public class ResOutboundSuiteBean extends BaseBean {
    /**
     * Null until set, so readers must check it before iterating.
     */
    private List<OutboundSuiteBean> outboundSuiteList;

    public ResOutboundSuiteBean() {
    }

    public List<OutboundSuiteBean> getOutboundSuiteList() {
        return outboundSuiteList;
    }

    public void setOutboundSuiteList(List<OutboundSuiteBean> outboundSuiteList) {
        this.outboundSuiteList = outboundSuiteList;
    }

    /**
     * Static nested, so each plan is built on its own without an outer ResOutboundSuiteBean; it
     * holds the same id, name, code and price fields as a plan bean, plus a description.
     */
    public static class OutboundSuiteBean extends BaseBean {
        /**
         * Primitive long, so a missing id reads as 0.
         */
        private long id;
        private String suiteName;
        /**
         * Only a Google pay code is held here, with no Apple code beside it.
         */
        private String googlePayCode;
        /**
         * Boxed, so the price may be null, and unboxing a null value throws.
         */
        private Double cny;
        /**
         * Free text shown with the plan, kept exactly as set.
         */
        private String describe;

        public OutboundSuiteBean() {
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

        public Double getCny() {
            return cny;
        }

        public void setCny(Double cny) {
            this.cny = cny;
        }

        public String getDescribe() {
            return describe;
        }

        public void setDescribe(String describe) {
            this.describe = describe;
        }
    }
}
