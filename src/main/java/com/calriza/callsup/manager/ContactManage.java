package com.calriza.callsup.manager;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.calriza.callsup.App;
import com.calriza.callsup.bean.NumberFabric;
import com.calriza.callsup.db.DBContactBean;
import com.calriza.callsup.db.DBContactBeanDao;
import com.calriza.callsup.db.DBHelper;
import com.calriza.callsup.db.DaoSession;
import com.calriza.callsup.event.EvenStatus;
import com.calriza.callsup.event.EventContact;
import com.calriza.callsup.utils.CharacterParser;
import com.calriza.callsup.utils.DataUtils;
import com.calriza.callsup.utils.PhoneNumUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * The local contacts: imported from the phone's contacts or added in the app. Each change posts
 * EventContact with its EvenStatus.
 */
public class ContactManage {
    private static ContactManage instance;

    public static ContactManage getInstance() {
        synchronized (ContactManage.class) {
            if (instance == null) {
                instance = new ContactManage();
            }
            return instance;
        }
    }

    private ContactManage() {
    }

    /**
     * A new contact: number and code split from the phone as typed (digits and "+" only), index
     * letter from the name.
     */
    public static DBContactBean buildContact(String name, String phone, String avatarPath) {
        NumberFabric fabric = PhoneNumUtils.extractNumFabric(phone == null ? null : phone.replaceAll("[^0-9+]", ""));
        DBContactBean contact = new DBContactBean();
        contact.setId(DataUtils.generateAnId());
        contact.setName(name);
        contact.setDisplayNumber(phone);
        contact.setNumber(fabric.getNumber());
        contact.setCode(fabric.getCode());
        contact.setAvatar(avatarPath);
        String spelling = CharacterParser.getInstance().getSpelling(name);
        String letter = spelling.isEmpty() ? "#" : spelling.substring(0, 1).toUpperCase();
        contact.setLetters(letter.matches("[A-Z]") ? letter : "#");
        return contact;
    }

    /**
     * Contacts whose name or number holds keyword (all for an empty one): favourites first, then
     * by index letter ("#" last) and name.
     */
    public List<DBContactBean> inquireContact(String keyword) {
        DaoSession daoSession = App.getDaoSession();
        if (daoSession == null) {
            return null;
        }
        QueryBuilder<DBContactBean> builder = daoSession.getDBContactBeanDao().queryBuilder();
        if (!TextUtils.isEmpty(keyword)) {
            String like = "%" + keyword + "%";
            builder.whereOr(DBContactBeanDao.Properties.Name.like(like),
                    DBContactBeanDao.Properties.DisplayNumber.like(like),
                    DBContactBeanDao.Properties.Number.like(like));
        }
        return builder.orderDesc(DBContactBeanDao.Properties.Favorite)
                .orderRaw("T.\"LETTERS\" = '#'")
                .orderAsc(DBContactBeanDao.Properties.Letters, DBContactBeanDao.Properties.Name)
                .build().list();
    }

    /**
     * Contacts who use the app. Nothing stored locally tells them apart, so there are none.
     */
    public List<DBContactBean> inquireWeContact(String keyword) {
        return null;
    }

    /**
     * The contact with this number (without its country code), or null.
     */
    public DBContactBean inquireContactByNumber(String number) {
        DaoSession daoSession = App.getDaoSession();
        if (daoSession == null || TextUtils.isEmpty(number)) {
            return null;
        }
        List<DBContactBean> list = daoSession.getDBContactBeanDao().queryBuilder()
                .where(DBContactBeanDao.Properties.Number.eq(number)).limit(1).build().list();
        return DataUtils.isEmpty(list) ? null : list.get(0);
    }

    public boolean hasContact() {
        DaoSession daoSession = App.getDaoSession();
        return daoSession != null && daoSession.getDBContactBeanDao().queryBuilder().count() > 0;
    }

    /**
     * Saves a new (EvenStatus.STATUS_CONTACT_ADD) or edited (STATUS_CONTACT_UPDATE) contact.
     */
    public void insetContact(int operateType, DBContactBean contact) {
        DBHelper.insertContact(contact);
        EventBus.getDefault().post(new EventContact(operateType, contact));
    }

    /**
     * Saves a changed contact, such as its favourite flag.
     */
    public void updateContact(DBContactBean contact) {
        DBHelper.updateContact(contact);
        EventBus.getDefault().post(new EventContact(EvenStatus.STATUS_CONTACT_UPDATE, contact));
    }

    public void deleteContact(DBContactBean contact) {
        DBHelper.deleteContact(contact);
        EventBus.getDefault().post(new EventContact(EvenStatus.STATUS_CONTACT_DELETE, contact));
    }

    /**
     * Copies the phone's contacts (each number with its display name and photo) into the local
     * table; numbers already there are kept as they are.
     */
    public void importContact() {
        ContentResolver resolver = App.getInstance().getContentResolver();
        Cursor cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Phone.NUMBER,
                        ContactsContract.CommonDataKinds.Phone.PHOTO_URI}, null, null, null);
        if (cursor == null) {
            return;
        }
        List<DBContactBean> contacts = new ArrayList<>();
        // code and number of each saved or read contact: a national number under another code is
        // another contact
        List<String> numbers = new ArrayList<>();
        List<DBContactBean> saved = inquireContact(null);
        if (saved != null) {
            for (DBContactBean contact : saved) {
                numbers.add(contact.getCode() + " " + contact.getNumber());
            }
        }
        try {
            while (cursor.moveToNext()) {
                String number = cursor.getString(1);
                if (TextUtils.isEmpty(number)) {
                    continue;
                }
                DBContactBean contact = buildContact(cursor.getString(0), number, cursor.getString(2));
                String key = contact.getCode() + " " + contact.getNumber();
                if (!numbers.contains(key)) {
                    numbers.add(key);
                    contacts.add(contact);
                }
            }
        } finally {
            cursor.close();
        }
        DBHelper.insertContact(contacts);
        EventBus.getDefault().post(new EventContact(EvenStatus.STATUS_CONTACT_ADD));
    }
}
