/*
 * Lists the device's image folders and lets the user pick up to a limited number of pictures
 * across them before uploading. The folder list comes from a media cursor. Tapping a folder opens
 * the grid screen with the current selection, and that screen sends back either an updated set or
 * an upload result to forward. The header's confirm action uploads the selected paths to the
 * server address passed in, and on success returns the server's reply string to the caller. The
 * header title and the confirm button are refreshed from the selection size after every change.
 */
package com.mivaro.dreamhome.base.photo;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivaro.dreamhome.R;
import com.mivaro.dreamhome.SuningActivity;
import com.mivaro.mobile.components.view.header.HeaderBar;
import com.mivaro.mobile.ebuy.snsdk.imageloader.ImageLoaderManager;
import com.mivaro.mobile.ebuy.snsdk.b.viewtarget.ViewRequest;
import com.mivaro.mobile.ebuy.snsdk.toast.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class PicFromFolders1Activity extends SuningActivity implements AdapterView.OnItemClickListener {
    // Request code for picking pictures inside one folder
    private static final int RESULT_FROM_FOLDERS2 = 4353;

    /**
     * One map per folder with the keys imageShow (cover image path), folderName and imageNum, in
     * display order. loadFolders fills it, and the adapter and the click handler read it.
     */
    private List<HashMap<String, String>> folders;
    /**
     * Clamped to 1 through 5 in onCreate; for example, an extra of 0 or 9 becomes 5.
     */
    private int maxChoose;
    /**
     * Replaced wholesale by the set the grid screen returns, so no other code should keep a
     * reference to the old instance.
     */
    private HashSet<String> selectedPaths = new HashSet<>(5);
    private String serverUrl;
    /**
     * Assigned in setupHeaderBack; it must be set before initViews or updateConfirmState runs.
     */
    private TextView confirmButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithTitle(R.layout.ucwv_publish_folderlist, true);
        setHeaderVisible(true);
        serverUrl = getIntent().getStringExtra("serverUrl");
        maxChoose = getIntent().getIntExtra("pic_max_num_can_choose", 5);
        if (maxChoose < 1 || maxChoose > 5) {
            maxChoose = 5;
        }
        initViews();
    }

    private void initViews() {
        confirmButton.setText(R.string.pub_confirm);
        updateConfirmState();
        ListView listView = (ListView) findViewById(R.id.lv_folder);
        listView.setOnItemClickListener(this);
        // loadFolders assigns a new list before it can return early, so when no cursor comes back
        // the adapter sees an empty list rather than null.
        loadFolders();
        FolderAdapter adapter = new FolderAdapter();
        listView.setAdapter(adapter);
    }

    @Override
    protected void setupHeaderBack(HeaderBar headerBar) {
        super.setupHeaderBack(headerBar);
        confirmButton = headerBar.addTextAction("", confirmListener);
    }

    private View.OnClickListener confirmListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // With nothing selected the tap does nothing; updateConfirmState also disables the
            // button in that state.
            if (selectedPaths != null && selectedPaths.size() > 0) {
                showLoading();
                PhotoUploader uploader = new PhotoUploader();
                // The handler is created inside a click callback, so it is bound to the main
                // thread and can touch views. Code 1101 carries optional error text to show, and
                // 1102 carries the server's reply, which is handed back to the caller before this
                // screen closes.
                uploader.uploadImages(serverUrl, selectedPaths, new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        hideLoading();
                        switch (msg.what) {
                            case 1101:
                                if (msg.obj != null) {
                                    String errorMsg = (String) msg.obj;
                                    ToastUtil.show(PicFromFolders1Activity.this, errorMsg);
                                }
                                break;
                            case 1102:
                                String picsUrlOnServer = (String) msg.obj;
                                Intent intent = new Intent();
                                intent.putExtra("picsUrlOnServer", picsUrlOnServer);
                                setResult(RESULT_OK, intent);
                                selectedPaths.clear();
                                updateConfirmState();
                                finish();
                                break;
                        }
                    }
                });
            }
        }
    };

    private void updateConfirmState() {
        int size = selectedPaths.size();
        if (size < 1) {
            confirmButton.setEnabled(false);
            confirmButton.setTextColor(getResources().getColor(R.color.color_909090));
        } else {
            confirmButton.setEnabled(true);
            confirmButton.setTextColor(getResources().getColor(R.color.pub_color_fifteen));
        }
        // The title shows count over limit; for example, 2 picked with a limit of 5 reads (2/5).
        setHeaderTitle("选择图片（" + size + "/" + maxChoose + "）");
    }

    private void loadFolders() {
        folders = new ArrayList<>();
        HashMap<String, String> map;

        Cursor cursor = MediaQuery.queryImageBuckets(this);
        if (cursor == null) {
            showToastText("未找到图片，请确认是否已安装SD卡");
            return;
        }
        // Rows are read by index; moveToFirst only guards against an empty cursor.
        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                String imagePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                String folderName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME));
                // The count column is read as text and shown unchanged as the folder's image
                // number.
                String imageNum = cursor.getString(cursor.getColumnIndexOrThrow("count"));

                map = new HashMap<>();
                map.put("imageShow", imagePath);
                map.put("folderName", folderName);
                map.put("imageNum", imageNum);
                // Camera folders are moved to the top, so rows A, Camera, B become Camera, A, B. A
                // Camera row already at index 0 is simply appended, which also leaves it first.
                if ("Camera".equals(folderName) && i != 0) {
                    folders.add(0, map);
                } else {
                    folders.add(map);
                }
            }
        }
        cursor.close();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, PicFromFolders2Activity.class);
        intent.putExtra("serverUrl", serverUrl);
        // The folder's display name is passed under the key Buket, which the grid screen uses to
        // filter its images.
        intent.putExtra("Buket", folders.get(position).get("folderName"));
        intent.putExtra("pic_max_num_can_choose", maxChoose);
        // The current selection goes along so that pictures picked in other folders still count
        // toward the limit and show as checked.
        intent.putExtra("selectedPicPaths", selectedPaths);
        startActivityForResult(intent, RESULT_FROM_FOLDERS2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RESULT_FROM_FOLDERS2) {
            if (resultCode == RESULT_OK) {
                // The grid screen returns the whole updated selection, which replaces this one.
                selectedPaths = (HashSet<String>) data.getSerializableExtra("selected");
                updateConfirmState();
            } else if (resultCode == 1) {
                setResult(RESULT_OK, data);
                finish();
            }
        }
    }

    class FolderAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return folders.size();
        }

        @Override
        public Object getItem(int position) {
            return folders.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new holder is built on every call, but for a recycled row it is discarded in
            // favour of the one in the tag.
            FolderViewHolder holder = new FolderViewHolder();
            if (convertView == null) {
                convertView = LayoutInflater.from(PicFromFolders1Activity.this).inflate(R.layout.ucwv_publish_folder_list_item, null);
                holder.imageView = (ImageView) convertView.findViewById(R.id.iv_image);
                holder.folderNameView = (TextView) convertView.findViewById(R.id.tv_folder_name);
                holder.imageCountView = (TextView) convertView.findViewById(R.id.tv_image_num);
                convertView.setTag(holder);
            } else {
                holder = (FolderViewHolder) convertView.getTag();
                // The recycled row's old cover is replaced by the placeholder before the new image
                // loads.
                holder.imageView.setImageResource(R.drawable.ucwv_default_small);
            }
            holder.folderNameView.setText(folders.get(position).get("folderName"));
            holder.imageCountView.setText(folders.get(position).get("imageNum"));
            ImageLoaderManager.getImageLoader(PicFromFolders1Activity.this)
                    .display(folders.get(position).get("imageShow"), ViewRequest.of(holder.imageView, 100, 100, R.drawable.ucwv_default_small));
            return convertView;
        }

        class FolderViewHolder {
            ImageView imageView;
            TextView folderNameView;
            TextView imageCountView;
        }

    }
}
