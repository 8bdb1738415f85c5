/*
 * Shows book or article DataItem rows in a RecyclerView and loads more rows a page at a time.
 * Pages are appended through addItems into a SortedList whose callback passes changes on to the
 * adapter. When a row near the end is bound, onBindViewHolder posts to mHandler to ask for the
 * next page and show the RecyclerFooterAdapter footer. next() allows another request once a page
 * arrives, and isLast() switches to a one-time end-of-content signal. Each row shows a cover if
 * there is one, then either a class name or a title, with an arrow icon only in the title case.
 */
package com.brivivex.academy.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.util.SortedList;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brivivex.academy.AcademyApplication;
import com.brivivex.academy.R;
import com.brivivex.academy.model.DataItem;

import java.util.List;

public class RecyclerBookAdapter extends
		RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private SortedList<DataItem> dataItemSortedList;
	private Context context;
	private DataItem articleData;
	private RecyclerFooterAdapter recyclerFooterAdapter;
	private OnEndlessListener onEndlessListener;
	private OnItemClickLitener mOnItemClickLitener;
	/**
	 * Set to true when a next-page request is posted and cleared only by next(), which prevents
	 * repeated requests while a page is still loading.
	 */
	private boolean onEndlessListenerFlag;
	private boolean isLastPageFlag;
	private String id;
	/**
	 * Cleared when the end-of-content message is posted and never set again, so the footer is told
	 * about the end only once.
	 */
	private boolean isAddFooter = true;
	public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
		this.mOnItemClickLitener = mOnItemClickLitener;
	}

	public void setOnEndlessListener(RecyclerView.Adapter recyclerFooterAdapter,
			OnEndlessListener onEndlessListener) {
		// The cast throws ClassCastException for any other adapter type. Both fields must be set
		// before rows near the end are bound, because mHandler uses them without null checks.
		this.recyclerFooterAdapter = (RecyclerFooterAdapter) recyclerFooterAdapter;
		this.onEndlessListener = onEndlessListener;
	}

	public void isLast() {
		isLastPageFlag = true;
	}

	public boolean getIsLast() {
		return isLastPageFlag;
	}

	public RecyclerBookAdapter(Context context, String id) {
		this.context = context;
		this.id = id;
		dataItemSortedList = new SortedList<DataItem>(DataItem.class,
				new SortedList.Callback<DataItem>() {
					@Override
					public int compare(DataItem o1, DataItem o2) {
						// SortedList calls compare(existing, new), and this always returns -1, so
						// its search always moves right. Each new item is placed at the end,
						// keeping the order pages and items arrived in.
						return -1;
					}

					@Override
					public boolean areContentsTheSame(DataItem oldItem,
							DataItem newItem) {
						return false;
					}

					@Override
					public boolean areItemsTheSame(DataItem item1,
							DataItem item2) {
						// Items are never treated as the same, so adding an item never replaces or
						// merges with an existing row.
						return false;
					}

					@Override
					public void onInserted(int position, int count) {
						Log.e("cs_aa_onInserted", "position:" + position
								+ "  count:" + count + "  getItemCount():"
								+ getItemCount());
						notifyItemRangeInserted(position, count);
					}

					@Override
					public void onRemoved(int position, int count) {
						notifyItemRangeRemoved(position, count);
					}

					@Override
					public void onMoved(int fromPosition, int toPosition) {
						notifyItemMoved(fromPosition, toPosition);
					}

					@Override
					public void onChanged(int position, int count) {
						notifyItemRangeChanged(position, count);
					}
				});
	}

	public void addItems(List<DataItem> articleDatas) {
		// Inside the batch, the page's inserts at the end are reported as one onInserted range.
		// For example, 10 items added to 30 rows give position 30, count 10.
		dataItemSortedList.beginBatchedUpdates();

		for (DataItem data : articleDatas) {
			dataItemSortedList.add(data);
			Log.e("cs_add", data.toString());
		}
		dataItemSortedList.endBatchedUpdates();
	}

	public void next() {
		// Call this once a requested page has been delivered; until then, binds near the end do
		// not post further requests.
		onEndlessListenerFlag = false;
	}

	/**
	 * Messages run after the current bind has returned, so the footer and listener calls happen
	 * outside RecyclerView's layout pass.
	 */
	Handler mHandler = new Handler() { // 1: 加载下一页并显示footer; 2: 已到最后一页
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				onEndlessListener.onReachThreshold();
				recyclerFooterAdapter.addFooterView();
				break;
			case 2:
				Log.e("cs_viewt", "break");
				recyclerFooterAdapter.onReachLastContent();
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		View view = View.inflate(context, R.layout.view_book_item, null);
		return new RecyclerHolder(view);
	}

	@SuppressWarnings("static-access")
	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder,
			final int position) {
		articleData = dataItemSortedList.get(position);

		final RecyclerHolder mHolder = (RecyclerHolder) holder;
		mHolder.setData(articleData);

		int itemCount = getItemCount();
		if (isLastPageFlag == false) {
			if (onEndlessListenerFlag == false) {
				// Example: with 12 rows, the first bind of any position from 8 to 11 posts one
				// request. With fewer than 4 rows, the first row bound posts it.
				if (position >= (itemCount - 4)) {
					mHandler.sendEmptyMessage(1);
					onEndlessListenerFlag = true;
				}
			}
		} else {
			if (isAddFooter == true) {
				// The end signal needs the final row (position itemCount - 1) to be bound after
				// isLast().
				if (position == (itemCount - 1)) {
					isAddFooter = false;
                    mHandler.sendEmptyMessage(2);
                }
			}
		}
		if (mOnItemClickLitener != null) {
			mHolder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Looks up the item by the row's current layout position at click time, not
					// the position it was bound at.
					int position = mHolder.getLayoutPosition();
					DataItem articleData = dataItemSortedList.get(position);
					mOnItemClickLitener.onItemClick(mHolder.itemView,
							position, articleData);
				}
			});

		}

	}

	@Override
	public int getItemCount() {
		return dataItemSortedList.size();
	}

	public class RecyclerHolder extends RecyclerView.ViewHolder {
		private ImageView img, ic_guide_item_right;
		private TextView tv;

		public RecyclerHolder(View itemView) {
			super(itemView);
			img = (ImageView) itemView.findViewById(R.id.im_index);
			ic_guide_item_right = (ImageView) itemView
					.findViewById(R.id.ic_guide_item_right);
			tv = (TextView) itemView.findViewById((R.id.tv_title));

		}

		public void setData(DataItem articleData) {
			// These are local variables, so unlike the other adapters, rows do not share values
			// through adapter fields.
			String thumbnail = articleData.getCover();
			String classname = articleData.getClassname();
			String title = articleData.getTitle_zh();

			// A null cover hides the image with GONE, so the row takes no space for it.
			if (thumbnail != null) {
				img.setVisibility(View.VISIBLE);
				ImageLoader.getInstance()
						.displayImage(thumbnail, img, AcademyApplication.getInstance().getOptions());
			} else {
				img.setVisibility(View.GONE);
			}
			// A class name takes priority and hides the arrow; otherwise the arrow is shown next
			// to the title.
			if (classname != null) {
				tv.setText(classname);
				ic_guide_item_right.setVisibility(View.GONE);
			} else {
				ic_guide_item_right.setVisibility(View.VISIBLE);
				// If both the class name and the title are null, tv keeps the text this recycled
				// view showed last time.
				if (title != null) {
					tv.setText(title);
				}
			}
		}
	}

	public interface OnItemClickLitener {
        void onItemClick(View view, int position, DataItem articleData);

		void onItemLongClick(View view, int position);
	}

	public interface OnEndlessListener {
		void onReachThreshold();
	}

}
