// Stand-in for the Amazon Mobile Ads SDK's registration. No ad service is reached.
package com.amazon.device.ads;

public class AdRegistration {
	public static void setAppKey(String appKey) {
	}
}
