/*
 * Inserts four contacts, then checks search by name and by number, lookup by a number written in
 * another format, and the order of the results. It checks again after one contact is made a
 * favourite and another is deleted. Each update and each delete posts an EventContact, and the
 * test records its status.
 */
package com.calriza.callsup.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.calriza.callsup.db.DBContactBean;
import com.calriza.callsup.event.EventContact;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ContactManageTest {
    private final ContactManage contacts = ContactManage.getInstance();
    /**
     * Status of each EventContact received while registered, in the order they arrived.
     */
    private final List<Integer> events = new ArrayList<>();

    @Subscribe
    public void onContact(EventContact event) {
        events.add(event.status);
    }

    /**
     * Reduces contacts to their names so that the result order can be compared as a plain list.
     */
    private static List<String> names(List<DBContactBean> list) {
        List<String> names = new ArrayList<>();
        for (DBContactBean contact : list) {
            names.add(contact.getName());
        }
        return names;
    }

    @Test
    public void contactsAreFoundByNameOrNumberWithFavouritesFirst() {
        contacts.insetContact(0, ContactManage.buildContact("Zoe", "+1 555 000 0001", null));
        contacts.insetContact(0, ContactManage.buildContact("adam", "+44 7700 900001", null));
        contacts.insetContact(0, ContactManage.buildContact("Bob", "555-0002", null));
        contacts.insetContact(0, ContactManage.buildContact("123", "555-0003", null));
        // An empty query returns all four contacts. Letter names are sorted without regard to case
        // ("adam", "Bob", "Zoe"), and the all-digit name comes last.
        assertEquals(List.of("adam", "Bob", "Zoe", "123"), names(contacts.inquireContact("")));
        // Digits match inside stored numbers, so "7700" finds only adam's "+44 7700 900001".
        assertEquals(List.of("adam"), names(contacts.inquireContact("7700")));
        // Lookup ignores formatting and a leading country code: "555-0002" is found by "5550002",
        // and "+1 555 000 0001" by "5550000001".
        assertEquals("Bob", contacts.inquireContactByNumber("5550002").getName());
        assertEquals("Zoe", contacts.inquireContactByNumber("5550000001").getName());

        DBContactBean zoe = contacts.inquireContactByNumber("5550000001");
        zoe.setFavorite(true);
        EventBus.getDefault().register(this);
        contacts.updateContact(zoe);
        contacts.deleteContact(contacts.inquireContactByNumber("5550002"));
        EventBus.getDefault().unregister(this);

        // Zoe is now a favourite and leads the list, Bob is gone, and adam and "123" keep their
        // relative order.
        assertEquals(List.of("Zoe", "adam", "123"), names(contacts.inquireContact("")));
        assertNull(contacts.inquireContactByNumber("5550002"));
        // The update posted status 2 and the delete posted status 1, in the order the calls were
        // made.
        assertEquals(List.of(2, 1), events);
    }
}
