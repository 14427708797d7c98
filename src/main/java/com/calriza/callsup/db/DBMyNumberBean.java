/*
 * Carries one number's record as a mutable bean: values enter through the all-arguments
 * constructor or the setters and leave through the getters, with no validation, conversion or
 * cross-field checks on the way. Only id takes part in equals and hashCode, so two beans with the
 * same id are equal whatever their other fields hold. Dates are kept as plain text and the rate
 * and amount fields as nullable Double. Counts, statuses and switches are primitive int, long and
 * boolean values that can never be null.
 */
package com.calriza.callsup.db;

import com.calriza.callsup.base.BaseBean;

/**
 * One of the user's own numbers, as phoneNumber/list/ returns it and DBMyNumberBeanDao stores it.
 */
public class DBMyNumberBean extends BaseBean {

    /**
     * The bean's identity: equals and hashCode read nothing else. As a primitive long it is 0
     * until set, so any two beans that were never given an id compare equal to each other.
     */
    private long id;
    private boolean ariplaneModeFlag;
    private String iso;
    /**
     * Primitive counter, 0 by default; no code here keeps it in step with
     * remainderIncomeCallMinutes or keeps one below the other.
     */
    private int incomeCallMinutes;
    private String prefix;
    /**
     * Boxed Double, so unlike the int and boolean fields it can be null, which is also its value
     * after the no-arg constructor. Unboxing it into a double without a null check throws
     * NullPointerException. The same holds for every other Double field in this bean.
     */
    private Double monthlyRentalRate;
    /**
     * Fields named as dates, such as this one, buyDate, gmtCreate and nextResetSuiteDate, are
     * stored as String exactly as set. Nothing here parses or compares them, so their format is
     * whatever the caller supplies.
     */
    private String validDate;
    private String buyDate;
    private Double sendMmsAmount;
    private String numberId;
    private String type;
    private Double mmsRate;
    private int remainderIncomeCallMinutes;
    private String privoder;
    private boolean muteFlag;
    private String sip;
    private boolean subRenewFlag;
    private String suiteName;
    private long suiteId;
    private String orderNo;
    /**
     * A single String, not a collection; whatever text the setter receives is kept and returned
     * unchanged.
     */
    private String outboundSuiteList;
    private Double remainderSendSmsAmount;
    private Double remainderSendMmsAmout;
    private Double sendSmsAmount;
    private int renewMonths;
    private String gmtCreate;
    private int feeType;
    /**
     * userId is an int while id is a long; the two are separate fields and equality ignores
     * userId.
     */
    private int userId;
    private int subStatus;
    private boolean voiceEnabled;
    private String subProductType;
    private Double smsRate;
    private Double voiceRate;
    private String phoneNumber;
    private boolean smsEnabled;
    private boolean mmsEnabled;
    private String subProductId;
    private String region;
    private String nextResetSuiteDate;
    private int status;
    private String nickname;
    private String voiceMailGreet;
    private boolean openVoiceMail;
    private boolean defaultVoiceMail;
    /**
     * openTransfer, transferNumber and transferIso are stored independently: the bean neither
     * requires a number when the flag is true nor clears it when the flag is false.
     */
    private boolean openTransfer;
    private String transferNumber;
    private String transferIso;

    /**
     * Leaves every field at its Java default: ids, counts and statuses 0, flags false, and every
     * String and Double null, so code reading a bean built this way must expect nulls.
     */
    public DBMyNumberBean() {
    }

