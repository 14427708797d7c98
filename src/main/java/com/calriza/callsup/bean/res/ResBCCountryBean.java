/*
 * Splits countries into two lists, bests and others, of NumCountryBean entries; the outer bean
 * only holds the lists, and each entry carries name, prefix, service, iso and hasStateList.
 */
package com.calriza.callsup.bean.res;

import com.calriza.callsup.base.BaseBean;

import java.util.List;

/**
 * Countries that sell numbers: recommended ones and the rest.
 */
public class ResBCCountryBean extends BaseBean {
    /**
     * Either list is null until set, and the getters return the stored list itself, so changes
     * made through a returned list show up in this bean.
     */
    private List<NumCountryBean> bests;
    private List<NumCountryBean> others;

    public ResBCCountryBean() {
    }

    public List<NumCountryBean> getBests() {
        return bests;
    }

    public void setBests(List<NumCountryBean> bests) {
        this.bests = bests;
    }

    public List<NumCountryBean> getOthers() {
        return others;
    }

    public void setOthers(List<NumCountryBean> others) {
        this.others = others;
    }

    /**
     * Static nested, so entries can be built without an outer ResBCCountryBean instance.
     */
    public static class NumCountryBean extends BaseBean {
        private String name;
        /**
         * prefix and iso are separate strings with no check that they belong to the same country.
         */
        private String prefix;
        private String service;
        private String iso;
        /**
         * Defaults to false; isHasStateList keeps the "is" plus field-name form of a boolean
         * accessor.
         */
        private boolean hasStateList;

        public NumCountryBean() {
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPrefix() {
            return prefix;
        }

        public void setPrefix(String prefix) {
            this.prefix = prefix;
        }

        public String getService() {
            return service;
        }

        public void setService(String service) {
            this.service = service;
        }

        public String getIso() {
            return iso;
        }

        public void setIso(String iso) {
            this.iso = iso;
        }

        public boolean isHasStateList() {
            return hasStateList;
        }

        public void setHasStateList(boolean hasStateList) {
            this.hasStateList = hasStateList;
        }
    }
}
