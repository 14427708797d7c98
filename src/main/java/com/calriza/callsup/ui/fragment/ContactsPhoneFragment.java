/*
 * Shows device contacts in a searchable, pull-to-refresh list with a letter side bar, and switches
 * to an empty-state panel when no contacts exist. Every reload goes through contactDataToView,
 * triggered by the initial auto refresh, pull-down, search edits and EventContact events from the
 * default EventBus. A one-time import shares its done and don't-show flags with ContactsFragment,
 * and the empty-state allow-access button can start it again. The import runs on a plain
 * background thread and does not itself refresh the list.
 */
package com.calriza.callsup.ui.fragment;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calriza.callsup.R;
import com.calriza.callsup.custom.ContactSideBar;
import com.calriza.callsup.custom.DialogGeneral;
import com.calriza.callsup.db.DBContactBean;
import com.calriza.callsup.event.EventContact;
import com.calriza.callsup.manager.ContactManage;
import com.calriza.callsup.regulation.MyTextWatcher;
import com.calriza.callsup.ui.activity.ContactDetailsActivity;
import com.calriza.callsup.ui.activity.ContactUpdateActivity;
import com.calriza.callsup.ui.activity.MainActivity;
import com.calriza.callsup.ui.adapter.ContactAdapter;
import com.calriza.callsup.utils.SPUtils;
import com.calriza.easeandroid.fragment.BaseFragment;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.functions.Action1;

