/*
 * Lists the voice mails kept in the local store and refreshes them from the server by
 * pull-to-refresh. loadData starts a refresh, whose listener calls reqVoiceMailData; on success
 * that saves the server list through VoiceMailManage, reports the ids as read, and then re-queries
 * the local store on the UI thread to redraw the list. Typing in the search box and an
 * EventVoiceMail event both re-query the local store with a filter key. Clicking an item checks
 * storage permissions, then plays the local file or first downloads it and records its path. The
 * fragment registers with EventBus in initialize and unregisters in onDestroy.
 */
package com.calriza.callsup.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calriza.callsup.R;
import com.calriza.callsup.bean.DisVoiceMailBean;
import com.calriza.callsup.bean.ResponseBean;
import com.calriza.callsup.contract.NetRequestContract;
import com.calriza.callsup.custom.DialogPlayVoiceMail;
import com.calriza.callsup.db.DBVoiceMailBean;
import com.calriza.callsup.event.EventVoiceMail;
import com.calriza.callsup.helper.Back;
import com.calriza.callsup.helper.BackFile;
import com.calriza.callsup.manager.VoiceMailManage;
import com.calriza.callsup.regulation.MyTextWatcher;
import com.calriza.callsup.ui.adapter.VoiceMailAdapter;
import com.calriza.callsup.utils.DataUtils;
import com.calriza.callsup.utils.DateUtils;
import com.calriza.callsup.utils.FileUtils;
import com.calriza.callsup.utils.LogUtils;
import com.calriza.callsup.utils.ToastUtil;
import com.calriza.easeandroid.fragment.BaseFragment;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.functions.Action1;

public class RecordsVoiceMailFragment extends BaseFragment {

    private static final String TAG = RecordsVoiceMailFragment.class.getSimpleName();
    private SmartRefreshLayout smartRefreshLayout;
    private EditText tvSearch;
    private LinearLayout llNotRecord;
    private LinearLayout llHasRecord;
    private RecyclerView rvVoiceMail;
    private TextView tvNotFind;
    private VoiceMailAdapter voiceMailAdapter;
    private DialogPlayVoiceMail dialogPlayVoiceMail;

    @Override
    protected void loadData() {
        // autoRefresh fires the OnRefreshListener set in initialize, so the first load also goes
        // through reqVoiceMailData and ends in finishRefresh.
        smartRefreshLayout.autoRefresh();
    }

