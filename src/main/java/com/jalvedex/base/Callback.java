/*
 * Delivers a result to a listener as a pair of strings: a success type and a return value.
 */
package com.jalvedex.base;

public interface Callback {
	void onResult( String successType, String returnValue );
}
