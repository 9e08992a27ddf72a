/*
 * Binds CommentBean entries to ListView rows that show a user label, a creation date, the comment
 * text and a five-star score. Rows reuse inflated views through a ViewHolder kept in each row's
 * tag. ListView item clicks are disabled because isEnabled returns false for every position.
 */
package com.cynonix.anlai.rs.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cynonix.anlai.rs.R;
import com.cynonix.anlai.rs.bean.CommentBean;
import com.cynonix.anlai.rs.commond.CommonUtil;

import java.util.List;

public class CommentListAdapter extends ArrayAdapter<CommentBean> {

	private Context mContext;
	private Intent intent = new Intent();

	ListView mListView;
	private LayoutInflater mInflater;

	public CommentListAdapter(Context context, List<CommentBean> arraylist,
			ListView listview) {
		super(context, 0, arraylist);
		this.mContext = context;
		this.mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mListView = listview;
	}

	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// New rows inflate the layout and look up all eight child views once; recycled rows take
		// them from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.comment_list_item, null);
			holder.cellphone = (TextView) convertView
					.findViewById(R.id.txt_userName);
			holder.createDate = (TextView) convertView
					.findViewById(R.id.txt_createDate);
			holder.comment = (TextView) convertView
					.findViewById(R.id.txt_comment);
			holder.iv_start1 = (ImageView) convertView
					.findViewById(R.id.iv_start1);
			holder.iv_start2 = (ImageView) convertView
					.findViewById(R.id.iv_start2);
			holder.iv_start3 = (ImageView) convertView
					.findViewById(R.id.iv_start3);
			holder.iv_start4 = (ImageView) convertView
					.findViewById(R.id.iv_start4);
			holder.iv_start5 = (ImageView) convertView
					.findViewById(R.id.iv_start5);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CommentBean commentBean = getItem(position);
		holder.cellphone.setText(commentBean.getCallPhone());
		holder.createDate.setText(commentBean.getCreateDate());
		// getComment must not return null, since equals is called on its result; both the literal
		// text "null" and an empty string count as no comment.
		if (commentBean.getComment().equals("null")
				|| commentBean.getComment().equals("")) {
			holder.comment.setText("暂无内容");
			// The placeholder text is set but the view is made INVISIBLE, which hides it while
			// keeping the row the same height as rows with text.
			holder.comment.setVisibility(View.INVISIBLE);
		} else {
			holder.comment.setText(commentBean.getComment());
			// Visibility is reset here because a recycled row may have been hidden by the branch
			// above.
			holder.comment.setVisibility(View.VISIBLE);
		}
		// The five star views and the score go to CommonUtil.setImgStar, which renders the rating
		// on them.
		CommonUtil.setImgStar(holder.iv_start1, holder.iv_start2,
				holder.iv_start3, holder.iv_start4, holder.iv_start5,
				commentBean.getScore());
		return convertView;
	}

	public final class ViewHolder {
		public TextView cellphone;
		public TextView createDate;
		public TextView comment;

		public ImageView iv_start1, iv_start2, iv_start3, iv_start4, iv_start5;
	}
}
