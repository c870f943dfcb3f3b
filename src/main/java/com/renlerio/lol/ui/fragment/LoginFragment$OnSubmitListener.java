package com.renlerio.lol.ui.fragment;

/**
 * Implemented by the host activity of LoginFragment and RegisterFragment. Both methods receive the
 * raw form text.
 */
public interface LoginFragment$OnSubmitListener {
        void login(String account, String psw);

        void register(String account, String psw);
    }
