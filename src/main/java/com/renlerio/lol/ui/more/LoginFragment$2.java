package com.renlerio.lol.ui.more;

import com.renlerio.lol.manager.AsyncHelper;

class LoginFragment$2
  extends AsyncHelper
{
  final LoginFragment fragment;

  LoginFragment$2(LoginFragment fragment)
  {
    this.fragment = fragment;
  }
  
  @Override
  protected Object doInBackground(Object... params)
  {
    this.fragment.userManager.refreshUserInfo();
    return null;
  }
}
