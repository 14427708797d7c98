/*
 * Lists the supported languages. A choice that differs from the current index is saved, applied to
 * the application context, and followed by a fresh MainActivity in a cleared task.
 */
package com.calriza.callsup.ui.activity;

import android.content.Intent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calriza.callsup.App;
import com.calriza.callsup.R;
import com.calriza.callsup.base.BaseTitleActivity;
import com.calriza.callsup.ui.adapter.LanguageAdapter;
import com.calriza.callsup.utils.LanguageUtils;
import com.calriza.easeandroid.custom.XTitleBar;

/**
 * The app's language. A new choice is saved and the screens are rebuilt from MainActivity, so
 * BaseActivity.attachBaseContext applies it everywhere.
 */
public class LanguageActivity extends BaseTitleActivity {

    @Override
    protected void setTitleBar(XTitleBar titleBar) {
        titleBar.setTitle(R.string.str_language);
    }

    @Override
    public int getLayout() {
        return R.layout.activity_language;
    }

    @Override
    public void initialize() {
        RecyclerView rvLanguage = findViewById(R.id.rv_language);
        LanguageAdapter languageAdapter = new LanguageAdapter(R.layout.item_language);
        rvLanguage.setLayoutManager(new LinearLayoutManager(mContext));
        rvLanguage.setAdapter(languageAdapter);
        // Rows are in the order of getSupportedLanguages, and the index the listener reports is
        // the one stored as the current locale index.
        languageAdapter.replaceData(LanguageUtils.getSupportedLanguages());
        languageAdapter.setSelectLanguageListener(new LanguageAdapter.OnSelectLanguageListener() {
            @Override
            public void onSelect(int index) {
                changeLanguage(index);
            }
        });
    }

    private void changeLanguage(int index) {
        // Picking the language already in use returns early, so no restart happens.
        if (index == LanguageUtils.getCurrentLocaleIndex()) {
            return;
        }
        LanguageUtils.setCurrentLocaleIndex(index);
        LanguageUtils.changeAppLanguage(App.getInstance(), LanguageUtils.getCurrentLocale());

        Intent intent = new Intent(mContext, MainActivity.class);
        // CLEAR_TASK together with NEW_TASK removes every activity in the task, this one and the
        // old MainActivity included, so every screen is rebuilt under the new language.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