    /**
     * Assigns each argument to the field of the same name and does nothing else. Callers pass the
     * values positionally, so any code that builds a bean from an ordered source, such as a
     * database cursor, must list them in exactly this order. Adding, removing or reordering a
     * field means changing every such caller.
     */
    public DBMyNumberBean(long id, boolean ariplaneModeFlag, String iso, int incomeCallMinutes, String prefix, Double monthlyRentalRate, String validDate, String buyDate, Double sendMmsAmount, String numberId, String type, Double mmsRate, int remainderIncomeCallMinutes, String privoder, boolean muteFlag, String sip, boolean subRenewFlag, String suiteName, long suiteId, String orderNo, String outboundSuiteList, Double remainderSendSmsAmount, Double remainderSendMmsAmout, Double sendSmsAmount, int renewMonths, String gmtCreate, int feeType, int userId, int subStatus, boolean voiceEnabled, String subProductType, Double smsRate, Double voiceRate, String phoneNumber, boolean smsEnabled, boolean mmsEnabled, String subProductId, String region, String nextResetSuiteDate, int status, String nickname, String voiceMailGreet, boolean openVoiceMail, boolean defaultVoiceMail, boolean openTransfer, String transferNumber, String transferIso) {
        this.id = id;
        this.ariplaneModeFlag = ariplaneModeFlag;
        this.iso = iso;
        this.incomeCallMinutes = incomeCallMinutes;
        this.prefix = prefix;
        this.monthlyRentalRate = monthlyRentalRate;
        this.validDate = validDate;
        this.buyDate = buyDate;
        this.sendMmsAmount = sendMmsAmount;
        this.numberId = numberId;
        this.type = type;
        this.mmsRate = mmsRate;
        this.remainderIncomeCallMinutes = remainderIncomeCallMinutes;
        this.privoder = privoder;
        this.muteFlag = muteFlag;
        this.sip = sip;
        this.subRenewFlag = subRenewFlag;
        this.suiteName = suiteName;
        this.suiteId = suiteId;
        this.orderNo = orderNo;
        this.outboundSuiteList = outboundSuiteList;
        this.remainderSendSmsAmount = remainderSendSmsAmount;
        this.remainderSendMmsAmout = remainderSendMmsAmout;
        this.sendSmsAmount = sendSmsAmount;
        this.renewMonths = renewMonths;
        this.gmtCreate = gmtCreate;
        this.feeType = feeType;
        this.userId = userId;
        this.subStatus = subStatus;
        this.voiceEnabled = voiceEnabled;
        this.subProductType = subProductType;
        this.smsRate = smsRate;
        this.voiceRate = voiceRate;
        this.phoneNumber = phoneNumber;
        this.smsEnabled = smsEnabled;
        this.mmsEnabled = mmsEnabled;
        this.subProductId = subProductId;
        this.region = region;
        this.nextResetSuiteDate = nextResetSuiteDate;
        this.status = status;
        this.nickname = nickname;
        this.voiceMailGreet = voiceMailGreet;
        this.openVoiceMail = openVoiceMail;
        this.defaultVoiceMail = defaultVoiceMail;
        this.openTransfer = openTransfer;
        this.transferNumber = transferNumber;
        this.transferIso = transferIso;
    }

    /**
     * Equality is by id alone, as in DBMessageBean.
     */
    @Override
    public boolean equals(Object obj) {
        // A subclass instance also passes this test and is compared by id. Example: a bean with id
        // 7 and nickname "A" equals a bean with id 7 and nickname "B".
        if (obj instanceof DBMyNumberBean) {
            return ((DBMyNumberBean) obj).id == id;
        }
        // Objects of any other type, and null (for which instanceof is false), are handed to
        // BaseBean's equals.
        return super.equals(obj);
    }

    /**
     * Derived from id alone to stay consistent with equals: Long.hashCode folds the high and low
     * 32 bits together with XOR. Example: id 5 gives 5, and id 4294967296 (1 shifted left 32)
     * gives 1.
     */
    @Override
    public int hashCode() {
        return Long.hashCode(id);
    }

    public long getId() {
        return this.id;
    }

    /**
     * Because equals and hashCode depend only on id, changing it while the bean sits in a HashSet
     * or serves as a HashMap key leaves it filed under the old hash. Remove the bean first and
     * re-add it afterwards.
     */
    public void setId(long id) {
        this.id = id;
    }

    /**
     * Boolean accessors in this bean use the get prefix rather than is, so code that finds them by
     * name must look for getXxx.
     */
    public boolean getAriplaneModeFlag() {
        return this.ariplaneModeFlag;
    }

