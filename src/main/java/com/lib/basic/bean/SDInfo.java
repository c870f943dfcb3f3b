package com.lib.basic.bean;

/**
 * Total and available size of a storage volume, in bytes.
 */
public class SDInfo {
    public long totalSize;
    public long availableSize;
}
