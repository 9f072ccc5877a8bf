/*
 * Lets the user pick pictures from the phone one folder at a time. initData scans the images into
 * a map from folder name to paths and lists the folders. Tapping a folder swaps the list for a
 * grid of its pictures, where taps toggle the selection. The selection is kept while moving
 * between folders and is capped at nine minus the picnum extra. Back returns from the grid to the
 * folder list, and the right title button returns the selected paths as the files extra.
 */
package com.ralteria.mimi.activity.mine.miyouquan;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralteria.android.utils.ToastAlone;
import com.ralteria.mimi.activity.BaseActivity;
import com.ralteria.mimi.bean.ImageScanBean;
import com.ralteria.mimi.utils.ImageScanUtils;
import com.ralteria.mimi.view.TitleBar;
import com.lanbelia.mimi.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 从手机相册（按文件夹）选择图片，返回给MiyouquanFabuActivity
 * 传入：picnum 已选图片数；返回：files 选中图片的路径列表
 */
public class ImgFileListActivity extends BaseActivity implements TitleBar.TitleBarCallBack {

	/** 密友圈最多9张图片 */
	private static final int MAX_PIC = 9;

	private TitleBar titleBar;
	private ListView fileListView;
	private GridView imgsGridView;
	private TextView tvEmpty;

	/**
	 * Filled once in initData; showFolder looks folders up by the name stored in each
	 * ImageScanBean.
	 */
	private Map<String, List<String>> imageMap;// 文件夹名 -> 图片路径
	private List<ImageScanBean> folders = new ArrayList<ImageScanBean>();
	private List<String> folderImgs = new ArrayList<String>();// 当前文件夹的图片
	/**
	 * An ArrayList because putStringArrayListExtra requires one. Only folderImgs is cleared when
	 * the folder changes, so picks made in different folders add up here.
	 */
	private ArrayList<String> selected = new ArrayList<String>();// 已选图片
	/**
	 * For example picnum 3 gives 6. A picnum of 9 or more makes this zero or less, so every new
	 * pick is refused.
	 */
	private int maxNum;// 本次最多可选张数

	private FileAdapter fileAdapter;
	private ImgsAdapter imgsAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.imgfilelist);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		titleBar = (TitleBar) findViewById(R.id.titleBar);
		fileListView = (ListView) findViewById(R.id.imgfilelist_lv);
		imgsGridView = (GridView) findViewById(R.id.imgs_gridview);
		tvEmpty = (TextView) findViewById(R.id.imgfilelist_empty);
	}

	@Override
	protected void initData() {
		maxNum = MAX_PIC - getIntent().getIntExtra("picnum", 0);
		imageMap = ImageScanUtils.getAllImageDetails(this);
		List<ImageScanBean> list = ImageScanUtils.parseToImageScan(imageMap);
		// A null scan result leaves the list empty, and tvEmpty is shown instead.
		if (list != null) {
			folders.addAll(list);
		}
		fileAdapter = new FileAdapter();
		fileListView.setAdapter(fileAdapter);
		fileListView.setEmptyView(tvEmpty);
		imgsAdapter = new ImgsAdapter();
		imgsGridView.setAdapter(imgsAdapter);
	}

	@Override
	protected void setListener() {
		titleBar.setOnTitleBarListener(this);
		fileListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// List positions match the order in folders, which is filled once from
				// parseToImageScan.
				showFolder(folders.get(position).getFolderName());
			}
		});
		imgsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = folderImgs.get(position);
				// Removing is always allowed, and the limit is checked before adding, so selected
				// never grows past maxNum.
				if (selected.contains(path)) {
					selected.remove(path);
				} else if (selected.size() >= maxNum) {
					ToastAlone.show(mContext, "最多只能选择" + MAX_PIC + "张图片");
					return;
				} else {
					selected.add(path);
				}
				// The grid is redrawn so the checkboxes show the new selection.
				imgsAdapter.notifyDataSetChanged();
			}
		});
	}

	/** 显示一个文件夹里的图片 */
	private void showFolder(String folderName) {
		// The same list object is cleared and refilled because imgsAdapter reads this list
		// directly.
		folderImgs.clear();
		folderImgs.addAll(imageMap.get(folderName));
		imgsAdapter.notifyDataSetChanged();
		titleBar.setTitleName(folderName);
		fileListView.setVisibility(View.GONE);
		imgsGridView.setVisibility(View.VISIBLE);
	}

	/** 回到文件夹列表 */
	private void showFolderList() {
		titleBar.setTitleName("选择图片");
		imgsGridView.setVisibility(View.GONE);
		fileListView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onLeftFunc() {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		// Back first steps from the grid to the folder list and only then leaves the screen; the
		// left title button goes through this same path.
		if (imgsGridView.getVisibility() == View.VISIBLE) {
			showFolderList();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onRightFunc() {
		Intent intent = new Intent();
		// The returned list can be empty when nothing was picked.
		intent.putStringArrayListExtra("files", selected);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	protected void onUseInstanceState(Bundle savedInstanceState) {
	}

	/** 文件夹列表 */
	private class FileAdapter extends BaseAdapter {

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
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.imgfileadapter, null);
			}
			ImageScanBean bean = folders.get(position);
			ImageView ivPhoto = (ImageView) convertView.findViewById(R.id.filephoto_imgview);
			TextView tvName = (TextView) convertView.findViewById(R.id.filename_textview);
			TextView tvCount = (TextView) convertView.findViewById(R.id.filecount_textview);
			ImageLoader.getInstance().displayImage("file://" + bean.getTopImagePath(), ivPhoto);
			tvName.setText(bean.getFolderName());
			tvCount.setText(bean.getImageCounts() + "张");
			return convertView;
		}
	}

	/** 一个文件夹里的图片 */
	private class ImgsAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return folderImgs.size();
		}

		@Override
		public Object getItem(int position) {
			return folderImgs.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.imgsitem, null);
			}
			String path = folderImgs.get(position);
			ImageView iv = (ImageView) convertView.findViewById(R.id.imgsitem_iv);
			CheckBox cb = (CheckBox) convertView.findViewById(R.id.checkBox1);
			ImageLoader.getInstance().displayImage("file://" + path, iv);
			// The checkbox is set from selected on every bind because convertView is reused
			// between positions.
			cb.setChecked(selected.contains(path));
			return convertView;
		}
	}
}
