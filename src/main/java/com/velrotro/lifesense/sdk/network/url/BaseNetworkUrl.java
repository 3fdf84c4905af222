/*
 * Holds the third-party authorization paths that both subclasses inherit, so both versions' lookup
 * maps include them, filled with memberId and then serviceProvider.
 */
package com.velrotro.lifesense.sdk.network.url;

public class BaseNetworkUrl {
	/**
	 * @Description: 进行第三方授权（e.g Runkeeper,Strava,或其他运动社交平台）
	 */
	@UrlBind(operation = "REQUEST_SET_TPY_ACCESS_AUTH")
	public static final String SET_THIRDPARTY_ACCESS_AUTH = "/datacenter/thirdparty_service/setThirdpartyAccessAuth?memberId=*&serviceProvider=*";

	/**
	 * @Description: 取消第三方授权（e.g Runkeeper）
	 */
	@UrlBind(operation = "REQUEST_REVOKE_TPY_ACCESS_AUTH")
	public static final String REVOKE_THIRDPARTY_ACCESS_AUTH = "/datacenter/thirdparty_service/revokeThirdpartyAccessAuth?memberId=*&serviceProvider=*";

}
