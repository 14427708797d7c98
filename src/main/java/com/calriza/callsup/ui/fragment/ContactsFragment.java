/*
 * Hosts the contacts pager and, on first load, runs a one-time import of device contacts. loadData
 * builds a single-page pager holding ContactsPhoneFragment, then checks shared preferences; once
 * the import flag is set, the import never runs again from here. On API 23 and later the user
 * confirms through a dialog before READ_CONTACTS is requested. The import runs on a background
 * thread and ends by posting an EventContact so subscribers reload. The title opens the main
 * drawer and a button opens the new-contact screen.
 */
package com.calriza.callsup.ui.fragment;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.calriza.callsup.R;
import com.calriza.callsup.custom.DialogGeneral;
import com.calriza.callsup.event.EvenStatus;
import com.calriza.callsup.event.EventContact;
import com.calriza.callsup.manager.ContactManage;
import com.calriza.callsup.ui.activity.ContactUpdateActivity;
import com.calriza.callsup.ui.activity.MainActivity;
import com.calriza.callsup.utils.LogUtils;
import com.calriza.callsup.utils.SPUtils;
import com.calriza.callsup.utils.ToastUtil;
import com.calriza.easeandroid.adapter.FragmentAdapter;
import com.calriza.easeandroid.fragment.BaseFragment;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.functions.Action1;

public class ContactsFragment extends BaseFragment implements View.OnClickListener{
    private static final String TAG = ContactsFragment.class.getSimpleName();
    private TextView tvNewContact;

    private TextView tvMainTitle;
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * Tab titles; their count must match the pager's pages, here one.
     */
    private String[] mTitles;
    private FragmentAdapter fragmentAdapter;

    public ContactsFragment() {
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_contacts;
    }

    @Override
    public void initialize() {
        tvMainTitle = mContextView.findViewById(R.id.tv_main_title);
        tabLayout = mContextView.findViewById(R.id.sliding_tab_layout);
        viewPager = mContextView.findViewById(R.id.view_pager);
        tvNewContact = mContextView.findViewById(R.id.tv_new_contact);

        tvMainTitle.setOnClickListener(this);
        tvNewContact.setOnClickListener(this);
    }

    private void buildFragment(){
        mTitles = new String[] {getResources().getString(R.string.str_contacts)};

        List<Fragment> mFragments = new ArrayList<>();
        mFragments.add(new ContactsPhoneFragment());

        fragmentAdapter = new FragmentAdapter(getChildFragmentManager());
        fragmentAdapter.setFragments(mFragments);
        viewPager.setAdapter(fragmentAdapter);
        // With only one page, this limit does not change which pages are kept.
        viewPager.setOffscreenPageLimit(2);

        tabLayout.setViewPager(viewPager, mTitles);
    }

    @Override
    protected void loadData() {
        // Order: the pager is built first, then the import check, which may show a dialog over it.
        buildFragment();

        importContacts();
    }

    /**
     * These are the same key strings as in ContactsPhoneFragment, so both fragments read and write
     * the same stored flags. An import started by either one stops the other's loadData from
     * importing again.
     */
    public static final String KEY_ALREADY_IMPORTED = "key_already_imported";
    public static final String KEY_NOT_SHOW_SYNC_CONTACT_DIALOG = "key_not_show_sync_contact_dialog";

    /**
     * 导入联系人
     */
    private void importContacts() {
        if (SPUtils.getBoolean(KEY_ALREADY_IMPORTED, false)){
            return;
        }

        // From API 23 on the user is asked first and READ_CONTACTS is requested at runtime. Below
        // 23 the permission is granted at install, so the import starts directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // If don't-show was ticked earlier, this branch does nothing: no dialog, no permission
            // request and no import, and the done flag stays false.
            boolean isNotShow = SPUtils.getBoolean(KEY_NOT_SHOW_SYNC_CONTACT_DIALOG, false);
            if (!isNotShow){
                DialogGeneral.Builder builder = new DialogGeneral.Builder();
                builder.setContext(mContext);
                builder.setMessage(R.string.str_sync_contact_hint);
                builder.setConfirm(R.string.str_confirm);
                builder.setCheckClickListener(new DialogGeneral.OnCheckClickListener() {
                    @Override
                    public void onCheck(boolean isCheck) {
                        // The tick is saved as soon as it changes, whether or not the user then
                        // confirms.
                        SPUtils.putBoolean(KEY_NOT_SHOW_SYNC_CONTACT_DIALOG, isCheck);
                    }
                });
                // Declining leaves the done flag unset, so the dialog comes back on the next
                // loadData unless don't-show was ticked.
                builder.setClickListener(new DialogGeneral.OnDialogClickListener() {
                    @Override
                    public void onClickL(boolean isConfirm) {
                        // 按确定同步
                        if (isConfirm){
                            if (RxPermissions.getInstance(mContext).isGranted(Manifest.permission.READ_CONTACTS)){
                                doImportContacts();
                            }else{
                                // The permission is requested only after confirmation. A denial
                                // shows a toast and leaves the done flag unset, so the flow
                                // repeats next time.
                                RxPermissions.getInstance(mContext).request(Manifest.permission.READ_CONTACTS).subscribe(new Action1<Boolean>() {
                                    @Override
                                    public void call(Boolean granted) {
                                        if(!granted){
                                            ToastUtil.show(R.string.str_not_contact_permission_hint);
                                        }else{
                                            doImportContacts();
                                        }
                                    }
                                });
                            }
                        }
                    }
                });
                DialogGeneral dialogGeneral = builder.build();
                // Touching outside cannot dismiss it, so the user has to pick a button.
                dialogGeneral.setCanceledOnTouchOutside(false);
                dialogGeneral.show();
            }
        } else{
            doImportContacts();
        }
    }

    private void doImportContacts() {
        // The flag is set before the import runs, so a failing import is not retried. The import
        // runs off the main thread. The EventContact posted afterwards makes subscribers reload
        // their lists on the main thread.
        SPUtils.putBoolean(KEY_ALREADY_IMPORTED, true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                ContactManage.getInstance().importContact();

                // Posted from the worker thread; ThreadMode.MAIN subscribers still receive it on
                // the main thread.
                EventBus.getDefault().post(new EventContact(EvenStatus.STATUS_CONTACT_OTHER));
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_new_contact:{
                Intent intent = new Intent(mContext, ContactUpdateActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.tv_main_title:{
                handlerOpenDrawer();
                break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only logs the codes; no result is handled here.
        LogUtils.d(TAG, "onActivityResult request = " + requestCode + "  result = " + resultCode);
    }

    /**
     * 开启侧边栏
     */
    private void handlerOpenDrawer() {
        // The cast assumes the host is MainActivity. The null and finishing checks skip the call
        // when the fragment is detached or the host is closing.
        MainActivity mainActivity = (MainActivity) getActivity();
        if (mainActivity != null && !mainActivity.isFinishing()){
            mainActivity.openDrawer();
        }
    }
}
