package com.renlerio.lol.base;

import android.os.Environment;

import java.io.File;

public class LOLConstants {
    /** Where the downloaded data pages are kept: one zip and one directory per version. */
    public static final String dataDir = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "lol" + File.separator + "data";
    /** The data station's start page, unpacked from the data zip into dataDir. */
    public static final String DATA_PAGE = "file://" + dataDir + File.separator + "index.html";
}
