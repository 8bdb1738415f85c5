/*
 * Binds each DataItem in a caller-supplied list into a row inflated from view_post_item, showing
 * an optional cover image and a title. onBindViewHolder hands the item to the holder's setData,
 * then attaches a click listener that reports the clicked row to the registered callback. The
 * listener is attached only when a callback is already set at bind time, so setOnItemClickLitener
 * must be called before rows are bound for every row to respond.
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
import com.brivivex.academy.model.DataItem;

import java.util.List;

/**
 * Lists article items from the list passed in.
 */
public class RecyclerPostAdapter extends RecyclerView.Adapter<RecyclerPostAdapter.RecyclerHolder> {

    private Context context;
    private List<DataItem> articleDatas;
    public class RecyclerHolder extends RecyclerView.ViewHolder {
        private ImageView img,ic_guide_item_right;
        private TextView tv,tv_post_date;

        public RecyclerHolder(View itemView) {
            super(itemView);
            img=(ImageView)itemView.findViewById(R.id.im_index);
            ic_guide_item_right=(ImageView)itemView.findViewById(R.id.ic_guide_item_right);
            tv=(TextView)itemView.findViewById(R.id.tv_title);
            tv_post_date=(TextView)itemView.findViewById(R.id.tv_post_date);
        }
        public void setData(DataItem articleData){
            // Each of the three values may be null, and each is read once per bind.
            String cover = articleData.getCover();
            String classname = articleData.getClassname();
            String title_zh = articleData.getTitle_zh();
            // A missing cover hides the image.
            if (cover != null){
                img.setVisibility(View.VISIBLE);
                // Every bind with a cover calls displayImage again, so a recycled row gets the new
                // item's image.
                ImageLoader.getInstance().displayImage(cover, img, AcademyApplication.getInstance().getOptions());
            }else {
                img.setVisibility(View.GONE);
            }
            // classname takes priority over title_zh. When both are null, the text is left as it
            // was.
            if (classname != null){
                tv.setText(classname);
            }else if (title_zh != null){
                tv.setText(title_zh);
            }

        }
    }

    //定义接口
    public interface OnItemClickLitener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    private OnItemClickLitener mOnItemClickLitener;

    public void setOnItemClickLitener(OnItemClickLitener
                                              mOnItemClickLitener)
    {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    /**
     * The list is kept by reference, not copied.
     */
    public RecyclerPostAdapter(Context context, List<DataItem> articleDatas){
        this.context=context;
        this.articleDatas = articleDatas;
    }
    @Override
    public RecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null root, the layout_ attributes on the layout's root element are not applied
        // when it is inflated.
        View view =View.inflate(context, R.layout.view_post_item,null);
        return new RecyclerHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerHolder holder, final int position) {

        // The list is shared with the caller, so position must still be in range here; any change
        // to the list has to be reported through a notify call before the next layout.
        holder.setData(articleDatas.get(position));


        if(mOnItemClickLitener!=null){
            // The callback field is read again at click time, so replacing it later affects rows
            // that already have a listener.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the layout position at click time, not the position at bind time.
                    int pos = holder.getLayoutPosition();
                    mOnItemClickLitener.onItemClick(holder.itemView, pos);
                }
            });
        }
    }


    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return articleDatas != null ? articleDatas.size() : 0;
    }


}