    public void setAriplaneModeFlag(boolean ariplaneModeFlag) {
        this.ariplaneModeFlag = ariplaneModeFlag;
    }

    /**
     * Getters and setters neither copy nor check values; because String and Double are immutable,
     * sharing the reference exposes no mutable state.
     */
    public String getIso() {
        return this.iso;
    }

    public void setIso(String iso) {
        this.iso = iso;
    }

    public int getIncomeCallMinutes() {
        return this.incomeCallMinutes;
    }

    public void setIncomeCallMinutes(int incomeCallMinutes) {
        this.incomeCallMinutes = incomeCallMinutes;
    }

    public String getPrefix() {
        return this.prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public Double getMonthlyRentalRate() {
        return this.monthlyRentalRate;
    }

    public void setMonthlyRentalRate(Double monthlyRentalRate) {
        this.monthlyRentalRate = monthlyRentalRate;
    }

    public String getValidDate() {
        return this.validDate;
    }

    public void setValidDate(String validDate) {
        this.validDate = validDate;
    }

    public String getBuyDate() {
        return this.buyDate;
    }

    public void setBuyDate(String buyDate) {
        this.buyDate = buyDate;
    }

    public Double getSendMmsAmount() {
        return this.sendMmsAmount;
    }

    public void setSendMmsAmount(Double sendMmsAmount) {
        this.sendMmsAmount = sendMmsAmount;
    }

    public String getNumberId() {
        return this.numberId;
    }

    public void setNumberId(String numberId) {
        this.numberId = numberId;
    }

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Double getMmsRate() {
        return this.mmsRate;
    }

    public void setMmsRate(Double mmsRate) {
        this.mmsRate = mmsRate;
    }

    /**
     * Returns the stored value only. Nothing here subtracts usage from incomeCallMinutes, so this
     * changes only when the setter or the constructor sets it.
     */
    public int getRemainderIncomeCallMinutes() {
        return this.remainderIncomeCallMinutes;
    }

    public void setRemainderIncomeCallMinutes(int remainderIncomeCallMinutes) {
        this.remainderIncomeCallMinutes = remainderIncomeCallMinutes;
    }

    public String getPrivoder() {
        return this.privoder;
    }

    public void setPrivoder(String privoder) {
        this.privoder = privoder;
    }

    public boolean getMuteFlag() {
        return this.muteFlag;
    }

    public void setMuteFlag(boolean muteFlag) {
        this.muteFlag = muteFlag;
    }

    public String getSip() {
        return this.sip;
    }

    public void setSip(String sip) {
        this.sip = sip;
    }

    public boolean getSubRenewFlag() {
        return this.subRenewFlag;
    }

    public void setSubRenewFlag(boolean subRenewFlag) {
        this.subRenewFlag = subRenewFlag;
    }

    public String getSuiteName() {
        return this.suiteName;
    }

    public void setSuiteName(String suiteName) {
        this.suiteName = suiteName;
    }

    public long getSuiteId() {
        return this.suiteId;
    }

    public void setSuiteId(long suiteId) {
        this.suiteId = suiteId;
    }

    public String getOrderNo() {
        return this.orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getOutboundSuiteList() {
        return this.outboundSuiteList;
    }

    public void setOutboundSuiteList(String outboundSuiteList) {
        this.outboundSuiteList = outboundSuiteList;
    }

    public Double getRemainderSendSmsAmount() {
        return this.remainderSendSmsAmount;
    }

    public void setRemainderSendSmsAmount(Double remainderSendSmsAmount) {
        this.remainderSendSmsAmount = remainderSendSmsAmount;
    }

    public Double getRemainderSendMmsAmout() {
        return this.remainderSendMmsAmout;
    }

    public void setRemainderSendMmsAmout(Double remainderSendMmsAmout) {
        this.remainderSendMmsAmout = remainderSendMmsAmout;
    }

    public Double getSendSmsAmount() {
        return this.sendSmsAmount;
    }

    public void setSendSmsAmount(Double sendSmsAmount) {
        this.sendSmsAmount = sendSmsAmount;
    }

    public int getRenewMonths() {
        return this.renewMonths;
    }

    /**
     * Accepts any int, including zero and negatives; no range is enforced here.
     */
    public void setRenewMonths(int renewMonths) {
        this.renewMonths = renewMonths;
    }

    public String getGmtCreate() {
        return this.gmtCreate;
    }

    public void setGmtCreate(String gmtCreate) {
        this.gmtCreate = gmtCreate;
    }

    public int getFeeType() {
        return this.feeType;
    }

    public void setFeeType(int feeType) {
        this.feeType = feeType;
    }

    public int getUserId() {
        return this.userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getSubStatus() {
        return this.subStatus;
    }

    public void setSubStatus(int subStatus) {
        this.subStatus = subStatus;
    }

    public boolean getVoiceEnabled() {
        return this.voiceEnabled;
    }

    public void setVoiceEnabled(boolean voiceEnabled) {
        this.voiceEnabled = voiceEnabled;
    }

    public String getSubProductType() {
        return this.subProductType;
    }

    public void setSubProductType(String subProductType) {
        this.subProductType = subProductType;
    }

    public Double getSmsRate() {
        return this.smsRate;
    }

    public void setSmsRate(Double smsRate) {
        this.smsRate = smsRate;
    }

    public Double getVoiceRate() {
        return this.voiceRate;
    }

    public void setVoiceRate(Double voiceRate) {
        this.voiceRate = voiceRate;
    }

    public String getPhoneNumber() {
        return this.phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public boolean getSmsEnabled() {
        return this.smsEnabled;
    }

    public void setSmsEnabled(boolean smsEnabled) {
        this.smsEnabled = smsEnabled;
    }

    public boolean getMmsEnabled() {
        return this.mmsEnabled;
    }

    public void setMmsEnabled(boolean mmsEnabled) {
        this.mmsEnabled = mmsEnabled;
    }

    public String getSubProductId() {
        return this.subProductId;
    }

    public void setSubProductId(String subProductId) {
        this.subProductId = subProductId;
    }

    public String getRegion() {
        return this.region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getNextResetSuiteDate() {
        return this.nextResetSuiteDate;
    }

    public void setNextResetSuiteDate(String nextResetSuiteDate) {
        this.nextResetSuiteDate = nextResetSuiteDate;
    }

    public int getStatus() {
        return this.status;
    }

    /**
     * Stores any int as given; the bean defines no named values or range for status or subStatus.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public String getNickname() {
        return this.nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getVoiceMailGreet() {
        return this.voiceMailGreet;
    }

    public void setVoiceMailGreet(String voiceMailGreet) {
        this.voiceMailGreet = voiceMailGreet;
    }

    public boolean getOpenVoiceMail() {
        return this.openVoiceMail;
    }

    public void setOpenVoiceMail(boolean openVoiceMail) {
        this.openVoiceMail = openVoiceMail;
    }

    public boolean getDefaultVoiceMail() {
        return this.defaultVoiceMail;
    }

    public void setDefaultVoiceMail(boolean defaultVoiceMail) {
        this.defaultVoiceMail = defaultVoiceMail;
    }

    public boolean getOpenTransfer() {
        return this.openTransfer;
    }

    public void setOpenTransfer(boolean openTransfer) {
        this.openTransfer = openTransfer;
    }

    public String getTransferNumber() {
        return this.transferNumber;
    }

    public void setTransferNumber(String transferNumber) {
        this.transferNumber = transferNumber;
    }

    public String getTransferIso() {
        return this.transferIso;
    }

    /**
     * Like every setter here, it overwrites one field with no side effects. Nothing else in the
     * bean is updated, and equality changes only when setId is the setter called.
     */
    public void setTransferIso(String transferIso) {
        this.transferIso = transferIso;
    }
}
