/*
 * Binds thumbnails of images picked for a feedback form. Each thumbnail has a delete button that
 * removes its own row and then calls `OnDeleteListener`.
 */
package com.calriza.callsup.ui.adapter;

import android.net.Uri;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calriza.callsup.R;
import com.calriza.callsup.utils.GlideUtils;

public class FeedbackImgAdapter extends BaseQuickAdapter<Uri, BaseViewHolder> {

    private OnDeleteListener deleteListener;

    public void setDeleteListener(OnDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public FeedbackImgAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, Uri item) {
        final ImageView ivImage = helper.itemView.findViewById(R.id.iv_img);
        GlideUtils.glideLoader(ivImage, item, 0);

        helper.itemView.findViewById(R.id.v_delete).setOnClickListener(v -> {
            // The position is read when the click happens, so deleting earlier items does not make
            // this row remove the wrong index. The row is removed before the listener runs, so the
            // listener sees the shortened list.
            remove(helper.getLayoutPosition());

            if (deleteListener != null) {
                deleteListener.onDelete();
            }
        });
    }

    public interface OnDeleteListener {
        void onDelete();
    }
}
