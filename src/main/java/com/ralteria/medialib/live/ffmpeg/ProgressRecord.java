/*
 * Draws a horizontal recording progress bar, with segment breakpoints and a blinking cursor.
 * Progress arrives in units of 0..PROGRESS_MAX, is stored as pixels scaled by the screen width,
 * and is turned back into units when read. addBreakPoint pushes the current position onto a stack
 * of segment ends. rollBack first marks the last segment in red and deletes it on the next call.
 * While attached, a background thread cycles the cursor colour and requests redraws.
 */
package com.ralteria.medialib.live.ffmpeg;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.ralteria.mimi.utils.GlobalVariables;
import com.lanbelia.mimi.R;

import java.util.HashMap;

public class ProgressRecord extends View {

    private static final String tag = ProgressRecord.class
            .getSimpleName();

    // 最大长度1个统帅单位
    private final float PROGRESS_MAX = 15000;
    /**
     * Widths in pixels of the blinking cursor and of each breakpoint marker.
     */
    private final float progressFlash = 6;
    private final float progressBreakPoint = 2;
    /**
     * Stored in pixels, not in the 0..PROGRESS_MAX units used by the public methods.
     */
    private float progress = 0;
    private boolean rollBacking = false;
    /**
     * Set by invalidateProgress and cleared after each draw; it picks where the cursor is drawn.
     */
    private boolean progressChanging = false;

    private Context context;
    private Runnable runnable;
    private Handler handler;
    private Thread flashThread;

    private Paint paintProgress;
    private Paint paintFlash;
    private Paint paintBreakPoint;
    private Paint paintRollBacking;
    /**
     * Keys stay 0..size-1 in order: entries are added at key size and removed at key size-1, so
     * the map works as a stack of pixel positions.
     */
    private HashMap<Integer, Float> breakPointMap;

    /**
     * One colour whose alpha byte falls from 0xff to 0x00 in seven steps.
     */
    private final int[] argbFlash = new int[]{0xffebea1b, 0xddebea1b,
            0xaaebea1b, 0x88ebea1b, 0x55ebea1b, 0x33ebea1b, 0x00ebea1b};

    public ProgressRecord(Context context) {
        super(context);
        this.context = context;
        this.init();
    }

    public ProgressRecord(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.init();
    }

    public ProgressRecord(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        this.init();
    }

