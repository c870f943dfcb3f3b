package com.renlerio.lol.ui.listener;

import android.os.Bundle;

/**
 * Lets a fragment report a result or event (a code and optional data) to its host.
 */
public interface FragmentListener {
    void onFragmentResult(int requestCode, Bundle data);
}
