package cn.com.drabevia.network.Download;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Keeps the multi-thread downloads by id: each runs in sThreadNum sub tasks on sExecutor, and can
 * be paused, cancelled or deleted with its file.
 */
public class DownloadUtil {
    public static int sThreadNum = 3;
    public static ExecutorService sExecutor = Executors.newCachedThreadPool();
    private static DownloadUtil sInstance;
    private final Map<String, DownloadRecord> records = new LinkedHashMap<String, DownloadRecord>();

    public static synchronized DownloadUtil get() {
        if (sInstance == null) {
            sInstance = new DownloadUtil();
        }
        return sInstance;
    }

    public synchronized void saveRecord(DownloadRecord record) {
        records.put(record.getId(), record);
    }

    public synchronized DownloadRecord getSingleRecord(String id) {
        return records.get(id);
    }

    public synchronized Collection<DownloadRecord> getAllTasks() {
        return new ArrayList<DownloadRecord>(records.values());
    }

    public void fileLengthSet(DownloadRecord record) {
        saveRecord(record);
    }

    public void downloadFailed(DownloadRecord record, String msg) {
        record.setStatus(DownloadRecord.STATUS_FAILED);
    }

    /** False when there is no such download or it is not running. */
    public synchronized boolean pause(String id) {
        DownloadRecord record = records.get(id);
        if (record == null || record.getStatus() != DownloadRecord.STATUS_DOWNLOADING) {
            return false;
        }
        record.setStatus(DownloadRecord.STATUS_PAUSED);
        return true;
    }

    public synchronized boolean pauseAll() {
        boolean paused = false;
        for (String id : records.keySet()) {
            paused |= pause(id);
        }
        return paused;
    }

    /** Stops the download for good; false when there is no such download. */
    public synchronized boolean cancel(String id) {
        DownloadRecord record = records.get(id);
        if (record == null) {
            return false;
        }
        if (record.getStatus() != DownloadRecord.STATUS_FINISHED) {
            record.setStatus(DownloadRecord.STATUS_CANCELED);
        }
        return true;
    }

    public synchronized boolean cancelAll() {
        boolean canceled = false;
        for (String id : records.keySet()) {
            canceled |= cancel(id);
        }
        return canceled;
    }

    /** Forgets the download and deletes its file; false when there was none. */
    public synchronized boolean delete(String id) {
        DownloadRecord record = records.remove(id);
        return record != null && new File(record.getFilePath()).delete();
    }

    public synchronized boolean deleteAll() {
        boolean deleted = false;
        for (String id : new ArrayList<String>(records.keySet())) {
            deleted |= delete(id);
        }
        return deleted;
    }
}
