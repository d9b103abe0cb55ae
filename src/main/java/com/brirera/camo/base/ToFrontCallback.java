/*
 * Callback contract with one no-argument method, toFront.
 */
package com.brirera.camo.base;

public interface ToFrontCallback {
	void toFront();
}
