/*
 * Base for locale variants that each return one fixed URL.
 */
package com.brirera.camo.bean;

public abstract class Language{

	public abstract String getUrl();
	
}
