/*
 * Binds a list of InviteFriend entries to rows that show the nickname and join time. It reuses
 * recycled row views and keeps a ViewHolder in each row's tag.
 */
package com.mivaro.dreamhome.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivaro.dreamhome.R;
import com.mivaro.dreamhome.task.model.InviteFriend;

import java.util.List;

/**
 * 邀请列表Adapter
 * 
 */
public class FriendInviteAdapter extends BaseAdapter{

	private Context context ;
	
	private List<InviteFriend> friends;
	
	public FriendInviteAdapter(Context context, List<InviteFriend> friends){
		this.context = context;
		this.friends = friends;
	}
	
	@Override
	public int getCount() {
		return friends.size();
	}

	@Override
	public Object getItem(int position) {
		return friends.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is simply its position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row is inflated against the parent without being attached to it. The holder is
		// stored in the tag so recycled rows can retrieve it.
		if(null == convertView){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.invite_friend_item_layout, parent, false);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The two TextViews are looked up again on every bind, including for recycled rows.
		holder.nameView = (TextView) convertView.findViewById(R.id.tv_friend_name);
		holder.timeView = (TextView) convertView.findViewById(R.id.tv_friend_time);
		
		holder.nameView.setText(friends.get(position).getNickName());
		holder.timeView.setText(friends.get(position).getJoinTime());
		return convertView;
	}
	
	class ViewHolder{
		/** 姓名*/
		TextView nameView;
		/** 注册时间*/
		TextView timeView;
	}

}
