/*
 * Binds DataItem entries into RecyclerView rows that hold an optional cover image, a title and a
 * right-hand icon. setData chooses what to show: a non-null classname becomes the text and hides
 * the icon; otherwise the icon appears and title_zh is used. An optional listener set through
 * setOnItemClickLitener receives clicks, given the holder's position at the moment of the click.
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

public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.RecyclerHolder> {

    /**
     * Checked at bind time, so only rows bound after it is set get a click handler.
     */
    private OnItemClickLitener mOnItemClickLitener;
    private Context context;
    private List<DataItem> articleDatas;

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    public RecyclerAdapter(Context context, List<DataItem> articleDatas) {
        this.context = context;
        this.articleDatas = articleDatas;
    }

    @Override
    public RecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the list sets the row's layout params when it attaches the
        // row.
        View view = View.inflate(context, R.layout.view_guide_item, null);
        return new RecyclerHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerHolder holder, int position) {
        holder.setData(articleDatas.get(position));
        if (mOnItemClickLitener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The layout position is read when the click happens, so it reflects moves
                    // made after the row was bound.
                    int pos = holder.getLayoutPosition();
                    mOnItemClickLitener.onItemClick(holder.itemView, pos);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows instead of throwing.
        return articleDatas != null ? articleDatas.size() : 0;
    }

    public class RecyclerHolder extends RecyclerView.ViewHolder {
        private ImageView img, ic_guide_item_right;
        private TextView tv;

        public RecyclerHolder(View itemView) {
            super(itemView);
            // Child views are looked up once per holder and reused on every bind.
            img = (ImageView) itemView.findViewById(R.id.im_index);
            ic_guide_item_right = (ImageView) itemView.findViewById(R.id.ic_guide_item_right);
            tv = (TextView) itemView.findViewById(R.id.tv_title);
        }

        public void setData(DataItem articleData) {
            String cover = articleData.getCover();
            String classname = articleData.getClassname();
            String title_zh = articleData.getTitle_zh();

            // A null cover hides the image with GONE, so the text takes its space. Visibility is
            // set on both paths because holders are recycled.
            if (cover != null) {
                img.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(cover, img, AcademyApplication.getInstance().getOptions());
            } else {
                img.setVisibility(View.GONE);
            }

            // classname wins whenever it is non-null. For example, with classname null and
            // title_zh "T", the row shows "T" with the right-hand icon visible.
            if (classname != null) {
                tv.setText(classname);
                ic_guide_item_right.setVisibility(View.GONE);
            } else {
                ic_guide_item_right.setVisibility(View.VISIBLE);
                // title_zh is consulted only when classname is null.
                if (title_zh != null) {
                    tv.setText(title_zh);
                }
            }
        }
    }
}