    /**
     * 初始化
     */
    @Override
    public void initialize() {
        // The isRegistered guard stops EventBus from throwing on a second register if initialize
        // runs again on the same instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        smartRefreshLayout = mContextView.findViewById(R.id.smart_refresh_layout);
        tvSearch = mContextView.findViewById(R.id.tv_search);
        llNotRecord = mContextView.findViewById(R.id.ll_not_num);
        llHasRecord = mContextView.findViewById(R.id.ll_has_num);
        rvVoiceMail = mContextView.findViewById(R.id.rv_voice_mail);
        tvNotFind = mContextView.findViewById(R.id.tv_not_find);
        //VoiceMail 适配器
        voiceMailAdapter = new VoiceMailAdapter(R.layout.item_voice_mail);
        rvVoiceMail.setLayoutManager(new LinearLayoutManager(mContext));
        rvVoiceMail.setAdapter(voiceMailAdapter);
        voiceMailAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The item is read from the adapter's current data, so after a search it is the
                // filtered entry at that position.
                final DisVoiceMailBean voiceMail = (DisVoiceMailBean) adapter.getData().get(position);
                // Both read and write storage must be granted for the click to go on; if either is
                // missing, both are requested together.
                if (RxPermissions.getInstance(mContext).isGranted(Manifest.permission.READ_EXTERNAL_STORAGE) &&
                        RxPermissions.getInstance(mContext).isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    handlerVoiceMailClick(voiceMail);
                } else {
                    RxPermissions.getInstance(mContext)
                            .request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .subscribe(new Action1<Boolean>() {
                                @Override
                                public void call(Boolean granted) {
                                    // When the request reports false the click is dropped silently
                                    // and nothing is downloaded or played.
                                    if (granted) {
                                        handlerVoiceMailClick(voiceMail);
                                    }
                                }
                            });
                }
            }
        });
        tvSearch.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onMyTextChanged(Editable editable) {
                // Every edit re-runs the local query with the full current text, so clearing the
                // box shows all stored voice mails again.
                inquireVoiceMailDataToView(editable.toString());
            }
        });
        //刷新事件
        smartRefreshLayout.setRefreshHeader(new MaterialHeader(mContext));
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                reqVoiceMailData();
            }
        });
    }

    /**
     * Runs on the main thread because it touches views; it ignores the event's contents and
     * re-queries with an empty key, dropping any search filter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventVoiceMail(EventVoiceMail eventVoiceMail) {
        inquireVoiceMailDataToView("");
    }

    /**
     * 查询语音邮件并展示
     */
    private void inquireVoiceMailDataToView(String key) {
        // A null key is treated as "" so the refresh callback can pass null and get the unfiltered
        // list.
        if (key == null) {
            key = "";
        }
        List<DisVoiceMailBean> voiceMails = VoiceMailManage.getInstance().inquireVoiceMail(key);
        LogUtils.d(TAG, "voiceMails = " + voiceMails);
        // A null result becomes an empty list so replaceData clears the adapter instead of leaving
        // stale rows.
        if (voiceMails == null) {
            voiceMails = new ArrayList<>();
        }
        if (voiceMailAdapter != null) {
            voiceMailAdapter.replaceData(voiceMails);
        }
        // Picks one of three states. No results and no key shows the "no records" panel. No
        // results with a key such as "abc" shows the list panel with the not-found text. Any
        // results show the list and hide the not-found text.
        if (DataUtils.isEmpty(voiceMails)) {
            if (TextUtils.isEmpty(key)) {
                llNotRecord.setVisibility(View.VISIBLE);
                llHasRecord.setVisibility(View.GONE);
            } else {
                llNotRecord.setVisibility(View.GONE);
                llHasRecord.setVisibility(View.VISIBLE);
                tvNotFind.setVisibility(View.VISIBLE);
            }
        } else {
            llNotRecord.setVisibility(View.GONE);
            llHasRecord.setVisibility(View.VISIBLE);
            tvNotFind.setVisibility(View.GONE);
        }
    }

    /**
     * 请求语音邮件数据
     */
    private void reqVoiceMailData() {
        NetRequestContract.getInstance().reqVoiceMailList(new Back<List<DBVoiceMailBean>>() {
            @Override
            public void onBack(final ResponseBean<List<DBVoiceMailBean>> backBean) {
                LogUtils.d(TAG, "reqVoiceMailData back = " + backBean);
                // Only code 0 saves data and reports ids. On any other code the local list is
                // still redrawn and the refresh indicator is still finished below.
                if (backBean.getCode() == 0) {
                    List<DBVoiceMailBean> data = backBean.getData();
                    //保存数据库
                    VoiceMailManage.getInstance().insertVoiceMail(data);
                    //回传接口，标识语音邮件已读
                    reqSetVoiceMailReaded(data);
                }
                // The redraw and finishRefresh are posted through runOnUiThread so the views
                // change on the main thread. If the activity is gone or finishing, nothing is
                // posted and the refresh header is left as it is.
                Activity act = getActivity();
                if (act != null && !act.isFinishing()) {
                    act.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            inquireVoiceMailDataToView(null);
                            smartRefreshLayout.finishRefresh();
                        }
                    });
                }
            }
        });
    }

    /**
     * 回传接口，标识语音邮件已读
     */
    private void reqSetVoiceMailReaded(List<DBVoiceMailBean> data) {
        // Skips the network call when the server returned no items.
        if (DataUtils.isEmpty(data)) {
            return;
        }
        List<String> ids = new ArrayList<>();
        for (DBVoiceMailBean vmb : data) {
            // Each numeric id becomes a string, then the list is handed to arrayToString with ","
            // as the separator. The null callback means the result of the read report is ignored.
            ids.add(vmb.getId() + "");
        }
        String idString = DataUtils.arrayToString(ids, ",");
        NetRequestContract.getInstance().reqSetVoiceMailRead(idString, null);
    }

    /**
     * 处理语音邮件点击事件
     */
    public void handlerVoiceMailClick(final DisVoiceMailBean voiceMail) {
        String localPath = voiceMail.getLocalPath();
        // A download is needed when the stored path is empty or the file at it no longer exists.
        // Otherwise the file is played directly.
        boolean notLocalPath = TextUtils.isEmpty(localPath);
        boolean localExists = false;
        if (!notLocalPath) {
            localExists = FileUtils.fileExists(localPath);
        }
        LogUtils.d(TAG, "notLocalPath = " + notLocalPath);
        LogUtils.d(TAG, "localExists = " + localExists);
        if (notLocalPath || !localExists) {
            String voiceMailPath = FileUtils.getVoiceMailPath();
            String timeString = DateUtils.formatDate(System.currentTimeMillis(), "yyyy_MM_dd_HH_mm_ss");
            // The name is the timestamp pattern followed directly by "voicemail.mp3", with no
            // separator between them.
            String fileName = timeString + "voicemail.mp3";
            // The loading view is closed in handlerDownloadFileBack. That method runs only if the
            // activity is still alive when the download returns.
            showLoading();
            //下载文件
            NetRequestContract.getInstance().downloadFile(voiceMail.getPath(), voiceMailPath, fileName, new BackFile() {
                @Override
                public void onBack(final ResponseBean<String> backBean) {
                    LogUtils.d(TAG, "handlerVoiceMailClick backBean = " + backBean.getData());
                    Activity act = getActivity();
                    if (act != null && !act.isFinishing()) {
                        act.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                handlerDownloadFileBack(backBean, voiceMail);
                            }
                        });
                    }
                }
            });
        } else {
            toPlayVoiceMail(voiceMail);
        }
    }

    /**
     * 处理下载文件回调
     */
    private void handlerDownloadFileBack(ResponseBean<String> backBean, DisVoiceMailBean voiceMail) {
        // Loading is hidden first so it closes on both success and failure.
        hideLoading();
        if (backBean.getCode() == 0) {
            String filePath = backBean.getData();
            if (voiceMail != null) {
                // Saving the path in the store lets later clicks find the file and skip the
                // download. setLocalPath updates the in-memory bean so this list item matches
                // without a re-query.
                VoiceMailManage.getInstance().updateLocalPath(voiceMail.getId(), filePath);
                voiceMail.setLocalPath(filePath);
                toPlayVoiceMail(voiceMail);
            }
        } else {
            ToastUtil.show(backBean.getMsg());
        }
    }

    /**
     * 去播放语音邮件
     */
    private void toPlayVoiceMail(DisVoiceMailBean voiceMail) {
        LogUtils.d(TAG, "toPlayVoiceMail voiceMail = " + voiceMail);
        // A new dialog is built on every play. The field only holds the most recent one.
        dialogPlayVoiceMail = new DialogPlayVoiceMail(mContext, voiceMail);
        dialogPlayVoiceMail.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_records_voicemail;
    }
}
