/*
 * Queues incoming gift events and shows them as inflated rows in a container, and never starts a
 * new row while MAX_SHOW children are present. addGift only enqueues, and showGift moves queued
 * gifts into free slots. Each row posts its own removal SHOW_TIME later, and that removal calls
 * showGift again, so once started the queue keeps draining by itself. Each row fills its texts
 * from the GiftVo and loads both images through the shared bitmapUtils.
 */
package com.obrovio.yuenkeji.view;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.QavsdkApplication;
import com.obrovio.yuenkeji.bean.GiftVo;
import com.obrovio.yuenkeji.yeke.R;
import com.tencent.qcloud.suixinbo.utils.Constants;

import java.util.LinkedList;

/**
 * 直播间礼物展示：收到的礼物先排队，容器里同时最多显示 MAX_SHOW 条，
 * 每条显示 SHOW_TIME 毫秒后移除，再显示队列里的下一条
 */
public class GiftShowManager {

    private static final int MAX_SHOW = 2;//同时显示的礼物条数
    private static final long SHOW_TIME = 3000;//每条礼物显示的时间

    private Context mContext;
    private LinearLayout giftCon;//礼物的容器
    private LinkedList<GiftVo> giftQueue = new LinkedList<GiftVo>();//等待显示的礼物
    /**
     * A no-arg Handler binds to the looper of the constructing thread. The removal callbacks
     * change views, so the manager must be built on the UI thread.
     */
    private Handler handler = new Handler();

    public GiftShowManager(Context context, LinearLayout giftCon) {
        this.mContext = context;
        this.giftCon = giftCon;
    }

    /**
     * 添加礼物到队列
     */
    public void addGift(GiftVo giftVo) {
        // Enqueuing alone shows nothing. A row appears only when showGift runs.
        giftQueue.add(giftVo);
    }

    /**
     * 有空位时显示队列中的礼物
     */
    public void showGift() {
        // Capacity is the container's child count, so any other children of giftCon also use up
        // slots. With one row showing and three gifts queued, only one gift is taken.
        while (giftCon.getChildCount() < MAX_SHOW && !giftQueue.isEmpty()) {
            final View giftView = createGiftView(giftQueue.poll());
            giftCon.addView(giftView);
            // Each row schedules its own removal. Calling showGift after removing it lets the
            // freed slot pull the next queued gift without the caller doing anything.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    giftCon.removeView(giftView);
                    showGift();
                }
            }, SHOW_TIME);
        }
    }

    private View createGiftView(GiftVo giftVo) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_gift_show, giftCon, false);
        RoundImageView imgAvator = (RoundImageView) view.findViewById(R.id.gift_show_avator);
        TextView tvName = (TextView) view.findViewById(R.id.gift_show_name);
        ImageView imgLevel = (ImageView) view.findViewById(R.id.gift_show_level);
        TextView tvGiftName = (TextView) view.findViewById(R.id.gift_show_giftname);
        ImageView imgGift = (ImageView) view.findViewById(R.id.gift_show_img);
        TextView tvCount = (TextView) view.findViewById(R.id.gift_show_count);

        tvName.setText(giftVo.getNickName());
        // The grade must parse to an integer from 1 up to the length of Constants.rank_str. Grade
        // "1" maps to index 0.
        imgLevel.setImageResource(Constants.rank_str[Integer.parseInt(giftVo.getGrade()) - 1]);
        tvGiftName.setText("送出" + giftVo.getGiftName());
        tvCount.setText("x" + giftVo.getGiftAccount());
        QavsdkApplication.bitmapUtils.display(imgAvator, giftVo.getAvatorUrl());
        QavsdkApplication.bitmapUtils.display(imgGift, giftVo.getGiftUrl());
        return view;
    }
}