    private void init() {
        this.handler = new Handler();
        this.runnable = new Runnable() {
            int argbPosition = 0;

            @Override
            public void run() {
                while (!Thread.currentThread().isInterrupted()) {
                    try {
                        // Shows the first colour after 600 ms and each of the other six after 60
                        // ms, so one cycle takes 960 ms. An interrupt during sleep clears the
                        // flag, which the catch sets again so the loop ends. postInvalidate is
                        // used because this is not the UI thread.
                        if (argbPosition == 0) {
                            Thread.sleep(600);
                        } else {
                            Thread.sleep(60);
                        }
                        paintFlash.setColor(argbFlash[argbPosition]);
                        argbPosition = (argbPosition + 1) % argbFlash.length;
                    } catch (Exception e) {
                        Thread.currentThread().interrupt();
                    }
                    postInvalidate();
                }
            }
        };

        this.setBackgroundColor(getResources().getColor(R.color.white));
        this.paintProgress = new Paint();
        this.paintProgress
                .setColor(getResources().getColor(R.color.aw_blue_light));
        this.paintFlash = new Paint();
        this.paintFlash.setColor(0xffebea1b);
        this.paintBreakPoint = new Paint();
        this.paintBreakPoint.setColor(getResources().getColor(R.color.white));
        this.paintRollBacking = new Paint();
        this.paintRollBacking.setColor(getResources().getColor(R.color.red_circle));
        this.breakPointMap = new HashMap<Integer, Float>();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // 动态改变颜色
        if (this.flashThread == null) {
            // A new thread starts on each attach and is interrupted on detach, but the shared
            // runnable keeps its colour position between threads.
            this.flashThread = new Thread(runnable);
            this.flashThread.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (this.flashThread != null) {
            this.flashThread.interrupt();
            this.flashThread = null;
        }
        super.onDetachedFromWindow();
    }

    /**
     * 添加断点
     */
    public void addBreakPoint() {
        // With a 1080-pixel screen, progress 540 is 7500 units. The breakpoint stores the pixel
        // value.
        if (this.getPercentProgress(this.progress) > PROGRESS_MAX) {
            return;
        }
        if (breakPointMap != null) {
            this.breakPointMap.put(this.breakPointMap.size(),
                    this.progress);
            this.invalidateProgress(true);
        }
    }

    /**
     * 百分数(0~PROGRESS_MAX) -> 像素数
     *
     * @param progressPercent
     * @return
     */
    private float scalePercent(float progressPercent) {
        // 7500 units on a 1080-pixel screen give 1080*7500/15000 = 540 pixels.
        return GlobalVariables.SCREEN_WIDTH * progressPercent / PROGRESS_MAX;
    }

    /**
     * 像素数 -> 百分数(0~PROGRESS_MAX)
     *
     * @param progressTime
     * @return
     */
    private float getPercentProgress(float progressTime) {
        return PROGRESS_MAX * progressTime / GlobalVariables.SCREEN_WIDTH;
    }

    /**
     * 返回百分数(0~PROGRESS_MAX)
     *
     * @return
     */
    public float getProgress() {
        return this.getPercentProgress(this.progress);
    }

    /**
     * 设置百分数(0~PROGRESS_MAX)取代像素数
     *
     * @param progressTime
     */
    public synchronized void setProgress(float progressTime) {
        if (progressTime < 0) {
            this.progress = 0;
        }
        if (progressTime > PROGRESS_MAX) {
            this.progress = PROGRESS_MAX;
        }
        // The stored value is the scaled input. 15000 units gives the full screen width.
        this.progress = this.scalePercent(progressTime);
        this.invalidateProgress(true);
    }

    private void invalidateProgress(boolean progressChanging) {
        this.progressChanging = progressChanging;
        super.invalidate();
    }

    /**
     * 判断是否是回删状态(被选中状态)
     *
     * @return
     */
    public boolean isRollBacking() {
        return this.rollBacking;
    }

    /**
     * 取消回删
     */
    public void cancelRollBack() {
        this.rollBacking = false;
    }

    /**
     * 回删 : 如果是PROGRESS_MAX, 不进行任何操作并返回; 如果断点为空, 设置为回删状态并返回;
     * 如果不是回删状态，设置回删状态并返回; 如果已是回删状态, 进行回删操作并取消回删状态;
     *
     * @return 返回百分数(0~PROGRESS_MAX)
     */
    public float rollBack() {
        if (this.getPercentProgress(this.progress) > PROGRESS_MAX) {
            // 只有展示回删
            return this.getPercentProgress(this.progress);
        }
        // With breakpoints at 300 and 600 and progress 650, a first call only marks the segment. A
        // second call removes 600 and moves progress back to 300, which also drops the part after
        // the last breakpoint.
        if (this.breakPointMap.size() > 0) {
            if (this.rollBacking) {
                this.breakPointMap.remove(this.breakPointMap.size() - 1);
                if (this.breakPointMap.size() > 0) {
                    this.progress = this.breakPointMap.get(this.breakPointMap
                            .size() - 1);
                } else {
                    this.progress = 0;
                }
                this.rollBacking = false;
            } else {
                this.rollBacking = true;
            }
            this.invalidateProgress(true);
        } else {
            // With no breakpoints the flag is set but no redraw is asked for, and onDraw shows red
            // only when breakpoints exist.
            this.rollBacking = true;
        }
        return this.getPercentProgress(this.progress);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Progress 0 puts the cursor at the left edge. Otherwise the cursor sits just after the
        // progress while progress changes, and one marker width further right after that. At width
        // 1080 and progress 1078 neither fits, so no cursor is drawn.
        int height_ = this.getMeasuredHeight();
        int width_ = this.getMeasuredWidth();

        // 绘制进度条
        canvas.drawRect(0, 0, this.progress, height_, this.paintProgress);

        // 绘制进度闪动
        if (this.progress == 0) {
            // 生成timeline后进行显示判定，由于进度游标处于timeline最后，总会比之前显示长一个闪动长度, rollBack后最左侧不绘制
            canvas.drawRect(0, 0, progressFlash, height_, this.paintFlash);
        } else if (this.progressChanging && this.progress + progressFlash <= width_) {
            // 拖动 : 绘制进度显示拖拽闪烁
            canvas.drawRect(this.progress, 0, this.progress + progressFlash, height_, this.paintFlash);
        } else if (this.progress + progressBreakPoint + progressFlash <= width_) {
            // 上一段拖动为打断点时，左移一个闪动距离显示
            canvas.drawRect(this.progress + progressBreakPoint, 0,
                    this.progress + progressBreakPoint + progressFlash, height_,
                    this.paintFlash);
        }

        // 绘制分段断点
        for (int i = 0; i < this.breakPointMap.size(); i++) {
            canvas.drawRect(this.breakPointMap.get(i), 0,
                    this.breakPointMap.get(i) + progressBreakPoint, height_,
                    this.paintBreakPoint);
        }

        // 回删状态绘制
        if (this.rollBacking && this.breakPointMap.size() > 0) {
            // The red area runs from after the previous marker to the end of the last one:
            // breakpoints 300 and 600 give 302..602, and a single breakpoint starts it at 0.
            float clearProgressStart = 0;
            if (this.breakPointMap.size() > 1) {
                clearProgressStart = this.breakPointMap.get(this.breakPointMap.size()-2) + progressBreakPoint;
            }
            float clearProgressEnd = this.breakPointMap.get(this.breakPointMap.size()-1) + progressBreakPoint;
            canvas.drawRect(clearProgressStart, 0, clearProgressEnd, height_,
                    this.paintRollBacking);
        }

        // Cleared so the next redraw from the flash thread uses the breakpoint-offset cursor
        // position.
        this.progressChanging = false;
        super.onDraw(canvas);
    }

}
