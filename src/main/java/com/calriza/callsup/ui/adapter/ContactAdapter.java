/*
 * Binds contact rows for a sectioned contact list in which each row shows a letter header, name,
 * number, avatar and favorite marker, with buttons that open the dialer or the SMS thread for that
 * contact. Whether a row's header shows depends on the row before it, so `convert` reads
 * neighbouring items from the adapter's data list. Tapping the avatar or the favorite marker flips
 * the contact's favorite flag and saves it through `ContactManage`. `getPositionForSection` serves
 * a side index bar, and `updateItemChange` copies fresh values into an existing row and redraws
 * only that row.
 */
package com.calriza.callsup.ui.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calriza.callsup.R;
import com.calriza.callsup.db.DBContactBean;
import com.calriza.callsup.manager.ContactManage;
import com.calriza.callsup.ui.activity.DialerActivity;
import com.calriza.callsup.ui.activity.SMSDetailsActivity;
import com.calriza.callsup.utils.DataUtils;
import com.calriza.callsup.utils.GlideUtils;

/**
 * @description 联系人
 */
public class ContactAdapter extends BaseQuickAdapter<DBContactBean, BaseViewHolder> {
    public ContactAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, DBContactBean item) {
        final TextView tvIndex = helper.itemView.findViewById(R.id.tv_initials);
        final ImageView ivAvatar = helper.itemView.findViewById(R.id.iv_avatar);
        final View vFavorites = helper.itemView.findViewById(R.id.v_favorite);
        tvIndex.setText(item.getLetters());

        // A favorite row shows the favorites label instead of its letter, and only the row at
        // position 0 shows it, so the header appears only when a favorite is the first row.
        if (item.getFavorite()) {
            tvIndex.setText(mContext.getText(R.string.str_favorite));
            if (helper.getLayoutPosition() == 0) {
                tvIndex.setVisibility(View.VISIBLE);
            } else {
                tvIndex.setVisibility(View.GONE);
            }
        } else {
            int position = helper.getLayoutPosition();
            int selection = getLettersCharAt(position);
            int preSelection = getLettersCharAt(position - 1);

            // A non-favorite row hides its header only when its first letter matches the previous
            // row's and that previous row is not a favorite. Example: rows favorite "A", then "A":
            // the second row's header shows because the row before it is a favorite. Position 0
            // always shows its header, even when both lookups return -1 for empty letters.
            if (selection == preSelection && position != 0 && !getData().get(position - 1).getFavorite()) {
                tvIndex.setVisibility(View.GONE);
            } else {
                tvIndex.setVisibility(View.VISIBLE);
            }
        }

        helper.setText(R.id.tv_name, item.getName());
        helper.setText(R.id.tv_number, item.getDisplayNumber());
        vFavorites.setSelected(item.getFavorite());

        GlideUtils.glideCircleLoader(ivAvatar, DataUtils.getUriByPath(item.getAvatar()), R.drawable.ic_def_avatar);

        // The avatar and the favorite marker trigger the same toggle. The layout position is read
        // at click time, not bind time, so it stays correct after rows move.
        ivAvatar.setOnClickListener(v -> {
            onFavoriteClick(helper.getLayoutPosition(), item);
        });

        vFavorites.setOnClickListener(v -> {
            onFavoriteClick(helper.getLayoutPosition(), item);
        });

        helper.itemView.findViewById(R.id.v_call).setOnClickListener(v -> {
            DialerActivity.startDialerActivity(mContext, item);
        });
        helper.itemView.findViewById(R.id.v_message).setOnClickListener(v -> {
            SMSDetailsActivity.startThisActivity(mContext, item);
        });
    }

    /**
     * 单击收藏
     *
     * @param position
     * @param item
     */
    private void onFavoriteClick(int position, DBContactBean item) {
        // The flag is changed on the shared item object and then saved. This method does not
        // notify the adapter, so the marker and header only update when the row is bound again.
        item.setFavorite(!item.getFavorite());
        ContactManage.getInstance().updateContact(item);
    }

    /**
     * 返回所在position的相对应的label
     *
     * @return char
     */
    private int getLettersCharAt(int position) {
        // Position -1 is reached when row 0 asks for its predecessor. Returning -1 avoids an index
        // error and never equals a real char code.
        if (position < 0) return -1;
        if (TextUtils.isEmpty(mData.get(position).getLetters())) return -1;
        return mData.get(position).getLetters().charAt(0);
    }

    /**
     * 右侧边栏导航区域中索引的字母会按照此方法，查找第一次出现该首字母的位置，再使用smoothScrollToPosition跳到该item.
     *
     * @param section
     * @return
     */
    public int getPositionForSection(int section) {
        // Compares the uppercased first letter of each row with the section char and returns the
        // first index that matches. For rows "a", "b", "B", the section 'B' returns 1. If nothing
        // matches, the result is -1.
        for (int i = 0; i < getItemCount(); i++) {
            String sortStr = mData.get(i).getLetters();
            if (!TextUtils.isEmpty(sortStr)) {
                char firstChar = sortStr.toUpperCase().charAt(0);
                if (firstChar == section) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * 在指定position更新item
     *
     * @param bean
     */
    public void updateItemChange(DBContactBean bean) {
        // `contains` and `indexOf` depend on `DBContactBean` equality. A null bean or one not in
        // the list is ignored. `replace` copies the values into the instance already in the list,
        // and then only that row is rebound.
        if (bean != null && getData().contains(bean)) {
            int position = getData().indexOf(bean);
            getData().get(position).replace(bean);
            notifyItemChanged(position);
        }
    }
}
