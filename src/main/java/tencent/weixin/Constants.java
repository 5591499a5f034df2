/*
 * Holds the WeChat application ID shared by the registration receiver and the entry activity.
 */
package tencent.weixin;

public class Constants {
	// 微信开放平台的应用ID
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";
}
