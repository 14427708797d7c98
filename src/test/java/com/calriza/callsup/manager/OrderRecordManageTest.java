/*
 * Inserts order records for two accounts, including a repeated order number. The signed-in account
 * must see each of its own orders once, with the latest create time first. Status updates and
 * deletes must reach the table, which is read after the session cache is cleared.
 */
package com.calriza.callsup.manager;

import static org.junit.Assert.assertEquals;

import com.calriza.callsup.App;
import com.calriza.callsup.TestAccounts;
import com.calriza.callsup.db.DBOrderRecordBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OrderRecordManageTest {
    private final OrderRecordManage orders = OrderRecordManage.getInstance();

    /**
     * Builds an order with status -1 for the given SIP and inserts it.
     */
    private void insert(String orderNo, String createTime, String sip) throws InterruptedException {
        DBOrderRecordBean order = new DBOrderRecordBean();
        order.setOrderNo(orderNo);
        order.setCreateTime(createTime);
        order.setUserSip(sip);
        order.setOrderStatus(-1);
        orders.insertOrderRecord(order);
        // ids are the insert time in milliseconds
        Thread.sleep(2);
    }

    @Test
    public void anAccountSeesItsOwnOrdersOnceEachNewestFirst() throws Exception {
        TestAccounts.signIn(TestAccounts.SIP);
        insert("N1", "2024-01-01 10:00:00", TestAccounts.SIP);
        // The same order number is inserted again, yet the list must show it only once.
        insert("N1", "2024-01-01 10:00:00", TestAccounts.SIP);
        insert("N2", "2024-02-01 10:00:00", TestAccounts.SIP);
        // This order belongs to another SIP, so it is not listed.
        insert("N3", "2024-03-01 10:00:00", "sip200");

        List<DBOrderRecordBean> list = orders.inquireOrderRecord();
        assertEquals(2, list.size());
        // N2 has the later create time, so it comes first and N1 second.
        assertEquals("N2", list.get(0).getOrderNo());

        DBOrderRecordBean n1 = list.get(1);
        n1.setOrderStatus(0);
        orders.updateOrderRecordStatus(n1);
        orders.deleteOrderRecord(list.get(0));
        // read the table, not the session's cached entities
        App.getDaoSession().clear();
        list = orders.inquireOrderRecord();
        assertEquals(1, list.size());
        // The status 0 set on N1 was written to the table, not only to the cached object.
        assertEquals(0, list.get(0).getOrderStatus());
    }
}
