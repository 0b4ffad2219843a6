package com.daldavel.module;

/** A module that the game loads. */
public interface Modulable {
	void destroy();
	void setAppIdForIdentity(String appid);
	String getName();
	String getVersion();
	void setLogged(boolean b);
	String[] getPermission();
}
