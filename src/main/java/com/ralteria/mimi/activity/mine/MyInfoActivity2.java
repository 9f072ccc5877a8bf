/*
 * Loads the user's profile from look_info, shows each field in a label, and lets the user change
 * fields through in-place dialogs (sex, blood type, city, birthday, avatar) or through
 * MineEditActivity for the text rows. Most edits only change labels and fields until the title
 * bar's right action runs postSaveData, which sends every label, tempCityId and any compressed
 * avatar to edit_info. The city dialog's save is the exception and posts the city at once. City
 * lists arrive asynchronously, and postCityInitData shares the flags isShowDialog, isScrollFlag,
 * isCitySelectFlag and isTempScroll with showCityDialog. Together they decide whether a response
 * opens the dialog, refreshes the city wheel or restores the saved city, while the server values
 * kept in the get* fields seed each dialog's first selection.
 */
package com.ralteria.mimi.activity.mine;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ClipDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aw.mimi.utils.CN;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralteria.android.utils.SPUtil;
import com.ralteria.android.utils.ToastAlone;
import com.ralteria.chat.util.BitmapUtil;
import com.ralteria.mimi.activity.NetActivity;
import com.ralteria.mimi.bean.BaseBean1;
import com.ralteria.mimi.bean.CityBean;
import com.ralteria.mimi.bean.ProUserBean;
import com.ralteria.mimi.bean.ProvinceBean;
import com.ralteria.mimi.bean.ProvinceCityBean;
import com.ralteria.mimi.utils.FileTools;
import com.ralteria.mimi.view.BottomDidalog;
import com.ralteria.mimi.view.MProgressDialog;
import com.ralteria.mimi.view.MaskImage;
import com.ralteria.mimi.view.TitleBar;
import com.ralteria.mimi.view.WheelView;
import com.ralteria.mimi.view.WheelView.OnWheelViewListener;
import com.lanbelia.mimi.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.Header;

/**
 * The title bar's left action leaves with result 5 without saving, and its right action saves; the
 * BottomDidalog item callback is left empty.
 */
