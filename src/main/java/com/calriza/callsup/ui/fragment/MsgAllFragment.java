/*
 * Shows the message list as a pull-to-refresh list with a search box, a per-row action menu and a
 * closable promo banner. All loading goes through searchSMSToView, which queries MessageManage
 * with the search text and the stored "hide code" flag and then ends the refresh animation. That
 * reload runs on pull-to-refresh, on search text changes, after a new-contact screen returns OK,
 * after each of four EventSms types, and after a shake. A shake flips the stored "hide code" flag.
 * Row actions call FunctionManage or MessageManage but do not reload the list themselves.
 */
package com.calriza.callsup.ui.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calriza.callsup.R;
import com.calriza.callsup.bean.DisMessageBean;
import com.calriza.callsup.custom.DialogSMSFunction;
import com.calriza.callsup.custom.DialogShakeAsk;
import com.calriza.callsup.event.EventSms;
import com.calriza.callsup.event.SMSEvent;
import com.calriza.callsup.helper.GravitySensorHelper;
import com.calriza.callsup.manager.FunctionManage;
import com.calriza.callsup.manager.MessageManage;
import com.calriza.callsup.regulation.MyTextWatcher;
import com.calriza.callsup.ui.activity.ContactUpdateActivity;
import com.calriza.callsup.ui.activity.MainActivity;
import com.calriza.callsup.ui.activity.SMSNewActivity;
import com.calriza.callsup.ui.adapter.MessageAdapter;
import com.calriza.callsup.utils.LogUtils;
import com.calriza.callsup.utils.SPUtils;
import com.calriza.callsup.utils.ToastUtil;
import com.calriza.easeandroid.fragment.BaseFragment;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MsgAllFragment extends BaseFragment implements View.OnClickListener, GravitySensorHelper.OnShakeListener {

    /**
     * Preference key for the promo banner. Once the close icon sets it to true, initialize hides
     * the banner each time the fragment is built again.
     */
    public static final String KEY_NOT_SHOW_FREE_PHONE = "key_not_show_free_phone";

    /**
     * Request code for ContactUpdateActivity. Only an OK result with this code makes
     * onActivityResult reload the list.
     */
    public static final int RC_NEW_CONTACT = 1554;

    private TextView tvNewMsg;
    private TextView tvMainTitle;
    private EditText tvSearch;
    private RecyclerView rvMessage;
    private RefreshLayout smartRefreshLayout;
    private RelativeLayout rlFreePhone;
    private ImageView icCloseFreePhone;

    private MessageAdapter messageAdapter;

    /**
     * Shake detector for this fragment. onHiddenChanged starts and stops it, and onDestroy stops
     * it.
     */
    private GravitySensorHelper gravitySensorHelper;

    @Override
    public void initialize() {
        tvNewMsg = mContextView.findViewById(R.id.tv_new_msg);
        tvMainTitle = mContextView.findViewById(R.id.tv_main_title);
        tvSearch = mContextView.findViewById(R.id.tv_search);
        rvMessage = mContextView.findViewById(R.id.rv_message);
        smartRefreshLayout = mContextView.findViewById(R.id.smart_refresh_layout);
        rlFreePhone = mContextView.findViewById(R.id.rl_free_phone);
        icCloseFreePhone = mContextView.findViewById(R.id.iv_close_free_phone);

        // EventBus throws if the same subscriber registers twice, so the check lets initialize run
        // again without failing.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        tvMainTitle.setOnClickListener(this);
        tvNewMsg.setOnClickListener(this);

        rlFreePhone.setOnClickListener(this);
        icCloseFreePhone.setOnClickListener(this);

        gravitySensorHelper = new GravitySensorHelper(mContext);
        gravitySensorHelper.setOnShakeListener(this);

        // The default is false, so the banner stays visible until the close icon has been tapped
        // once.
        boolean isNotShow = SPUtils.getBoolean(KEY_NOT_SHOW_FREE_PHONE, false);
        if (isNotShow) {
            rlFreePhone.setVisibility(View.GONE);
        }

        messageAdapter = new MessageAdapter(R.layout.item_message);
        rvMessage.setLayoutManager(new LinearLayoutManager(mContext));
        rvMessage.setAdapter(messageAdapter);
        // The adapter reports the row's view, its bean and the touch coordinates, so the menu can
        // open where the finger was.
        messageAdapter.setSelectFunctionListener(new MessageAdapter.OnSelectFunctionListener() {
            @Override
            public void onSelect(View view, DisMessageBean data, int x, int y) {
                showPopupMenu(view, data, x, y);
            }
        });

        // Each edit runs a fresh query with the full current text. Clearing the box passes an
        // empty string, which is the same filter that the refresh and event paths use.
        tvSearch.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onMyTextChanged(Editable editable) {
                searchSMSToView(editable.toString());
            }
        });
        smartRefreshLayout.setRefreshHeader(new MaterialHeader(mContext));
        // A pull refresh reloads with an empty filter, not with the text in the search box.
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                searchSMSToView("");
            }
        });

    }

    /**
     * Shake detection runs only while the fragment is shown, so shakes on other tabs do not flip
     * the hide-code setting.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            gravitySensorHelper.stop();
        } else {
            gravitySensorHelper.start();
        }
    }

    /**
     * Builds a PopupMenu anchored to the row. The coordinates are used only by the MenuPopupHelper
     * call below.
     */
    private void showPopupMenu(View view, DisMessageBean bean, int x, int y) {
        PopupMenu popupMenu = new PopupMenu(mContext, view);
        popupMenu.getMenuInflater().inflate(R.menu.menu_sms_function, popupMenu.getMenu());

        // The same item toggles pinning, so its label follows the bean's current state. For
        // example, a pinned row shows the cancel label, and choosing it passes false to setTop.
        if (bean.isTop()) {
            MenuItem item = popupMenu.getMenu().findItem(R.id.top);
            item.setTitle(R.string.str_cancel_top);
        } else {
            MenuItem item = popupMenu.getMenu().findItem(R.id.top);
            item.setTitle(R.string.str_stick_to_top);
        }

        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int itemId = item.getItemId();
                switch (itemId) {
                    case R.id.top:
                        setMessageTop(bean);
                        break;
                    case R.id.delete:
                        setMessageDelete(bean);
                        break;
                    case R.id.more:
                        showMoreDialog(bean);
                        break;
                }
                // Returning true marks the click as handled for any item, including ids with no
                // case here.
                return true;
            }
        });

        // Show the popup at the touch position through the private helper
        try {
            // "mPopup" is looked up on the runtime class of the PopupMenu. If the field is absent
            // or cannot be read, the stack trace is printed and show is never called, so no menu
            // appears.
            Field field = popupMenu.getClass().getDeclaredField("mPopup");
            field.setAccessible(true);
            MenuPopupHelper mHelper = (MenuPopupHelper) field.get(popupMenu);
            mHelper.show(x, y);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Secondary actions dialog. Each type constant maps to one toggle or screen. Hide goes through
     * the shake-ask step first rather than straight to setHide.
     */
    private void showMoreDialog(DisMessageBean bean) {
        DialogSMSFunction dialog = new DialogSMSFunction(mContext);
        dialog.setData(bean);
        dialog.setFunctionClickListener(new DialogSMSFunction.OnSmsFunctionClickListener() {
            @Override
            public void onClick(int type) {
                if (type == DialogSMSFunction.mute) {
                    setMute(bean);
                } else if (type == DialogSMSFunction.blocked) {
                    setBlock(bean);
                } else if (type == DialogSMSFunction.hide) {
                    setShowAskDialog(bean);
                } else if (type == DialogSMSFunction.contact) {
                    setNewContact(bean);
                }
            }
        });
        dialog.show();
    }

    /**
     * autoRefresh starts the refresh animation and fires the OnRefreshListener, so the first load
     * also goes through searchSMSToView("").
     */
    @Override
    protected void loadData() {
        smartRefreshLayout.autoRefresh();
    }

    /**
     * Passes the inverse of the bean's current flag, so calling it twice restores the original
     * state.
     */
    private void setMessageTop(DisMessageBean bean) {
        FunctionManage.getInstance().setTop(bean.gethDisNum(), !bean.isTop());
    }

    /**
     * Deletes by gethNum, while every other action keys on gethDisNum.
     */
    private void setMessageDelete(DisMessageBean bean) {
        MessageManage.getInstance().deleteSMSByNumber(bean.gethNum());
    }

    private void setMute(DisMessageBean bean) {
        FunctionManage.getInstance().setMute(bean.gethDisNum(), !bean.isMute());
    }

    private void setBlock(DisMessageBean bean) {
        LogUtils.e("setBlock = " + bean);
        // Toggles the flag like the others: a bean with isBlack true is sent false.
        FunctionManage.getInstance().setBlack(bean.gethDisNum(), !bean.isBlack());
    }

    private void setHide(DisMessageBean bean) {
        FunctionManage.getInstance().setHide(bean.gethDisNum(), !bean.isHide());
    }

    /**
     * The display number travels in the "key_intent_phone_number" extra. The result comes back to
     * onActivityResult under RC_NEW_CONTACT.
     */
    private void setNewContact(DisMessageBean bean) {
        Intent intent = new Intent(mContext, ContactUpdateActivity.class);
        intent.putExtra("key_intent_phone_number", bean.gethDisNum());
        startActivityForResult(intent, RC_NEW_CONTACT);
    }

    /**
     * When "key_unshow_shake_ask_dialog" is set, the row is hidden at once. Otherwise the ask
     * dialog is shown, and its dismiss listener hides the row however the dialog closes.
     */
    private void setShowAskDialog(DisMessageBean bean) {
        boolean isNotShowAsk = SPUtils.getBoolean("key_unshow_shake_ask_dialog");
        if (isNotShowAsk) {
            setHide(bean);
        } else {
            DialogShakeAsk dialog = new DialogShakeAsk(mContext);
            dialog.show();
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    setHide(bean);
                }
            });
        }
    }

    /**
     * Single reload path for the list. With a null adapter the query is skipped, but the refresh
     * is still finished.
     */
    private void searchSMSToView(String searchText) {
        if (messageAdapter != null) {

            // The flag is read on every call, so a shake-driven change applies on the next reload.
            boolean isHideCode = SPUtils.getBoolean("key_sms_hide_code");

            List<DisMessageBean> list = MessageManage.getInstance().inquireSmsByNameOrNum(searchText, isHideCode);
            // A null result becomes an empty list, so the rows are cleared rather than left from
            // the last query.
            List<DisMessageBean> disMessageBeans = list == null ? new ArrayList<>() : list;
            messageAdapter.replaceData(disMessageBeans);
        }

        // Runs on every path so the pull-to-refresh spinner always stops, even when the reload was
        // not started by a pull.
        smartRefreshLayout.finishRefresh();
    }

    /**
     * Delivered on the main thread because it touches the adapter. Each of the four listed types
     * reloads the full list, and any other type is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventSmsUpdate(EventSms eventSms) {
        if (eventSms.type == SMSEvent.READING.getType()) {
            searchSMSToView("");
        } else if (eventSms.type == SMSEvent.FUNCTION.getType()) {
            searchSMSToView("");
        } else if (eventSms.type == SMSEvent.RECEIVE.getType()) {
            searchSMSToView("");
        } else if (eventSms.type == SMSEvent.DELETE.getType()) {
            searchSMSToView("");
        }
    }

    /**
     * Flips the stored flag. For example, false becomes true and is written back. The list is then
     * reloaded unfiltered so the new setting shows at once.
     */
    @Override
    public void onShake() {
        boolean isHideCode = !SPUtils.getBoolean("key_sms_hide_code");
        SPUtils.putBoolean("key_sms_hide_code", isHideCode);

        searchSMSToView("");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored for every request code.
        if (resultCode != Activity.RESULT_OK)
            return;

        if (requestCode == RC_NEW_CONTACT) {
            searchSMSToView("");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_main_title:
                handlerOpenDrawer();
                break;
            case R.id.tv_new_msg:
                startActivity(new Intent(mContext, SMSNewActivity.class));
                break;
            case R.id.rl_free_phone:
                toGoogleUrlFreePhone();
                break;
            case R.id.iv_close_free_phone:
                // Persists the choice before hiding, so the banner stays gone on later visits.
                SPUtils.putBoolean(KEY_NOT_SHOW_FREE_PHONE, true);
                rlFreePhone.setVisibility(View.GONE);
                break;
        }
    }

    private void handlerOpenDrawer() {
        // The cast assumes the host is MainActivity. A null or finishing activity makes this a
        // no-op.
        MainActivity activity = (MainActivity) getActivity();
        if (activity == null || activity.isFinishing())
            return;

        activity.openDrawer();
    }

    /**
     * Tries the store app first, then a web link, then a toast. Each intent is started only if
     * resolveActivity finds a handler.
     */
    private void toGoogleUrlFreePhone() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=com.kkmeet.happycall"));
            // Limiting the intent to one package means resolveActivity returns null when that app
            // is missing, which triggers the web fallback.
            intent.setPackage("com.android.vending");
            if (intent.resolveActivity(mContext.getPackageManager()) != null) {
                startActivity(intent);
            } else {
                Intent web_intent = new Intent(Intent.ACTION_VIEW);
                web_intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.kkmeet.happycall"));
                if (web_intent.resolveActivity(mContext.getPackageManager()) != null) {
                    startActivity(web_intent);
                } else {
                    ToastUtil.show(R.string.not_app_handle_hint);
                }
            }
        } catch (ActivityNotFoundException e) {
            LogUtils.e("GoogleMarket Intent not found");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);

        // Stops the sensor even if the fragment was never hidden, so the listener does not outlive
        // the fragment.
        gravitySensorHelper.stop();
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_msg_all;
    }
}
