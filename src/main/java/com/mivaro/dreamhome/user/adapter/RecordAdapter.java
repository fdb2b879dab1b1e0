/*
 * Binds ManaRecord entries to rows that show the title, time and amount. Empty values get
 * placeholders, and the record type adds a text label before the amount. The ViewHolder is stored
 * in each row's tag so recycled rows can reuse it.
 */
package com.mivaro.dreamhome.user.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivaro.dreamhome.R;
import com.mivaro.dreamhome.user.model.ManaRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * 魔力值记录
 * 
 */
public class RecordAdapter extends BaseAdapter {
	
	private Context context;
	/**
	 * The initializer is overwritten by the constructor argument.
	 */
	private List<ManaRecord> records = new ArrayList<ManaRecord>();

	public RecordAdapter(Context context, List<ManaRecord> records){
		this.context = context;
		this.records = records;
	}
	
	@Override
	public int getCount() {
		return records.size();
	}

	@Override
	public Object getItem(int position) {
		return records.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder hold = null;
		if(null == convertView){
			hold = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.record_item_layout, parent, false);
			convertView.setTag(hold);
		} else {
			hold = (ViewHolder) convertView.getTag();
		}
		ManaRecord record = records.get(position);
		
		hold.titleView = (TextView) convertView.findViewById(R.id.tv_record_item_title);
		String title = record.getTitle();
		// A null or empty title is shown as "--"; the time below is handled the same way.
		hold.titleView.setText(TextUtils.isEmpty(title) ? "--" : title);
		
		hold.timeView = (TextView) convertView.findViewById(R.id.tv_record_item_time);
		String time = record.getTime();
		hold.timeView.setText(TextUtils.isEmpty(time) ? "--" : time);
		
		hold.numView = (TextView) convertView.findViewById(R.id.tv_record_item_num);
		String type = record.getType();
		String num = record.getNum();
		// A missing amount is shown as "0".
		if(TextUtils.isEmpty(num)){
			num = "0";
		}
		// Types "0" to "3" put a label in front of the amount; for example, type "1" with amount
		// "5" shows 限时魔力值5. Any other non-empty type leaves the view's text unchanged, so a
		// recycled row keeps its old text. An empty type shows the bare amount.
		if(!TextUtils.isEmpty(type)){
			switch (type) {
				// 永久魔力值
				case "0":
					hold.numView.setText("永久魔力值"+ num);
					break;
					// 限时魔力值
				case "1":
					hold.numView.setText("限时魔力值"+ num);
					break;
					// 限时未生效魔力值
				case "2":
					hold.numView.setText("限时未生效魔力值" + num);
					break;
					// 限时失效魔力值
				case "3":
					hold.numView.setText("限时失效魔力值" + num);
					break;

				default:
					break;
			}
		} else {
			hold.numView.setText(num);
		}
		return convertView;
	}
	
	class ViewHolder{
		
		/** 标题 */
		TextView titleView;
		/** 时间 */
		TextView timeView;
		/** 数量 */
		TextView numView;
	}


}
