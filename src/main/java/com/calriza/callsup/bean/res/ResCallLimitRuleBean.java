/*
 * Carries the two call-limit rule objects, low-frequency and same-number, side by side so they can
 * be read together.
 */
package com.calriza.callsup.bean.res;

import com.calriza.callsup.base.BaseBean;
import com.calriza.callsup.bean.LowFrequencyLimitRule;
import com.calriza.callsup.bean.SameNumberLimitRule;

/**
 * The call risk rules.
 */
public class ResCallLimitRuleBean extends BaseBean {
    /**
     * Both rules stay null until set, so a reader must check each before use.
     */
    private LowFrequencyLimitRule lowFrequencyLimitRule;
    private SameNumberLimitRule sameNumberLimitRule;

    /**
     * Creates the bean with both rules null.
     */
    public ResCallLimitRuleBean() {
    }

    /**
     * Returns the stored rule object itself, not a copy.
     */
    public LowFrequencyLimitRule getLowFrequencyLimitRule() {
        return lowFrequencyLimitRule;
    }

    public void setLowFrequencyLimitRule(LowFrequencyLimitRule lowFrequencyLimitRule) {
        this.lowFrequencyLimitRule = lowFrequencyLimitRule;
    }

    public SameNumberLimitRule getSameNumberLimitRule() {
        return sameNumberLimitRule;
    }

    public void setSameNumberLimitRule(SameNumberLimitRule sameNumberLimitRule) {
        this.sameNumberLimitRule = sameNumberLimitRule;
    }
}
