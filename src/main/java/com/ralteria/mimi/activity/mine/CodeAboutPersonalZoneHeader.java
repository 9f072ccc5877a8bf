/*
 * Builds the header view of a personal profile screen from a UserBean and wires its taps. The
 * constructor runs three steps in a fixed order. First it inflates the layout and binds every
 * child view, then it attaches click listeners, then it fills the views from userInfo; the last
 * two steps both read fields the first step sets. When the viewer's user id equals targetUserID,
 * the screen shows the follow and fans rows and hides the follow toggle; any other profile shows
 * the toggle instead. A follow tap changes userInfo's follow flag and the label only inside the
 * report callback passed to M.postAttention.
 */
package com.ralteria.mimi.activity.mine;

import android.app.AlertDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aw.mimi.utils.AsyncReporter;
import com.aw.mimi.utils.CN;
import com.aw.mimi.utils.M;
import com.aw.mimi.utils.OnViewCreated;
import com.ralteria.mimi.bean.UserBean;
import com.ralteria.mimi.utils.CommonUtils;
import com.ralteria.mimi.utils.UserLevelUtil;
import com.ralteria.mimi.view.MaskImage;
import com.lanbelia.mimi.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

class CodeAboutPersonalZoneHeader implements View.OnClickListener {
	
	private View  headView;
    private MaskImage  mi_photo_pz;
    private ImageView iv_bg_pz;
    private ImageView iv_level_pz;
    private TextView  tv_nickname_pz;
    private TextView  tv_verified_pz;
    private TextView  tv_identity_pz;
    private ImageView iv_sex_pz;
    private TextView  tv_id_pz;
    private TextView  tv_level_name_pz;
    private TextView  tv_city_pz;
    private TextView  tv_meivalue_pz;
    private TextView  tv_fansnum_pz;
    private TextView  tv_guanzhu_pz;
    private TextView  tv_wheconcern_pz;
    private View meiliClick;
    private View ll_fans_pz,ll_guanzhu_pz;
    
    private PersonalZoneActivity context;
    /**
     * targetUserID is the profile being shown and userId is the viewer, read once from the
     * activity. Whether they are equal decides own-profile behaviour throughout.
     */
    private String targetUserID;
    private UserBean userInfo;
    private OnViewCreated onViewCreated;
    private String userId;
    
    
    public CodeAboutPersonalZoneHeader(final PersonalZoneActivity ctx,
    		UserBean userBean, String targetUserId, OnViewCreated onViewCreated) {
    	this.context = ctx;
    	this.userInfo = userBean;
    	this.targetUserID = targetUserId;
    	this.onViewCreated = onViewCreated;
    	this.userId = ctx.getUserID();
    	
    	initView();
        setListener();
        showView();
    }
    
    private void initView(){
        headView = View.inflate(context, R.layout.headview_personalzone, null);
        // This runs right after inflation, so a non-null callback sees the header before any child
        // is looked up or filled.
        if(onViewCreated != null) onViewCreated.onViewCreated(headView);
        
        ll_fans_pz = headView.findViewById(R.id.ll_fans_pz);
        ll_guanzhu_pz = headView.findViewById(R.id.ll_guanzhu_pz);
        iv_bg_pz = (ImageView) headView.findViewById(R.id.iv_bg_personal);
        mi_photo_pz = (MaskImage) headView.findViewById(R.id.mi_photo_pz);
        iv_level_pz = (ImageView) headView.findViewById(R.id.iv_level_pz);
        tv_nickname_pz = (TextView) headView.findViewById(R.id.tv_nickname_pz);
        tv_verified_pz = (TextView) headView.findViewById(R.id.tv_verified_pz);
        tv_identity_pz = (TextView) headView.findViewById(R.id.tv_identity_pz);
        iv_sex_pz = (ImageView) headView.findViewById(R.id.iv_sex_pz);
        tv_id_pz = (TextView) headView.findViewById(R.id.tv_id_pz);
        tv_level_name_pz = (TextView) headView.findViewById(R.id.tv_level_name_pz);
        tv_city_pz = (TextView) headView.findViewById(R.id.tv_city_pz);
        tv_meivalue_pz = (TextView) headView.findViewById(R.id.tv_meivalue_pz);
        tv_fansnum_pz = (TextView) headView.findViewById(R.id.tv_fansnum_pz);
        tv_guanzhu_pz = (TextView) headView.findViewById(R.id.tv_guanzhu_pz);
        tv_wheconcern_pz = (TextView) headView.findViewById(R.id.tv_wheconcern_pz);
        meiliClick = headView.findViewById(R.id.meili_click);
    }
    
