package com.arcsoft.closeli;

import android.content.Context;

import com.arcsoft.share.platform.core.ShareChannel;

/**
 * The share platforms this build offers, by name. "weixin" is offered when WeChat sharing (chat or
 * timeline) is enabled in AppConfig; any other name, or a disabled platform, gives null.
 */
public class ShareChannelProvider {
	final Context context;

	public ShareChannelProvider(Context context) {
		this.context = context;
	}

	public ShareChannel getChannel(String name) {
		if ("weixin".equals(name) && (AppConfig.weiXinShareEnabled || AppConfig.weiXinTimelineShareEnabled)) {
			return new ShareChannel(name);
		}
		return null;
	}
}
