/*
 * Runs the first step of a download as an AsyncTask. In the background it issues a GET to learn
 * the file length, pre-sizes the target file on disk and reports the length through DownloadUtil.
 * Back on the UI thread it splits the file into DownloadUtil.sThreadNum ranges and hands each to
 * DownloadUtil.sExecutor as a SubTask. A null result means the probe failed and no ranges are
 * started.
 */
package cn.com.drabevia.network.Download;

import android.os.AsyncTask;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public class DownloadTask extends AsyncTask<Map<String,Object>, Integer, DownloadRecord> {
	@Override
	public DownloadRecord doInBackground(Map<String,Object>... params) {
		// The caller must pass at least two maps: the first holds the record under "record", the
		// second the user agent under "hears".
		DownloadRecord record =(DownloadRecord) params[0].get("record");
		String userAgent =(String) params[1].get("hears");
		HttpURLConnection conn = null;
		try {
			URL serverURL = new URL(record.getDownloadUrl());
			if(serverURL.toString().startsWith("http://")){
				conn = (HttpURLConnection) serverURL.openConnection();
			}else{
				conn = (HttpsURLConnection) serverURL.openConnection();
			}
			conn.setRequestMethod("GET");

			conn.setRequestProperty("Charset", "UTF-8");
			if (userAgent != null) {
				conn.setRequestProperty("User-Agent", userAgent);
			}
			conn.setConnectTimeout(60* 1000);
			conn.setReadTimeout(60* 1000);
			conn.connect();
			int responseCode = conn.getResponseCode();
			if (responseCode < 200 || responseCode >= 300) {
				throw new IOException("Unexpected response code " + responseCode);
			}

			// getContentLength returns -1 when the server sends no usable length, so such
			// downloads fail here.
			int fileLength = conn.getContentLength();
			if (fileLength < 0) {
				throw new IOException("No content length");
			}
			File file = new File(record.getFilePath());
			File dir = new File(file.getParent());
			if(!dir.exists()){
				dir.mkdirs();
			}
			// The file is set to its full length up front so each range can later be written at
			// its own offset; "rwd" makes content writes synchronous.
			RandomAccessFile accessFile = new RandomAccessFile(record.getFilePath(),"rwd");
			try {
				accessFile.setLength(fileLength);
			} finally {
				accessFile.close();
			}
			record.setFileLength(fileLength);
			DownloadUtil.get().fileLengthSet(record);
		} catch (IOException e) {
			DownloadUtil.get().downloadFailed(record,"Get filelength failed!");
			e.printStackTrace();
			// Returning null makes onPostExecute skip the split, since failure is already
			// reported.
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return record;
	}

	@Override
	public void onPostExecute(DownloadRecord record) {
		if(record!=null){
			// Integer division leaves the remainder to the last range: with length 10 and 3
			// threads, block is 3, giving bounds 0–3, 3–6 and 6–10.
			int block = record.getFileLength() / DownloadUtil.sThreadNum;
			for (int i = 0; i < DownloadUtil.sThreadNum; i++) {
				int startPos = i * block;
				int endPos = (i + 1) * block;
				// the last block takes the remainder of the file
				if (i == (DownloadUtil.sThreadNum - 1)) {
					endPos = record.getFileLength();
				}
				SubTask subTask = new SubTask(record, startPos, endPos);
				record.getSubTaskList().add(subTask);
				DownloadUtil.sExecutor.execute(subTask);
			}
			DownloadUtil.get().saveRecord(record);
		}
	}
}
