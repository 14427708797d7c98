/*
 * Renders one SMS conversation as chat bubbles. Messages marked as mine use the right-hand layout
 * with the account's avatar; others use the left-hand layout with the peer avatar set through
 * setAvatar. The own avatar is read once in the constructor, and only when an account is logged
 * in. updateSmsList lets callers append a new message or refresh an existing one in place.
 */
package com.calriza.callsup.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calriza.callsup.R;
import com.calriza.callsup.db.DBMessageBean;
import com.calriza.callsup.manager.AccountManage;
import com.calriza.callsup.utils.GlideUtils;

public class SMSDetailsAdapter extends BaseQuickAdapter<DBMessageBean,BaseViewHolder> {

    /**
     * Captured at construction, so a later login or avatar change does not reach this adapter.
     */
    private String myAvatar;
    private String heAvatar;

    public SMSDetailsAdapter(int layoutResId) {
        super(layoutResId);
        if (AccountManage.getInstance().isLogin()){
            myAvatar = AccountManage.getInstance().getSaveAccount().getHeaderPic();
        }
    }

    public void setAvatar(String heAvatar) {
        this.heAvatar = heAvatar;
    }

    @Override
    protected void convert(BaseViewHolder helper, DBMessageBean item) {
        LinearLayout leftLayout = helper.itemView.findViewById(R.id.ll_left);
        LinearLayout rightLayout = helper.itemView.findViewById(R.id.ll_right);
        ImageView avatarImg;
        TextView txtContent;
        String avatar;
        View failFlag;

        // Every row contains both bubble layouts; one is shown, the other hidden, and the avatar,
        // text and fail-flag views are taken from the visible side.
        if (item.getMine()){
            rightLayout.setVisibility(View.VISIBLE);
            leftLayout.setVisibility(View.GONE);
            avatarImg = helper.itemView.findViewById(R.id.iv_right_avatar);
            txtContent = helper.itemView.findViewById(R.id.tv_right_content);
            failFlag = helper.itemView.findViewById(R.id.v_right_fail_flag);
            avatar = myAvatar;
        }else{
            rightLayout.setVisibility(View.GONE);
            leftLayout.setVisibility(View.VISIBLE);
            avatarImg = helper.itemView.findViewById(R.id.iv_left_avatar);
            txtContent = helper.itemView.findViewById(R.id.tv_left_content);
            failFlag = helper.itemView.findViewById(R.id.v_left_fail_flag);
            avatar = heAvatar;
        }

        // The selected state on the text marks own messages so a state-list background can style
        // them differently.
        txtContent.setSelected(item.getMine());
        GlideUtils.glideCircleLoader(avatarImg,avatar,R.drawable.ic_def_avatar);
        txtContent.setText(item.getContent());
        // status 1 marks a failed message
        failFlag.setVisibility(item.getStatus()== 1?View.VISIBLE:View.GONE);
    }

    // 更新列表
    public void updateSmsList(DBMessageBean item){
        // Found through DBMessageBean equality, so matching an updated message depends on how that
        // class defines equals. An item that is not found is appended at the end.
        int pos = getData().indexOf(item);
        if (pos==-1){
            addData(this.getItemCount(),item);
        }else{
            notifyItemChanged(pos,item);
            notifyItemChanged(pos);
        }
    }
}
