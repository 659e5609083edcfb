package com.tc.lib.entity;

/**
 * Stands in for com.tc.lib's record of a finished download (library not served).
 */
public class FileDownloadedEntity extends DownloadEntity {
    public FileDownloadedEntity(String url) {
        super(url);
    }

    public String getFilename() {
        return FileName;
    }
}
