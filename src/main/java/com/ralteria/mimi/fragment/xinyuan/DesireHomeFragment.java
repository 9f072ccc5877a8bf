/*
 * Shows the wish home screen: an official wish, four recommended wishes and a "related to me"
 * avatar, each refreshed from the server on every resume. Four POST handlers parse JSON into
 * BaseBean via Gson and, only when the result code is 1, copy ids, user ids, intros and avatar
 * URLs into fields and views. The click listeners attached in setListener read those fields at
 * click time to open detail, profile, ranking or search screens. Both the get_myhead and wishindex
 * handlers assign the shared desireIndex list, so whichever response arrives last leaves its list
 * there. The publish button leads to media pickers whose results return through onActivityResult
 * to open PubWishActivity.
 */
package com.ralteria.mimi.fragment.xinyuan;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralteria.android.utils.LogUtil;
import com.ralteria.android.utils.ToastAlone;
import com.ralteria.mimi.activity.mine.PersonalZoneActivity;
import com.ralteria.mimi.activity.vmovie.MediaRecorderActivity;
import com.ralteria.mimi.activity.xinyuan.DesireDetailActivity;
import com.ralteria.mimi.activity.xinyuan.DesireIRelatedActivity;
import com.ralteria.mimi.activity.xinyuan.DesireRankingActivity;
import com.ralteria.mimi.activity.xinyuan.PubWishActivity;
import com.ralteria.mimi.activity.xinyuan.SearchDesireActivity;
import com.ralteria.mimi.bean.BaseBean;
import com.ralteria.mimi.bean.DesireIndex;
import com.ralteria.mimi.bean.TagBean;
import com.ralteria.mimi.fragment.NetFragment;
import com.ralteria.mimi.utils.GetVideoPath;
import com.ralteria.mimi.utils.MediaTools;
import com.ralteria.mimi.view.BottomDidalog;
import com.ralteria.mimi.view.BottomDidalog.DialogItemClickListener;
import com.ralteria.mimi.view.MaskImage;
import com.ralteria.mimi.view.TitleBar;
import com.ralteria.mimi.view.TitleBar.TitleBarCallBack;
import com.lanbelia.mimi.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 心愿
 */
public class DesireHomeFragment extends NetFragment implements OnClickListener, TitleBarCallBack {
	/**
	 * Avatar of the official wish's author; tapping it opens that user's profile through the
	 * listener set in addGuanfang.
	 */
	private MaskImage touxiangGf;
	private TitleBar titleBar;
	private ImageView tvHelprealize;
	private ImageView tvPubWish;
	private TextView tvGuanfang;
	private TextView tvStart1;
	private TextView tvStart2;
	private TextView tvStart3;
	private TextView tvStart4;
	private TextView tvStart5;
	/**
	 * Slots 1 to 4 show avatars of the recommended wishes; slot 5 shows the avatar from the
	 * get_myhead response.
	 */
	private MaskImage imageViewMiddle1;
	private MaskImage imageViewMiddle2;
	private MaskImage imageViewMiddle3;
	private MaskImage imageViewMiddle4;
	private MaskImage imageViewMiddle5;
	/**
	 * Publish prompt built anew on each showDialog call; its buttons dismiss it through this
	 * field.
	 */
	private AlertDialog dialog2 = null;// 弹窗
	private List<TagBean> data_tag = new ArrayList<TagBean>();
	/**
	 * Assigned by both the get_myhead and wishindex handlers, so its contents depend on which
	 * response arrived last; the tvStart click guards test this list.
	 */
	private List<DesireIndex> desireIndex = new ArrayList<DesireIndex>();
	/**
	 * List from the gfwishindex response; the tvGuanfang click guard tests it for null.
	 */
	private List<DesireIndex> desireIndex2 = new ArrayList<DesireIndex>();
	/**
	 * User id of the official wish's author, read when its avatar is tapped.
	 */
	private String useridGf;// 官方Id
	private String useridYwxg;
	private String guanfangid;
	/**
	 * Value of "num" from today_count; "0" makes the publish button open the prompt dialog, and
	 * any other value, including null before the reply arrives, opens the media menu.
	 */
	private String num;// 判断有为发布心愿时候需要

	/**
	 * Author ids of recommended wishes 1 to 4, passed as "userid" when the matching avatar is
	 * tapped.
	 */
	private String userid1;
	private String userid2;
	private String userid3;
	private String userid4;
	private String userid5;

