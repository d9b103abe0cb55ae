/*
 * Language variant returning the Play Store page, chosen for non-zh languages.
 */
package com.brirera.camo.bean;

public class OtherUrl extends Language {

	@Override
	public String getUrl() {
		return "https://play.google.com/store/apps/details?id=com.brirera.camo";
	}

}
