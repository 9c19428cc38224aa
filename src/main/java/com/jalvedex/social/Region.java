package com.jalvedex.social;

public enum Region {
	GLOBAL("global"), CHINA("cn");

	public final String code;

	Region(String code) {
		this.code = code;
	}
}
