/*
 * Shows the images of one folder as a selectable grid and lets the user toggle pictures up to a
 * limit, starting from a selection handed in by the folder list. readIntent fills the path list
 * and the selection first, and initViews then builds the adapter on those same objects. Because of
 * that, toggling in onItemClick followed by notifyDataSetChanged redraws the checks. The confirm
 * listener returns the selection with RESULT_OK. The header text action instead uploads the
 * selection and returns the server reply with result code 1, which the folder list forwards.
 */
package com.mivaro.dreamhome.base.photo;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.mivaro.dreamhome.R;
import com.mivaro.dreamhome.SuningActivity;
import com.mivaro.mobile.components.view.header.HeaderBar;
import com.mivaro.mobile.ebuy.snsdk.toast.ToastUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class PicFromFolders2Activity extends SuningActivity implements AdapterView.OnItemClickListener {
    private List<String> imagePaths;
    /**
     * Set only by loadImages, to the parent directory of the last image read.
     */
    private String currentFolder;
    private GridImageAdapter adapter;
    private HashSet<String> selectedPaths;
    private String serverUrl;
    /**
     * readIntent replaces this with the extra, defaulting to 5; the value is not clamped here.
     */
    private int maxChoose = 5;
    /**
     * Assigned in setupHeaderBack and required before initViews runs.
     */
    private TextView confirmButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithTitle(R.layout.ucwv_publish_pic_grid, true);
        setHeaderVisible(true);
        // Must come before initViews because the adapter is built on the lists that readIntent
        // fills.
        readIntent();
        initViews();
    }

    private void initViews() {
        confirmButton.setText(R.string.pub_confirm);
        // This listener returns the selection without uploading it.
        setHeaderClickListener(confirmListener);
        updateConfirmState();
        GridView gridView = (GridView) findViewById(R.id.gdv_pre_showpic);
        gridView.setOnItemClickListener(this);
        adapter = new GridImageAdapter(PicFromFolders2Activity.this, imagePaths, selectedPaths);
        gridView.setAdapter(adapter);
    }

    private View.OnClickListener confirmListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.putExtra("selected", selectedPaths);
            setResult(RESULT_OK, intent);
            finish();
        }
    };

    @Override
    protected void setupHeaderBack(HeaderBar headerBar) {
        super.setupHeaderBack(headerBar);
        confirmButton = headerBar.addTextAction("", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                PhotoUploader uploader = new PhotoUploader();
                // The handler treats 1101 as a failure with optional error text and 1102 as a
                // success carrying the server reply.
                uploader.uploadImages(serverUrl, selectedPaths, new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        hideLoading();
                        switch (msg.what) {
                            case 1101:
                                if (msg.obj != null) {
                                    String errorMsg = (String) msg.obj;
                                    ToastUtil.show(PicFromFolders2Activity.this, errorMsg);
                                }
                                break;
                            case 1102:
                                String picsUrlOnServer = (String) msg.obj;
                                Intent intent = new Intent();
                                intent.putExtra("picsUrlOnServer", picsUrlOnServer);
                                // Result code 1 rather than RESULT_OK tells the folder list that
                                // the upload is done and that it should close as well.
                                setResult(1, intent);
                                selectedPaths.clear();
                                updateConfirmState();
                                finish();
                                break;
                        }
                    }
                });
            }
        });
    }

    private void readIntent() {
        serverUrl = getIntent().getStringExtra("serverUrl");
        maxChoose = getIntent().getIntExtra("pic_max_num_can_choose", 5);
        // Null when the screen is started without a selection, in which case an empty set is used.
        selectedPaths = (HashSet<String>) getIntent().getSerializableExtra("selectedPicPaths");
        if (selectedPaths == null) {
            selectedPaths = new HashSet<>();
        }
        // A null folder name makes loadImages fall back to camera images.
        String folderName = getIntent().getStringExtra("Buket");
        if (imagePaths == null) {
            imagePaths = new ArrayList<>();
        }
        loadImages(folderName);
    }

    private void updateConfirmState() {
        int size = selectedPaths.size();
        if (size < 1) {
            confirmButton.setEnabled(false);
            confirmButton.setTextColor(getResources().getColor(R.color.color_909090));
        } else {
            confirmButton.setEnabled(true);
            confirmButton.setTextColor(getResources().getColor(R.color.pub_color_fifteen));
        }
        setHeaderTitle("选择图片（" + size + "/" + maxChoose + "）");
    }

    private void loadImages(String folderName) {
        Cursor cursor = queryCursor(folderName);
        // With no cursor or no rows, imagePaths stays empty and currentFolder is left unchanged.
        if (cursor == null || !cursor.moveToFirst()) {
            if (cursor != null) {
                cursor.close();
            }
            return;
        }
        String lastFolder = null;
        for (int i = 0; i < cursor.getCount(); i++) {
            cursor.moveToPosition(i);
            String imagePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            imagePaths.add(imagePath);
            // Keeps the path up to its last slash, so /sdcard/DCIM/Camera/a.jpg gives
            // /sdcard/DCIM/Camera. Rows come newest first, so the final value comes from the
            // oldest image.
            lastFolder = imagePath.substring(0, imagePath.lastIndexOf("/"));
        }
        cursor.close();
        // currentFolder is taken only when no folder name was given or when it already reads
        // Camera.
        if ((folderName == null || "Camera".equals(currentFolder)) && lastFolder != null) {
            currentFolder = lastFolder;
        }
    }

    private Cursor queryCursor(String folderName) {
        ContentResolver cr = getContentResolver();
        String selection;
        String[] selectionArgs;
        String[] columns = new String[]{
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATA,
        };
        if (folderName == null) {
            // Without a folder name, images whose path contains Camera are matched. If that query
            // yields no cursor or no rows, it is retried with DCIM.
            selection = MediaStore.Images.Media.DATA + " LIKE ?";
            selectionArgs = new String[]{
                    "%Camera%"
            };
        } else {
            selection = MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME + " = ?";
            selectionArgs = new String[]{
                    folderName
            };
        }
        // Rows are sorted by modification date, newest first.
        Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, selection, selectionArgs, MediaStore.Images.ImageColumns.DATE_MODIFIED + " DESC");
        if (folderName == null && (cursor == null || cursor.getCount() == 0)) {
            selectionArgs = new String[]{
                    "%DCIM%"
            };
            cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, selection, selectionArgs, MediaStore.Images.ImageColumns.DATE_MODIFIED + " DESC");
        }
        return cursor;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A tap toggles the cell: a selected path is removed, and an unselected one is added
        // unless the limit is reached. With maxChoose 3 and three pictures chosen, a fourth tap
        // shows the limit toast and adds nothing.
        String path = (String) adapter.getItem(position);
        if (selectedPaths.contains(path)) {
            selectedPaths.remove(path);
        } else if (selectedPaths.size() >= maxChoose) {
            ToastUtil.show(this, "最多选择" + maxChoose + "张图片");
        } else {
            selectedPaths.add(path);
        }
        adapter.notifyDataSetChanged();
        updateConfirmState();
    }
}
