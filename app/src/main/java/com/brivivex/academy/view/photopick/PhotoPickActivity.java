package com.brivivex.academy.view.photopick;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brivivex.academy.AcademyApplication;
import com.brivivex.academy.R;
import com.brivivex.academy.adapter.ItemListAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 从手机相册中选择图片, 最多选择 extra "EXTRA_MAX" 张 (默认9张). 完成后返回RESULT_OK,
 * extra "data" 为 ArrayList&lt;ImageInfo&gt;.
 */
public class PhotoPickActivity extends Activity implements AdapterView.OnItemClickListener {

    private final ArrayList<String> images = new ArrayList<String>();
    private final ArrayList<String> selected = new ArrayList<String>();
    private int max;
    private TextView doneView;
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_pick);
        max = getIntent().getIntExtra("EXTRA_MAX", 9);
        doneView = (TextView) findViewById(R.id.photoCount);
        doneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<ImageInfo> data = new ArrayList<ImageInfo>();
                for (String path : selected) {
                    data.add(new ImageInfo("file://" + path));
                }
                // The returned list follows the order in which images were ticked, not the order
                // of the grid.
                setResult(RESULT_OK, new Intent().putExtra("data", data));
                finish();
            }
        });
        adapter = new ItemListAdapter<String>(this, images, R.layout.photopick_gridlist_item) {
            @Override
            protected void bindView(View view, String path) {
                ImageLoader.getInstance().displayImage("file://" + path, (ImageView) view.findViewById(R.id.icon),
                        AcademyApplication.getInstance().getOptions());
                ((CheckBox) view.findViewById(R.id.check)).setChecked(selected.contains(path));
            }
        };
        GridView gridView = (GridView) findViewById(R.id.gridView);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        String permission = Build.VERSION.SDK_INT >= 33 ? "android.permission.READ_MEDIA_IMAGES"
                : "android.permission.READ_EXTERNAL_STORAGE";
        // The query below runs even while the request is still pending. onRequestPermissionsResult
        // runs it again once the user answers.
        if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{permission}, 1);
        }
        loadImages();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Reloads whatever the answer was, without checking grantResults.
        loadImages();
    }

    /**
     * 按添加时间倒序读取相册中的图片
     */
    private void loadImages() {
        // Cleared first so that a second load, after the permission answer, does not list every
        // path twice.
        images.clear();
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Column 0 is DATA, the only column in the projection.
                images.add(cursor.getString(0));
            }
            cursor.close();
        }
        adapter.notifyDataSetChanged();
        updateCount();
    }

    private void updateCount() {
        // With 2 picked and a limit of 9, the button reads 完成(2/9).
        doneView.setText("完成(" + selected.size() + "/" + max + ")");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String path = images.get(position);
        // Tapping a ticked image always unticks it. A new pick is refused with a toast once
        // selected.size() reaches max, so with max 9 the tenth tap only shows the toast.
        if (selected.contains(path)) {
            selected.remove(path);
        } else if (selected.size() < max) {
            selected.add(path);
        } else {
            Toast.makeText(this, "最多只能选择" + max + "张图片", Toast.LENGTH_SHORT).show();
        }
        adapter.notifyDataSetChanged();
        updateCount();
    }
}
