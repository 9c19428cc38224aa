/*
 * A type and key pair naming one prefetch request, matched field by field.
 */
package com.jalvedex.base;

final class CacheKey {
	int type;
	int key;
	
	CacheKey (int type, int key) {
		this.type = type;
		this.key = key;
	}
}
