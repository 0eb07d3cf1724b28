/*
 * Holds a download's source url, target file and status; DownloadManager.finish sets the status
 * before the callback runs.
 */
package app.download;

import java.io.File;

/**
 * A file downloaded from url into file.
 */
public class DownloadEntity {

    public String url;
    public File file;
    /** 0: downloaded; 1: failed */
    public int status;

    public DownloadEntity(String url, File file) {
        this.url = url;
        this.file = file;
    }
}
