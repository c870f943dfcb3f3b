package com.renlerio.lol.ui.xiu;

/**
 * Refreshes user info. It is started on a new thread after a successful login.
 */
class LoginActivity$3 implements Runnable
{
	final LoginActivity activity;

	LoginActivity$3(LoginActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void run()
	{
		this.activity.userManager.refreshUserInfo();
	}
}
