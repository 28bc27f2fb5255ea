/*
 * Binds feedback messages (Word) to item_feedback rows with name, time, text and an avatar loaded
 * by Glide. The admin reply block, with its own time and text, shows unless reply is "0".
 */
package com.telvalia.atragedy.adapter;

import com.telvalia.atragedy.R;
import com.telvalia.atragedy.bean.Word;
import com.telvalia.atragedy.util.TimeUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class LeaveWordAdapter extends BaseQuickAdapter<Word, BaseViewHolder> {
    public LeaveWordAdapter(List<Word> data) {
        super(R.layout.item_feedback, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Word item) {
         helper.setText(R.id.tv_name, item.getUsername())
                 .setText(R.id.tv_time, TimeUtils.serverToClientTime2(item.getAddtime()))
                 .setText(R.id.tv_content,item.getMessage());
        // The avatar loads into the RoundedImageView with a cross-fade; mContext is the context
        // held by BaseQuickAdapter.
        Glide.with(mContext)
                .load(item.getHeadimg())
                .crossFade()
                .into((RoundedImageView)helper.getView(R.id.riv_icon));
        // Both branches set visibility because rows are reused; when reply is null the else branch
        // runs and the block is shown.
        if("0".equals(item.getReply())){
            helper.setVisible(R.id.rl_reply, false).setVisible(R.id.vivi, false);
        }else{
            helper.setVisible(R.id.rl_reply, true).setVisible(R.id.vivi, true);
            helper.setText(R.id.tv_time2, TimeUtils.serverToClientTime2(item.getAdmin_reply_time()))
                    .setText(R.id.tv_content2, item.getReply_message());
        }
    }
}
