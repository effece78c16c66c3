/*
 * Adapter for a falling-style list of comments, backed by a LinkedList of CommentInfo that callers
 * fill with addItemLast and addItemTop or empty with clear. getView binds each row through a
 * cached ViewHolder. For each row it decides whether to show the score, message and thumbnail,
 * using the tag set through setTag, the mid value and mall config flags. The list methods change
 * only the data and do not call notifyDataSetChanged.
 */
package com.garravio.brinotra.comment;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garravio.brinotra.R;
import com.garravio.brinotra.db.MallConfigDB;
import com.garravio.brinotra.plalib.XFallListView;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.DownImage;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.util.LinkedList;
import java.util.List;

public class StaggeredAdapter extends BaseAdapter {

	private Context mContext;
	private LinkedList<CommentInfo> mInfos;

	public StaggeredAdapter(Context context, XFallListView xListView) {
		mContext = context;
		this.mInfos = new LinkedList<CommentInfo>();
		this.mListView = xListView;
	}

	/**
	 * Caches a row's child views so a recycled row skips findViewById.
	 */
	class ViewHolder {
		NetworkImageView imageView;
		TextView timeView;
		TextView msgView;
		TextView titleView;
		TextView authorView;
		TextView scoreView;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}

	/**
	 * Defaults to 1; only the value 1 lets the mid check below hide the score.
	 */
	private int tag = 1;

	private XFallListView mListView;

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		final CommentInfo info = mInfos.get(position);

		// A new row is inflated only when no recycled view is passed in; its holder is stored as
		// the view's tag for reuse.
		if (convertView == null) {
			final LayoutInflater layoutInflator = LayoutInflater.from(parent.getContext());
			convertView = layoutInflator.inflate(R.layout.infos_list, null);
			final ViewHolder holder = new ViewHolder();
			holder.imageView = (NetworkImageView) convertView.findViewById(R.id.fall_comments_pic);
			holder.msgView = (TextView) convertView.findViewById(R.id.fall_comments_msg);
			holder.timeView = (TextView) convertView.findViewById(R.id.fall_comments_time);
			holder.titleView = (TextView) convertView.findViewById(R.id.fall_comments_title);
			holder.authorView = (TextView) convertView.findViewById(R.id.fall_comments_author);
			holder.scoreView = (TextView) convertView.findViewById(R.id.fall_comments_score);
			convertView.setTag(holder);
		}

		final ViewHolder holder = (ViewHolder) convertView.getTag();

		holder.msgView.setText(info.getCommentMsg());
		holder.timeView.setText(info.getTime());
		holder.authorView.setText(info.getAuthor());
		holder.titleView.setText(info.getShopName());
	
		if(Common.getMid(mContext).equals("72") && tag==1){
			holder.scoreView.setVisibility(View.GONE);
		}else{
			// Visibility is reset to visible first because a recycled row may still be GONE from
			// an earlier item.
			holder.scoreView.setVisibility(View.VISIBLE);
			// As on the detail screen, "-1", "0" and "0.0" mean no score.
			if(info.getScore().equals("-1") || info.getScore().equals("0") || info.getScore().equals("0.0")){
				holder.scoreView.setVisibility(View.GONE);
			}else{
				holder.scoreView.setText( Common.getScore(info.getScore(),mContext.getResources().getColor(R.color.red_text),15,11));
			}
		}

		if (!new MallConfigDB(mContext).getMallConfig().isShowShopScore()) {
			holder.scoreView.setVisibility(View.GONE);
		}

		if (!new MallConfigDB(mContext).getMallConfig().isShowShopComment()) {
			holder.msgView.setVisibility(View.GONE);
		}

		// Rows with no image URL hide the thumbnail; the others load it at 240 by 240.
		if (info.getImgUrl() == null || TextUtils.isEmpty(info.getImgUrl())) {
			holder.imageView.setVisibility(View.GONE);
		} else {
			Common.println("StaggeredAdapter-xionghy-getView-" + info.getImgUrl());
			holder.imageView.setVisibility(View.VISIBLE);
			
			ImageLoader mImageLoader = new DownImage(mContext).getImageLoader();
			DownImage.getInstance(mContext).batchDownloadImgSmall(mImageLoader, holder.imageView, info.getImgUrl(),240,240);
		}

		holder.msgView.setText(info.getCommentMsg());

		return convertView;
	}

	@Override
	public int getCount() {
		return this.mInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return this.mInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every item reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	public void addItemLast(List<CommentInfo> datas) {
		this.mInfos.addAll(datas);
	}

	public void addItemTop(List<CommentInfo> datas) {
		// the batch keeps its order above the items already shown
		mInfos.addAll(0, datas);
	}

	public void clear() {
		mInfos.clear();
	}

}
