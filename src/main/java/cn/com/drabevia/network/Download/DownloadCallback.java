/*
 * Provides a do-nothing DownloadListener in which every callback has an empty body, so a caller
 * can pass this as a listener or subclass it and override only the download events it needs.
 */
package cn.com.drabevia.network.Download;

public class DownloadCallback implements DownloadListener {

	@Override
	public void onPaused(DownloadRecord mDownloadRecord) {

	}

	@Override
	public void onCanceled(DownloadRecord mDownloadRecord) {

	}

	@Override
	public void onResume(DownloadRecord mDownloadRecord) {

	}

	@Override
	public void onFinish(DownloadRecord mDownloadRecord) {

	}

	@Override
	public void onProgress(DownloadRecord mDownloadRecord) {

	}

	@Override
	public void onFileLengthGet(DownloadRecord mDownloadRecord) {

	}

	@Override
	public void onReEnqueue(DownloadRecord mDownloadRecord) {

	}

	@Override
	public void onFailed(DownloadRecord mDownloadRecord, String msg) {

	}

	@Override
	public void onNewTaskAdd(DownloadRecord mDownloadRecord) {

	}

	@Override
	public void onStart(DownloadRecord mDownloadRecord) {

	}
}
