/*
 * Offers the ways to join an exercise from a bottom menu: record a video, pick an image, pick a
 * video, or take a photo. Recording starts its screen at once. The other three use request codes
 * 33, 34 and 1, and their results must be routed back into onActivityResult by the host activity.
 * That method then opens the campaign screen with the chosen media, the exercise id and its
 * current stage id.
 */
package com.aw.mimi.activity.exercise;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.aw.mimi.utils.M;
import com.aw.mimi.utils.RootViewContainer;
import com.ralteria.mimi.activity.huodong.CampaignActivity;
import com.ralteria.mimi.activity.vmovie.MediaRecorderActivity;
import com.ralteria.mimi.bean.ParticipantBean;
import com.ralteria.mimi.utils.GetVideoPath;
import com.ralteria.mimi.utils.MediaTools;
import com.ralteria.mimi.view.BottomDidalog;
import com.lanbelia.mimi.R;

import java.io.File;

class CodeAboutPartakeDialog implements BottomDidalog.DialogItemClickListener {

	private RootViewContainer container;
	private ParticipantBean bean;

	public CodeAboutPartakeDialog(RootViewContainer container, ParticipantBean bean) {
		this.container = container;
		this.bean = bean;
	}

	public void showDialog() {
		BottomDidalog bottomDidalog = new BottomDidalog(container.getContext(), R.array.dialog_list3);
		bottomDidalog.setCanceledOnTouchOutside(true);
		bottomDidalog.setOnDialogItemClickListener(this);
		bottomDidalog.show();
	}

	@Override
	public void onItemClick(Dialog dialog, String item, int position) {
		Intent intent = new Intent();
		dialog.cancel();
		String file;

		switch (position) {
		case 2:
			intent = new Intent(container.getContext(), MediaRecorderActivity.class);
			intent.putExtra("tag", "tag1");
			// Ids are sent as strings, the same way onActivityResult sends them.
			intent.putExtra("id", bean.getId() + "");
			intent.putExtra("stageId", bean.getNowstageid() + "");
			container.getActivity().startActivity(intent);
			break;
		case 1:
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			container.getActivity().startActivityForResult(intent, 33);
			break;
		case 0:
			intent.setType("video/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			container.getActivity().startActivityForResult(intent, 34);
			break;
		case 3:

			// The camera writes to a fixed temporary file; onActivityResult rebuilds the same name
			// to find the photo, so both names must stay equal.
			file = M.getTemporaryUploadImageFileName("imageCacheExercise.jpg");
			intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(file)));
			container.getActivity().startActivityForResult(intent, 1);
			break;
		default:
			break;
		}
	}

	/**
	 * Request code 33 sends only an image path; 34 sends the video path plus a generated thumbnail
	 * as the image; 1 sends the camera's temporary file.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Intent intent = new Intent(container.getContext(), CampaignActivity.class);
		String path;
		switch (requestCode) {
		case 33:
			path = GetVideoPath.getPath(container.getContext(), data.getData());
			intent.putExtra("imagepath", path);

			break;
		case 34:
			path = GetVideoPath.getPath(container.getContext(), data.getData());
			intent.putExtra("videopath", path);
			intent.putExtra("imagepath", MediaTools.generateThumbForVideo(path));

			break;
		case 1:
			String cacheImageFile = M.getTemporaryUploadImageFileName("imageCacheExercise.jpg");
			intent.putExtra("imagepath", cacheImageFile);
			break;
		default:
			// Unknown request codes return without opening the campaign screen.
			return;
		}
		intent.putExtra("id", bean.getId() + "");
		intent.putExtra("stageId", bean.getNowstageid() + "");
		container.getActivity().startActivity(intent);
	}

}
