/*
 * AppConfig subclass that AppConfig instantiates by reflection when it exists. Its configure
 * switches moreAppsKey and picks the same region and test-mode endpoints as the base class. A
 * malformed socialUrl is ignored silently rather than logged.
 */
package com.jalvedex.base;

import com.jalvedex.social.Region;
import com.jalvedex.social.internal.SdkConfig;

import java.net.URL;

public class PapayaConfig extends AppConfig{
	
	@Override
	protected void configure(Region region) {
		// Set before the region branches, so it applies to every region.
		moreAppsKey = "static_games";
		
		if (region == Region.CHINA) {
			SdkConfig.defaultPackageName = SdkConfig.packageName + ".cn";
			SdkConfig.appId = "__ppy_secret_cn";
			if (testMode) {
				host = "precn.social-sdk.example";
				baseUrl = "http://precn.social-sdk.example:8080/";
			} else {
				host = "cn.social-sdk.example";
				baseUrl = "http://cn.social-sdk.example/";
			}
			socialUrl = baseUrl + "social/";
		} else {
			SdkConfig.defaultPackageName = SdkConfig.packageName;
			SdkConfig.appId = "__ppy_secret";
			if (testMode) {
				host = "pre3.social-sdk.example";
				baseUrl = "http://pre3.social-sdk.example:8080/";
			} else {
				host = com.jalvedex.social.internal.SdkConfig.host;
				baseUrl = com.jalvedex.social.internal.SdkConfig.baseUrl;
			}
			socialUrl = baseUrl + "social/";
		}
		
		try {
			defaultWebUrl = new URL(socialUrl);
		} catch (Exception e) {
		}
		SdkConfig.region = "" + region.code + (SdkConfig.debugMode ? "_Corona" : "");
	}
		
}