public class MyInfoActivity2 extends NetActivity implements TitleBar.TitleBarCallBack,
		BottomDidalog.DialogItemClickListener {
	private TitleBar titleBar;
	private RelativeLayout llsex;
	private TextView tvSex;
	private RelativeLayout llfavorite;
	private RelativeLayout llschool;
	private RelativeLayout lljob;
	private RelativeLayout llnickname;
	private RelativeLayout llqianming;
	private TextView tvSchool;
	private TextView tvNickName;
	private TextView tvJob;
	private TextView tvFavorit;
	private TextView tvQianMing;
	private SPUtil spUtil;
	private RelativeLayout rlUserHead;
	private MaskImage mkUserHead;
	private RelativeLayout llblood;
	private RelativeLayout llcity;
	private RelativeLayout llbirthday;
	/**
	 * Path of the compressed avatar that postSaveData uploads as headface; it stays null until a
	 * camera or gallery result has been compressed, and while null no image is sent.
	 */
	private String uploadImagePath;
	private TextView tvBlood;
	private TextView tvCity;
	private TextView tvBirthday;
	private TextView tvStar;
	private MProgressDialog proDialog;
	private TextView completeness1;
	private ImageView completeness2;
	/**
	 * Pending choices of the blood and city dialogs; they reach the labels only when that dialog's
	 * save button is pressed.
	 */
	String curBlood = "";
	String curCity = "";
	/**
	 * Province records from the city API; entry i matches provienceList entry i, so a wheel item's
	 * name is mapped back to its record with indexOf.
	 */
	List<ProvinceBean> dataProvince;

	/**
	 * City records of the currently loaded province, index-aligned with cityList, which the city
	 * wheel displays; both are replaced by every successful city response.
	 */
	List<CityBean> dataCity;
	List<String> provienceList = new ArrayList<String>();
	List<String> cityList = new ArrayList<String>();
	/**
	 * Read twice: when postCityInitData builds its request, true means the province id is left
	 * out; when the response arrives, true means provinces are refilled and the city dialog
	 * opened. The city row sets it true only after starting the request, so the id is sent only
	 * when an earlier dialog left it false.
	 */
	boolean isShowDialog = true;
	/**
	 * Set when the city wheel was moved or the saved city was restored; the dialog's save then
	 * shows curCity, otherwise the first city of the list.
	 */
	boolean isScrollFlag = false;
	boolean isCitySelectFlag = false; // 根据已选地址切换城市的回显标记
	/**
	 * Province and city ids from look_info or the wheels; "0" for either makes the city dialog
	 * start at the first entries.
	 */
	String getProvinceId = "";
	String getCityId = "";
	String getCityName = "";
	/**
	 * Position in cityList of the city whose id equals getCityId, found while a response is read;
	 * used to put that city back on the wheel.
	 */
	int cityWeizhi = 0;
	/**
	 * City id that both save requests send.
	 */
	String tempCityId = "";
	/**
	 * Kept as a field because city responses arriving while the dialog is open refill and
	 * reposition this wheel.
	 */
	WheelView wheelViewc2;
	/**
	 * Once the city wheel has been moved, later city responses stop defaulting tempCityId to the
	 * first city until another province is chosen.
	 */
	boolean isTempScroll = false;

	/**
	 * Labels for the birthday wheels; the 年, 月 and 日 suffixes are stripped again when an item is
	 * selected.
	 */
	List<String> yList = new ArrayList<String>();
	List<String> mList = new ArrayList<String>();
	List<String> dList = new ArrayList<String>();

	/**
	 * Today's date is read once when the activity is constructed; it sets the year range and the
	 * default birthday.
	 */
	Calendar cal = Calendar.getInstance();
	int curYear = cal.get(cal.YEAR);
	int curMonth = cal.get(cal.MONTH) + 1;
	int curDay = cal.get(cal.DAY_OF_MONTH);
	/**
	 * True when look_info returned an empty birthday; the birthday dialog then starts at today's
	 * date.
	 */
	boolean isWebNull = false;

	/**
	 * Year picked on the year wheel, 0 until that wheel is moved; the month listener computes day
	 * counts from it.
	 */
	int selectYear = 0;
	int selectMonth = 0;
	/**
	 * Birthday parts that the save button writes into the label as year-month-day.
	 */
	String upYear = "";
	String upMonth = "";
	String upDay = "";

	String getBirthDay = ""; // 服务器传的生日
	String getBlood = ""; // 服务器血型
	String getSex = ""; // 1 男 2女
	/**
	 * Cache directory on external storage ending in a slash, so file names are appended directly;
	 * initData creates it.
	 */
	private String userBgFilePath;
	/**
	 * Camera output path; it is put into the saved instance state so it survives the activity
	 * being rebuilt while the camera app is in front.
	 */
	private String tempFilePath;
	/**
	 * Created with the activity on the main thread, so messages and posted tasks run there one
	 * after another in the order they were sent.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				proDialog.showProgressDialog();
				break;
			case 2: // 生日的数据下载完成
				proDialog.dismissProgressDialog();
				showBirthDayDialog();
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so it is already in place while the
		// superclass's onCreate runs.
		setContentView(R.layout.activity_myinfo2);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.ll_personalinfo_show: // 修改个人头像
			showTouXiangDialog();
			break;
		case R.id.ll_nickname: // 昵称
			intent.setClass(mContext, MineEditActivity.class);
			intent.putExtra("type", 6);
			intent.putExtra("num", 12);
			intent.putExtra("title", "昵称");
			intent.putExtra("content", tvNickName.getText());
			startActivityForResult(intent, 6);
			break;
		case R.id.ll_qianming: // 个性签名
			intent.setClass(mContext, MineEditActivity.class);
			intent.putExtra("type", 2);
			intent.putExtra("num", 30);
			intent.putExtra("title", "个性签名");
			intent.putExtra("content", tvQianMing.getText());
			startActivityForResult(intent, 2);
			break;
		case R.id.ll_sex: // 性别
			showSexDialog();
			break;
		case R.id.ll_city: // 城市
			// Starts loading provinces and cities; the response, not this click, opens the dialog.
			postCityInitData(getProvinceId);
			// Set after the request is built, so the request still uses the old value to decide
			// whether to send the province id, while the response sees true and opens the dialog.
			isShowDialog = true;
			break;
		case R.id.ll_school: // 学校
			intent.setClass(mContext, MineEditActivity.class);
			intent.putExtra("type", 4);
			intent.putExtra("num", 20);
			intent.putExtra("title", "学校");
			intent.putExtra("content", tvSchool.getText());
			startActivityForResult(intent, 4);
			break;
		case R.id.ll_job: // 职业
			intent.setClass(mContext, MineEditActivity.class);
			intent.putExtra("type", 3);
			intent.putExtra("num", 10);
			intent.putExtra("title", "职业");
			intent.putExtra("content", tvJob.getText());
			startActivityForResult(intent, 3);
			break;
		case R.id.ll_favorite: // 爱好
			intent.setClass(mContext, MineEditActivity.class);
			intent.putExtra("type", 5);
			intent.putExtra("num", 12);
			intent.putExtra("title", "爱好");
			intent.putExtra("content", tvFavorit.getText());
			startActivityForResult(intent, 5);
			break;
		case R.id.ll_blood: // 血型
			showBloodDialog();
			break;
		case R.id.ll_birthday: // 生日
			// Message 1 is queued before the posted task and message 2 after it, so the progress
			// dialog shows, then the lists are filled, then the birthday dialog opens.
			mHandler.sendEmptyMessage(1);
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					yList.clear();
					mList.clear();
					dList.clear();
					// 101 years from the current year down to 100 years earlier, newest first, so
					// index 0 is the current year.
					for (int i = curYear; i >= (curYear - 100); i--) {
						yList.add(i + "年");
					}
					for (int i = 1; i <= 12; i++) {
						mList.add(i + "月");
					}
					// All 31 days are listed first; the month wheel's listener rebuilds this list
					// for the chosen month.
					for (int i = 1; i <= 31; i++) {
						dList.add(i + "日");
					}
					mHandler.sendEmptyMessage(2);
				}
			});
			break;
		default:
			break;
		}

	}

	/**
	 * Centered dialog 400 pixels wide; picking an option updates getSex and the label at once and
	 * closes the dialog, and postSaveData later sends "1" for the label 男 and "2" otherwise.
	 */
	private void showSexDialog() {

		final Dialog sexDialog = new Dialog(this, R.style.myDialogThemeSex);
		sexDialog.show();
		View view = LayoutInflater.from(this).inflate(R.layout.sex_new_dialog,
				null);
		Window window = sexDialog.getWindow();
		window.setGravity(Gravity.CENTER_VERTICAL);
		android.view.WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = 400;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
		window.setContentView(view);
		sexDialog.setCanceledOnTouchOutside(true);

		RelativeLayout llNan = (RelativeLayout) view.findViewById(R.id.ll_nan);
		RelativeLayout llNv = (RelativeLayout) view.findViewById(R.id.ll_nv);
		final ImageView imgNan = (ImageView) view.findViewById(R.id.img_nan);
		final ImageView imgNv = (ImageView) view.findViewById(R.id.img_nv);

		// Any value but "1", empty included, marks the female option.
		if (getSex.equals("1")) {
			imgNan.setVisibility(View.VISIBLE);
		} else {
			imgNv.setVisibility(View.VISIBLE);
		}

		llNan.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				imgNan.setVisibility(View.VISIBLE);
				imgNv.setVisibility(View.GONE);
				getSex = "1";
				tvSex.setText("男");
				sexDialog.cancel();
			}
		});

		llNv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				imgNan.setVisibility(View.GONE);
				imgNv.setVisibility(View.VISIBLE);
				getSex = "2";
				tvSex.setText("女");
				sexDialog.cancel();
			}
		});
	}

	/**
	 * Bottom sheet offering the camera (request 1) or the gallery (request 33); the picture itself
	 * is handled in onActivityResult.
	 */
	private void showTouXiangDialog() {
		final Dialog touXiangDialog = new Dialog(this, R.style.myDialogTheme);
		touXiangDialog.show();
		View view = LayoutInflater.from(this).inflate(
				R.layout.touxiang_new_dialog, null);
		Window window = touXiangDialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		android.view.WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
		window.setContentView(view);
		touXiangDialog.setCanceledOnTouchOutside(true);

		RelativeLayout llCamera = (RelativeLayout) view
				.findViewById(R.id.ll_camera);
		RelativeLayout llGallery = (RelativeLayout) view
				.findViewById(R.id.ll_gallery);
		LinearLayout llCancel = (LinearLayout) view
				.findViewById(R.id.ll_cancel);
		TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancel);

		llCamera.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				touXiangDialog.cancel();

				if (FileTools.isExternalStorage()) {
					if (FileTools.storageIsFull()) {
						// 存储空间是满的
						Toast.makeText(mContext,
								mContext.getString(R.string.storage_is_full),
								Toast.LENGTH_SHORT).show();
					} else {
						Intent cameraIntent = null;
						cameraIntent = new Intent("android.media.action.IMAGE_CAPTURE");
						// Each capture gets a name from the current time in milliseconds inside
						// the cache directory; the empty file is created first so the URI passed
						// as EXTRA_OUTPUT names an existing file.
						tempFilePath = MyInfoActivity2.this.userBgFilePath
								+ System.currentTimeMillis() + ".jpg";
						File tempF = new File(tempFilePath);
						if (!tempF.exists()) {
							try {
								tempF.createNewFile();
							} catch (IOException e) {
							}
						}
						Uri mImageCaptureUri = Uri.fromFile(tempF);
						cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
								mImageCaptureUri);
						startActivityForResult(cameraIntent, 1);
					}
				} else {
					Toast.makeText(mContext,
							mContext.getString(R.string.please_insert_sdcard),
							Toast.LENGTH_SHORT).show();
				}

			}
		});
		llGallery.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				touXiangDialog.cancel();

				try {
					// If no app handles ACTION_PICK the exception is only logged and nothing else
					// happens.
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_PICK);
					intent.setDataAndType(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							"image/*"); // 相片类型
					startActivityForResult(intent, 33);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
			}
		});
		llCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				touXiangDialog.cancel();
			}
		});
	}

	/**
	 * Blood type wheel with four entries; save only changes the label, and the value is uploaded
	 * later by postSaveData.
	 */
	private void showBloodDialog() {
		List<String> bloodList = new ArrayList<String>();
		bloodList.add("A型");
		bloodList.add("B型");
		bloodList.add("AB型");
		bloodList.add("O型");

		final Dialog bloodDialog = new Dialog(this, R.style.myDialogTheme);
		bloodDialog.show();
		View view = LayoutInflater.from(this).inflate(
				R.layout.blood_new_dialog, null);
		Window window = bloodDialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		android.view.WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
		window.setContentView(view);
		bloodDialog.setCanceledOnTouchOutside(true);

		WheelView wheelViewb = (WheelView) view.findViewById(R.id.wheelview);
		wheelViewb.setOffset(1);
		wheelViewb.setItems(bloodList);

		// With no stored blood type the wheel starts at A型 and curBlood matches it, so saving
		// without scrolling stores A型.
		if (TextUtils.isEmpty(getBlood)) {
			wheelViewb.setSeletion(0);
			curBlood = "A型";
		} else {
			// The stored value must equal one of the four labels exactly, such as "AB型", for
			// indexOf to locate it.
			wheelViewb.setSeletion(bloodList.indexOf(getBlood));
			curBlood = getBlood;
		}

		wheelViewb.setOnWheelViewListener(new OnWheelViewListener() {
			@Override
			public void onSelected(int selectedIndex, String item) {
				curBlood = item;
			}
		});

		TextView tvSave = (TextView) view.findViewById(R.id.tv_save);
		TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancel);

		tvCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				bloodDialog.cancel();
			}
		});

		tvSave.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				bloodDialog.cancel();
				tvBlood.setText(curBlood);
			}
		});

	}

	/**
	 * Shows two wheels from provienceList and cityList, which the triggering response has just
	 * filled. It restores the saved province, then lets the reload for it restore the city.
	 * Province changes reload the cities, and save writes the label and posts the city id.
	 */
	private void showCityDialog() {
		final Dialog cityDialog = new Dialog(this, R.style.myDialogTheme);
		cityDialog.show();
		View view = LayoutInflater.from(this).inflate(
				R.layout.city_new_dialog, null);
		Window window = cityDialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		android.view.WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
		window.setContentView(view);
		cityDialog.setCanceledOnTouchOutside(true);

		WheelView wheelViewc1 = (WheelView) view.findViewById(R.id.wheelview1);
		wheelViewc2 = (WheelView) view.findViewById(R.id.wheelview2);
		wheelViewc1.setOffset(1);
		wheelViewc1.setItems(provienceList);
		// Choosing a province clears the three flags, so the next response replaces the city wheel
		// with that province's cities from position 0 and tempCityId again defaults to the first
		// of them.
		wheelViewc1.setOnWheelViewListener(new OnWheelViewListener() {
			@Override
			public void onSelected(int selectedIndex, String item) {
				isShowDialog = false;
				isScrollFlag = false;
				isTempScroll = false;
				getProvinceId = dataProvince.get(provienceList.indexOf(item))
						.getId();
				postCityInitData(dataProvince.get(provienceList.indexOf(item))
						.getId());
			}
		});

		wheelViewc2.setOffset(1);
		wheelViewc2.setItems(cityList);
		// Restoring takes the province wheel position as the id minus one, so id 5 selects the
		// fifth province; the city follows when the reload for that province returns.
		if (getProvinceId.equals("0") || getCityId.equals("0")) {
			wheelViewc1.setSeletion(0);
			wheelViewc2.setSeletion(0);
		} else {
			wheelViewc1.setSeletion(Integer.parseInt(getProvinceId) - 1);
			// isShowDialog false makes the request carry the id and keeps the response from
			// reopening the dialog; isCitySelectFlag lets the response move the city wheel to
			// cityWeizhi.
			isShowDialog = false;
			isCitySelectFlag = true;
			isScrollFlag = true;
			postCityInitData(getProvinceId);
		}

		wheelViewc2.setOnWheelViewListener(new OnWheelViewListener() {
			@Override
			public void onSelected(int selectedIndex, String item) {
				isScrollFlag = true;
				curCity = item;
				isTempScroll = true;
				for (int i = 0; i < cityList.size(); i++) {
					// The chosen name is mapped to its record by position, and both ids take that
					// record's id; tempCityId is the one the save sends.
					getCityId = dataCity.get(cityList.indexOf(item)).getId();
					tempCityId = dataCity.get(cityList.indexOf(item)).getId();
				}
			}
		});

		TextView tvSave = (TextView) view.findViewById(R.id.tv_save);
		TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancel);

		tvCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				cityDialog.cancel();
			}
		});

		tvSave.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				cityDialog.cancel();
				// Without a scroll or a restore the label shows the first city in the list.
				if (isScrollFlag) {
					tvCity.setText(curCity);
				} else {
					tvCity.setText(cityList.get(0));
				}
				// The city is posted immediately with the current nickname label, apart from the
				// full save.
				postSaveCityData(tvNickName.getText().toString(), tempCityId);

			}
		});
	}

	/**
	 * Fetches provinces and the cities of province pId and updates shared state in onSuccess; what
	 * the response does depends on the flags at the time it arrives, not when the request was
	 * sent.
	 */
	private void postCityInitData(String pId) {
		progressDialog.showProgressDialog();
		RequestParams params = new RequestParams();
		if (!isShowDialog) {
			params.put("id", pId);
		}
		post("index.php?m=member&c=api&a=city", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

						String str = null;
						if (responseBody != null)
							str = new String(responseBody);
						try {
							Gson gson = new Gson();
							BaseBean1<ProvinceCityBean> bean = gson
									.fromJson(
											str,
											new TypeToken<BaseBean1<ProvinceCityBean>>() {
											}.getType());
							int errorcode = bean.getResult();
							if (errorcode == 1) {
								dataCity = bean.getData().getCity();
								cityList.clear();
								// Unless the city wheel was scrolled since the last province
								// change, the first city becomes the id to save.
								if (!isTempScroll) {
									tempCityId = dataCity.get(0).getId();
								}
								for (int i = 0; i < dataCity.size(); i++) {
									cityList.add(dataCity.get(i).getName());
									// When a city's id equals getCityId, its position, name and id
									// are remembered; with the saved city fourth in the list,
									// cityWeizhi becomes 3.
									if (getCityId.equals(dataCity.get(i)
											.getId())) {
										cityWeizhi = i;
										getCityName = dataCity.get(i).getName();
										tempCityId = dataCity.get(i).getId();
										getCityId = dataCity.get(i).getId();
									}
								}
								// For a reload from the province wheel or from a restore, the
								// wheel gets the new list at position 0 and getCityId is reset to
								// the first city.
								if (!isShowDialog) { // 除去第一进来的那一次
									wheelViewc2.setItems(cityList);
									wheelViewc2.setSeletion(0);
									getCityId = dataCity.get(0).getId();
								}
								// Runs after that reset, so a restore ends on cityWeizhi, which
								// was computed before getCityId changed; in the example the wheel
								// moves to position 3 and curCity takes the saved name.
								if (isCitySelectFlag) {
									wheelViewc2.setSeletion(cityWeizhi);
									isCitySelectFlag = false;
									curCity = getCityName;
								}
								// Only when opening the dialog are provinces replaced and the
								// dialog built, which is why showCityDialog can read both lists
								// already filled.
								if (isShowDialog) {
									dataProvince = bean.getData().getProvince();
									provienceList.clear();
									for (int i = 0; i < dataProvince.size(); i++) {
										provienceList.add(dataProvince.get(i)
												.getName());
									}
									showCityDialog();
								}

							} else {
								ToastAlone
										.show(mContext,
												mContext.getString(R.string.refresh_nodata));
							}
						} catch (Exception e) {
							// Any parse error, including a null body or missing data, is only
							// logged; no toast is shown.
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {
						progressDialog.dismissProgressDialog();
						ToastAlone.show(mContext, "数据加载失败");
					}

					@Override
					public void onStart() {
						super.onStart();
						progressDialog.showProgressDialog();
					}

					@Override
					public void onFinish() {
						super.onFinish();
						progressDialog.dismissProgressDialog();
					}
				});
	}

	/**
	 * Opens after the three label lists are filled. It preselects the server birthday or today,
	 * keeps upYear, upMonth and upDay in step with the wheels, and on save writes the birthday and
	 * sign labels.
	 */
	private void showBirthDayDialog() {
		final Dialog birthDayDialog = new Dialog(this, R.style.myDialogTheme);
		birthDayDialog.show();
		View view = LayoutInflater.from(this).inflate(
				R.layout.birthday_new_dialog, null);
		Window window = birthDayDialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		android.view.WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
		window.setContentView(view);
		birthDayDialog.setCanceledOnTouchOutside(true);

		final WheelView wvYear = (WheelView) view
				.findViewById(R.id.wheelviewYear);
		final WheelView wvMonth = (WheelView) view
				.findViewById(R.id.wheelviewMonth);
		final WheelView wvDay = (WheelView) view
				.findViewById(R.id.wheelviewDay);

		// With no server birthday today is preselected; year index 0 is the current year because
		// yList runs newest first.
		if (isWebNull) { // 服务器没有
			wvYear.setSeletion(0);
			wvMonth.setSeletion(curMonth - 1);
			wvDay.setSeletion(curDay - 1);
			upYear = curYear + "";
			upMonth = curMonth + "";
			upDay = curDay + "";
		} else {
			// The stored birthday is split on dashes; month and day must have no leading zeros to
			// match labels such as "3月" and "15日".
			String[] DateArr = getBirthDay.split("-");
			wvYear.setSeletion(yList.indexOf(DateArr[0] + "年"));
			wvMonth.setSeletion(mList.indexOf(DateArr[1] + "月"));
			wvDay.setSeletion(dList.indexOf(DateArr[2] + "日"));

			upYear = DateArr[0] + "";
			upMonth = DateArr[1] + "";
			upDay = DateArr[2] + "";
		}

		wvYear.setOffset(1);
		wvYear.setItems(yList);

		wvYear.setOnWheelViewListener(new OnWheelViewListener() {
			@Override
			public void onSelected(int selectedIndex, String item) {
				// A new year resets month and day to the first entries and to 1, so no day from
				// the previous choice is kept.
				selectYear = Integer.parseInt(item.replace("年", ""));
				upYear = selectYear + "";
				upMonth = "1";
				upDay = "1";
				wvMonth.setSeletion(0);
				wvDay.setSeletion(0);
			}
		});

		wvMonth.setOffset(1);
		wvMonth.setItems(mList);

		wvMonth.setOnWheelViewListener(new OnWheelViewListener() {
			@Override
			public void onSelected(int selectedIndex, String item) {
				// A new month rebuilds the day list to the length getMonthDays returns for
				// selectYear and that month, then resets the day to 1.
				selectMonth = Integer.parseInt(item.replace("月", ""));
				upMonth = selectMonth + "";
				upDay = "1";
				dList.clear();
				for (int i = 1; i <= getMonthDays(selectYear, selectMonth); i++) {
					dList.add(i + "日");
				}
				wvDay.setItems(dList);
				wvDay.setSeletion(0);
			}
		});

		wvDay.setOffset(1);
		wvDay.setItems(dList);

		wvDay.setOnWheelViewListener(new OnWheelViewListener() {
			@Override
			public void onSelected(int selectedIndex, String item) {
				upDay = Integer.parseInt(item.replace("日", "")) + "";
			}
		});

		TextView tvSave = (TextView) view.findViewById(R.id.tv_save);
		TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancel);

		tvCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				birthDayDialog.cancel();
			}
		});

		tvSave.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				birthDayDialog.cancel();
				// Written without padding, e.g. 1990-3-15, and the sign is recomputed from month
				// and day.
				tvBirthday
						.setText(upYear + "-" + upMonth + "-" + upDay + "");
				tvStar.setText(getConstellation(
						Integer.parseInt(upMonth), Integer.parseInt(upDay)));
			}
		});

	}

	/**
	 * Posts only the nickname and city id to edit_info; a result other than 1 or a network failure
	 * shows a toast, and success shows nothing.
	 */
	private void postSaveCityData(String pNickName, String cityId) {
		progressDialog.showProgressDialog();
		RequestParams params = new RequestParams();
		params.put("nickname", pNickName);
		params.put("city", cityId);
		post("index.php?m=member&c=api&a=edit_info", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						String str = null;
						if (responseBody != null)
							str = new String(responseBody);
						try {
							Gson gson = new Gson();
							BaseBean1 bean = gson.fromJson(str,
									new TypeToken<BaseBean1>() {
									}.getType());
							int errorcode = bean.getResult();
							if (errorcode != 1) {
								ToastAlone.show(mContext, "保存失败");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {
						progressDialog.dismissProgressDialog();
						ToastAlone.show(mContext, "城市保存失败");
					}

					@Override
					public void onStart() {
						super.onStart();
						progressDialog.showProgressDialog();
					}

					@Override
					public void onFinish() {
						super.onFinish();
						progressDialog.dismissProgressDialog();
					}
				});
	}

	/**
	 * Sends every label as the profile, with tempCityId as city and the compressed avatar file
	 * when one exists, and closes the screen on success.
	 */
	private void postSaveData() {
		progressDialog.showProgressDialog();
		RequestParams params = new RequestParams();
		if (uploadImagePath != null) {
			try {
				params.put("headface", new File(uploadImagePath));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		// "1" is sent only when the label reads 男; any other text, empty included, sends "2".
		if (tvSex.getText().toString().equals("男")) {
			params.put("sex", "1");
		} else {
			params.put("sex", "2");
		}
		params.put("school", tvSchool.getText().toString());
		params.put("nickname", tvNickName.getText().toString());
		params.put("career", tvJob.getText().toString());
		params.put("hobbies", tvFavorit.getText().toString());
		params.put("signature", tvQianMing.getText().toString());
		params.put("blood", tvBlood.getText().toString());
		// The city is sent as tempCityId, the id last set by look_info, the city dialog or its
		// response, not the label text.
		params.put("city", tempCityId);
		params.put("birthday", tvBirthday.getText().toString());
		params.put("constellation", tvStar.getText().toString());
		post("index.php?m=member&c=api&a=edit_info", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						String str = null;
						if (responseBody != null)
							str = new String(responseBody);
						try {
							Gson gson = new Gson();
							BaseBean1 bean = gson.fromJson(str,
									new TypeToken<BaseBean1>() {
									}.getType());
							int errorcode = bean.getResult();
							// Success caches the nickname in SPUtil and closes with result 5;
							// failure leaves the screen open so the save can be retried.
							if (errorcode == 1) {
								spUtil.putString("nickname", tvNickName
										.getText().toString());
								ToastAlone.show(mContext, "保存成功");
								setResult(5);
								finish();
							} else {
								ToastAlone.show(mContext, "保存失败");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {
						progressDialog.dismissProgressDialog();
						ToastAlone.show(mContext, "保存失败");
					}

					@Override
					public void onStart() {
						super.onStart();
						progressDialog.showProgressDialog();
					}

					@Override
					public void onFinish() {
						super.onFinish();
						progressDialog.dismissProgressDialog();
					}
				});
	}

	/**
	 * Loads the profile and fills every label, the completeness bar, the avatar and the get*
	 * fields that the dialogs start from.
	 */
	private void postLookData() {
		progressDialog.showProgressDialog();
		post("index.php?m=member&c=api&a=look_info", null,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						String str = null;
						if (responseBody != null) {
							str = new String(responseBody);
						}
						try {
							Gson gson = new Gson();
							BaseBean1<ProUserBean> bean = gson
									.fromJson(
											str,
											new TypeToken<BaseBean1<ProUserBean>>() {
											}.getType());
							int retCode = bean.getResult();
							if (retCode == 1) {
								// Completeness is computed from the raw data before any label is
								// filled.
								setCompleteness(bean.getData());
								if ("1".equals(bean.getData().getSex())) {
									tvSex.setText("男");
								} else {
									tvSex.setText("女");
								}

								// Labels are filled in order; a null field makes its toString
								// throw, the catch logs it, and the labels after it keep their old
								// text.
								tvSchool.setText(bean.getData().getSchool()
										.toString());
								tvNickName.setText(bean.getData().getNickname()
										.toString());
								tvJob.setText(bean.getData().getCareer()
										.toString());
								tvFavorit.setText(bean.getData().getHobbies()
										.toString());
								tvQianMing.setText(bean.getData().getSignature()
										.toString());
								tvBlood.setText(bean.getData().getBlood()
										.toString());
								tvCity.setText(bean.getData().getCity()
										.getName().toString());
								tvBirthday.setText(bean.getData().getBirthday()
										.toString());
								tvStar.setText(bean.getData().getConstellation()
										.toString());

								// These ids seed the city dialog; tempCityId is what saves send
								// unless the city is changed.
								getCityId = bean.getData().getCity().getId();
								tempCityId = getCityId;
								getProvinceId = bean.getData().getCity()
										.getPid();

								getBirthDay = bean.getData().getBirthday();
								getBlood = bean.getData().getBlood();
								getSex = bean.getData().getSex();

								if (TextUtils.isEmpty(getBirthDay)) {
									isWebNull = true;
								}

								String image = bean.getData().getHeadpic();
								// An empty URL shows default_friends_head_up through
								// showImageForEmptyUri; a non-empty one loads with
								// default_friends_head as stub and failure image.
								if (TextUtils.isEmpty(image)) {
									imageLoader.displayImage(image, mkUserHead,
											new DisplayImageOptions.Builder()
													.cacheInMemory()
													.cacheOnDisc()
													.showStubImage(
															R.drawable.default_friends_head_up)
													.showImageForEmptyUri(
															R.drawable.default_friends_head_up)
													.showImageOnFail(
															R.drawable.default_friends_head_up)
													.build());
								} else {
									imageLoader.displayImage(image, mkUserHead,
											new DisplayImageOptions.Builder()
													.cacheInMemory()
													.cacheOnDisc()
													.showStubImage(
															R.drawable.default_friends_head)
													.showImageForEmptyUri(
															R.drawable.default_friends_head)
													.showImageOnFail(
															R.drawable.default_friends_head)
													.build());
								}

							} else {
								ToastAlone
										.show(mContext,
												mContext.getString(R.string.refresh_nodata));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {
						progressDialog.dismissProgressDialog();
						ToastAlone.show(mContext, "数据加载失败");
					}

					@Override
					public void onStart() {
						super.onStart();
						progressDialog.showProgressDialog();
					}

					@Override
					public void onFinish() {
						super.onFinish();
						progressDialog.dismissProgressDialog();
					}
				});
	}

	/**
	 * Counts filled fields over eleven checks, with birthday checked twice, and shows the share as
	 * a percentage rounded down by integer division.
	 */
	private void setCompleteness(ProUserBean data) {
		int num = 0;
		int k = 100;

		if (!CN.isEmpty(data.getBirthday())) {
			num++;
		}
		if (!CN.isEmpty(data.getBlood())) {
			num++;
		}
		if (!CN.isEmpty(data.getCareer())) {
			num++;
		}
		if (!CN.isEmpty(data.getConstellation())) {
			num++;
		}
		if (!CN.isEmpty(data.getHeadpic())) {
			num++;
		}
		if (!CN.isEmpty(data.getNickname())) {
			num++;
		}
		if (!CN.isEmpty(data.getSchool())) {
			num++;
		}
		if (!CN.isEmpty(data.getSex())) {
			num++;
		}
		if (!CN.isEmpty(data.getSignature())) {
			num++;
		}
		if (data.getCity() != null) {
			num++;
		}
		if (!CN.isEmpty(data.getBirthday())) {
			num++;
		}

		// With 6 checks passing, 6 * 100 / 11 = 54, giving level 5400 and "54%"; all eleven give
		// 100 and level 10000, a ClipDrawable's full level.
		k = num * k / 11;

		ClipDrawable drawable = (ClipDrawable) completeness2.getDrawable();
		drawable.setLevel(k * 100);
		completeness1.setText(k + "%");

	}

	@Override
	public void onLeftFunc() {
		setResult(5);
		finish();
	}

	@Override
	public void onRightFunc() {
		postSaveData();
	}

	@Override
	protected void result(String result) {

	}

	@Override
	protected void initView() {
		titleBar = (TitleBar) findViewById(R.id.titleBar);
		llsex = (RelativeLayout) findViewById(R.id.ll_sex);
		tvSex = (TextView) findViewById(R.id.tv_sex);
		llfavorite = (RelativeLayout) findViewById(R.id.ll_favorite);
		llschool = (RelativeLayout) findViewById(R.id.ll_school);
		lljob = (RelativeLayout) findViewById(R.id.ll_job);
		llnickname = (RelativeLayout) findViewById(R.id.ll_nickname);
		llqianming = (RelativeLayout) findViewById(R.id.ll_qianming);

		llblood = (RelativeLayout) findViewById(R.id.ll_blood);
		llcity = (RelativeLayout) findViewById(R.id.ll_city);
		llbirthday = (RelativeLayout) findViewById(R.id.ll_birthday);

		tvSchool = (TextView) findViewById(R.id.tv_school);
		tvNickName = (TextView) findViewById(R.id.tv_nickname);
		tvJob = (TextView) findViewById(R.id.tv_job);
		tvFavorit = (TextView) findViewById(R.id.tv_favorite);
		tvQianMing = (TextView) findViewById(R.id.tv_qianming);

		tvBlood = (TextView) findViewById(R.id.tv_blood);
		tvBirthday = (TextView) findViewById(R.id.tv_birthday);
		tvStar = (TextView) findViewById(R.id.tv_star);
		tvCity = (TextView) findViewById(R.id.tv_city);

		rlUserHead = (RelativeLayout) findViewById(R.id.ll_personalinfo_show);
		mkUserHead = (MaskImage) findViewById(R.id.pInfo_touxiang);
		proDialog = new MProgressDialog(this);
		completeness1 = (TextView) findViewById(R.id.aw_completeness_t1);
		completeness2 = (ImageView) findViewById(R.id.aw_completeness_t2);
	}

	@Override
	protected void initData() {
		spUtil = SPUtil.getInstance();
		// The profile load starts before userBgFilePath is set; that path is needed only once a
		// photo is taken or picked.
		postLookData();

		userBgFilePath = Environment.getExternalStorageDirectory().getPath()
				+ "/mimi/image_cache/";
		File file = new File(userBgFilePath);
		if (!file.exists()) {
			file.mkdirs();
		}
	}

	@Override
	protected void setListener() {
		titleBar.setOnTitleBarListener(this);
		llsex.setOnClickListener(this);
		llfavorite.setOnClickListener(this);
		llschool.setOnClickListener(this);
		lljob.setOnClickListener(this);
		llnickname.setOnClickListener(this);
		llqianming.setOnClickListener(this);
		rlUserHead.setOnClickListener(this);
		llblood.setOnClickListener(this);
		llcity.setOnClickListener(this);
		llbirthday.setOnClickListener(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the camera path so the result can still find the file after the activity is
		// rebuilt.
		outState.putString("tempFilePath", tempFilePath);
	}

	@Override
	protected void onUseInstanceState(Bundle savedInstanceState) {
		// Restores the camera path from saved state so onActivityResult compresses the right file.
		tempFilePath = savedInstanceState.getString("tempFilePath");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// RESULT_CANCELED, or 3, means nothing to apply.
		if (3 == resultCode || resultCode == RESULT_CANCELED) {
			// Returning here skips super.onActivityResult.
			return;
		}
		switch (requestCode) {
		case 1: // 设置的头像
			// The camera wrote into tempFilePath; it is compressed only while external storage is
			// mounted.
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				// 图片压缩处理
				uploadImagePath = compressImage(tempFilePath);
			} else {
				ToastAlone.show(mContext, R.string.no_available_sd);
				return;
			}
			break;
		case 33: // 相册中取图片
			// A gallery result usually carries a content URI; without one the bitmap is taken from
			// the "data" extra. Either way it is written as img.jpg in the cache directory,
			// overwriting the previous one.
			Uri mImageCaptureUri = data.getData();
			if (mImageCaptureUri != null) {
				try { // 读取选中的图片
					Bitmap image = null;
					image = MediaStore.Images.Media.getBitmap(
							mContext.getContentResolver(), mImageCaptureUri);
					if (image != null) {
						// 将图片保存到缓存目录
						FileTools.writeBitmap(userBgFilePath, "img.jpg", image);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				Bundle extras = data.getExtras();
				if (extras != null) {
					// 取出大图
					Bitmap image = extras.getParcelable("data");
					if (image != null) {
						// 将图片保存到缓存目录
						FileTools.writeBitmap(userBgFilePath, "img.jpg", image);
					}
				}
			}
			String cut = userBgFilePath + "img.jpg";
			uploadImagePath = compressImage(cut);
			break;
		case 2: // 个性签名
			// Result 5 means the edit was confirmed; the text sits under the key "2", the same
			// number as type and request code.
			if (5 == resultCode) {
				Bundle sBundle = data.getExtras();
				tvQianMing.setText(sBundle.getString("2"));
			}
			break;
		case 3: // 职业
			if (5 == resultCode) {
				Bundle sBundle = data.getExtras();
				tvJob.setText(sBundle.getString("3"));
			}
			break;
		case 4: // 学校
			if (5 == resultCode) {
				Bundle sBundle = data.getExtras();
				tvSchool.setText(sBundle.getString("4"));
			}
			break;
		case 5: // 爱好
			if (5 == resultCode) {
				Bundle sBundle = data.getExtras();
				tvFavorit.setText(sBundle.getString("5"));
			}
			break;
		case 6: // 昵称
			if (5 == resultCode) {
				Bundle sBundle = data.getExtras();
				tvNickName.setText(sBundle.getString("6"));
			}
			break;
		}
		// Reached for every request except when the no-storage branch returns.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onItemClick(Dialog dialog, String item, int position) {

	}

	@Override
	public void onBackPressed() {
		// Back also returns result 5, as the title bar's left action does.
		setResult(5);
		super.onBackPressed();
	}

	/**
	 * 压缩处理
	 */
	private String compressImage(String pathName) {
		// Reads the EXIF rotation from the original, decodes a downsampled bitmap, turns it
		// upright and shows it in the avatar at once. It then compresses it and saves it under a
		// new time-stamped name in the cache directory, returning that path for upload.
		int degree = BitmapUtil.readPictureDegree(pathName);
		String photoName = "compress" + System.currentTimeMillis() + ".png";
		Bitmap bitmap = BitmapUtil.decodeSampledBitmapFromFilePath(pathName,
				200, 0);
		Bitmap compressbitmap = BitmapUtil.rotaingImageView(degree, bitmap);
		mkUserHead.setImageBitmap(compressbitmap);
		ByteArrayOutputStream os = BitmapUtil.compressImage(compressbitmap);
		String newfilePath = BitmapUtil.savePhoto(os, this.userBgFilePath,
				photoName);
		return newfilePath;
	}

	private int getMonthDays(int year, int month) {
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.YEAR, year);
		// The 1-based month becomes Calendar's 0-based MONTH; getActualMaximum then gives that
		// month's length in that year, so leap years are counted.
		cal.set(Calendar.MONTH, month - 1);
		return cal.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/**
	 * Each month has a cutoff day: days up to it give index month - 1, later days give index
	 * month. March 15 is within 20, so index 2 gives 双鱼座, while March 25 gives index 3, 牡羊座.
	 * December 25 is past 21, so it gives index 12, the repeated 魔羯座 at the array's end, and the
	 * year's end needs no wraparound.
	 */
	public String getConstellation(int month, int day) {
		String[] constellationArr = { "魔羯座", "水瓶座", "双鱼座", "牡羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "魔羯座" };
		int index = month; // 星座名字数组的下标，进行判断
		// 进行判断属于哪个星座
		if (day <= new int[] { 20, 18, 20, 20, 20, 21, 22, 22, 22, 22, 21, 21 }[month - 1]) {
			index = month - 1;
		}
		// 如果小于0，圈到最后一个星座
		return index >= 0 ? constellationArr[index] : constellationArr[11];
	}

}
