package com.renlerio.lol;

import com.facebook.soloader.SoLoader;
import com.renlerio.lol.ui.main.LOLApplication;

/** The app's own Application; the host (Robolectric) has no native libraries for Fresco. */
public class TestLOLApplication extends LOLApplication {

    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
