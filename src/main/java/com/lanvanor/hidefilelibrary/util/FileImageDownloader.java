/*
 * Opens local file URIs for Universal Image Loader by stripping the scheme, reading the file
 * through a 32 KB buffer, and reporting the file's size as the stream length.
 */
package com.lanvanor.hidefilelibrary.util;

import com.nostra13.universalimageloader.core.assist.ContentLengthInputStream;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Implements {@link ImageDownloader}
 * <br />
 * Reads images from local files (file://)
 */
public class FileImageDownloader implements ImageDownloader {
    public FileImageDownloader() {
    }

    @Override
    public InputStream getStream(String imageUri, Object extra) throws IOException {
        String filePath = Scheme.FILE.crop(imageUri);

        return new ContentLengthInputStream(new BufferedInputStream(new FileInputStream(filePath), 32 * 1024), (int) new File(filePath).length());
    }
}
