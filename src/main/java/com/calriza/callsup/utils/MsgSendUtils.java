/*
 * Turns a contact picked through an activity result into message text. It reads the contact's name
 * and id, collects all of the contact's phone numbers and formats them with the str_name_tag and
 * str_phone_tag string templates.
 */
package com.calriza.callsup.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.calriza.callsup.R;

import java.util.ArrayList;
import java.util.List;

public class MsgSendUtils {

    /**
     * 处理短信内添加名字电话
     */
    public static String handlerSmsAddContact(Activity activity, Intent data){
        if(data==null){
            return null;
        }
        ContentResolver contentResolver = activity.getContentResolver();
        Uri contactData = data.getData();
        @SuppressWarnings("deprecation")
        Cursor cursor = activity.managedQuery(contactData, null, null, null, null);
        if(cursor == null){
            return null;
        }
        // With no row, the getString calls below throw and the catch returns null.
        cursor.moveToFirst();

        try {
            String username = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));// 获得联系人姓名
            String userId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));// 获取联系人id
            // A null phone cursor also ends in the catch and a null result.
            Cursor phoneCursor = contentResolver.query(Phone.CONTENT_URI, null, Phone.CONTACT_ID + " = " + userId, null, null);
            // 一个联系人可能有多个号码,需要遍历
            List<String> contactPhone = new ArrayList<String>();
            while (phoneCursor.moveToNext()) {
                String strPhoneNumber = phoneCursor.getString(phoneCursor.getColumnIndex(Phone.NUMBER));// 获取联系人的电话号码
                contactPhone.add(strPhoneNumber);
            }
            phoneCursor.close();
            String content = String.format(activity.getString(R.string.str_name_tag), username);
            for(String number : contactPhone){
                // Numbers are appended in cursor order after the name part; a contact without
                // numbers yields only the name part.
                content += String.format(activity.getString(R.string.str_phone_tag), number);
            }
            return content;
        }catch (Exception e){
            return null;
        }
    }

}
