/*
 * Binds one list from a Data object into image-and-title rows, where the id string picks either
 * the video list (会议视频) or the course list (基础培训). The list and its size are set once in the
 * constructor. Each holder's setData reads the fields that match the id, loads the thumbnail
 * through the shared ImageLoader, and shows the play icon only when the item's url or filepath is
 * non-empty. Row clicks go to an optional listener together with the item's name and id.
 */
package com.brivivex.academy.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brivivex.academy.AcademyApplication;
import com.brivivex.academy.R;
import com.brivivex.academy.model.Data;
import com.brivivex.academy.model.DataItem;

import java.util.List;

public class RecyclerHomeAdapter extends RecyclerView.Adapter<RecyclerHomeAdapter.RecyclerHolder> {
    private Context context;
    private int size=0;
    private String id;
    private Data data;
    private List<DataItem> videos;
    /**
     * Adapter fields that every holder's setData writes to, so a value not set in one bind keeps
     * what the previous bind left.
     */
    String thumbnail = null;
    String title = null;
    /**
     * The item most recently bound; each onBindViewHolder call replaces it.
     */
    private DataItem mResult;
    public RecyclerHomeAdapter(Context context, Data data, String id){
        this.context=context;
        this.data=data;
        this.id=id;
        // Any other id leaves videos null and size 0, so the adapter shows no rows.
        if(this.id.equals("会议视频")) {videos=data.getVideo();
            size=videos.size();}
        else if(this.id.equals("基础培训")) {videos=data.getCourse();
            size=videos.size();}
    }
    public class RecyclerHolder extends RecyclerView.ViewHolder {
        private ImageView img,ic_play;
        private TextView tv;

        public RecyclerHolder(View itemView) {
            super(itemView);
            img=(ImageView)itemView.findViewById(R.id.im_index);
            tv=(TextView)itemView.findViewById(R.id.tv_title);
            ic_play= (ImageView) itemView.findViewById(R.id.ic_play);

        }
        /**
         * Uses the same id checks as the constructor: video items supply imgURL, name and url, and
         * course items supply thumbnail, coursename and filepath.
         */
        public void setData(DataItem mResult,String id){
            if(id.equals("会议视频")) {
                thumbnail = mResult.getImgURL();
                Log.e("cs_11",thumbnail+"");
                title = mResult.getName();
                // An empty or null url hides the play icon. The icon is set on every bind, so a
                // recycled row never keeps the old state.
                if (TextUtils.isEmpty(mResult.getUrl())){
                    ic_play.setVisibility(View.GONE);
                }else {
                    ic_play.setVisibility(View.VISIBLE);
                }
            }
            else if(id.equals("基础培训")) {
                thumbnail = mResult.getThumbnail();
                title=mResult.getCoursename();
                if (TextUtils.isEmpty(mResult.getFilepath())){
                    ic_play.setVisibility(View.GONE);
                }else {
                    ic_play.setVisibility(View.VISIBLE);
                }
            }
            // With a null title the image and text are left as they were, so a recycled holder
            // keeps the previous item's image and text.
            if(title!=null){
                ImageLoader.getInstance().displayImage(thumbnail, img, AcademyApplication.getInstance().getOptions());
                tv.setText(title);
            }

        }
    }
    public interface OnItemClickLitener {
        void onItemClick(View view, int position,String name,String forumid);

        void onItemLongClick(View view, int position);
    }

    private OnItemClickLitener mOnItemClickLitener;

    public void setOnItemClickLitener(OnItemClickLitener
                                              mOnItemClickLitener)
    {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    @Override
    public RecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view =View.inflate(context, R.layout.view_video_item,null);
        return new RecyclerHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerHolder holder, final int position) {

        // position indexes the list chosen in the constructor, and size is that list's length.
        mResult = videos.get(position);
        holder.setData(mResult,this.id);

        if(mOnItemClickLitener!=null){
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // pos is the row's current layout position, while name and forumid come from
                    // the position captured at bind time; the two can differ if rows move without
                    // being bound again.
                    int pos = holder.getLayoutPosition();
                    String name;
                    String forumid;
                    // Any id other than 会议视频 reads the course list, which is the list the
                    // constructor chose for 基础培训.
                    if (id.equals("会议视频")){
                        name = data.getVideo().get(position).getName();
                        forumid = data.getVideo().get(position).getId();
                    }else {
                        name = data.getCourse().get(position).getCoursename();
                        forumid = data.getCourse().get(position).getCourseid();
                    }
                    mOnItemClickLitener.onItemClick(holder.itemView
                            , pos,name,forumid);
                }
            });
        }
    }


    @Override
    public int getItemCount() {
        return size;
    }


}
