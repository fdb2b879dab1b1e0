/*
 * Feeds a list of task rows from a List of TaskItem, choosing each row's icon, description and
 * action label from the item's string status, code and note flag. getView inflates a new row or
 * reuses an old one, binds it, then attaches click listeners. A click first sends a tracking
 * event, chosen by the adapter's task type and the row position, then calls the registered
 * OnTaskClickListener with the clicked view id and the item. The walk step count is held in the
 * adapter and pushed in through setStepCount, which redraws the rows.
 */
package com.mivaro.dreamhome.task.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.dreamhome.R;
import com.mivaro.dreamhome.base.tracking.ClickTracker;
import com.mivaro.dreamhome.task.model.TaskItem;
import com.mivaro.mobile.ebuy.snsdk.imageloader.ImageLoaderManager;

import java.util.ArrayList;
import java.util.List;

public class TaskListAdapter extends BaseAdapter {

	/**
	 * Replaced wholesale by the constructor and setTasks; the adapter reads it at bind time and
	 * again at click time.
	 */
	private List<TaskItem> tasks = new ArrayList<TaskItem>();
	private Context context;
	private OnTaskClickListener listener;
	private int stepCount;
	/**
	 * Compared with "0" and "1" in dispatchClick to pick the daily or custom tracking table; any
	 * other value sends no tracking event.
	 */
	private String taskType;
	
	public TaskListAdapter(String taskType, List<TaskItem> tasks,Context context,int stepCount) {
		this.taskType = taskType;
		this.tasks = tasks;
		this.context = context;
		this.stepCount = stepCount;
	}
	
	/**
	 * Only swaps the list reference; rows already shown pick up the new list when they are next
	 * bound.
	 */
	public void setTasks(List<TaskItem> tasks) {
		this.tasks = tasks;
	}

	/**
	 * Redraws so that a status "1" walk row shows the new count.
	 */
	public void setStepCount(int stepCount) {
		this.stepCount = stepCount;
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return tasks.size();
	}

	@Override
	public Object getItem(int position) {
		return tasks.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so it changes if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TaskViewHolder holder = null;
		// A new row gets a holder stored as its tag, while a recycled row brings back the holder
		// from its earlier use, so every visibility and style below must be set again for each
		// status.
		if (convertView == null){
			holder = new TaskViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.task_center_item_layout, parent,false);
			convertView.setTag(holder);
		}else {
			holder =(TaskViewHolder) convertView.getTag();
		}
		
		// Views are looked up on each bind, for new and recycled rows alike.
		holder.infoIcon = (ImageView) convertView.findViewById(R.id.iv_task_info);
		holder.icon = (ImageView) convertView.findViewById(R.id.iv_task_icon);
		holder.manaText = (TextView) convertView.findViewById(R.id.tv_task_mana);
		holder.nameText = (TextView) convertView.findViewById(R.id.tv_task_name);
		holder.descText = (TextView) convertView.findViewById(R.id.tv_task_desc);
		holder.finishedLayout = (LinearLayout) convertView.findViewById(R.id.ll_task_finished);
		holder.finishedText = (TextView) convertView.findViewById(R.id.tv_task_finished);
		holder.contentLayout = convertView.findViewById(R.id.ll_task_content);
		
		TaskItem item = tasks.get(position);
		
		String taskStatus = item.getTaskStatus();
		String taskCode = item.getTaskCode();
		String imgUrl = item.getImgUrl();
		// For the interactcity task, status "2" or "3" shows a bundled drawable in place of the
		// remote image; e.g. interactcity with status "3" gets city_task_finish_2x, while with
		// status "1" it loads imgUrl.
		if ("interactcity".equals(taskCode)) {
			if ("3".equals(taskStatus) || "2".equals(taskStatus)) {
				holder.icon.setImageResource(R.drawable.city_task_finish_2x);
			}else {
				ImageLoaderManager.getImageLoader(context).display(imgUrl, holder.icon);
			}
		}else {
			ImageLoaderManager.getImageLoader(context).display(imgUrl, holder.icon);
		}
		
		holder.nameText.setText(item.getTaskName());
		String noteShowFlag = item.getNoteShowFlag();
		
		// A flag other than "0" or "1" leaves the info icon's visibility as the view already has
		// it.
		if ("0".equals(noteShowFlag)) {
			holder.infoIcon.setVisibility(View.INVISIBLE);
		}else if ("1".equals(noteShowFlag)) {
			holder.infoIcon.setVisibility(View.VISIBLE);
		}
		
