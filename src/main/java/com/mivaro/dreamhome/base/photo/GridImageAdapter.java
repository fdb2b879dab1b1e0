/*
 * Supplies the cells of a picture grid. Each position maps to one image path from the given list,
 * and its thumbnail is loaded at 100 by 100 with a placeholder. Cells whose path is in the
 * selected set show a cover and a checked box. The list and set are held by reference, so a caller
 * that changes them and then calls notifyDataSetChanged sees the change on the next redraw.
 */
package com.mivaro.dreamhome.base.photo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.mivaro.dreamhome.R;
import com.mivaro.mobile.ebuy.snsdk.imageloader.ImageLoaderManager;
import com.mivaro.mobile.ebuy.snsdk.b.viewtarget.ViewRequest;

import java.util.List;
import java.util.Set;

public class GridImageAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<String> imagePaths;
    /**
     * May be null, in which case every cell is drawn unselected.
     */
    private Set<String> selected;

    public GridImageAdapter(Context context, List<String> paths, Set<String> selected) {
        this.context = context;
        this.imagePaths = paths;
        this.selected = selected;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return imagePaths.size();
    }

    @Override
    public Object getItem(int position) {
        return imagePaths.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids only stay stable while the path list is not
        // reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GridViewHolder holder;
        // The layout is inflated and its three child views looked up only for a new cell; a
        // recycled cell reuses the holder stored in its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.ucwv_select_picture_grid_item, null);
            holder = new GridViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.iv_image);
            holder.coverView = convertView.findViewById(R.id.view_cover);
            holder.checkView = (ImageView) convertView.findViewById(R.id.img_select);
            convertView.setTag(holder);
        } else {
            holder = (GridViewHolder) convertView.getTag();
        }

        ImageLoaderManager
                .getImageLoader(context).display(imagePaths.get(position), ViewRequest.of(holder.imageView, 100, 100, R.drawable.ucwv_default_small));
        // Both branches set the cover and the check image because a recycled cell may still carry
        // the state of the path it showed before.
        if (selected != null && selected.contains(imagePaths.get(position))) {
            holder.coverView.setVisibility(View.VISIBLE);
            holder.checkView.setImageResource(R.drawable.ucwv_checkbox_pic_select);
        } else {
            holder.coverView.setVisibility(View.GONE);
            holder.checkView.setImageResource(R.drawable.ucwv_checkbox_pic_normal);
        }
        return convertView;
    }

    class GridViewHolder {
        ImageView imageView;
        View coverView;
        ImageView checkView;
    }
}
