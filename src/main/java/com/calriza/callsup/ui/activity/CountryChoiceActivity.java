/*
 * Shows a full-screen, bottom-anchored list of country codes that can be filtered with a search
 * box and jumped through with a letter side bar. Every text change reruns the lookup and replaces
 * the adapter's data. Tapping a row returns that country to the caller as the result under
 * KEY_COUNTRY_CODE and closes the screen.
 */
package com.calriza.callsup.ui.activity;

import android.content.Intent;
import android.text.Editable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calriza.callsup.R;
import com.calriza.callsup.base.BaseActivity;
import com.calriza.callsup.custom.SideBar;
import com.calriza.callsup.db.DBCountryBean;
import com.calriza.callsup.regulation.MyTextWatcher;
import com.calriza.callsup.ui.adapter.CountryCodeAdapter;
import com.calriza.callsup.utils.PhoneNumUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 国家过滤选择页面
 */

public class CountryChoiceActivity extends BaseActivity implements View.OnClickListener, SideBar.OnTouchingLetterChangedListener {

    /**
     * Extra key under which the chosen country is put in the result intent.
     */
    public final static String KEY_COUNTRY_CODE = "key_country_code";
    private EditText etSearch;
    private RecyclerView rvCountryCode;
    private SideBar sideBar;
    private CountryCodeAdapter countryCodeAdapter;

    @Override
    public int getLayout() {
        return R.layout.activity_country_choice;
    }

    @Override
    public void initialize() {

        // The window is placed at the bottom with the bottom animation style and stretched to full
        // width and height, so it covers the whole screen.
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM); //可以在此设置显示的位置
        window.setWindowAnimations(R.style.AnimationBottomStyle); //弹入弹出的动画
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; //设置宽度
        lp.height = WindowManager.LayoutParams.MATCH_PARENT; //设置高度
        window.setAttributes(lp);

        etSearch = findViewById(R.id.et_search);
        rvCountryCode = findViewById(R.id.rv_country);
        sideBar = findViewById(R.id.side_bar);
        sideBar.setOnTouchingLetterChangedListener(this);

        // 初始化国家编码的适配器
        countryCodeAdapter = new CountryCodeAdapter(R.layout.item_country_code);
        rvCountryCode.setLayoutManager(new LinearLayoutManager(mContext));
        rvCountryCode.setAdapter(countryCodeAdapter);

        etSearch.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onMyTextChanged(Editable editable) {
                // Each edit queries again with the whole current text rather than only the changed
                // part.
                String key = etSearch.getText().toString();
                // 去搜索数据
                getCountryCodeData(key);
            }
        });

        countryCodeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes the adapter's current data, which is the latest search
                // result.
                DBCountryBean item = (DBCountryBean) adapter.getData().get(position);
                Intent intent = new Intent();
                intent.putExtra(KEY_COUNTRY_CODE, item);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        // 去拿国家编码的数据
        getCountryCodeData("");
    }

    /**
     * 去查询国家编码的数据
     *
     * @param key 需要查询的关键字
     */
    private void getCountryCodeData(String key) {
        List<DBCountryBean> dbCountryBeans = PhoneNumUtils.inquireCountryCode(key);
        // This guard covers a call made before initialize has created the adapter.
        if (countryCodeAdapter == null)
            return;

        if (dbCountryBeans == null) {
            // A null result becomes an empty list, so the list clears instead of keeping rows from
            // the previous search.
            dbCountryBeans = new ArrayList<>(); // 这里空数组，防止空指针错误
        }
        countryCodeAdapter.replaceData(dbCountryBeans);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    /**
     * 右边字母滑动的回调
     *
     * @param str 要选到的字母
     */
    @Override
    public void onTouchingLetterChanged(String str) {
        // Only the first character of the letter is used; -1 means no row starts that section, and
        // the list then stays where it is.
        int index = countryCodeAdapter.getPositionForSection((str).charAt(0));
        if (index != -1) {
            rvCountryCode.smoothScrollToPosition(index);
        }
    }
}
