/*
 * Lists contacts in a searchable list and opens the groups screen. The list is reloaded from
 * ContactManage on first load, on every search text change and whenever an EventContact arrives,
 * so an import running elsewhere shows up without user action. The fragment stays subscribed to
 * the default EventBus from initialize until onDestroy.
 */
package com.calriza.callsup.ui.fragment;

import android.content.Intent;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calriza.callsup.R;
import com.calriza.callsup.db.DBContactBean;
import com.calriza.callsup.event.EventContact;
import com.calriza.callsup.manager.ContactManage;
import com.calriza.callsup.regulation.MyTextWatcher;
import com.calriza.callsup.ui.activity.GroupsActivity;
import com.calriza.callsup.ui.adapter.ContactAdapter;
import com.calriza.easeandroid.fragment.BaseFragment;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ContactsAppFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = ContactsAppFragment.class.getSimpleName();
    private TextView tvGroups;
    private EditText etSearch ;
    private RecyclerView rvContact;

    private ContactAdapter contactAdapter;

    public ContactsAppFragment() {
        // Required empty public constructor
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_contacts_app;
    }

    @Override
    public void initialize() {
        // The guard stops a second registration if initialize runs again on the same instance,
        // which EventBus would reject.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The search field's id is tv_search even though the view is an EditText.
        etSearch = mContextView.findViewById(R.id.tv_search);
        tvGroups = mContextView.findViewById(R.id.tv_groups);
        rvContact = mContextView.findViewById(R.id.rv_contact);

        tvGroups.setOnClickListener(this);

        contactAdapter = new ContactAdapter(R.layout.item_contact);
        rvContact.setLayoutManager(new LinearLayoutManager(mContext));
        rvContact.setAdapter(contactAdapter);

        etSearch.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onMyTextChanged(Editable s) {
                // Each keystroke runs a full query with the whole current text on the main thread.
                contactDataToView(etSearch.getText().toString());
            }
        });
    }

    @Override
    protected void loadData() {
        contactDataToView("");
    }

    /**
     * Delivered on the main thread because it touches the adapter, even when the event is posted
     * from a background import. It reloads with an empty search regardless of the field's text.
     */
    @Subscribe (threadMode = ThreadMode.MAIN)
    public void onContactEvent(EventContact event) {
        contactDataToView("");
    }

    /**
     * 联系人数据
     */
    private void contactDataToView(String searchContent) {
        List<DBContactBean> dbContactBeans = ContactManage.getInstance().inquireWeContact(searchContent);
        // A null result leaves the previous rows on screen rather than clearing them.
        if (dbContactBeans != null) {
            contactAdapter.replaceData(dbContactBeans);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_groups:{
                Intent intent = new Intent(mContext, GroupsActivity.class);
                startActivity(intent);
                break;
            }
        }
    }
}
