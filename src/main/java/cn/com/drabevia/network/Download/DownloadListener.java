/*
 * Declares the callbacks a download listener receives as a record moves through start, length
 * discovery, progress, pause, resume, cancel, re-enqueue, failure and finish; each callback gets
 * the same DownloadRecord.
 */
package cn.com.drabevia.network.Download;

public interface DownloadListener {

	void onStart(DownloadRecord mDownloadRecord);

	/**获取文件总长度*/
	void onFileLengthGet(DownloadRecord mDownloadRecord);

	/**进度更新*/
	void onProgress(DownloadRecord mDownloadRecord);

	/**下载完毕*/
	void onFinish(DownloadRecord mDownloadRecord);

	/**下载失败*/
	void onFailed(DownloadRecord mDownloadRecord, String msg);

	/**下载暂停*/
	void onPaused(DownloadRecord mDownloadRecord);

	/**下载取消*/
	void onCanceled(DownloadRecord mDownloadRecord);

	/**下载恢复*/
	void onResume(DownloadRecord mDownloadRecord);

	/**新增任务*/
	void onNewTaskAdd(DownloadRecord mDownloadRecord);

	/**重新下载*/
	void onReEnqueue(DownloadRecord mDownloadRecord);
}
