/*
 * List adapter for the users the current user follows. Each row shows the avatar, nickname,
 * signature, gender icon and level badge, plus a button driven by the item's isfansme flag. A tap
 * posts a follow request when the flag is "0" and an unfollow request otherwise, sending the
 * logged-in uid and the row's uid. A response code of "1" writes the new flag into the list and
 * triggers a redraw, while a failed request only shows a network-error toast. The list may be the
 * caller's own object, and setData appends to it or replaces its contents.
 */
package com.obrovio.yuenkeji.adpter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.QavsdkApplication;
import com.google.gson.Gson;
import com.obrovio.yuenkeji.bean.BaseBeen;
import com.obrovio.yuenkeji.bean.MyFollowBeen;
import com.obrovio.yuenkeji.bean.UserInfoVo;
import com.obrovio.yuenkeji.utils.ImageLoaderHelper;
import com.obrovio.yuenkeji.utils.UrlUtils;
import com.obrovio.yuenkeji.yeke.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.tencent.qcloud.suixinbo.utils.Constants;

import java.util.ArrayList;

public class FollowAdapter extends BaseAdapter {

    private Context context;
    private int levle;
    /**
     * An empty default keeps getCount at 0 when the constructor receives null. A non-null argument
     * replaces it, and that same list is then shared with the caller.
     */
    private ArrayList<MyFollowBeen.Data> data=new ArrayList<>();
    private onclicklistener listener;
    private int pos = 0;

    public FollowAdapter(Context context, ArrayList<MyFollowBeen.Data> data, onclicklistener click) {
        this.context=context;
        this.listener=click;
        if(data!=null){
            this.data=data;
        }
        // Prepares ImageLoaderHelper with this context before getView's loadround calls.
        ImageLoaderHelper.init(this.context);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if(view==null){
            view= LayoutInflater.from(context).inflate(R.layout.myfollow_item,viewGroup,false);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // Rebound on every call so a recycled row acts on its current item
        viewHolder.clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("RegisterActivity", "onClick=========");
                // i is captured when the row is bound, but the flag is read when the button is
                // tapped, so the request matches the item's state at tap time.
                if(data.get(i).isfansme.equals("0")){
                    postfollow(i,v);
                }
                else{
                    postunfollow(i,v);
                }
            }
        };
        viewHolder.myfollow_image_follow.setOnClickListener(viewHolder.clickListener);
        ImageLoaderHelper.loadround(data.get(i).face,viewHolder.image_portrait);
        viewHolder.myfollow_tv_name.setText(data.get(i).nickname);
        viewHolder.myfollow_tv_content.setText(data.get(i).user_signature);
        // "1" shows img_man; "0" and any other value show img_sex.
        if(data.get(i).user_gender.equals("1")){
            viewHolder.myfollow_image_sex.setBackgroundResource(R.mipmap.img_man);
        }
        else{
            viewHolder.myfollow_image_sex.setBackgroundResource(R.mipmap.img_sex);
        }
        // Uses the same isfansme test as the click handler, so after a successful request both the
        // icon and the next action flip.
        if(data.get(i).isfansme.equals("0")){
            viewHolder.myfollow_image_follow.setBackgroundResource(R.mipmap.img_follow);
        }
        else{
            viewHolder.myfollow_image_follow.setBackgroundResource(R.mipmap.img_followed);
        }
        // Grade "2" becomes levle 2 and reads rank_str[1]; the field keeps only the last bound
        // row's value.
        levle=Integer.parseInt(data.get(i).grade);
        viewHolder.myfollow_image_level.setImageResource(Constants.rank_str[levle-1]);



        return view;
    }

    public static class ViewHolder {

        @ViewInject(R.id.myfollow_image_portrait)
        private ImageView image_portrait;
        @ViewInject(R.id.myfollow_tv_name)
        private TextView myfollow_tv_name;
        @ViewInject(R.id.myfollow_tv_content)
        private TextView myfollow_tv_content;
        @ViewInject(R.id.myfollow_image_sex)
        private ImageView myfollow_image_sex;
        @ViewInject(R.id.myfollow_image_level)
        private ImageView myfollow_image_level;
        @ViewInject(R.id.myfollow_image_follow)
        private ImageView myfollow_image_follow;

        private View.OnClickListener clickListener;

        public ViewHolder(View view){
            ViewUtils.inject(this,view);
        }

    }

    /**
     * Passing true clears the list first, so the new page replaces the old one. Passing false
     * appends to it. No redraw happens here, so the caller must call notifyDataSetChanged.
     */
    public void setData(ArrayList<MyFollowBeen.Data> adata,boolean isclear) {
        if(data!=null){
            if (isclear) {
                data.clear();
            }
            data.addAll(adata);
        }
    }

    /**
     * Body fields are uidone, the current user's uid, and uidtwo, this row's uid. They go to the
     * follow endpoint, and the response is handled asynchronously.
     */
    private void postfollow(final int i, final View v){
        RequestParams params = new RequestParams();
        params.addBodyParameter("uidone", UserInfoVo.DataBean.getInstance().getUid());
        params.addBodyParameter("uidtwo",data.get(i).uid);
        Log.i("RegisterActivity", "post==" + params.toString()+"========http://203.0.113.10/Home/Member/concern");
        QavsdkApplication.httpUtils.send(HttpRequest.HttpMethod.POST, UrlUtils.MYFOLLOW_FOLLOW,params,new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result=responseInfo.result;
                Log.i("RegisterActivity", "result==" + result);
                Gson gson=new Gson();
                // Only a code of "1" in the parsed BaseBeen counts as success. Any other code
                // leaves the row as it was.
                BaseBeen been=gson.fromJson(result,BaseBeen.class);
                if(been.code.equals("1")){
                    data.get(i).isfansme="1";
                    notifyDataSetChanged();
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A transport failure leaves isfansme untouched and only shows the internet_error
                // toast.
                Toast.makeText(context, R.string.internet_error, Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Counterpart of postfollow against the remove-follow endpoint; on code "1" it resets isfansme
     * to "0" and redraws.
     */
    private void postunfollow(final int i, final View v){
        RequestParams params = new RequestParams();
        params.addBodyParameter("uidone",UserInfoVo.DataBean.getInstance().getUid());
        params.addBodyParameter("uidtwo", data.get(i).uid);
        Log.i("RegisterActivity", "post==" + params.toString()+"========http://203.0.113.10/Home/Member/cancelconcern");
        QavsdkApplication.httpUtils.send(HttpRequest.HttpMethod.POST, UrlUtils.MYFOLLOW_REMOVEFOLLOW,params,new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result=responseInfo.result;
                Log.i("RegisterActivity", "result==" + result);
                Gson gson=new Gson();
                BaseBeen been=gson.fromJson(result,BaseBeen.class);
                if(been.code.equals("1")){
                    data.get(i).isfansme="0";
                    notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Toast.makeText(context,R.string.internet_error,Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Callback type that the constructor stores in listener.
     */
    public interface onclicklistener{
        void followonclick(int position);
    }
}
