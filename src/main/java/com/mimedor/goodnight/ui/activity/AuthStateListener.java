/*
 * EntryActivity implements it, and LoadingDialog hands it to LoginCallback to report the outcome.
 */
package com.mimedor.goodnight.ui.activity;

/**
 * Answer of the sign-in check (LoadingDialog) and of a login request.
 */
public interface AuthStateListener {

	void onAuthResult(boolean authenticated);

	void onUnable(boolean pass);
}
