/*
 * Holds int status codes for contact changes. Codes 0 to 2 are consecutive, and the catch-all code
 * is 5.
 */
package com.calriza.callsup.event;

public class EvenStatus {

    //添加联系人
    public static final int STATUS_CONTACT_ADD = 0;
    //删除联系人
    public static final int STATUS_CONTACT_DELETE = 1;
    //修改联系人
    public static final int STATUS_CONTACT_UPDATE = 2;


    //其它
    public static final int STATUS_CONTACT_OTHER = 5;
}