    private void showView(){
    	userInfo.getBackpic();
        String headPic = userInfo.getHeadpic();
        String mimiNum = userInfo.getMiminum();
        String nickname = userInfo.getNickname();
        
        tv_id_pz.setText(mimiNum);
        tv_nickname_pz.setText(nickname);
        // A level of "0" hides the level name as INVISIBLE, so the view still takes its space in
        // the layout.
        if(userInfo.getLevel().equals("0")){
        	tv_level_name_pz.setVisibility(View.INVISIBLE);
        }else {
        	tv_level_name_pz.setText(M.getUserLevelName(userInfo.getLevel()));
        }
        // The city is hidden when it is empty or equals the fixed placeholder text compared here;
        // otherwise it is shown as given.
        if(CN.isEmpty(userInfo.getCity())||userInfo.getCity().equals("未知区域")){
        	tv_city_pz.setVisibility(View.INVISIBLE);
        }else{
        	tv_city_pz.setText(userInfo.getCity());
        }
        // With no head picture URL the avatar keeps the layout's image. With a URL, the default
        // photo stands in while loading, for an empty URI and on failure.
        if(!TextUtils.isEmpty(headPic)){
        	context.getImageLoader().displayImage(headPic, mi_photo_pz,
            		new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc()
            	    .showStubImage(R.drawable.default_user_photo)
            	    .showImageForEmptyUri(R.drawable.default_user_photo)
            	    .showImageOnFail(R.drawable.default_user_photo).build());
        }
        
        String authen = userInfo.getAuthen();
        // A non-empty authen string shows the verified badge and becomes the identity text. An
        // empty one hides only the badge and leaves tv_identity_pz untouched.
        if(!TextUtils.isEmpty(authen)){
        	tv_verified_pz.setVisibility(View.VISIBLE);
        	tv_identity_pz.setText(authen);
        }else {
        	tv_verified_pz.setVisibility(View.GONE);
		}
        // Only sex value 1 picks the boy icon; every other value gets the girl icon.
        if(userInfo.getSex() == 1){
        	iv_sex_pz.setImageResource(R.drawable.myspace_sex_boy);
        }else {
        	iv_sex_pz.setImageResource(R.drawable.myspace_sex_girl);
        }
        // Here the level is parsed for the icon. A return of -1 hides the icon. A non-numeric
        // level throws inside the try and leaves the icon as the layout set it, and an empty level
        // skips the block.
        try {
            String strLevel = userInfo.getLevel();
            if(!TextUtils.isEmpty(strLevel)){
                int userLevel = UserLevelUtil.getUserLevelDrawable(Integer.parseInt(strLevel));
                if(userLevel == -1){
                    iv_level_pz.setVisibility(View.INVISIBLE);
                }else {
                    iv_level_pz.setImageResource(userLevel);
                    iv_level_pz.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        tv_fansnum_pz.setText(userInfo.getFansnum());
        tv_meivalue_pz.setText(userInfo.getCharm() + "");
        tv_guanzhu_pz.setText(userInfo.getFollownum() + "");
        // On your own profile the follow toggle is hidden and the following-count row is shown; on
        // another user's profile it is the reverse.
        if(userId.equals(targetUserID)){
        	tv_wheconcern_pz.setVisibility(View.GONE);
        	ll_guanzhu_pz.setVisibility(View.VISIBLE);
        }else {
        	tv_wheconcern_pz.setVisibility(View.VISIBLE);
        	ll_guanzhu_pz.setVisibility(View.GONE);
        }
        /*******************是否关注************************/
        if(userInfo.getFollow() == 1){
        	// A follow flag of 1 means followed; any other value is shown as not followed.
        	tv_wheconcern_pz.setText("已关注");
        	tv_wheconcern_pz.setSelected(true);
        }else {
        	tv_wheconcern_pz.setText("未关注");
        	tv_wheconcern_pz.setSelected(false);
        }
    
    }
    
    private void setListener(){
    	tv_wheconcern_pz.setOnClickListener(this);
        mi_photo_pz.setOnClickListener(this);
        meiliClick.setOnClickListener(this);
        // The fans row responds only on your own profile, and the null check keeps a missing
        // viewer id from throwing here.
        if(userId!=null&&userId.equals(targetUserID)){
        	ll_fans_pz.setOnClickListener(this);
        }
        // This row always gets the listener, but showView sets it to GONE on other users'
        // profiles, so it can only be tapped on your own.
        ll_guanzhu_pz.setOnClickListener(this);
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mi_photo_pz:
			showSpaceDialog();
			break;
		case R.id.meili_click:
			// The charm ranking opens for targetUserID unless the profile's user status is 1 and
			// it belongs to someone other than CommonUtils.getUserId(); in that case the tap does
			// nothing.
			if(userInfo.getUserstatus() ==1&&!userInfo.getUserid().equals(CommonUtils.getUserId()))
			{
				
			}else{
				Intent intent = new Intent(context, MeiLiSortActivity.class);
				intent.putExtra("curId", targetUserID);
				context.startActivity(intent);
			}
			break;
		case R.id.tv_wheconcern_pz://关注
			if(userInfo.getUserstatus()==1&&!userInfo.getUserid().equals(CommonUtils.getUserId()))
			{
				
			}else{
				int follow = userInfo.getFollow();
				// For example, follow 1 gives newFollow 0 and any other value gives 1.
				// targetUserID must be numeric text, or parseInt throws out of onClick.
				final int newFollow = follow==1?0:1;
				M.postAttention(context, Integer.parseInt(targetUserID), newFollow, new AsyncReporter() {
					
					@Override
					public void report(Object json) {
						// The bean and the label change only here, so a tap whose callback never
						// runs leaves the old state on screen.
						userInfo.setFollow(newFollow);
						tv_wheconcern_pz.setSelected(newFollow == 1);
						if (newFollow == 1) {
							tv_wheconcern_pz.setText("已关注");
			            }else{
							tv_wheconcern_pz.setText("未关注");
						}
						
					}
				});
			}
			break;
		case R.id.ll_guanzhu_pz:
			// It passes the viewer's userId. That is correct because this row is visible only on
			// your own profile, where userId equals targetUserID, and the fans row below follows
			// the same rule.
			Intent intent = new Intent(context, MyAttentionListActivity.class);
			intent.putExtra("userid", userId);
			context.startActivity(intent);
			break;
		case R.id.ll_fans_pz:
			Intent fansIntent = new Intent(context, MyFansListActivity.class);
			fansIntent.putExtra("userid", userId);
			context.startActivity(fansIntent);
			break;
		default:
			break;
		}
	}
	
	private void showSpaceDialog(){
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        View view = LayoutInflater.from(context).inflate(R.layout.v_space, null);
        ImageView spaceImg = (ImageView) view.findViewById(R.id.space_image);
        // An empty URL or the literal text "null" sets the default picture directly instead of
        // going through the image loader.
        if(!TextUtils.isEmpty(userInfo.getHeadpic()) && !"null".equals(userInfo.getHeadpic())){
        	context.getImageLoader().displayImage(userInfo.getHeadpic(), spaceImg, new DisplayImageOptions.Builder()
        	.cacheInMemory().cacheOnDisc().showStubImage(R.drawable.newvmovie_home_defaultpic)
        	.showImageForEmptyUri(R.drawable.newvmovie_home_defaultpic)
        	.showImageOnFail( R.drawable.newvmovie_home_defaultpic)
      		.build());
        }else{
        	spaceImg.setImageResource(R.drawable.newvmovie_home_defaultpic);
        }
        
        // The content is set after show() because AlertDialog installs its own layout when first
        // shown, and that would replace a view set earlier.
        dialog.getWindow().setContentView(view);
	}
	

}