public class ContactsPhoneFragment extends BaseFragment implements View.OnClickListener,
        BaseQuickAdapter.OnItemClickListener, ContactSideBar.OnTouchingLetterChangedListener {
    /**
     * Same key strings as ContactsFragment, so both fragments share one import-done flag and one
     * don't-show flag.
     */
    public static final String KEY_ALREADY_IMPORTED = "key_already_imported";
    public static final String KEY_NOT_SHOW_SYNC_CONTACT_DIALOG = "key_not_show_sync_contact_dialog";
    private static final String TAG = ContactsPhoneFragment.class.getSimpleName();

    private LinearLayout llHasContent, llNotContent;
    private TextView tvAllowAccess, tvNewContact;

    private TextView tvMainTitle;
    private EditText etSearch;
    private RecyclerView rvContact;
    private ContactAdapter contactAdapter;
    private ContactSideBar sideBar;
    private RefreshLayout smartRefreshLayout;

    public ContactsPhoneFragment() {
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_contacts_phone;
    }

    @Override
    public void initialize() {
        // Registration is guarded so a repeated initialize does not register twice, which EventBus
        // rejects. It is undone in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        tvMainTitle = mContextView.findViewById(R.id.tv_main_title);
        tvNewContact = mContextView.findViewById(R.id.tv_new_contact);
        etSearch = mContextView.findViewById(R.id.tv_search);
        rvContact = mContextView.findViewById(R.id.rv_contact);
        sideBar = mContextView.findViewById(R.id.side_bar);
        smartRefreshLayout = mContextView.findViewById(R.id.smart_refresh_layout);

        tvAllowAccess = mContextView.findViewById(R.id.tv_allow_access);
        llHasContent = mContextView.findViewById(R.id.ll_has_content);
        llNotContent = mContextView.findViewById(R.id.ll_not_content);

        tvMainTitle.setOnClickListener(this);
        tvNewContact.setOnClickListener(this);
        tvAllowAccess.setOnClickListener(this);

        contactAdapter = new ContactAdapter(R.layout.item_contact);
        rvContact.setLayoutManager(new LinearLayoutManager(mContext));
        rvContact.setAdapter(contactAdapter);
        contactAdapter.setOnItemClickListener(this);
        sideBar.setOnTouchingLetterChangedListener(this);

        etSearch.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onMyTextChanged(Editable s) {
                // Each text change queries with the full current text on the main thread.
                contactDataToView(etSearch.getText().toString());
            }
        });

        smartRefreshLayout.setRefreshHeader(new MaterialHeader(mContext));
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Pull-down reloads everything and ignores any search text still shown in the
                // field.
                contactDataToView("");
            }
        });
    }

    @Override
    protected void loadData() {
        // autoRefresh starts the refresh animation and fires onRefresh, so the first load goes
        // through contactDataToView, which ends the animation.
        smartRefreshLayout.autoRefresh();
        // The import check follows the refresh, so existing rows show first and the import may
        // change them later.
        if (!SPUtils.getBoolean(KEY_ALREADY_IMPORTED, false)) {
            importContacts();
        }
    }

    private void importContacts() {
        // The test is strictly greater than M, so on API 23 and below the dialog is skipped and
        // doImportContacts runs at once. It still asks for the runtime permission where needed.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            boolean isNotShow = SPUtils.getBoolean(KEY_NOT_SHOW_SYNC_CONTACT_DIALOG, false); // 是否不再显示
            // With don't-show ticked nothing happens here, not even the permission request, so the
            // allow-access button also does nothing on these versions.
            if (!isNotShow) {
                DialogGeneral.Builder builder = new DialogGeneral.Builder();
                builder.setContext(mContext);
                builder.setMessage(R.string.str_sync_contact_hint);
                builder.setConfirm(R.string.str_confirm);
                builder.setCheckClickListener(new DialogGeneral.OnCheckClickListener() {
                    @Override
                    public void onCheck(boolean isCheck) {
                        SPUtils.putBoolean(KEY_NOT_SHOW_SYNC_CONTACT_DIALOG, isCheck);
                    }
                });
                builder.setClickListener(new DialogGeneral.OnDialogClickListener() {
                    @Override
                    public void onClickL(boolean isConfirm) {
                        // 按确定同步
                        if (isConfirm) {
                            // Only confirmation imports. Cancelling leaves the done flag unset, so
                            // loadData asks again next time.
                            doImportContacts();
                        }
                    }
                });
                DialogGeneral dialogGeneral = builder.build();
                dialogGeneral.setCanceledOnTouchOutside(false);
                dialogGeneral.show();
            }
        } else {
            doImportContacts();
        }
    }

    /**
     * 导入联系人
     */
    private void doImportContacts() {
        // 首先标记为已导入
        SPUtils.putBoolean(KEY_ALREADY_IMPORTED, true);

        // 读写联系人权限都未授予时，请求这两个权限
        if (!RxPermissions.getInstance(mContext).isGranted(Manifest.permission.READ_CONTACTS) &&
                !RxPermissions.getInstance(mContext).isGranted(Manifest.permission.WRITE_CONTACTS)) {
            // The done flag is set before asking, so a denied request is not retried on later
            // loads; only the allow-access button starts it again. The request runs only when
            // neither permission is held, so holding either one skips straight to the import.
            // RxPermissions emits a single true only when every requested permission is granted; a
            // denial ends silently.
            RxPermissions.getInstance(mContext).request(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS)
                    .subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean granted) {
                            if (granted) {
                                asyncImportContact();
                            }
                        }
                    });
        } else {
            asyncImportContact();
        }
    }

    /**
     * 导入联系人
     */
    private void asyncImportContact() {
        // A plain thread that posts no event here. The rows update when an EventContact arrives or
        // on the next refresh or search.
        new Thread(new Runnable() {
            @Override
            public void run() {
                ContactManage.getInstance().importContact();
            }
        }).start();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The position indexes the adapter's data list; a null entry is ignored.
        DBContactBean dbContactBean = (DBContactBean) adapter.getData().get(position);
        if (dbContactBean == null) {
            return;
        }

        Intent intent = new Intent(mContext, ContactDetailsActivity.class);
        // The bean travels as an Intent extra, so it must be Serializable or Parcelable.
        intent.putExtra(ContactDetailsActivity.KEY_CONTACT_BEAN_DATA, dbContactBean);
        startActivity(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContactEvent(EventContact event) {
        // Reloads with an empty search even if the field holds text, so the list and the field can
        // disagree until the next keystroke.
        contactDataToView("");
    }

    /**
     * 联系人数据
     */
    private void contactDataToView(String searchContent) {
        List<DBContactBean> dbContactBeans = ContactManage.getInstance().inquireContact(searchContent);
        // The empty-state choice depends on whether any contact exists, not on the search result.
        // A search with no match therefore shows an empty list inside the content panel.
        if (ContactManage.getInstance().hasContact()) {
            llHasContent.setVisibility(View.VISIBLE);
            llNotContent.setVisibility(View.GONE);
        } else {
            llHasContent.setVisibility(View.GONE);
            llNotContent.setVisibility(View.VISIBLE);
        }

        // A null result becomes an empty list so replaceData clears the old rows.
        if (dbContactBeans == null) {
            dbContactBeans = new ArrayList<>();
        }
        if (contactAdapter != null){
            contactAdapter.replaceData(dbContactBeans);
        }

        // Called on every reload path, ending any refresh started by pull-down or autoRefresh.
        smartRefreshLayout.finishRefresh();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_new_contact: {
                Intent intent = new Intent(mContext, ContactUpdateActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.tv_main_title: {
                handlerOpenDrawer();
                break;
            }
            case R.id.tv_allow_access:{
                // Reruns the consent flow even when the done flag is set, because loadData's flag
                // check is bypassed.
                importContacts();
                break;
            }
        }
    }

    /**
     * 开启侧边栏
     */
    private void handlerOpenDrawer() {
        MainActivity mainActivity = (MainActivity) getActivity();
        if (mainActivity != null && !mainActivity.isFinishing()) {
            mainActivity.openDrawer();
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
    public void onTouchingLetterChanged(String letter) {
        // The letter's first char is passed as the section. A result of -1 means no row matched,
        // and the list then stays where it is.
        int position = contactAdapter.getPositionForSection(letter.charAt(0));
        if (position != -1) {
            rvContact.scrollToPosition(position);
        }
    }
}
