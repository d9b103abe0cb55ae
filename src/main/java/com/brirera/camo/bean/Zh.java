/*
 * Language variant returning a fixed web address, chosen for zh languages.
 */
package com.brirera.camo.bean;

public class Zh extends Language {

	@Override
	public String getUrl() {
		
		return "http://zhushou.360.cn/detail/index/soft_id/3531552?recrefer=SE_D_Cam";
	}
	
}
