/*
 * Downloads one byte range of a record's file and writes it at the same offset, so several sub
 * tasks can fill one file side by side. It advances start past each written chunk and adds the
 * chunk to the record's count. It stops when the range is done, the stream ends or the record is
 * no longer downloading, and an I/O error marks the whole record failed through DownloadUtil.
 */
package cn.com.drabevia.network.Download;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Writes the range [start, end) of a record's file, from the server's same range, while the record
 * is downloading; a pause leaves it where it is.
 */
public class SubTask implements Runnable {
    private final DownloadRecord record;
    /**
     * Not final: it moves past each written chunk, so running the same task again resumes after
     * the last byte written.
     */
    private int start;
    private final int end;

    public SubTask(DownloadRecord record, int start, int end) {
        this.record = record;
        this.start = start;
        this.end = end;
    }

    @Override
    public void run() {
        if (start >= end) {
            return;
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(record.getDownloadUrl()).openConnection();
            conn.setConnectTimeout(60 * 1000);
            conn.setReadTimeout(60 * 1000);
            // HTTP byte ranges are inclusive, so [start, end) is sent as start-(end-1); for
            // example, start 0 and end 1000 ask for bytes=0-999.
            conn.setRequestProperty("Range", "bytes=" + start + "-" + (end - 1));
            int code = conn.getResponseCode();
            // A 200 means the server ignored the range and is sending the whole file, which only
            // lines up with a range that starts at 0.
            if (code != HttpURLConnection.HTTP_PARTIAL && !(start == 0 && code == HttpURLConnection.HTTP_OK)) {
                throw new IOException("Range not served, response code " + code);
            }
            InputStream in = conn.getInputStream();
            RandomAccessFile file = new RandomAccessFile(record.getFilePath(), "rwd");
            try {
                file.seek(start);
                byte[] buffer = new byte[4096];
                int len;
                while (start < end && record.getStatus() == DownloadRecord.STATUS_DOWNLOADING
                        && (len = in.read(buffer, 0, Math.min(buffer.length, end - start))) != -1) {
                    file.write(buffer, 0, len);
                    start += len;
                    record.addCurrentLength(len);
                }
            } finally {
                file.close();
                in.close();
            }
        } catch (IOException e) {
            DownloadUtil.get().downloadFailed(record, e.getMessage());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
