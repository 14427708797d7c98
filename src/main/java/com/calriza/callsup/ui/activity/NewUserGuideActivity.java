/*
 * Shows two guide rows and a skip button, each of which starts MainActivity and closes this
 * screen. A row tap sends its position plus one as the choice; skip sends no extra at all.
 */
package com.calriza.callsup.ui.activity;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calriza.callsup.R;
import com.calriza.callsup.base.BaseActivity;
import com.calriza.callsup.bean.GuideBean;
import com.calriza.callsup.ui.adapter.GuideAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * After sign-up: the new user picks a first step. MainActivity reads the choice from
 * "key_intent_new_user": 1 opens the store, 2 the dialer; skip passes none.
 */
public class NewUserGuideActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public int getLayout() {
        return R.layout.activity_new_user_guide;
    }

    @Override
    public void initialize() {
        findViewById(R.id.tv_skip).setOnClickListener(this);

        RecyclerView rvGuide = findViewById(R.id.rv_guide);
        GuideAdapter guideAdapter = new GuideAdapter(R.layout.item_guide);
        rvGuide.setLayoutManager(new LinearLayoutManager(mContext));
        rvGuide.setAdapter(guideAdapter);
        // Row position + 1 is the choice MainActivity reads.
        List<GuideBean> guides = new ArrayList<>();
        // The order of these two lines fixes the mapping: row 0 sends 1 and row 1 sends 2, so
        // swapping them swaps what MainActivity opens.
        guides.add(buildGuide(R.string.str_get_number, R.drawable.ic_plan_flag_1));
        guides.add(buildGuide(R.string.str_call_now, R.drawable.ic_set_call));
        guideAdapter.replaceData(guides);
        guideAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // For example, tapping the second row (position 1) passes 2.
                startMain(position + 1);
            }
        });
    }

    private GuideBean buildGuide(int msgRes, int imgRes) {
        GuideBean bean = new GuideBean();
        bean.setMsg(getString(msgRes));
        bean.setImg(imgRes);
        return bean;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_skip) {
            // Zero means no choice, and startMain leaves the extra out.
            startMain(0);
        }
    }

    private void startMain(int choice) {
        Intent intent = new Intent(mContext, MainActivity.class);
        // Only positive choices are written, so on skip MainActivity finds the extra absent rather
        // than zero.
        if (choice > 0) {
            intent.putExtra("key_intent_new_user", choice);
        }
        startActivity(intent);
        // This screen is removed, so back from MainActivity does not return to the guide.
        finish();
    }
}