	/**
	 * Wish ids sent as "desiredid" to the detail screens; srartid5 comes from get_myhead, the
	 * others from wishindex.
	 */
	private String srartid1;
	private String srartid2;
	private String srartid3;
	private String srartid4;
	private String srartid5;
	/**
	 * File the camera writes to for request code 1; onActivityResult reads it back through
	 * this.imgPath.
	 */
	private String imgPath;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Creates the cache folder before the camera is asked to write upload.jpg into it; mkdirs
		// returning false when the folder already exists is ignored.
		new File(Environment.getExternalStorageDirectory().getPath() + "/mimi/image_cache").mkdirs();
		imgPath = Environment.getExternalStorageDirectory().getPath() + "/mimi/image_cache/upload.jpg";
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent, so no container layout params are applied to the root.
		return inflater.inflate(R.layout.fragment_desire2, null, false);
	}

	@Override
	public void onResume() {
		// The four requests run in parallel on every resume, so the screen refreshes after
		// returning from any screen it opened; their callbacks may arrive in any order.
		super.onResume();
		postGetheadpic();
		postGuanFang();
		postXin();
		postDesirenums();
	}

	@Override
	public void onDestroyView() {
		// Tearing down this view also finishes the hosting activity.
		getActivity().finish();
		super.onDestroyView();
	}

	/**
	 * Fetches the "related to me" entry and shows its first element in avatar slot 5.
	 */
	private void postGetheadpic() {// 与我相关头像
		RequestParams params = new RequestParams();
		post("index.php?m=wish&c=api&a=get_myhead", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String str = "";
				if (null != responseBody) {
					str = new String(responseBody);
				} else {
					// The placeholder string is only logged and handed to the parser, so a null
					// body leaves the fields as they were.
					str = "responseBody is null";
				}
				LogUtil.e("与我相关首页头像服务器数据", str);
				// Any parse or access exception is caught and dropped, leaving earlier values in
				// place.
				try {
					Gson gson = new Gson();
					BaseBean<DesireIndex> bean = gson.fromJson(str, new TypeToken<BaseBean<DesireIndex>>() {
					}.getType());
					if (1 == bean.getResult()) {
						if (null != bean.getData()) {
							// Clears the old list before the reference is replaced with the parsed
							// one.
							desireIndex.clear();
							desireIndex = bean.getData();
							addYwxgHead(desireIndex);
						}
					}
				} catch (Exception e) {
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			}
		});
	}

	/**
	 * Reads only the first element: its user id for the avatar click, its id for the tvStart5
	 * click and its head picture for slot 5.
	 */
	protected void addYwxgHead(List<DesireIndex> desireIndex) {// 与我相关
		if (null != desireIndex) {
			useridYwxg = desireIndex.get(0).getUserid();
			String desireHeead = desireIndex.get(0).getHeadpic();
			srartid5 = desireIndex.get(0).getId();
			getHeadpic(imageViewMiddle5, desireHeead);
		}
	}

	/**
	 * 获取今天是否发布了心愿
	 */
	private void postDesirenums() {
		RequestParams params = new RequestParams();
		post("index.php?m=wish&c=api&a=today_count", params, new AsyncHttpResponseHandler() {
			// Stores the "num" count only when the result is 1, otherwise num keeps its last
			// value.
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String str = "";
				if (null != responseBody) {
					str = new String(responseBody);
				} else {
					str = " response is null";
				}
				try {
					Gson gson = new Gson();
					BaseBean bean = gson.fromJson(str, new TypeToken<BaseBean>() {
					}.getType());
					if (bean.getResult() == 1) {
						num = bean.getNum();
					}
				} catch (Exception e) {
				}
			}

			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				if (null != responseBody) {
					String str = new String(responseBody);
				}
			}
		});
	}

	/**
	 * 官方心愿
	 */
	private void postGuanFang() {
		RequestParams params = new RequestParams();
		// Fetches the official wish; a result of 1 passes the data list, even a null one, to
		// addGuanfang.
		post("index.php?m=wish&c=api&a=gfwishindex", params, new AsyncHttpResponseHandler() {
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String str = "";
				if (null != responseBody) {
					str = new String(responseBody);
				} else {
					str = " response is null";
				}
				try {
					Gson gson = new Gson();
					BaseBean<DesireIndex> bean = gson.fromJson(str, new TypeToken<BaseBean<DesireIndex>>() {
					}.getType());
					if (1 == bean.getResult()) {
						desireIndex2 = bean.getData();
						addGuanfang(desireIndex2);
					}
				} catch (Exception e) {
				}
			}

			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				if (null != responseBody) {
					String str = new String(responseBody);
				}
			}
		});
	}

	/**
	 * A null list shows a "no data" toast and returns, leaving the previous official wish and its
	 * ids on screen.
	 */
	protected void addGuanfang(List<DesireIndex> desireIndex) {// 官方
		if (null == desireIndex) {
			ToastAlone.show(mContext, "暂无数据");
			return;
		}
		useridGf = desireIndex.get(0).getUserid();
		tvGuanfang.setText(desireIndex.get(0).getIntro());
		guanfangid = desireIndex.get(0).getId();
		String headpic = desireIndex.get(0).getHeadpic();
		String userid = desireIndex.get(0).getUserid();
		getHeadpic(touxiangGf, headpic);
		// A new listener is attached on every successful response; it reads useridGf at click
		// time, so it always uses the newest id.
		touxiangGf.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(mContext, PersonalZoneActivity.class);
				intent.putExtra("userid", useridGf);
				startActivity(intent);
			}
		});
	}

	/**
	 * 推荐心愿
	 */
	private void postXin() {
		RequestParams params = new RequestParams();
		// Fetches recommended wishes; a non-null data list replaces desireIndex and is drawn by
		// addXin.
		post("index.php?m=wish&c=api&a=wishindex", params, new AsyncHttpResponseHandler() {
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String str = "";
				if (null != responseBody) {
					str = new String(responseBody);
				} else {
					str = " response is null";
				}
				LogUtil.e(tag, str);
				try {
					Gson gson = new Gson();
					BaseBean<DesireIndex> bean = gson.fromJson(str, new TypeToken<BaseBean<DesireIndex>>() {
					}.getType());
					if (1 == bean.getResult()) {
						if (null != bean.getData()) {
							desireIndex = bean.getData();
							addXin();
						}
					}
				} catch (Exception e) {
				}
			}

			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				if (null != responseBody) {
					String str = new String(responseBody);
				}
			}
		});
	}

	/**
	 * Fills slots 1 to 4 from list positions 0 to 3 in order: position i gives the intro text for
	 * tvStart(i+1), the id for srartid(i+1), the user id and the avatar for imageViewMiddle(i+1).
	 */
	protected void addXin() {// 推荐
		if (null != desireIndex) {
			userid1 = desireIndex.get(0).getUserid();
			userid2 = desireIndex.get(1).getUserid();
			userid3 = desireIndex.get(2).getUserid();
			userid4 = desireIndex.get(3).getUserid();
			tvStart1.setText(desireIndex.get(0).getIntro());
			srartid1 = desireIndex.get(0).getId();
			tvStart2.setText(desireIndex.get(1).getIntro());
			srartid2 = desireIndex.get(1).getId();
			tvStart3.setText(desireIndex.get(2).getIntro());
			srartid3 = desireIndex.get(2).getId();
			tvStart4.setText(desireIndex.get(3).getIntro());
			srartid4 = desireIndex.get(3).getId();
			String desireHeead1 = desireIndex.get(0).getHeadpic();
			String desireHeead2 = desireIndex.get(1).getHeadpic();
			String desireHeead3 = desireIndex.get(2).getHeadpic();
			String desireHeead4 = desireIndex.get(3).getHeadpic();
			getHeadpic(imageViewMiddle1, desireHeead1);
			getHeadpic(imageViewMiddle2, desireHeead2);
			getHeadpic(imageViewMiddle3, desireHeead3);
			getHeadpic(imageViewMiddle4, desireHeead4);
		}
	}

	/**
	 * Empty; every view registered with this fragment below has its own listener attached
	 * afterwards.
	 */
	@Override
	public void onClick(View v) {
	}

	@Override
	protected void initView() {
		// Must run before setListener, which dereferences every field assigned here.
		touxiangGf = (MaskImage) getView().findViewById(R.id.imageView_top);
		titleBar = (TitleBar) getView().findViewById(R.id.titleBar);
		tvHelprealize = (ImageView) getView().findViewById(R.id.textview_helprealize);
		tvPubWish = (ImageView) getView().findViewById(R.id.textview_pub_wish);
		tvGuanfang = (TextView) getView().findViewById(R.id.textview_top);
		tvStart1 = (TextView) getView().findViewById(R.id.textview_middle1);
		tvStart2 = (TextView) getView().findViewById(R.id.textview_middle2);
		tvStart3 = (TextView) getView().findViewById(R.id.textview_middle3);
		tvStart4 = (TextView) getView().findViewById(R.id.textview_middle4);
		tvStart5 = (TextView) getView().findViewById(R.id.textview_middle5);
		imageViewMiddle1 = (MaskImage) getView().findViewById(R.id.maskImage_middle1);
		imageViewMiddle2 = (MaskImage) getView().findViewById(R.id.maskImage_middle2);
		imageViewMiddle3 = (MaskImage) getView().findViewById(R.id.maskImage_middle3);
		imageViewMiddle4 = (MaskImage) getView().findViewById(R.id.maskImage_middle4);
		imageViewMiddle5 = (MaskImage) getView().findViewById(R.id.maskImage_middle5);
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void setListener() {
		// The title bar's left button opens search via onLeftFunc.
		titleBar.setOnTitleBarListener(this);
		// These registrations are replaced by the anonymous listeners below for the same views,
		// because a view keeps only one click listener.
		tvHelprealize.setOnClickListener(this);
		tvPubWish.setOnClickListener(this);
		imageViewMiddle1.setOnClickListener(this);
		imageViewMiddle2.setOnClickListener(this);
		imageViewMiddle3.setOnClickListener(this);
		imageViewMiddle4.setOnClickListener(this);
		imageViewMiddle5.setOnClickListener(this);

		// 助我实现
		tvHelprealize.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, DesireRankingActivity.class);
				startActivity(intent);
			}
		});
		tvPubWish.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Example: today_count returned num "0", so the prompt dialog is shown; with "2"
				// or with no reply yet, the four-item bottom menu opens instead.
				if ("0".equals(num)) {
					showDialog();
				} else {
					BottomDidalog dialog = new BottomDidalog(mContext, R.array.dialog_list3);
					dialog.setCanceledOnTouchOutside(true);
					dialog.setOnDialogItemClickListener(listener1);
					dialog.show();
				}
			}
		});

		tvGuanfang.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only checks that the list reference is non-null; the id sent is whatever
				// addGuanfang last stored.
				if (null != desireIndex2) {
					// 跳转到详情
					Intent intent = new Intent(getActivity(), DesireDetailActivity.class);
					intent.putExtra("desiredid", guanfangid);
					startActivity(intent);
				}
			}
		});
		tvStart1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != desireIndex) {
					// 跳转到详情
					Intent intent = new Intent(getActivity(), DesireDetailActivity.class);
					intent.putExtra("desiredid", srartid1);
					startActivity(intent);
				}
			}
		});
		tvStart2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != desireIndex) {
					// 跳转到详情
					Intent intent = new Intent(getActivity(), DesireDetailActivity.class);
					intent.putExtra("desiredid", srartid2);
					startActivity(intent);
				}
			}
		});
		tvStart3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if ( null != desireIndex) {
					// 跳转到详情
					Intent intent = new Intent(getActivity(), DesireDetailActivity.class);
					intent.putExtra("desiredid", srartid3);
					startActivity(intent);
				}
			}
		});
		tvStart4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != desireIndex) {
					// 跳转到详情
					Intent intent = new Intent(getActivity(), DesireDetailActivity.class);
					intent.putExtra("desiredid", srartid4);
					startActivity(intent);
				}
			}
		});
		tvStart5.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the related-wishes screen, not the detail screen, with the id taken from
				// the get_myhead response.
				if (null != desireIndex) {// 与我相关
					Intent intent = new Intent(getActivity(), DesireIRelatedActivity.class);
					intent.putExtra("desiredid", srartid5);
					startActivity(intent);
				}
			}
		});

		// Each avatar reads its user id field at click time, so a tap before the data arrives
		// sends a null "userid".
		imageViewMiddle1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, PersonalZoneActivity.class);
				intent.putExtra("userid", userid1);
				startActivity(intent);
			}
		});
		imageViewMiddle2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, PersonalZoneActivity.class);
				intent.putExtra("userid", userid2);
				startActivity(intent);
			}
		});
		imageViewMiddle3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, PersonalZoneActivity.class);
				intent.putExtra("userid", userid3);
				startActivity(intent);
			}
		});
		imageViewMiddle4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, PersonalZoneActivity.class);
				intent.putExtra("userid", userid4);
				startActivity(intent);
			}
		});
		imageViewMiddle5.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, PersonalZoneActivity.class);
				intent.putExtra("userid", useridYwxg);
				startActivity(intent);
			}
		});

	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		String videoPath;
		// This local shadows the imgPath field; case 1 uses this.imgPath to reach the camera
		// output file.
		String imgPath;
		// Cancelled or failed picks go to super and open nothing. The
		// request codes 33, 34 and 1 match those sent from listener1.
		if (resultCode != Activity.RESULT_OK) {
			super.onActivityResult(requestCode, resultCode, data);
		} else {
			Intent intent = new Intent(getActivity(), PubWishActivity.class);
			switch (requestCode) {
			case 33:
				Uri uri = data.getData();
				// Converts the picked content URI into a file path for the publish screen.
				imgPath = GetVideoPath.getPath(mContext, uri);
				intent.putExtra("imagepath", imgPath);
				startActivity(intent);
				break;
			case 34:
				Uri uri34 = data.getData();
				videoPath = GetVideoPath.getPath(mContext, uri34);
				intent.putExtra("videopath", videoPath);
				// For a picked video, both the video path and a generated thumbnail path are
				// passed on.
				String imagePath = MediaTools.generateThumbForVideo(videoPath);
				intent.putExtra("imagepath", imagePath);
				startActivity(intent);
				break;
			case 1:
				// The camera reports no URI here; the image was written to the file named in
				// EXTRA_OUTPUT.
				intent.putExtra("imagepath", this.imgPath);
				startActivity(intent);
				break;
			}
		}
	}

	@Override
	public void onLeftFunc() {
		// Left title-bar action opens wish search.
		Intent intent = new Intent(getActivity(), SearchDesireActivity.class);
		startActivity(intent);
	}

	@Override
	public void onRightFunc() {
	}

	@Override
	protected void result(String result) {
	}

	/**
	 * Menu item positions map to sources: 0 picks a video (code 34), 1 picks an image (code 33), 2
	 * opens the recorder with no result expected, 3 captures a photo into imgPath (code 1).
	 */
	private DialogItemClickListener listener1 = new DialogItemClickListener() {
		@Override
		public void onItemClick(Dialog dialog, String itemText, int position) {
			Intent intent = new Intent();
			// Closes the menu before launching the chosen source.
			dialog.cancel();
			switch (position) {
			case 0:
				intent.setType("video/*");
				intent.setAction(Intent.ACTION_GET_CONTENT);
				startActivityForResult(intent, 34);
				break;
			case 1:
				intent.setType("image/*");
				intent.setAction(Intent.ACTION_GET_CONTENT);
				startActivityForResult(intent, 33);
				break;
			case 2:
				intent = new Intent(getActivity(), MediaRecorderActivity.class);
				// The recorder is started with tag "tag3" and without a request code, so
				// onActivityResult never sees its result.
				intent.putExtra("tag", "tag3");
				startActivity(intent);

				break;
			case 3:
				intent = new Intent("android.media.action.IMAGE_CAPTURE");
				// The camera writes the full image to the fixed upload.jpg path; a later capture
				// overwrites the earlier one.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(imgPath)));
				startActivityForResult(intent, 1);
				break;
			}
		}
	};

	/**
	 * 没有发布过心愿的去发布
	 */
	void showDialog() {
		// Shown before the custom layout is set, so the window content set at the end takes the
		// place of the default AlertDialog layout.
		dialog2 = new Builder(getActivity()).create();
		// Neither back nor an outside tap closes it; only its two buttons dismiss it.
		dialog2.setCancelable(false);
		dialog2.setCanceledOnTouchOutside(false);
		dialog2.show();
		Window window = dialog2.getWindow();
		View windowView = LayoutInflater.from(mContext).inflate(R.layout.dialog_desire, null);
		Button buttonSure = (Button) windowView.findViewById(R.id.button_auctionsure);// 确定
		Button buttonExit = (Button) windowView.findViewById(R.id.button_auctionexit);// 不想

		buttonSure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The confirm button only shows a toast and closes the dialog.
				ToastAlone.show(mContext, "跳转到相应界面");
				dialog2.dismiss();
			}
		});
		buttonExit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog2.dismiss();
			}
		});
		window.setContentView(windowView);
	}

	/**
	 * A null or empty URL shows the default photo at once; otherwise the image loads with memory
	 * and disc caching, showing the default photo while loading, for an empty URI and on failure.
	 */
	public void getHeadpic(MaskImage imageview, String desireHeead) {
		if (!TextUtils.isEmpty(desireHeead)) {
			imageLoader.displayImage(desireHeead, imageview, new DisplayImageOptions.Builder().cacheInMemory()
					.cacheOnDisc().showStubImage(R.drawable.default_user_photo)
					.showImageForEmptyUri(R.drawable.default_user_photo).showImageOnFail(R.drawable.default_user_photo)
					.build());
		} else {
			imageview.setImageResource(R.drawable.default_user_photo);
		}
	}
}
