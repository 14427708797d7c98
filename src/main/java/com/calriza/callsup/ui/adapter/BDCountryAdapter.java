package com.calriza.callsup.ui.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calriza.callsup.R;
import com.calriza.callsup.bean.res.ResBCCountryBean;
import com.calriza.callsup.utils.DataUtils;
import com.calriza.callsup.utils.GlideUtils;

/**
 * BC短信套餐国家选择
 */

public class BDCountryAdapter extends BaseQuickAdapter<ResBCCountryBean.NumCountryBean, BaseViewHolder> {

    public BDCountryAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder holder, ResBCCountryBean.NumCountryBean bean) {
        ImageView ivCountry = holder.itemView.findViewById(R.id.iv_country);
        TextView tvFunVoice = holder.itemView.findViewById(R.id.tv_fun_voice);
        TextView tvFunSms = holder.itemView.findViewById(R.id.tv_fun_sms);
        TextView tvFunMms = holder.itemView.findViewById(R.id.tv_fun_mms);

        holder.setText(R.id.tv_country_name, bean.getName());
        holder.setText(R.id.tv_country_code, bean.getPrefix());


        //VOICE SMS MMS
        if (!TextUtils.isEmpty(bean.getService())) {
            // Matching is by substring, so any service text containing VOICE, SMS or MMS shows
            // that badge. An empty value hides all badges.
            String service = bean.getService();
            tvFunVoice.setVisibility(service.contains("VOICE") ? View.VISIBLE : View.GONE);
            tvFunSms.setVisibility(service.contains("SMS") ? View.VISIBLE : View.GONE);
            tvFunMms.setVisibility(service.contains("MMS") ? View.VISIBLE : View.GONE);
        } else {
            tvFunVoice.setVisibility(View.GONE);
            tvFunSms.setVisibility(View.GONE);
            tvFunMms.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(bean.getIso())) {
            // The flag drawable is looked up using the ISO code as a resource name. Rows without
            // an ISO load no flag and show none.
            int resId = DataUtils.getResIdByName(bean.getIso(), mContext);
            GlideUtils.glideRoundLoader(ivCountry, resId, 4, 0);
        } else {
            Glide.with(mContext).clear(ivCountry);
        }
    }
}
