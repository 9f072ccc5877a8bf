/*
 * Immutable logging settings, a tag and an on/off switch, made by its Builder, which starts from
 * the tag FWLib with logging off.
 */
package com.ralteria.android;

import android.content.Context;

public final class RalteriaLogConfiguration {
	public final String logTag;
	public final boolean isShowLog;
	
	private RalteriaLogConfiguration(final Builder builder){
		logTag = builder.logTag;
		isShowLog = builder.isShowLog;
	}
	
	
	public static class Builder{
		private String logTag = "FWLib";
		private boolean isShowLog = false;
		private Context mContext;
		
		public Builder(){
			
		}
		public Builder(Context context){
			mContext = context;
		}
		
		public Builder logTag(String logTagName){
			logTag = logTagName;
			return this;
		}
		public Builder isShowLog(final boolean isShow){
			isShowLog = isShow;
			return this;
		}
		
		
		/**
		 * Copies only the tag and switch; the builder's context stays behind.
		 */
		public RalteriaLogConfiguration builder(){
			return new RalteriaLogConfiguration(this);
		}
	}
	
}
