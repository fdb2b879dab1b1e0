/*
 * Binds RankItem entries to ranking rows that show the rank, nickname and a single value column.
 * setItems swaps the list and refreshes the view, and each row keeps its ViewHolder in its tag.
 */
package com.mivaro.dreamhome.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivaro.dreamhome.R;
import com.mivaro.dreamhome.user.model.RankItem;

import java.util.List;

/**
 * 排行榜adapter
 * 
 */
public class RankAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<RankItem> items;
	
	public RankAdapter(Context context, List<RankItem> items) {
		this.inflater = LayoutInflater.from(context);
		this.items = items;
	}
	
	/**
	 * Replaces the list reference and calls notifyDataSetChanged so the attached list rebinds.
	 */
	public void setItems(List<RankItem> items) {
		this.items = items;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// A null list shows zero rows.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_rank_item, null);
			
			vh = new ViewHolder(convertView);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// Resets the text and background so a recycled row does not keep a medal or rank text from
		// another position.
		vh.numberView.setText("");
		vh.numberView.setBackgroundResource(0);
		// Positions 0, 1 and 2 get medal drawables. Later positions show the item's rank text
		// instead.
		if(position == 0){
			vh.numberView.setBackgroundResource(R.drawable.rank_one);
		} else if(position == 1){
			vh.numberView.setBackgroundResource(R.drawable.rank_two);
		} else if(position == 2){
			vh.numberView.setBackgroundResource(R.drawable.rank_three);
		} else {
			vh.numberView.setText(items.get(position).getRank());
		}
		vh.nickView.setText(items.get(position).getNickName());
		// The value column shows the item's count string.
		vh.valueView.setText(items.get(position).getCnt());
		return convertView;
	}

	/**
	 * 列表项控件
	 *
	 */
	public final class ViewHolder {
		/** 排名名次 */
		public TextView numberView;
		/** 昵称 */
		public TextView nickView;
		/** 魔力值|石榴*/
		public TextView valueView;

		/**
		 * Looks up the three TextViews once for each newly inflated row.
		 */
		public ViewHolder(View root) {
			numberView = (TextView) root.findViewById(R.id.rank_item_number);
			nickView = (TextView) root.findViewById(R.id.rank_item_nick);
			valueView = (TextView) root.findViewById(R.id.rank_item_value);
		}
	}

}
