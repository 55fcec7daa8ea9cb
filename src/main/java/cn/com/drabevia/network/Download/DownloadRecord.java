/*
 * Holds the shared state of one download, which its sub tasks read and update from several
 * threads. Sub tasks add written bytes through addCurrentLength, which marks the record finished
 * once the count reaches fileLength. status is volatile, so a pause or cancel set elsewhere is
 * seen by the writing threads.
 */
package cn.com.drabevia.network.Download;

import java.util.ArrayList;
import java.util.List;

/**
 * One multi-thread download: where from, where to, its length, how much is written, and the sub
 * tasks that each write one range of the file.
 */
public class DownloadRecord {
    public static final int STATUS_DOWNLOADING = 0;
    public static final int STATUS_PAUSED = 1;
    public static final int STATUS_CANCELED = 2;
    public static final int STATUS_FAILED = 3;
    public static final int STATUS_FINISHED = 4;

    private final String id;
    private final String downloadUrl;
    private final String filePath;
    /**
     * While it is 0, the first addCurrentLength marks the record finished, and getProgress reports
     * 0.
     */
    private int fileLength;
    private int currentLength;
    private volatile int status = STATUS_DOWNLOADING;
    private final List<SubTask> subTaskList = new ArrayList<SubTask>();

    public DownloadRecord(String id, String downloadUrl, String filePath) {
        this.id = id;
        this.downloadUrl = downloadUrl;
        this.filePath = filePath;
    }

    public String getId() {
        return id;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getFilePath() {
        return filePath;
    }

    public int getFileLength() {
        return fileLength;
    }

    public void setFileLength(int fileLength) {
        this.fileLength = fileLength;
    }

    public synchronized int getCurrentLength() {
        return currentLength;
    }

    synchronized void addCurrentLength(int written) {
        currentLength += written;
        if (currentLength >= fileLength) {
            status = STATUS_FINISHED;
        }
    }

    /** Percent written, 0 to 100. */
    public synchronized int getProgress() {
        // The long multiplication keeps currentLength * 100 from overflowing int; for example,
        // 1,500,000 of 3,000,000 bytes gives 50.
        return fileLength <= 0 ? 0 : (int) (currentLength * 100L / fileLength);
    }

    public int getStatus() {
        return status;
    }

    void setStatus(int status) {
        this.status = status;
    }

    public List<SubTask> getSubTaskList() {
        return subTaskList;
    }
}
