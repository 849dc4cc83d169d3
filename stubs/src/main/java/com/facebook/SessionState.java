package com.facebook;

/**
 * Stand-in for the Facebook SDK's session states (sign-in is not rebuilt here).
 */
public enum SessionState {
	CREATED, OPENED, CLOSED_LOGIN_FAILED
}
