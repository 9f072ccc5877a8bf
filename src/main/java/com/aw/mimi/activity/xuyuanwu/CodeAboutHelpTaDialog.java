/*
 * Offers the same four-item bottom menu as the wish house, but to help with a specific wish. Each
 * choice cancels the dialog, then launches from the container's activity. The activity returned by
 * container.getActivity() receives the results for codes 34 (video), 33 (image) and 1 (camera) and
 * must handle them. The recorder option carries this wish's id and a stage id and expects no
 * result.
 */
package com.aw.mimi.activity.xuyuanwu;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.aw.mimi.utils.M;
import com.aw.mimi.utils.RootViewContainer;
import com.ralteria.mimi.activity.vmovie.MediaRecorderActivity;
import com.ralteria.mimi.view.BottomDidalog;
import com.lanbelia.mimi.R;

import java.io.File;

class CodeAboutHelpTaDialog implements BottomDidalog.DialogItemClickListener {

	private RootViewContainer container;
	private WishingDetailsBean bean;

	public CodeAboutHelpTaDialog(RootViewContainer container,
			WishingDetailsBean bean) {
		this.container = container;
		this.bean = bean;
	}

	public void showDialog() {
		BottomDidalog dialog = new BottomDidalog(container.getContext(),
				R.array.dialog_list3);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setOnDialogItemClickListener(this);
		dialog.show();
	}

	@Override
	public void onItemClick(Dialog dialog, String text, int position) {
		Intent intent = new Intent();
		dialog.cancel();
		switch (position) {
		case 0:
			intent.setType("video/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			container.getActivity().startActivityForResult(intent, 34);
			break;
		case 1:
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			container.getActivity().startActivityForResult(intent, 33);
			break;
		case 2:
			intent = new Intent(container.getContext(),
					MediaRecorderActivity.class);
			intent.putExtra("tag", "tag4");
			intent.putExtra("stageId", "1");
			// The wish id is sent as a string built by concatenation, matching the string stageId
			// extra.
			intent.putExtra("id", "" + bean.getId());
			container.getActivity().startActivity(intent);
			break;
		case 3:
			intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The camera writes the full-size photo to the temporary upload path, and the code 1
			// result handler reads it back from there.
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(M.getTemporaryUploadImageFileName())));
			container.getActivity().startActivityForResult(intent, 1);
			break;
		}
	}
}
