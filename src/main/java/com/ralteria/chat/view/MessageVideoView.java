package com.ralteria.chat.view;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.ralteria.android.utils.LogUtil;
import com.ralteria.android.utils.ToastAlone;

import java.util.List;

/**
 * 视频view
 *
 */
public class MessageVideoView extends BaseMessageView {

    public MessageVideoView(Context context) {
        super(context);
    }

    protected void playVideo(String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);

        // A null path does nothing, not even a toast.
        if (path != null) {
            LogUtil.i("MessageVideoView", "url=" + path);
            Uri uri = Uri.parse(path);
            intent.setDataAndType(uri, "video/*");

            // 检测设备上是否有能够播放视频的应用
            PackageManager packageManager = context.getPackageManager();
            // Lists the activities that could take the intent; starting it when there are none
            // would throw ActivityNotFoundException, so a toast shows instead.
            List<ResolveInfo> list = packageManager.
                    queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (list != null && list.size() > 0) {
                context.startActivity(intent);
            } else {
                ToastAlone.show(context, "对不起，您的手机无法播放此视频！");
            }
        }
    }

    /**
     * For non-null input the minutes are always 0: "5" becomes 0:05, "42" stays 0:42, and null
     * gives 0:00.
     */
    protected String formDuration(String duration) {
        if (duration == null) {
            return "0:00";
        }
        StringBuilder sb = new StringBuilder();
        sb.append("0:");
        sb.append(duration.length() <= 1 ? "0" + duration : duration);
        return sb.toString();
    }

}
