/*
 * Returns Zh for any language string containing "zh", otherwise OtherUrl.
 */
package com.brirera.camo.bean;

public class LanguageFactory {

	public static Language getLanguage(String language) {

		if (language.contains("zh")) {
			return new Zh();
		} else {
			return new OtherUrl();
		}
		
	}
}
