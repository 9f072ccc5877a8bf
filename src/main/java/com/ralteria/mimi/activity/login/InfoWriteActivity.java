/*
 * Collects a user's profile (nickname, sex, email, intro, two optional preference fields and a
 * head picture) and posts it as form parameters to the member edit_info endpoint. onClick sends
 * taps to a bottom picker for the head picture, a sex chooser dialog, or the save path. The picker
 * hands off to the camera or album crop through MediaTools, and onActivityResult saves the
 * returned bitmap to a file and records that file's location in filePath. infoWrite reads the
 * fields and calls post, and result parses the JSON reply, storing the nickname and opening the
 * main screen on success.
 */
package com.ralteria.mimi.activity.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralteria.android.utils.SPUtil;
import com.ralteria.android.utils.ToastAlone;
import com.ralteria.mimi.activity.MiMiMainActivity;
import com.ralteria.mimi.activity.NetActivity;
import com.ralteria.mimi.bean.BaseBean1;
import com.ralteria.mimi.bean.UserBean;
import com.ralteria.mimi.utils.CommonUtils;
import com.ralteria.mimi.utils.FileTools;
import com.ralteria.mimi.utils.MediaTools;
import com.ralteria.mimi.view.BottomDidalog;
import com.ralteria.mimi.view.MaskImage;
import com.ralteria.mimi.view.MyEditText;
import com.ralteria.mimi.view.TitleBar;
import com.lanbelia.mimi.R;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class InfoWriteActivity extends NetActivity implements TitleBar.TitleBarCallBack,
        BottomDidalog.DialogItemClickListener {
    private TitleBar titleBar;
    private RelativeLayout rlUserHead;
    private MaskImage mkUserHead;
    private TextView tvUploadHead;
    private EditText etNickName, etEmail, etProfile;
    private TextView tvSex;
    private Button btnSave;
    private BottomDidalog dialog;
    /**
     * Set once the head picker has been opened and never reset; onItemClick launches the camera or
     * album only while it is true.
     */
    private boolean isShowHeadDialog = false;
    private int sexFlag = 1; //1為男2為女
    private SPUtil spUtil;
    /**
     * Null until a picture comes back in onActivityResult; infoWrite attaches whatever file this
     * points to as headface.
     */
    private String filePath;
    private CheckBox checkBox;
    private LinearLayout linearLayoutYHXX, linearLayoutLovestart;
    private MyEditText etYHXX, etLovestart;
    private EditText etyonghulaiyuan, etLikestart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_infowirte);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.infowrite_rl_user_head:
                // The items in R.array.dialog_list5 map by position in onItemClick: 0 is camera, 1
                // is album crop, 2 just closes the dialog.
                dialog = new BottomDidalog(mContext, R.array.dialog_list5);
                dialog.setCanceledOnTouchOutside(true);
                dialog.setOnDialogItemClickListener(this);
                dialog.show();
                isShowHeadDialog = true;
                break;
            case R.id.infowrite_btn_save:
                infoWrite();
                break;
            case R.id.infowrite_tv_sex:
                showNoticeDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Pending choice inside the sex dialog; it is copied to tvSex and sexFlag only when OK is
     * pressed, so Cancel leaves the committed value unchanged. These fields survive between dialog
     * openings.
     */
    String selectSex = "男";
    int selectFlag = 1;  //默认是男

    //显示选择性别的对话框
    private void showNoticeDialog() {
        //创建对话框
        final Dialog sexDialog = new Dialog(this, R.style.myDialogTheme);
        sexDialog.show();
        View view = LayoutInflater.from(this).inflate(R.layout.sex_dialog, null);
        Window window = sexDialog.getWindow();
        // Anchors the dialog to the bottom edge at full screen width and content height, like a
        // bottom sheet.
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.FILL_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        window.setContentView(view);

        Button b_cancel = (Button) view.findViewById(R.id.sex_cancel);
        RadioGroup rg_sex = (RadioGroup) view.findViewById(R.id.rg_sex);
        RadioButton rbNan = (RadioButton) view.findViewById(R.id.rb_nan);
        RadioButton rbNv = (RadioButton) view.findViewById(R.id.rb_nv);
        rg_sex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_nan:
                        selectSex = "男";
                        selectFlag = 1;
                        break;
                    case R.id.rb_nv:
                        selectSex = "女";
                        selectFlag = 2;
                        break;
                }
            }
        });
        final Button b_ok = (Button) view.findViewById(R.id.sex_ok);

        b_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sexDialog.cancel();
            }
        });
        b_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Commits the pending choice; sexFlag is what infoWrite sends as "sex", e.g.
                // picking the second radio button sends 2.
                tvSex.setText(selectSex);
                sexFlag = selectFlag;
                sexDialog.cancel();
            }
        });


    }

    @Override
    public void onLeftFunc() {
        finish();
    }

    @Override
    public void onRightFunc() {

    }

    @Override
    protected void result(String result) {
        Gson gson = new Gson();
        // A TypeToken is needed because the generic BaseBean1<UserBean> type is erased at runtime
        // and Gson would otherwise not know to build a UserBean for data.
        BaseBean1<UserBean> baseBean = gson.fromJson(result,
                new TypeToken<BaseBean1<UserBean>>() {
                }.getType());

        // A result of 1 marks success; anything else shows the server's error_msg.
        if (1 == baseBean.getResult()) {
            // 保存成功
            UserBean userBean = baseBean.getData();
            // Stored so that initData can prefill the nickname the next time this screen opens.
            spUtil.putString("nickname", userBean.getNickname());
            startActivity(new Intent(mContext, MiMiMainActivity.class));

            // Finishing removes this screen, so Back from the main screen does not return to the
            // form.
            finish();
        } else {
            // 保存失败
            ToastAlone.show(mContext, baseBean.getError_msg());

        }
    }

    @Override
    protected void initView() {
        titleBar = (TitleBar) findViewById(R.id.titleBar);

        rlUserHead = (RelativeLayout) findViewById(R.id.infowrite_rl_user_head);
        mkUserHead = (MaskImage) findViewById(R.id.infowrite_mk_user_head);
        tvUploadHead = (TextView) findViewById(R.id.infowrite_head_prompt);
        etNickName = (EditText) findViewById(R.id.infowrite_et_nickname);
        tvSex = (TextView) findViewById(R.id.infowrite_tv_sex);
        etEmail = (EditText) findViewById(R.id.infowrite_et_email);
        etProfile = (EditText) findViewById(R.id.infowrite_et_profile);
        btnSave = (Button) findViewById(R.id.infowrite_btn_save);
        tvSex.setText(R.string.man);
        checkBox = (CheckBox) findViewById(R.id.checkBox);
        linearLayoutYHXX = (LinearLayout) findViewById(R.id.linearLayout_xinxilaiyuan);
        linearLayoutLovestart = (LinearLayout) findViewById(R.id.linearLayout_lovestart);
        etYHXX = (MyEditText) findViewById(R.id.et_xinxilaiyuan);
        etLovestart = (MyEditText) findViewById(R.id.et_lovestart);

        etyonghulaiyuan = (EditText) findViewById(R.id.et_yonghulaiyuan);
        etLikestart = (EditText) findViewById(R.id.et_likestart);

    }

    @Override
    protected void initData() {

        // spUtil is assigned here, and result relies on it; the request is only sent after a save
        // tap, which comes after initData.
        spUtil = SPUtil.getInstance();
        String nickname = spUtil.getString("nickname", "");
        if (!TextUtils.isEmpty(nickname)) {
            etNickName.setText(nickname);
        }
        etYHXX.setHanzi("您关注的用户来源：");
        etLovestart.setHanzi("您喜欢的明星和达人：");
        // Both fields start empty after their prompts are set through setHanzi.
        etYHXX.setText("");
        etLovestart.setText("");

    }

    @Override
    protected void setListener() {
        titleBar.setOnTitleBarListener(this);
        rlUserHead.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        tvSex.setOnClickListener(this);
        // Only toggles visibility of the two optional sections; infoWrite reads their inputs
        // whether or not they are shown.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (checkBox.isChecked()) {
                    linearLayoutYHXX.setVisibility(View.VISIBLE);
                    linearLayoutLovestart.setVisibility(View.VISIBLE);
                } else {
                    linearLayoutYHXX.setVisibility(View.GONE);
                    linearLayoutLovestart.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void onUseInstanceState(Bundle savedState) {

    }

    @Override
    public void onItemClick(Dialog dialog, String itemText, int position) {
        switch (position) {
            case 0:
                dialog.cancel();
                // Guarded so the camera or album is only launched for the head picture picker.
                if (isShowHeadDialog) {
                    MediaTools.chooseCamera(mContext);
                }
                break;
            case 1:
                dialog.cancel();
                if (isShowHeadDialog) {
                    MediaTools.chooseAlbumCrop(mContext);
                }
                break;
            case 2:
                dialog.cancel();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled camera or crop returns early without touching filePath or the preview, and
        // the superclass handler is skipped.
        if (resultCode == Activity.RESULT_CANCELED) {
            return;
        }
        switch (requestCode) {
            // 裁剪
            case 33:
                // Crop result: the bitmap in the "data" extra is written to userhead.jpg in the
                // app's internal files directory, and filePath is set to that same file.
                if (data == null) {
                    return;
                }
                Bitmap bitmap = data.getParcelableExtra("data");
                FileTools.writeBitmap(getFilesDir().getAbsolutePath(), "userhead.jpg",
                        bitmap);
                mkUserHead.setImageBitmap(bitmap);
                tvUploadHead.setVisibility(View.GONE);
                filePath = getFilesDir().getAbsolutePath() + File.separator
                        + "userhead.jpg";
                break;
            /************* 相机 ****************/
            case 1:
                // Camera result needs mounted external storage; otherwise a toast is shown and the
                // picture is dropped.
                if (!Environment.getExternalStorageState().equals(
                        android.os.Environment.MEDIA_MOUNTED)) {
                    ToastAlone.show(this, R.string.no_available_sd);
                    return;
                }

                filePath = Environment.getExternalStorageDirectory().getPath()
                        + "/mimi/image_cache/";
                File file = new File(filePath);
                if (!file.exists()) {
                    file.mkdirs();
                }
                Bitmap bit = (Bitmap) data.getExtras().get("data");
                FileOutputStream b = null;

                filePath += "userhead.jpg";
                try {
                    b = new FileOutputStream(filePath);
                    // Quality 100 keeps full JPEG quality; each new photo overwrites the previous
                    // userhead.jpg.
                    bit.compress(Bitmap.CompressFormat.JPEG, 100, b);// 把数据写入文件
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } finally {
                    // The stream is flushed and closed even when writing fails; a failed open
                    // leaves b null and skips this.
                    if (b != null) {
                        try {
                            b.flush();
                            b.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                mkUserHead.setImageBitmap(bit);
                tvUploadHead.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void infoWrite() {
        String nickname = etNickName.getText().toString();
        String email = etEmail.getText().toString();
        String profile = etProfile.getText().toString();
        String userid = CommonUtils.getUserId();
        // source and like come from these two plain EditTexts, not from etYHXX and etLovestart.
        String yonghuxinxi = etyonghulaiyuan.getText().toString().trim();
        String likestart = etLikestart.getText().toString().trim();

        // An empty nickname stops the save with a toast and sends no request.
        if (TextUtils.isEmpty(nickname)) {
            ToastAlone.show(mContext, R.string.register_prompt_no_nickname);
            return;
        }
        // Without a stored user id, the main screen is opened and nothing is posted; this screen
        // stays on the back stack.
        if (TextUtils.isEmpty(userid)) {

            startActivity(MiMiMainActivity.class);
            return;
        }

        RequestParams params = new RequestParams();

        params.put("userid", userid);

        params.put("nickname", nickname);
        params.put("sex", sexFlag);
        params.put("email", email);
        params.put("intro", profile);
        params.put("source", yonghuxinxi);
        params.put("like", likestart);
        // When no picture was picked, filePath is null and new File throws; the catch absorbs it
        // and the request is sent without headface.
        try {
            params.put("headface", new File(filePath));
        } catch (Exception e) {

            e.printStackTrace();
        }
        // The path is relative to the base address that post uses; the reply is handled by result.
        post("index.php?m=member&c=api&a=edit_info", params);
    }

}
