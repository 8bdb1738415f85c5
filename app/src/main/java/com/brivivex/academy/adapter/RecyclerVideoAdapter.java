/*
 * Binds training courses or meeting videos from a Data object into image-and-title rows; the id
 * string picks the list on each bind and each count. The holder chooses the thumbnail and title
 * fields that fit the id and loads the image through the shared ImageLoader. Row clicks go to an
 * optional listener together with the item at the bound position.
 */
package com.brivivex.academy.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brivivex.academy.AcademyApplication;
import com.brivivex.academy.R;
import com.brivivex.academy.model.Data;
import com.brivivex.academy.model.DataItem;

public class RecyclerVideoAdapter extends RecyclerView.Adapter<RecyclerVideoAdapter.RecyclerHolder> {

    private Context context;
    private Data data;
    private String id;
    /**
     * Shared by bind and click calls; each one writes the item it needs here before using it.
     */
    private DataItem course;
    public class RecyclerHolder extends RecyclerView.ViewHolder {
        private ImageView img;
        private TextView tv;

        public RecyclerHolder(View itemView) {
            super(itemView);
            img=(ImageView)itemView.findViewById(R.id.im_index);
            tv=(TextView)itemView.findViewById(R.id.tv_title);
        }
        /**
         * An id that matches neither branch leaves both values null, so the title is cleared.
         */
        public void setData(DataItem course,String id){
            String thumbnail = null;
            String Title = null;
            if(id.equals("基础培训")) {
                thumbnail = course.getThumbnail();
                Title = course.getTitle();
            }
            else if(id.equals("会议视频")) {
                thumbnail = course.getImgURL();
                Title = course.getName();
            }
            // A null thumbnail shows the empty-uri image, so a recycled row keeps nothing of the previous item.
            ImageLoader.getInstance().displayImage(thumbnail, img, AcademyApplication.getInstance().getOptions());
            tv.setText(Title);
        }
    }

    //定义接口
    public interface OnItemClickLitener {
        void onItemClick(View view, int position,DataItem course);

        void onItemLongClick(View view, int position);
    }

    private OnItemClickLitener mOnItemClickLitener;

    public void setOnItemClickLitener(OnItemClickLitener
                                              mOnItemClickLitener)
    {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    public RecyclerVideoAdapter(Context context,Data data,String id){
        this.context=context;
        this.data=data;
        this.id=id;
    }
    @Override
    public RecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view =View.inflate(context, R.layout.view_video_item,null);
        return new RecyclerHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerHolder holder, final int position) {
        // The list is chosen on each bind from the id: course items for 基础培训 and meeting items for
        // 会议视频.
        if(id.equals("基础培训")) {
            course = data.getCourse().get(position);
        }
        else if(id.equals("会议视频")){
            course = data.getMeeting().get(position);
        }
        holder.setData(course,this.id);

        if(mOnItemClickLitener!=null){
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // pos is the current layout position. The item is read again from the position
                    // captured at bind time just before the listener runs, so course holds that
                    // item when the listener is called.
                    int pos = holder.getLayoutPosition();
                    if(id.equals("基础培训")) {
                        course = data.getCourse().get(position);
                    }
                    else if(id.equals("会议视频")){
                        course = data.getMeeting().get(position);
                    }
                    mOnItemClickLitener.onItemClick(holder.itemView, pos,course);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Each grid counts its own list: getMeeting() for 会议视频, getCourse() otherwise. A null data gives zero rows.
        return data != null ? (id.equals("会议视频") ? data.getMeeting() : data.getCourse()).size() : 0;
    }
}
