/*
 * Builds a text report of every display that DisplayManager knows, one entry per display, each
 * starting with a newline and a space. Each entry gives id, name, real pixel size, density, dpi,
 * refresh rate and rotation index.
 */
package com.ralteria.mimi.network;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.util.DisplayMetrics;
import android.view.Display;

/**
 * 收集本机屏幕信息（供EnvironmentUtil输出设备环境）
 */
public class DisplayManagerCollector {

    /**
     * 列出每块屏幕的编号、名称、分辨率、密度、刷新率和方向
     *
     * @param context context
     * @return 屏幕信息
     */
    public static String collectDisplays(Context context) {
        DisplayManager dm = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        // Without a display service the report is empty rather than null.
        if (dm == null) {
            return "";
        }
        StringBuilder result = new StringBuilder();
        for (Display display : dm.getDisplays()) {
            DisplayMetrics metrics = new DisplayMetrics();
            // getRealMetrics gives the full panel size, not the area left after system bars.
            display.getRealMetrics(metrics);
            // E.g. "\n 0.Built-in Screen size:1080x1920 density:3.0 dpi:480 refreshRate:60.0
            // rotation:0".
            result.append("\n ").append(display.getDisplayId()).append('.')
                    .append(display.getName())
                    .append(" size:").append(metrics.widthPixels).append('x').append(metrics.heightPixels)
                    .append(" density:").append(metrics.density)
                    .append(" dpi:").append(metrics.densityDpi)
                    .append(" refreshRate:").append(display.getRefreshRate())
                    .append(" rotation:").append(display.getRotation());
        }
        return result.toString();
    }
}
