/*
 * Serializable holder for a recorded clip's length, URLs, and its camera, music volume, music,
 * filter and cover choices, plus recording time bounds.
 */
package com.ralteria.medialib.live.ffmpeg;

import java.io.Serializable;

public class NVideoBean implements Serializable {

	private static final long serialVersionUID = -7249974655260295395L;
	public static final int MAX_RECORD_TIME = 15000;
	public static final int MIN_RECORD_TIME = 3000;
	
	public float length;
	public String url;
	public String urlPic;
	public String transcodeUrl;
	public int cameraId = 0;
	public int musicVolumeProgress = 50;
	public int musicPosition = 0;
	public int filterPosition = 0;
	public int coverPosition = 0;
}
