/*
 * Shows a list of DataItem rows in a RecyclerView and loads more rows a page at a time. Callers
 * append each page with addItems into a SortedList, and its callback passes every change on to the
 * adapter's notify methods. While a row is bound, onBindViewHolder checks how close that row is to
 * the end. Through mHandler it then asks the OnEndlessListener for the next page and tells the
 * RecyclerFooterAdapter to show its footer. next() allows another request, and isLast() switches
 * to a one-time end-of-content signal instead. The id given at construction decides both the row
 * layout and which DataItem getters fill each row.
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

public class RecyclerBasicMettingAdapter extends
		RecyclerView.Adapter<RecyclerView.ViewHolder> {
	/**
	 * Holds every row in the order it was added; the callback in the constructor explains why
	 * items never merge or reorder.
	 */
	private SortedList<DataItem> dataItemSortedList;
	private Context context;
	private DataItem mResult;
	private RecyclerFooterAdapter recyclerFooterAdapter;
	private OnEndlessListener onEndlessListener;
	private OnItemClickLitener mOnItemClickLitener;
	/**
	 * Set to true when a next-page request is posted and cleared by next(), so only one request is
	 * pending at a time.
	 */
	private boolean onEndlessListenerFlag;
	/**
	 * Once isLast() sets this, nothing here clears it. From then on, binding stops asking for
	 * pages and waits for the last row instead.
	 */
	private boolean isLastPageFlag;
	private String id;
	/**
	 * thumbnail and title are shared by all holders of this adapter, so they only hold the values
	 * for the row bound most recently.
	 */
	String thumbnail = null;
	String title = null;
	/**
	 * Ensures the end-of-content message is posted at most once for the life of this adapter.
	 */
	private boolean isAddFooter = true;
	public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
		this.mOnItemClickLitener = mOnItemClickLitener;
	}

	public void setOnEndlessListener(RecyclerView.Adapter recyclerFooterAdapter,
			OnEndlessListener onEndlessListener) {
		// The cast throws ClassCastException unless a RecyclerFooterAdapter is passed. Both fields
		// must be set before rows near the end are bound, because mHandler calls them without null
		// checks.
		this.recyclerFooterAdapter = (RecyclerFooterAdapter) recyclerFooterAdapter;
		this.onEndlessListener = onEndlessListener;
	}

	public void isLast() {
		isLastPageFlag = true;
	}

	public boolean getIsLast() {
		return isLastPageFlag;
	}

	public RecyclerBasicMettingAdapter(Context context, String id) {
		this.context = context;
		this.id = id;
		dataItemSortedList = new SortedList<DataItem>(DataItem.class,
				new SortedList.Callback<DataItem>() {
					@Override
					public int compare(DataItem o1, DataItem o2) {

						// SortedList's binary search calls compare(existing, new), and this always
						// returns -1. The search therefore always moves right, so each added item
						// goes at the end and rows keep their arrival order.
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
						// Items are never treated as the same, so no added item replaces an
						// existing one. Adding the same object twice gives two rows.
						return false;
					}

					@Override
					public void onInserted(int position, int count) {
						// Passes each SortedList change straight to the matching RecyclerView
						// notification, so the rows on screen stay in step with the list.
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

	public void addItems(List<DataItem> dataItem) {
		// Batching lets SortedList merge this page's consecutive inserts at the end into one
		// onInserted call. For example, adding 10 items to 20 rows gives a single
		// notifyItemRangeInserted(20, 10).
		dataItemSortedList.beginBatchedUpdates();
		for (DataItem data : dataItem) {
			dataItemSortedList.add(data);
			Log.e("cs_add", data.toString());
		}
		dataItemSortedList.endBatchedUpdates();
		
	}

	/**
	 * Call this after a requested page has arrived, so that the next bind near the end can post
	 * another request.
	 */
	public void next() {
		onEndlessListenerFlag = false;
	}

	/**
	 * Posting through this Handler makes the listener and footer calls run after the current bind
	 * returns, not inside RecyclerView's layout pass. what 1 asks for the next page and adds the
	 * footer; what 2 tells the footer the last content has been reached.
	 */
	Handler mHandler = new Handler() {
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
		Log.e("cs_id", id);
		RecyclerView.ViewHolder holder = null;
		// id does not change for an adapter, so every row uses the same layout and viewType is
		// ignored. onBindViewHolder repeats this test, so its cast always matches the holder
		// created here.
		if (id.equals("12") || id.equals("22")) {
			View view_two = View.inflate(context, R.layout.view_video_two_item,
					null);
			holder = new RecyclerHolderTwo(view_two);
		} else {
			View view = View.inflate(context, R.layout.view_video_detail_item,
					null);
			holder = new RecyclerHolder(view);
		}
		return holder;
	}

	@SuppressWarnings("static-access")
	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder,
			final int position) {
		mResult = dataItemSortedList.get(position);
		if (id.equals("12") || id.equals("22")) {
			Log.e("cs_22-1", id + ";");
			RecyclerHolderTwo recyclerHolder = (RecyclerHolderTwo) holder;
			recyclerHolder.setData(mResult,id);
		} else {

			RecyclerHolder recyclerHolder = (RecyclerHolder) holder;
			recyclerHolder.setData(mResult,id);
		}

		int itemCount = getItemCount();
		if (isLastPageFlag == false) {
			if (onEndlessListenerFlag == false) { // 距末尾4项时加载下一页
				// Example: with 20 rows, binding any of positions 16 to 19 posts one request, and
				// later binds do nothing until next(). With fewer than 4 rows the threshold is
				// below 0, so the first bound row triggers the request.
				if (position >= (itemCount - 4)) {
					mHandler.sendEmptyMessage(1);
					onEndlessListenerFlag = true;
				}
			}
		} else {
			if (isAddFooter == true) {
				// On the last page, the signal is sent only when the final row (position itemCount
				// - 1) is bound.
				if (position == (itemCount - 1)) {
					isAddFooter = false;
                    mHandler.sendEmptyMessage(2);
                }
			}
		}
		if (mOnItemClickLitener != null) {
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Uses the row's position at click time rather than the position it was bound
					// at, so the item passed on matches where the row sits now.
					int position = holder.getLayoutPosition();
					Log.e("cs_size", position+"sd");
					mOnItemClickLitener.onItemClick(holder.itemView, position,dataItemSortedList.get(position));
				}
			});

		}
	}

	@Override
	public int getItemCount() {
		return dataItemSortedList.size();
	}

	public class RecyclerHolder extends RecyclerView.ViewHolder {
		private ImageView img, ic_play;
		private TextView tv;

		public RecyclerHolder(View itemView) {
			super(itemView);
			img = (ImageView) itemView.findViewById(R.id.im_index);
			tv = (TextView) itemView.findViewById((R.id.tv_title));
			ic_play = (ImageView) itemView.findViewById((R.id.ic_play));
		}

		@SuppressWarnings("static-access")
		public void setData(DataItem mResult, String id) {
			// For any other id, thumbnail and title keep their previous values, which are null
			// before any row has been filled.
			if (id.equals("会议视频")) {
				thumbnail = mResult.getCover();
				title = mResult.getName();
			} else if (id.equals("基础培训")) {
				thumbnail = mResult.getThumbnail();
				title = mResult.getCoursename();
			}

			// The play icon is hidden on every row that uses this layout.
			ic_play.setVisibility(View.INVISIBLE);
			ImageLoader.getInstance()
					.displayImage(thumbnail, img, AcademyApplication.getInstance().getOptions());
			tv.setText(title);
		}
	}

	public class RecyclerHolderTwo extends RecyclerView.ViewHolder {
		private ImageView img;
		private TextView tv;

		public RecyclerHolderTwo(View itemView) {
			super(itemView);
			img = (ImageView) itemView.findViewById(R.id.im_index);
			tv = (TextView) itemView.findViewById((R.id.tv_title));
		}

		@SuppressWarnings("static-access")
		public void setData(DataItem course,String id) {
			// Only ids "12" and "22" reach this holder. For any other id, the shared fields would
			// keep their previous values.
			if (id.equals("12")) {
				thumbnail = course.getImgURL();
				title = course.getName();
			} else if (id.equals("22")) {
				Log.e("cs_22", thumbnail + ";");
				thumbnail = course.getThumbnail();
				title = course.getTitle();
			}
			ImageLoader.getInstance()
					.displayImage(thumbnail, img, AcademyApplication.getInstance().getOptions());
			tv.setText(title);

		}

	}

	public interface OnItemClickLitener {
		void onItemClick(View view, int position, DataItem mResult);

		void onItemLongClick(View view, int position);
	}

	public interface OnEndlessListener {
		void onReachThreshold();
	}

}
