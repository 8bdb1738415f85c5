/*
 * Shows a fixed list of DataItem rows taken from one Data object, with no paging. The constructor
 * chooses data.getVideos() or data.getClasses() by id and stores the row count once, and every row
 * uses the same item layout. When a row is clicked, the adapter looks up that row's path and title
 * in Data and passes them to OnItemClickLitener.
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

import java.util.List;

public class RecyclerBasicMettingTwoAdapter extends
		RecyclerView.Adapter<RecyclerBasicMettingTwoAdapter.RecyclerHolder> {
	private Context context;
	private OnItemClickLitener mOnItemClickLitener;
	private List<DataItem> videos;
	private DataItem course;
	private Data data;
	private String id;
	private int size = 0;
	String thumbnail = null;
	String title = null;

	public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
		this.mOnItemClickLitener = mOnItemClickLitener;
	}

	public RecyclerBasicMettingTwoAdapter(Context context, Data data, String id) {
		this.context = context;
		this.data = data;
		this.id = id;
		// For any id other than these two, videos stays null and size stays 0, so the list shows
		// no rows and onBindViewHolder is never called.
		if (id.equals("会议视频")) {
			videos = data.getVideos();
			size = videos.size();

		} else if (id.equals("基础培训")) {
			videos = data.getClasses();
			// The count is read only once, here. Items added to or removed from the Data list
			// later do not change getItemCount.
			size = videos.size();

		}
	}

	@Override
	public RecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = View.inflate(context, R.layout.view_video_two_item, null);

		return new RecyclerHolder(view);
	}

	@SuppressWarnings("static-access")
	@Override
	public void onBindViewHolder(final RecyclerHolder holder, final int position) {
		course = videos.get(position);

		holder.setData(course, id);

		if (mOnItemClickLitener != null) {
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int layoutPosition = holder.getLayoutPosition();
					// path and title are looked up in Data using the position captured at bind
					// time. The position reported to the listener is the layout position at click
					// time. The else branch only ever handles the second id, because no other id
					// produces rows.
					String path = null, title = null;
					if (id.equals("会议视频")) {
						path = data.getVideos().get(position).getUrl();
						title = data.getVideos().get(position).getName();

					} else {
						path = data.getClasses().get(position).getFilepath();
						title = data.getClasses().get(position).getCoursename();
					}

					mOnItemClickLitener.onItemClick(holder.itemView, layoutPosition,
							title, path);
				}
			});
		}
	}

	@Override
	public int getItemCount() {
		return size;
	}

	public class RecyclerHolder extends RecyclerView.ViewHolder {
		private ImageView img;
		private TextView tv;

		public RecyclerHolder(View itemView) {
			super(itemView);
			img = (ImageView) itemView.findViewById(R.id.im_index);
			tv = (TextView) itemView.findViewById((R.id.tv_title));
		}

		@SuppressWarnings("static-access")
		public void setData(DataItem course,String id) {
			// thumbnail and title are adapter fields shared by every holder. A null thumbnail
			// shows the empty-uri image, so a recycled row keeps nothing of the previous item.
			if (id.equals("会议视频")) {
				thumbnail = course.getImgURL();
				title = course.getName();
			} else if (id.equals("基础培训")) {
				thumbnail = course.getThumbnail();
				title = course.getTitle();
			}

			ImageLoader.getInstance()
					.displayImage(thumbnail, img, AcademyApplication.getInstance().getOptions());
			tv.setText(title);
		}
	}

	public interface OnItemClickLitener {
		void onItemClick(View view, int position, String title, String path);

		void onItemLongClick(View view, int position);
	}

}
