/*
 * Loads the emoji drawables once into a shared instance, indexes them by code text and splits them
 * into pages for the picker. getExpressionString turns codes inside a message into image spans.
 * addFace makes one span for the input box, and lastFaceLength lets a delete key remove a whole
 * code at once. getEmojiLists and getExpressionString load the emojis first; addFace and
 * lastFaceLength rely on that having already happened.
 */
package com.ralteria.face;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.TypedValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情转换：表情为 drawable 中的 emoji_1、emoji_2 ...，在文字中写作 "[emoji_1]"，显示时换成图片
 */
public class FaceConversionUtil {
	/** 每页表情个数（另加一个删除键） */
	public static final int PAGE_SIZE = 20;

	private static final String FACE_PREFIX = "emoji_";
	/**
	 * Matches codes such as "[emoji_12]"; a match is shown as an image only if that code was
	 * loaded.
	 */
	private static final Pattern FACE_PATTERN = Pattern.compile("\\[" + FACE_PREFIX + "\\d+\\]");

	private static FaceConversionUtil mFaceConversionUtil;

	/** 表情代码 -> 表情 */
	private Map<String, ChatEmoji> emojiMap = new HashMap<String, ChatEmoji>();
	/** 全部表情 */
	private List<ChatEmoji> emojis = new ArrayList<ChatEmoji>();
	/** 分页后的表情 */
	private List<List<ChatEmoji>> emojiLists = new ArrayList<List<ChatEmoji>>();

	private FaceConversionUtil() {
	}

	public static synchronized FaceConversionUtil getInstace() {
		if (mFaceConversionUtil == null) {
			mFaceConversionUtil = new FaceConversionUtil();
		}
		return mFaceConversionUtil;
	}

	/**
	 * 读取表情图片资源并分页，只在第一次调用时读取
	 */
	public synchronized void loadEmojis(Context context) {
		// The emojis are already loaded; if no emoji drawable exists the list stays empty, and
		// every call scans again.
		if (!emojis.isEmpty()) {
			return;
		}
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		// Probes emoji_1, emoji_2 and so on, and stops at the first missing name, so a gap hides
		// every later drawable.
		for (int i = 1;; i++) {
			String faceName = FACE_PREFIX + i;
			int resId = app.getResources().getIdentifier(faceName, "drawable", app.getPackageName());
			if (resId == 0) {
				break;
			}
			ChatEmoji emoji = new ChatEmoji();
			emoji.setId(resId);
			emoji.setFaceName(faceName);
			emoji.setCharacter("[" + faceName + "]");
			emojis.add(emoji);
			emojiMap.put(emoji.getCharacter(), emoji);
		}
		for (int start = 0; start < emojis.size(); start += PAGE_SIZE) {
			// Example: 45 emojis make pages of 20, 20 and 5. Each page is copied, so it does not
			// stay a view onto the full list.
			emojiLists.add(new ArrayList<ChatEmoji>(emojis.subList(start, Math.min(start + PAGE_SIZE, emojis.size()))));
		}
	}

	/**
	 * 分页后的表情
	 */
	public List<List<ChatEmoji>> getEmojiLists(Context context) {
		loadEmojis(context);
		return emojiLists;
	}

	/**
	 * 把文字中的表情代码换成表情图片
	 */
	public SpannableString getExpressionString(Context context, String str) {
		loadEmojis(context);
		// A null message gives an empty span string.
		SpannableString spannableString = new SpannableString(str == null ? "" : str);
		Matcher matcher = FACE_PATTERN.matcher(spannableString);
		while (matcher.find()) {
			ChatEmoji emoji = emojiMap.get(matcher.group());
			// A code that fits the pattern but has no loaded drawable, such as a number past the
			// last one, stays as plain text.
			if (emoji != null) {
				spannableString.setSpan(new ImageSpan(faceDrawable(context, emoji.getId())), matcher.start(),
						matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return spannableString;
	}

	/**
	 * 生成插入输入框的单个表情
	 */
	public SpannableString addFace(Context context, ChatEmoji emoji) {
		// The span covers the whole code, so the input box holds the code text while showing the
		// picture, and the sent text carries the code.
		SpannableString spannableString = new SpannableString(emoji.getCharacter());
		spannableString.setSpan(new ImageSpan(faceDrawable(context, emoji.getId())), 0, emoji.getCharacter().length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannableString;
	}

	/**
	 * 文字末尾是表情代码时返回其长度，否则返回 0
	 */
	public int lastFaceLength(String text) {
		if (text.endsWith("]")) {
			int start = text.lastIndexOf('[');
			// Example: "hi[emoji_12]" has its last '[' at 2 and the tail is a known code, so 12 -
			// 2 = 10 is returned; "a]" gives 0. text must not be null.
			if (start >= 0 && emojiMap.containsKey(text.substring(start))) {
				return text.length() - start;
			}
		}
		return 0;
	}

	private Drawable faceDrawable(Context context, int resId) {
		Drawable drawable = context.getResources().getDrawable(resId);
		int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
				context.getResources().getDisplayMetrics());
		// ImageSpan draws within these bounds; 20dp becomes 60 pixels at a density of 3.0,
		// truncated to whole pixels.
		drawable.setBounds(0, 0, size, size);
		return drawable;
	}
}
