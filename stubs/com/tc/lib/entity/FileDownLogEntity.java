package com.tc.lib.entity;

/**
 * Stands in for com.tc.lib's record of a download not finished yet (library not served).
 */
public class FileDownLogEntity extends DownloadEntity {
    public FileDownLogEntity(String url) {
        super(url);
    }
}
