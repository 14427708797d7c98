/*
 * Picks a contact and returns it to the caller under KEY_CONTACT_DATA with RESULT_OK, then closes.
 * The list comes from ContactManage.inquireContact, first with an empty key and again with the
 * search text on each edit. Side-bar letters scroll the list to the matching section.
 */
package com.calriza.callsup.ui.activity;

import android.content.Intent;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calriza.callsup.R;
import com.calriza.callsup.base.BaseTitleActivity;
import com.calriza.callsup.custom.SideBar;
import com.calriza.callsup.db.DBContactBean;
import com.calriza.callsup.manager.ContactManage;
import com.calriza.callsup.regulation.MyTextWatcher;
import com.calriza.callsup.ui.adapter.ContactSetAdapter;
import com.calriza.easeandroid.custom.XTitleBar;

import java.util.ArrayList;
import java.util.List;

public class ContactActivity extends BaseTitleActivity implements SideBar.OnTouchingLetterChangedListener {

    /**
     * Public so the calling activity can read the picked contact from the result intent with the
     * same key.
     */
    public static final String KEY_CONTACT_DATA = "key_contact_data";
    private EditText etSearch;
    private RecyclerView rvContacts;
    private SideBar sideBar;
    private ContactSetAdapter contactSetAdapter;

    @Override
    public int getLayout() {
        return R.layout.activity_contact;
    }

    @Override
    public void initialize() {
        etSearch = findViewById(R.id.et_search);
        rvContacts = findViewById(R.id.rv_contacts);
        sideBar = findViewById(R.id.side_bar);

        sideBar.setOnTouchingLetterChangedListener(this);

        contactSetAdapter = new ContactSetAdapter(R.layout.item_contact_set);
        contactSetAdapter.setShowFlag(true);
        rvContacts.setLayoutManager(new LinearLayoutManager(mContext));
        rvContacts.setAdapter(contactSetAdapter);

        etSearch.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onMyTextChanged(Editable s) {
                // Reads the field's current text, which holds the same content as the edited
                // Editable.
                updateContactDataToView(etSearch.getText().toString());
            }
        });

        contactSetAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The adapter's data holds DBContactBean items, as filled by
                // updateContactDataToView.
                DBContactBean contact = (DBContactBean) adapter.getData().get(position);
                Intent data = new Intent();
                data.putExtra(KEY_CONTACT_DATA, contact);
                setResult(RESULT_OK, data);
                // Finishing after setResult delivers the contact to the caller's onActivityResult.
                finish();
            }
        });

        // The empty key fills the list before any search text is typed.
        updateContactDataToView("");
    }

    private void updateContactDataToView(String key) {
        List<DBContactBean> contactlist = ContactManage.getInstance().inquireContact(key);
        // A null result becomes an empty list, so the adapter is cleared instead of keeping stale
        // rows.
        if (contactlist == null) contactlist = new ArrayList<>();
        if (contactSetAdapter != null) {
            contactSetAdapter.replaceData(contactlist);
        }
    }

    @Override
    protected void setTitleBar(XTitleBar xTitleBar) {
        xTitleBar.setTitle(R.string.str_contacts);
    }

    @Override
    public void onTouchingLetterChanged(String s) {
        // As in the state list, -1 means no contact section starts with that letter, and the list
        // stays where it is.
        int headPos = contactSetAdapter.getPositionForSection(s.charAt(0));
        if (headPos != -1) {
            rvContacts.scrollToPosition(headPos);
        }
    }
}
