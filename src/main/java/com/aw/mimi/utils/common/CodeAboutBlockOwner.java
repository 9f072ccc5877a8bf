/*
 * Fills a tag page's owner block from the server. The constructor finds the tag header image,
 * owner avatar, level, gender, name and description views in the activity, then posts the tag name
 * to the owner-info endpoint with itself as the result handler. When the JSON reply arrives,
 * result takes the first returned user and shows its tag image or hides the image view. It then
 * binds the owner views and starts an asynchronous link lookup whose result the header image's
 * click opens. Each owner view carries the UserBean as its view tag, and onClick reads that tag to
 * open the user's personal zone.
 */
package com.aw.mimi.utils.common;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aw.mimi.utils.AsyncReporterGeneric;
import com.aw.mimi.utils.CN;
import com.aw.mimi.utils.M;
import com.aw.mimi.utils.ResultHandler;
import com.aw.mimi.utils.bean.LinkBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralteria.mimi.activity.NetActivity;
import com.ralteria.mimi.bean.BaseBean;
import com.ralteria.mimi.bean.UserBean;
import com.ralteria.mimi.view.MaskImage;
import com.lanbelia.mimi.R;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.lang.reflect.Type;
import java.util.List;

public class CodeAboutBlockOwner implements ResultHandler, View.OnClickListener  {

	private ImageView tagHeaderImage;
	private MaskImage ownerHeader;
	private ImageView ownerLevel;
	private ImageView ownerGender;
	private TextView ownerName;
	private TextView tagDescription;
	private NetActivity context;
	/**
	 * Stays null until the link lookup started in result reports back, so clicks on the header
	 * image do nothing before then.
	 */
	private LinkBean tagHeaderImageLink;

	public CodeAboutBlockOwner(NetActivity activity, String tagname) {
		this.context = activity;

		tagHeaderImage = (ImageView) context.findViewById(R.id.tag_header_image);
		tagHeaderImage.setOnClickListener(this);
		ownerHeader = (MaskImage) context.findViewById(R.id.owner_header);
		ownerLevel = (ImageView) context.findViewById(R.id.owner_level);
		ownerGender = (ImageView) context.findViewById(R.id.owner_gender);
		ownerName = (TextView) context.findViewById(R.id.owner_name);
		tagDescription = (TextView) context.findViewById(R.id.tag_description);

		RequestParams params = new RequestParams();
		params.put("tagname", tagname);
		activity.post("index.php?m=tag&c=api&a=ownerinfo", params, this);
	}

	@Override
	public void result(String result) {
		Gson gson = new Gson();
		Type type = new TypeToken<BaseBean<UserBean>>() {
		}.getType();
		BaseBean<UserBean> entity = gson.fromJson(result, type);
		List<UserBean> data = entity.getData();
		// Views are only updated for a result code of 1 with at least one user; any other reply
		// leaves the block as laid out.
		if (entity.getResult() == 1 && data.size() > 0) {
			UserBean owner = data.get(0);
			if(CN.isEmpty(owner.getTag1())){
				tagHeaderImage.setVisibility(View.GONE);
			}
			else{
				context.imageLoader.displayImage(owner.getTag1(), tagHeaderImage, new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						// Until the bitmap is known, the view is scaled from a 720 by 239 size;
						// once loading completes, the bitmap's own width and height are used
						// instead.
						CN.setScaledHeight(tagHeaderImage, 720, 239);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						CN.setScaledHeight(tagHeaderImage, loadedImage.getWidth(), loadedImage.getHeight());
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});
			}
			
			// Tagging each owner view with the user and this listener is what lets onClick find
			// the user id; the description view gets neither, so clicks on it are not handled
			// here.
			setOwnerView(ownerHeader, owner);
			setOwnerView(ownerLevel, owner);
			setOwnerView(ownerName, owner);
			setOwnerView(ownerGender, owner);

			M.setUserHeaderImage(ownerHeader, owner);
			M.setUserLevel(ownerLevel, owner);
			M.setUserGender(ownerGender, owner);
			ownerName.setText(owner.getNickname());
			tagDescription.setText(owner.getTag2());
			if (CN.isNotEmpty(owner.getTag3())) {
				// The code in tag3 is resolved asynchronously; a header image click before report
				// runs sees a null link and is ignored.
				M.getLinkByCode(context, owner.getTag3(), new AsyncReporterGeneric<LinkBean>() {
					@Override
					public void report(LinkBean link) {
						tagHeaderImageLink = link;
					}
				});
			}
		}
	}

	private void setOwnerView(View v, UserBean user) {
		v.setTag(user);
		v.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The header image navigates by link; every other view registered with this listener is an
		// owner view whose tag holds the UserBean set by setOwnerView.
		if (v.getId() == R.id.tag_header_image) {
			if (tagHeaderImageLink != null) {
				M.gotoByLink(context, tagHeaderImageLink);
			}
		} else {
			UserBean user = (UserBean) v.getTag();
			M.gotoPersonalZone(context, user.getId());
		}

	}

}
