/*
 * Maps the user's language choice to a Locale and applies a locale to app resources. The choice is
 * stored through SPUtils as an index into the fixed list from getSupportedLanguages. When no index
 * is saved, getCurrentLocaleIndex derives one from the system language. changeAppLanguage updates
 * the given Resources in place, while attachBaseContext returns a new configuration context on API
 * 24+.
 */
package com.calriza.callsup.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;
import android.util.Log;

import com.calriza.callsup.App;
import com.calriza.callsup.R;
import com.calriza.callsup.bean.LanguageBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LanguageUtils {
    /**
     * Holds the saved index; -1 from SPUtils means no choice has been saved.
     */
    private static final String KEY_LANGUAGE = "key_language_";
    private static final String TAG = LanguageUtils.class.getSimpleName();

    public static List<LanguageBean> getSupportedLanguages() {
        // The list is rebuilt on every call, with display names from current resources. Positions
        // are the saved indexes (0 English, 3 Simplified Chinese, 4 Traditional Chinese), so
        // reordering entries changes what saved choices mean.
        List<LanguageBean> list = new ArrayList<>();
        list.add(new LanguageBean(App.getInstance().getResources().getString(R.string.str_en), Locale.ENGLISH));
        list.add(new LanguageBean(App.getInstance().getResources().getString(R.string.str_sp), new Locale("es")) );
        list.add(new LanguageBean(App.getInstance().getResources().getString(R.string.str_fr), Locale.FRENCH) );
        list.add(new LanguageBean(App.getInstance().getResources().getString(R.string.str_ch), Locale.SIMPLIFIED_CHINESE) );
        list.add(new LanguageBean(App.getInstance().getResources().getString(R.string.str_ch_tw), Locale.TRADITIONAL_CHINESE) );
        list.add(new LanguageBean(App.getInstance().getResources().getString(R.string.str_pt), new Locale("pt")) );
        list.add(new LanguageBean(App.getInstance().getResources().getString(R.string.str_ja), Locale.JAPANESE) );
        list.add(new LanguageBean(App.getInstance().getResources().getString(R.string.str_in), new Locale("in")) );
        list.add(new LanguageBean(App.getInstance().getResources().getString(R.string.str_de), new Locale("de")) );
        list.add(new LanguageBean(App.getInstance().getResources().getString(R.string.str_ar), new Locale("ar")) );
        list.add(new LanguageBean(App.getInstance().getResources().getString(R.string.str_ru), new Locale("ru")) );
        list.add(new LanguageBean(App.getInstance().getResources().getString(R.string.str_tr), new Locale("tr")) );
        list.add(new LanguageBean(App.getInstance().getResources().getString(R.string.str_hi), new Locale("hi")) );
        list.add(new LanguageBean(App.getInstance().getResources().getString(R.string.str_ko), new Locale("ko")) );
        list.add(new LanguageBean(App.getInstance().getResources().getString(R.string.str_bn), new Locale("bn")) );
        return list;
    }

    public static Locale getCurrentLocale() {
        // getCurrentLocaleIndex only returns values from 0 to 14, so the lookup stays inside the
        // 15-entry list.
        return getSupportedLanguages().get(getCurrentLocaleIndex()).getLocale();
    }

    public static String getCurrentLocaleStr() {
        Locale locale = getCurrentLocale();
        // Only five tags are produced: "pt" shares "es_ES" with Spanish, and any language not
        // matched, such as Japanese, yields "en_US".
        String language = "en_US";
        if(locale.getLanguage().equals("fr")){
            language = "fr_FR";
        }else if(locale.getLanguage().equals("es") || locale.getLanguage().equals("pt")) {
            language = "es_ES";
        }else if(locale.getLanguage().equals("zh")){
            if(locale.getCountry().equals("TW")){
                language = "zh_TW";
            }else {
                language = "zh_CN";
            }
        }
        return language;
    }

    public static int getCurrentLocaleIndex() {
        int currentIndex = SPUtils.getInt(KEY_LANGUAGE, -1);
        // With nothing saved, a Chinese system locale picks index 4 for region TW and 3 for any
        // other region or none. Every other system language falls through to 0, even one in the
        // list, so a French system gives English.
        if (currentIndex < 0) {
            //获得系统的地区
            Locale locale = getSystemLanguage();
            if(locale.getLanguage().equals("zh")){
                //中文
                if(TextUtils.isEmpty(locale.getCountry())){
                    return 3;
                }else {
                    if(locale.getCountry().equals("TW")){
                        return 4;
                    }
                    return 3;
                }
            }
        } else if (currentIndex >= 0 && currentIndex < getSupportedLanguages().size() ) {
            return currentIndex;
        }
        return 0;
    }

    public static void setCurrentLocaleIndex(int index) {
        // No range check here; getCurrentLocaleIndex maps out-of-range values to 0 when read.
        SPUtils.putInt(KEY_LANGUAGE, index);
    }

    public static Locale getSystemLanguage() {
        Locale locale = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = LocaleList.getDefault().get(0);
        } else {
            locale = Locale.getDefault();
        }
        LogUtils.d(TAG, "getSystemLanguage = " + locale);
        return locale;
    }

    public static void changeAppLanguage(Context context, Locale locale) {
        Log.d(TAG, "changeAppLanguage: " + Build.VERSION.SDK_INT);
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        // Modifies the Resources object itself, so it changes that context's resources rather than
        // returning a new context.
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    public static Context attachBaseContext(Context context, Locale locale) {
        Log.d(TAG, "attachBaseContext: " + Build.VERSION.SDK_INT);
        // Below API 24 the context is returned unchanged, and the locale is not applied here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            return updateResources(context, locale);
        }
        return context;
    }

    private static Context updateResources(Context context, Locale locale) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        // Both the single locale and the locale list are set, so the new context's list holds only
        // this locale.
        configuration.setLocales(new LocaleList(locale));
        return context.createConfigurationContext(configuration);
    }
}