		//任务状态	0：已完成	2：敬请期待	3：活动已结束
		if ("0".equals(taskStatus)) {
			// For status "0", taskMark moves into the finished area and the action text is hidden;
			// the walk task blanks its description instead of showing taskDesc.
			holder.finishedLayout.setVisibility(View.VISIBLE);
			holder.manaText.setVisibility(View.GONE);
			holder.finishedText.setText(item.getTaskMark());
			holder.descText.setVisibility(View.VISIBLE);
			if ("walk".equals(taskCode)) {
				holder.descText.setText("");
			}else {
				holder.descText.setText(item.getTaskDesc());
			}
		}else if ("1".equals(taskStatus)){
			holder.finishedLayout.setVisibility(View.GONE);
			holder.descText.setVisibility(View.VISIBLE);
			if ("walk".equals(taskCode)) {
				holder.descText.setText("今日步数" + stepCount);
			}else {
				holder.descText.setText(item.getTaskDesc());
			}
			holder.manaText.setVisibility(View.VISIBLE);
			holder.manaText.setText(item.getTaskMark());
			holder.manaText.setBackgroundResource(R.drawable.login_bt_press_bg);
			holder.manaText.setTextColor(Color.WHITE);
		}else if ("2".equals(taskStatus)) {
			// Statuses 2 and 3 clear the status "1" button background a recycled row may carry.
			holder.descText.setVisibility(View.INVISIBLE);
			holder.manaText.setVisibility(View.VISIBLE);
			holder.manaText.setText("敬请期待");
			holder.manaText.setBackgroundResource(0);
			holder.manaText.setTextColor(Color.parseColor("#999999"));
			holder.finishedLayout.setVisibility(View.GONE);
		}else if ("3".equals(taskStatus)) {
			holder.descText.setVisibility(View.INVISIBLE);
			holder.manaText.setVisibility(View.VISIBLE);
			holder.manaText.setText("活动已结束");
			holder.manaText.setBackgroundResource(0);
			holder.manaText.setTextColor(Color.parseColor("#999999"));
			holder.finishedLayout.setVisibility(View.GONE);
		}
		
		// The content area is bound on every row, the info icon only when its flag is "1"; each
		// reports its own view id to the listener.
		bindClick(holder.contentLayout, position);
		
		if ("1".equals(noteShowFlag)) {
			bindClick(holder.infoIcon, position);
		}
		
		return convertView;
	}

	/**
	 * position is captured at bind time, but the item is read from tasks when the click happens,
	 * so the list in place at that moment decides which item is passed.
	 */
	private void bindClick(View view,final int position) {
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With no listener set, a click neither tracks nor dispatches.
				if (listener != null) {
					// Tracking runs before the listener callback.
					dispatchClick(position);
					listener.onTaskClick(v.getId(), tasks.get(position));
				}
			}
		});
	}
	
	private void dispatchClick(int position){
		if ("0".equals(taskType)) {
			trackDailyTaskClick(position);
		}else if ("1".equals(taskType)) {
			trackCustomTaskClick(position);
		}
	}
	
	private void trackCustomTaskClick(int position){
		// Positions 0 to 11 each send one fixed event; positions 12 and beyond send none.
		switch (position) {
		case 0:
			ClickTracker.trackClick("7E6W", "pqt7A", "o0001");
			break;
		case 1:
			ClickTracker.trackClick("7E6W", "pqt8A", "o0002");
			break;
		case 2:
			ClickTracker.trackClick("7E6W", "pqt9A", "o0003");
			break;
		case 3:
			ClickTracker.trackClick("7E6W", "pqt10A", "o0004");
			break;
		case 4:
			ClickTracker.trackClick("7E6W", "pqt11A", "o0005");
			break;
		case 5:
			ClickTracker.trackClick("7E6W", "pqt12A", "o0006");
			break;
		case 6:
			ClickTracker.trackClick("7E6W", "pqt13A", "o0007");
			break;
		case 7:
			ClickTracker.trackClick("7E6W", "pqt9A", "o0008");
			break;
		case 8:
			ClickTracker.trackClick("7E6W", "pqt10A", "o0009");
			break;
		case 9:
			ClickTracker.trackClick("7E6W", "pqt11A", "o0010");
			break;
		case 10:
			ClickTracker.trackClick("7E6W", "pqt12A", "o0011");
			break;
		case 11:
			ClickTracker.trackClick("7E6W", "pqt13A", "o0012");
			break;
		default:
			break;
		}
	}
	
	private void trackDailyTaskClick(int position){
		// Only positions 0 to 5 send an event.
		switch (position) {
		case 0:
			ClickTracker.trackClick("7E6W", "q7B0E", "l0002");
			break;
		case 1:
			ClickTracker.trackClick("7E6W", "q7B0E", "l0003");
			break;
		case 2:
			ClickTracker.trackClick("7E6W", "q7B0E", "l0004");
			break;
		case 3:
			ClickTracker.trackClick("7E6W", "q7B0E", "l0005");
			break;
		case 4:
			ClickTracker.trackClick("7E6W", "q7B0E", "l0006");
			break;
		case 5:
			ClickTracker.trackClick("7E6W", "q7B0E", "l0007");
			break;
		default:
			break;
		}
	}

	/**
	 * May be set after rows are bound, since the click handlers read this field at click time.
	 */
	public void setListener(OnTaskClickListener listener) {
		this.listener = listener;
	}

	public interface OnTaskClickListener {
		void onTaskClick(int viewId, TaskItem item);
	}

	/**
	 * Caches a row's views as its tag; the fields are refilled on every getView.
	 */
	class TaskViewHolder {
		ImageView infoIcon;
		ImageView icon;
		TextView nameText;
		TextView descText;
		TextView manaText;
		LinearLayout finishedLayout;
		TextView finishedText;
		View contentLayout;
	}
}
