/*
 * Downloads APK files one at a time, reports their progress in a status-bar notification and to
 * registered listeners, and opens the installer when a file is done. Callers queue tasks with
 * addDownloadTask. progressData then starts a single HandlerThread worker, which polls the queue
 * and streams each file into a ".temp" cache file, resuming with an HTTP Range header when part of
 * it exists. When the file is complete it is renamed to the final APK and checked with
 * PackageManager. The worker posts status snapshots to a Handler on the constructing thread, where
 * onProgressAction updates one shared Notification and calls the listeners. Connectivity
 * broadcasts re-run progressData, and quit must be called to unregister the receiver and stop the
 * current task.
 */
package oms.mmc.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ConcurrentLinkedQueue;

import oms.mmc.R;
import oms.mmc.util.Logger;
import oms.mmc.util.LunarDay;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public class DownloadManager implements Handler.Callback {
	/**
	 * Resolved once when the class loads, so it reflects whatever external storage path the system
	 * reports at that moment.
	 */
	public static final String BASE_DIR = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/pushNotification";// 缓存文件路径
	public static final String DOWNLOAD_DIR = BASE_DIR + "/app";// 下载文件路径
	/**
	 * Partial downloads live here as "<fileName>.temp" until complete, which is what lets a later
	 * attempt resume them.
	 */
	public static final String DOWNLOAD_CACHE_DIR = DOWNLOAD_DIR + "/.cache";// 下载缓存文件路径
	private static final String APK_SUFFIX = "apk";// APK后缀

	private static final String TAG = "DownloadManager";

	// 通知栏显示间隔，即进度比率比上次显示增加至少 7 时显示，或者最后是 100 时显示
	private static final int SHOW_NOTIFY_GAP = 7;

	/**
	 * Error kinds travel in Message.arg2 and are turned into user-facing text by
	 * getErrorTypeString.
	 */
	private static final int ERROR_TYPE_REQUEST_URL = -1;
	private static final int ERROR_TYPE_NONETWORK = -2;
	private static final int ERROR_TYPE_NETWORKABORT = -3;
	private static final int ERROR_TYPE_TIMEOUT = -4;
	private static final int ERROR_TYPE_NOSPACE = -5;
	private static final int ERROR_TYPE_PACKAGE = -6;

	final Context mContext;

	final NotificationManager mNotificationManager;

	/**
	 * One Notification object is created lazily and reused for every task; each task shows it
	 * under its own DownloadData.id.
	 */
	private Notification mNotification;
	/**
	 * 等待下载队列
	 */
	private ConcurrentLinkedQueue<DownloadData> mRequestDownloadQueue;
	/**
	 * Listeners are kept in a HashSet, so adding the same listener twice registers it once, and
	 * they are called on the constructing thread's Handler.
	 */
	private HashSet<OnProgressLinstener> mProgressLinsteners;
	private DownloadThread mDownloadThread;

	private Handler mMainHandlerThread;

	private static final int MESSAGE_ONPROGRESS_MESSAGE = 0x7B;

	/**
	 * Last percent shown in the notification; reset to 0 on each START so the gap is counted per
	 * task.
	 */
	private int lastPercent = 0;

	/**
	 * Task states, carried in DownloadData.status and copied into Message.arg1 for dispatch.
	 */
	public static final int STATUS_TYPE_PREPARE = 0x0;
	public static final int STATUS_TYPE_START = 0x1;
	public static final int STATUS_TYPE_UPDATE = 0x2;
	public static final int STATUS_TYPE_FINISH = 0x3;
	public static final int STATUS_TYPE_STOPPING = 0x4;
	public static final int STATUS_TYPE_STOPPED = 0x5;
	public static final int STATUS_TYPE_ERROR = 0x6;

	public interface OnProgressLinstener {
		abstract public void onProgressPrepare(String url, String msg);

		abstract public void onProgressStart(String url, String msg, long size,
				long progress, int percent);

		abstract public void onProgressUpdate(String url, String msg,
				long size, long progress, int percent);

		abstract public void onProgressFinish(String url, String msg, File file);

		abstract public void onProgressError(String url, String msg);

		abstract public void onProgressStopping(String url, String msg);

		abstract public void onProgressStopped(String url, String msg,
				long size, long progress);
	}

	/**
	 * Any connectivity change re-runs progressData, which either requests the next queued download
	 * or drops pending requests while there is no network.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			Logger.debug(TAG, "网络变化了..");
			progressData();
		}
	};

	/**
	 * new Handler(this) binds to the calling thread's Looper, so this must be built on a thread
	 * that has one, usually the main thread. The receiver registered here stays until quit.
	 */
	public DownloadManager(Context context) {
		mContext = context;
		mRequestDownloadQueue = new ConcurrentLinkedQueue<DownloadManager.DownloadData>();
		mProgressLinsteners = new HashSet<DownloadManager.OnProgressLinstener>();
		mMainHandlerThread = new Handler(this);
		mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		context.registerReceiver(mReceiver, new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION));
	}

	/**
	 * Both a bad request URL and a timeout map to the timeout message; an unknown type, including
	 * the 0 used for non-error messages, yields null.
	 */
	private String getErrorTypeString(int type) {
		int id = -1;
		switch (type) {
		case ERROR_TYPE_REQUEST_URL:
		case ERROR_TYPE_TIMEOUT:
			id = R.string.oms_mmc_push_message_error_timeout;
			break;
		case ERROR_TYPE_NONETWORK:
			id = R.string.oms_mmc_push_message_error_nonetwork;
			break;
		case ERROR_TYPE_NETWORKABORT:
			id = R.string.oms_mmc_push_message_error_networkabort;
			break;
		case ERROR_TYPE_NOSPACE:
			id = R.string.oms_mmc_push_message_error_nospace;
			break;
		case ERROR_TYPE_PACKAGE:
			id = R.string.oms_mmc_push_message_error_package;
			break;
		}
		if (id != -1) {
			return mContext.getString(id);
		}
		return null;
	}

	/**
	 * Runs on the constructing thread and dispatches on arg1, the status captured when the worker
	 * built the message; the Bundle holds the rest of that snapshot.
	 */
	private void onProgressAction(Message msg) {
		if (msg == null) {
			return;
		}
		if (msg.getData() == null) {
			return;
		}
		Bundle b = msg.getData();
		String url = b.getString("url");
		String name = b.getString("name");
		long size = b.getLong("size");
		long progress = b.getLong("progress");
		int percent = b.getInt("percent");
		int id = b.getInt("id");
		Iterator<OnProgressLinstener> it = mProgressLinsteners.iterator();
		if (msg.arg1 == STATUS_TYPE_PREPARE) {
			while (it.hasNext()) {
				it.next().onProgressPrepare(url, name);
			}
		} else if (msg.arg1 == STATUS_TYPE_START) {
			Logger.debug(TAG, "任务开始...");
			Notification notification = getNotification(msg);
			mNotificationManager.notify(id, notification);
			// Starting from 0 makes the next UPDATE count its gap from this task rather than from
			// the previous one.
			lastPercent = 0;
			while (it.hasNext()) {
				it.next().onProgressStart(url, name, size, progress, percent);
			}
		} else if (msg.arg1 == STATUS_TYPE_UPDATE) {
			// Listeners get every update, but the notification is only redrawn at least 7 points
			// apart or at 100, which limits notify calls.
			if ((percent - lastPercent) >= SHOW_NOTIFY_GAP || percent == 100) {
				lastPercent = percent;
				Notification notification = getNotification(msg);
				mNotificationManager.notify(id, notification);
			}
			while (it.hasNext()) {
				it.next().onProgressUpdate(url, name, size, progress, percent);
			}
		} else if (msg.arg1 == STATUS_TYPE_FINISH) {
			Logger.debug(TAG, "任务完成");
			String path = b.getString("path");
			// Without a usable path, or if the file has gone, the finish is dropped silently: no
			// install and no listener call.
			if (isStringNull(path)) {
				return;
			}
			File file = new File(path);
			if (!file.exists()) {
				return;
			}
			// Called only for its side effect: the FINISH branch of getNotification cancels this
			// task's notification.
			getNotification(msg);
			installApplication(mContext, file);
			while (it.hasNext()) {
				it.next().onProgressFinish(url, name, file);
			}
		} else if (msg.arg1 == STATUS_TYPE_ERROR) {
			Logger.debug(TAG, "任务错误");
			Notification notification = getNotification(msg);
			mNotificationManager.notify(id, notification);
			while (it.hasNext()) {
				it.next().onProgressError(url, name);
			}
		} else if (msg.arg1 == STATUS_TYPE_STOPPING) {
			Notification notification = getNotification(msg);
			mNotificationManager.notify(id, notification);
			while (it.hasNext()) {
				it.next().onProgressStopping(url, name);
			}
		} else if (msg.arg1 == STATUS_TYPE_STOPPED) {
			// Cancels the notification outright instead of using the "stopped" text that
			// getNotification can build.
			mNotificationManager.cancel(id);
			while (it.hasNext()) {
				it.next().onProgressStopped(url, name, size, progress);
			}
		}
	}

	/**
	 * Copies the task's fields into a fresh Bundle, so the handler sees the values from send time
	 * even while the worker keeps changing the same DownloadData. arg1 is the status and arg2 the
	 * error type.
	 */
	private Message getMessage(int statusType, DownloadData data) {
		Message msg = new Message();
		msg.what = MESSAGE_ONPROGRESS_MESSAGE;
		msg.arg1 = data.status;
		msg.arg2 = statusType;
		Bundle b = new Bundle();
		b.putInt("percent", data.percent);
		b.putLong("size", data.size);
		b.putLong("progress", data.progress);
		b.putString("url", data.url);
		b.putString("name", data.name);
		b.putString("title", data.title);
		b.putString("version", data.version);
		b.putInt("id", data.id);
		msg.setData(b);
		return msg;
	}

	/**
	 * arg2 of 0 matches no ERROR_TYPE constant, so these messages carry no error text.
	 */
	private Message getMessage(DownloadData data) {
		return getMessage(0, data);
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (msg.what == MESSAGE_ONPROGRESS_MESSAGE) {
			onProgressAction(msg);
		}
		// Every message is reported as handled, including ones with another "what".
		return true;
	}

	/**
	 * 获取通知栏实现类
	 */
	private Notification getNotification(Message msg) {
		// Redraws the shared notification for the status in arg1. The top layout and message text
		// are hidden first and then shown again only by the branches that need them, so views left
		// over from an earlier status do not linger.
		Bundle b = msg.getData();
		b.getString("name");
		String title = b.getString("title");
		int percent = b.getInt("percent");
		int id = b.getInt("id");
		// The RemoteViews layout is inflated once and then only updated, because every task shares
		// this instance.
		if (mNotification == null) {
			mNotification = new Notification();
			mNotification.contentView = new RemoteViews(
					mContext.getPackageName(),
					R.layout.oms_mmc_push_download_notify_layout);
		}

		mNotification.contentView.setImageViewResource(R.id.notify_icon_img,
				android.R.drawable.stat_sys_download);
		mNotification.when = System.currentTimeMillis();
		mNotification.contentView.setTextViewText(R.id.notify_title_text, title);
		mNotification.contentView.setViewVisibility(R.id.notify_top_layout,
				View.GONE);
		mNotification.contentView.setViewVisibility(R.id.notify_message_text,
				View.GONE);
		if (msg.arg1 == STATUS_TYPE_START) {
			mNotification.icon = android.R.drawable.stat_sys_download;
			mNotification.contentView.setViewVisibility(R.id.notify_top_layout,
					View.VISIBLE);
			mNotification.flags = Notification.FLAG_ONGOING_EVENT
					| Notification.FLAG_NO_CLEAR;
			mNotification.contentView.setProgressBar(R.id.notify_progressbar,
					100, percent, false);
			mNotification.contentView.setTextViewText(
					R.id.notify_percent_text, String.format("%3d%%", percent));
		} else if (msg.arg1 == STATUS_TYPE_UPDATE) {
			mNotification.icon = android.R.drawable.stat_sys_download;
			mNotification.contentView.setViewVisibility(R.id.notify_top_layout,
					View.VISIBLE);
			mNotification.flags = Notification.FLAG_ONGOING_EVENT
					| Notification.FLAG_NO_CLEAR;
			mNotification.contentView.setProgressBar(R.id.notify_progressbar,
					100, percent, false);
			mNotification.contentView.setTextViewText(
					R.id.notify_percent_text, String.format("%3d%%", percent));
		} else if (msg.arg1 == STATUS_TYPE_FINISH) {
			// The notification is cancelled and the shared object is returned unchanged.
			mNotificationManager.cancel(id);
		} else if (msg.arg1 == STATUS_TYPE_ERROR) {
			mNotification.icon = android.R.drawable.stat_sys_download_done;
			mNotification.flags = Notification.FLAG_AUTO_CANCEL;
			mNotification.contentView.setViewVisibility(R.id.notify_message_text,
					View.VISIBLE);
			// The error kind comes from arg2, set by getMessage(statusType, data).
			String msgString = getErrorTypeString(msg.arg2);
			Logger.debug(TAG, "错误信息:" + msgString);
			mNotification.contentView.setTextViewText(R.id.notify_message_text,
					msgString);
		} else if (msg.arg1 == STATUS_TYPE_STOPPING) {
			mNotification.icon = android.R.drawable.stat_sys_download_done;
			mNotification.flags = Notification.FLAG_ONGOING_EVENT
					| Notification.FLAG_NO_CLEAR;
			mNotification.contentView.setViewVisibility(R.id.notify_message_text,
					View.VISIBLE);
			String msgString = mContext
					.getString(R.string.oms_mmc_push_message_info_stopping);
			mNotification.contentView.setTextViewText(R.id.notify_message_text,
					msgString);
		} else if (msg.arg1 == STATUS_TYPE_STOPPED) {
			mNotification.icon = android.R.drawable.stat_sys_download_done;
			mNotification.flags = Notification.FLAG_AUTO_CANCEL;
			mNotification.contentView.setViewVisibility(R.id.notify_message_text,
					View.VISIBLE);
			String msgString = mContext
					.getString(R.string.oms_mmc_push_message_info_stoped);
			mNotification.contentView.setTextViewText(R.id.notify_message_text,
					msgString);
		}
		return mNotification;
	}

	public void addOnProgressListener(OnProgressLinstener li) {
		mProgressLinsteners.add(li);
	}

	public void removeOnProgressListener(OnProgressLinstener li) {
		mProgressLinsteners.remove(li);
	}

	/**
	 * The task being downloaded counts as 1 only while it has not been flagged to stop, plus every
	 * queued task.
	 */
	public int getDownloadTaskSize() {
		int size = 0;
		if (isDownloading()) {
			size = 1;
		}
		return size + mRequestDownloadQueue.size();
	}

	/**
	 * Returns shallow clones, so callers cannot change the live DownloadData the worker is
	 * writing; a clone that fails is skipped.
	 */
	public List<DownloadData> getDownloadList() {
		List<DownloadData> list = new ArrayList<DownloadManager.DownloadData>();
		// The field is read once into a local because the worker thread may replace or null
		// mDownloadingData between reads.
		DownloadThread thread = mDownloadThread;
		DownloadData current = thread != null ? thread.mDownloadingData : null;
		if (current != null && !current.isStop) {
			DownloadData data = current.clone();
			if (data != null) {
				list.add(data);
			}
		}
		Iterator<DownloadData> it = mRequestDownloadQueue.iterator();
		while (it.hasNext()) {
			DownloadData data = it.next().clone();
			if (data != null) {
				list.add(data);
			}
		}
		return list;
	}

	/**
	 * Unregisters the receiver, drops listeners and queued tasks, clears notifications if a
	 * download is active, then flags the running task to stop. The worker notices isStop at its
	 * next read.
	 */
	public void quit() {
		mContext.unregisterReceiver(mReceiver);
		mProgressLinsteners.clear();
		mRequestDownloadQueue.clear();
		if (isDownloading()) {
			mNotificationManager.cancelAll();
		}
		DownloadThread thread = mDownloadThread;
		DownloadData current = thread != null ? thread.mDownloadingData : null;
		if (current != null) {
			current.isStop = true;
		}
	}

	/**
	 * Duplicates are checked only against queued tasks, by URL; the task currently downloading is
	 * not in the queue, so the same URL can be queued again while it runs.
	 */
	public void addDownloadTask(String url, String name, String title,
			String version) {
		if (isStringNull(url)) {
			return;
		}
		for (DownloadData data : mRequestDownloadQueue) {
			if (url.equals(data.url)) {
				Logger.warn(TAG, "已存在相同任务");
				Toast.makeText(mContext,
						R.string.oms_mmc_push_download_tip_task_exist,
						Toast.LENGTH_SHORT).show();
				return;
			}
		}
		DownloadData data = new DownloadData(url, name, title, version);
		Toast.makeText(
				mContext,
				mContext.getString(
						R.string.oms_mmc_push_download_tip_task_added, title), Toast.LENGTH_SHORT)
				.show();
		addDownloadTask(data);
	}

	/**
	 * 添加下载任务
	 * 
	 * @param data
	 */
	private void addDownloadTask(DownloadData data) {
		// Also used by the worker to requeue a task when the network is lost. The PREPARE message
		// lets listeners show the waiting task, and progressData starts the worker if it is idle.
		data.status = STATUS_TYPE_PREPARE;
		mRequestDownloadQueue.offer(data);
		mMainHandlerThread.sendMessage(getMessage(data));
		progressData();
	}

	/**
	 * For the running task, STOPPING is reported, isStop is set, and the HTTP client is shut down
	 * to break a blocked read; STOPPED then follows from saveFile or exceptionWork. A queued task
	 * is simply removed and reported STOPPED at once.
	 */
	public void removeDownloadTask(String url) {
		if (isStringNull(url)) {
			return;
		}
		DownloadThread thread = mDownloadThread;
		DownloadData current = thread != null ? thread.mDownloadingData : null;
		if (current != null && !current.isStop && current.url.equals(url)) {
			Logger.debug(TAG, "正在移除下载中的任务...");
			DownloadData data = current;
			data.status = STATUS_TYPE_STOPPING;
			mMainHandlerThread.sendMessage(getMessage(data));
			data.isStop = true;
			HttpClient client = data.httpclient;
			if (client != null) {
				client.getConnectionManager().shutdown();
			}
		} else {
			Iterator<DownloadData> it = mRequestDownloadQueue.iterator();
			while (it.hasNext()) {
				DownloadData data = it.next();
				if (url.equals(data.url)) {
					it.remove();
					data.status = STATUS_TYPE_STOPPED;
					data.isStop = true;
					mMainHandlerThread.sendMessage(getMessage(data));
					break;
				}
			}
		}
	}

	/**
	 * A task flagged to stop no longer counts as downloading even though the worker may still be
	 * unwinding it.
	 */
	private boolean isDownloading() {
		DownloadThread thread = mDownloadThread;
		DownloadData current = thread != null ? thread.mDownloadingData : null;
		return current != null && !current.isStop;
	}

	/**
	 * 判断下载队列中是否有任务, 执行任务
	 */
	private synchronized void progressData() {
		// Synchronized because it is called from the constructing thread (add, connectivity
		// change) and from the worker after each task. With no network, only pending trigger
		// messages are dropped; the queue itself is kept for the next connectivity change.
		if (!LunarDay.isNetworkAvailable(mContext, false)) {
			Logger.debug(TAG, "当前网络不可用,请求下载结束.");
			removeRequestDownload();
			return;
		}
		if (isDownloading()) {
			return;
		}

		if (!mRequestDownloadQueue.isEmpty()) {
			Logger.debug(TAG, "progressData : 下载队列不为空");
			requestDownload();
		} else {
			Logger.debug(TAG, "progressData : 下载队列为空");
			removeRequestDownload();
			// removeRequestDownload has just made sure mDownloadThread is non-null, so this ends
			// the worker's Looper once the queue is empty.
			mDownloadThread.quit();
			mDownloadThread = null;
		}
	}

	/**
	 * 请求下载
	 */
	private void requestDownload() {
		// The worker thread is created lazily and kept until progressData finds the queue empty.
		if (mDownloadThread == null) {
			mDownloadThread = new DownloadThread();
			mDownloadThread.start();
		}
		mDownloadThread.requestDownloading();
	}

	/**
	 * 移除所有等待下载的任务
	 */
	private void removeRequestDownload() {
		if (mDownloadThread == null) {
			mDownloadThread = new DownloadThread();
			mDownloadThread.start();
		}
		mDownloadThread.removeRequestDownload();
	}

	/**
	 * Processes one task per "what 0" message. handleMessage polls a task, downloads it
	 * synchronously, clears mDownloadingData and calls progressData, which posts the next trigger.
	 * This chains through the queue one task at a time.
	 */
	private class DownloadThread extends HandlerThread implements
			Handler.Callback {
		private Handler mLoaderThreadHandler;
		// 正在下载的数据
		private volatile DownloadData mDownloadingData = null;

		public DownloadThread() {
			super("DownloadThread");
		}

		public void requestDownloading() {
			if (mLoaderThreadHandler == null) {
				// getLooper blocks until the started thread has prepared its Looper, so the
				// Handler is bound to the worker thread.
				mLoaderThreadHandler = new Handler(getLooper(), this);
			}
			// While a task is in progress no new trigger is posted; the one after it comes from
			// handleMessage's own progressData call.
			if (mDownloadingData != null) {
				Logger.debug(TAG, "有任务在下载中,请稍候");
				return;
			}
			mLoaderThreadHandler.sendEmptyMessage(0);
		}

		public void removeRequestDownload() {
			if (mLoaderThreadHandler == null) {
				mLoaderThreadHandler = new Handler(getLooper(), this);
			}
			// Removes only pending triggers; a download already running is not affected.
			mLoaderThreadHandler.removeMessages(0);
		}

		@Override
		public boolean handleMessage(Message msg) {
			// A null poll means another trigger already emptied the queue, and progressData then
			// shuts the worker down.
			mDownloadingData = mRequestDownloadQueue.poll();
			if (mDownloadingData != null) {
				mDownloadingData.isStop = false;
				doGetMethodDownload(mDownloadingData);
				mDownloadingData = null;
			}
			// mDownloadingData is already null here, so isDownloading is false and the next queued
			// task, if any, gets requested.
			progressData();
			return true;
		}

		private void doGetMethodDownload(final DownloadData data) {
			String fileName = buildFileName(data.name, data.version);
			File cacheDir = new File(DOWNLOAD_CACHE_DIR);
			if (!cacheDir.exists()) {
				cacheDir.mkdirs();
			}
			File dir = new File(DOWNLOAD_DIR);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			File apkFile = new File(dir, fileName);
			// 如果文件存在
			if (apkFile.exists()) {
				Logger.debug(TAG, "文件已经存在");

				// 数据解决
				data.status = STATUS_TYPE_FINISH;
				Message msg = getMessage(data);
				msg.getData().putString("path", apkFile.getAbsolutePath());
				mMainHandlerThread.sendMessage(msg);
				return;
			}
			File cacheFile = new File(cacheDir, fileName + ".temp");

			try {
				String url = data.url;
				if (isStringNull(url)) {
					Logger.error(TAG, "请求下载地址失败!");
					data.status = STATUS_TYPE_ERROR;
					mMainHandlerThread.sendMessage(getMessage(ERROR_TYPE_REQUEST_URL, data));
					return;
				}
				Logger.debug(TAG, "应用名%s,下载地址:" + data.name + url);
				// 清理\n
				url = url.replace("\n", "").trim();
				data.status = STATUS_TYPE_START;
				mMainHandlerThread.sendMessage(getMessage(data));

				DefaultHttpClient httpclient = new DefaultHttpClient();
				BasicHttpParams httpParams = new BasicHttpParams();
				HttpConnectionParams
						.setConnectionTimeout(httpParams, 10 * 1000);
				HttpConnectionParams.setSoTimeout(httpParams, 10 * 1000);
				httpclient.setParams(httpParams);

				HttpGet get = new HttpGet(url);

				// For example, a 4096-byte partial file sends "Range: bytes=4096-" and starts
				// progress at 4096.
				if (cacheFile.exists() && cacheFile.length() > 0) {
					Logger.debug(TAG, "缓冲文件存在" + cacheFile.length());
					data.progress = cacheFile.length();
					get.addHeader("Range", "bytes=" + data.progress + "-");
				}
				// Stored on the task so removeDownloadTask can shut the connection down from the
				// other thread.
				data.httpclient = httpclient;
				HttpResponse response = httpclient.execute(get);
				int statusCode = response.getStatusLine().getStatusCode();
				// 200 means the server ignored the Range and sent the whole file, so the partial
				// file is discarded and writing starts from 0. 206 appends to it, and any other
				// code goes to exceptionWork as an IOException.
				if (statusCode == HttpStatus.SC_OK) {
					// 服务器返回完整文件, 从头写入
					data.progress = 0;
					cacheFile.delete();
				} else if (statusCode != HttpStatus.SC_PARTIAL_CONTENT) {
					throw new IOException("status " + statusCode);
				}
				saveFile(response, data, cacheFile, apkFile);

				data.httpclient.getConnectionManager().shutdown();
				data.httpclient = null;
			} catch (ConnectTimeoutException e) {
				Logger.error(TAG,
						String.format(
								"请求下载文件-->超时%s发现ConnectTimeoutException, 错误次数:%d",
								data.title, data.errorTimes), e);
				data.status = STATUS_TYPE_ERROR;
				mMainHandlerThread.sendMessage(getMessage(
						ERROR_TYPE_TIMEOUT, data));
			} catch (Exception e) {
				exceptionWork(e, data);
			} finally {
				// Runs on every exit path, so the connection is released even after an error or a
				// stop.
				if (data.httpclient != null) {
					data.httpclient.getConnectionManager().shutdown();
					data.httpclient = null;
				}
			}
		}

		private void saveFile(HttpResponse response, DownloadData data,
				File cacheFile, File apkFile) {
			HttpEntity entity = response.getEntity();
			FileOutputStream os = null;
			InputStream in = null;
			try {
				// The total is the bytes already cached plus the body length; for example, 4096
				// cached plus a 6000-byte body gives 10096. The stream is opened in append mode so
				// new bytes follow the cached ones.
				data.size = data.progress + entity.getContentLength();
				os = new FileOutputStream(cacheFile, true);
				in = entity.getContent();
				byte[] buffer = new byte[1024 * 100];
				int hasRead = 0;
				// isStop is checked before each read, so a stop takes effect within one 100 KB
				// buffer.
				while (!data.isStop && (hasRead = in.read(buffer)) != -1) {
					try {
						os.write(buffer, 0, hasRead);
					} catch (IOException e) {
						data.status = STATUS_TYPE_ERROR;
						mMainHandlerThread.sendMessage(getMessage(
								ERROR_TYPE_NOSPACE, data));
						break;
					}
					data.progress += hasRead;
					// For example, 5000 bytes of 10096 gives 500000 / 10096 = 49 percent, since
					// integer division truncates.
					data.percent = (int) (data.progress * 100 / data.size);
					data.status = STATUS_TYPE_UPDATE;
					mMainHandlerThread.sendMessage(getMessage(data));
				}
				Logger.debug(TAG, "size=%d, progress=%d" + data.size + data.progress);
				// Only a file that reached the expected size is renamed and checked; anything
				// shorter stays in the cache for a resumed attempt.
				if (data.progress >= data.size) {
					// 已经完成
					// 1. 重命名文件
					cacheFile.renameTo(apkFile);
					// 2. 检测
					PackageManager pms = mContext.getPackageManager();
					PackageInfo info = null;
					try {
						info = pms.getPackageArchiveInfo(
								apkFile.getAbsolutePath(), 0);
					} catch (Exception e) {
					}
					// A file that PackageManager cannot parse is deleted so the next attempt
					// downloads it fresh instead of finding it as "already exists".
					if (info == null) {
						// 解析包出错
						Logger.debug(TAG, "解析包出错");
						apkFile.delete();

						data.status = STATUS_TYPE_ERROR;
						Message msg = getMessage(
								ERROR_TYPE_PACKAGE, data);
						mMainHandlerThread.sendMessage(msg);
					} else {
						// 下载成功
						// 数据解决
						data.status = STATUS_TYPE_FINISH;
						Message msg = getMessage(data);
						msg.getData().putString("path",
								apkFile.getAbsolutePath());
						mMainHandlerThread.sendMessage(msg);
					}
				} else {
					// 未完成就停止了
					if (data.isStop) {
						data.status = STATUS_TYPE_STOPPED;
						mMainHandlerThread.sendMessage(getMessage(data));
					} else if (data.status != STATUS_TYPE_ERROR) {
						data.status = STATUS_TYPE_ERROR;
						mMainHandlerThread.sendMessage(getMessage(
								ERROR_TYPE_NETWORKABORT, data));
					}
				}
			} catch (IOException ie) {
				exceptionWork(ie, data);
			} catch (Exception e) {
				exceptionWork(e, data);
			} finally {
				if (os != null) {
					try {
						os.close();
					} catch (IOException e) {
					}
				}
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
					}
				}
			}
		}

		/**
		 * Exceptions caused by a stop, such as the connection shutdown in removeDownloadTask, are
		 * reported as STOPPED rather than as errors.
		 */
		private void exceptionWork(Exception e, DownloadData data) {
			if (data.isStop) {
				Logger.debug(TAG, "已经停止下载!");
				data.status = STATUS_TYPE_STOPPED;
				mMainHandlerThread.sendMessage(getMessage(data));
				return;
			}
			data.errorTimes++;
			Logger.error(TAG,
					String.format("请求下载文件%s发现IOExcetion, 错误次数:%d",
							data.title, data.errorTimes), e);
			// If the network is gone, the task is requeued and reported with the no-network error;
			// otherwise it is dropped with the network-abort error. Either way the partial file
			// stays for resuming.
			if (testErrorDownloadTask(data)) {
				data.status = STATUS_TYPE_ERROR;
				mMainHandlerThread.sendMessage(getMessage(
						ERROR_TYPE_NONETWORK, data));
			} else {
				data.status = STATUS_TYPE_ERROR;
				mMainHandlerThread.sendMessage(getMessage(
						ERROR_TYPE_NETWORKABORT, data));
			}
		}

		/**
		 * 测试当前网络，网络不可用时将任务重新添加
		 * 
		 * @param data
		 * @return 网络不可用时返回 true
		 */
		private boolean testErrorDownloadTask(DownloadData data) {
			// The requeue sends a PREPARE message and calls progressData, which, with no network,
			// only drops pending triggers, so the task waits for the next connectivity change.
			if (LunarDay.isNetworkAvailable(mContext, false)) {
				// 有网络
				return false;
			} else {
				// 网络不可用
				// 将任务重新添加
				addDownloadTask(data);
				return true;
			}
		}
	}

	/**
	 * Both null and "" count as empty.
	 */
	public static boolean isStringNull(String str) {
		return (str == null || str.equals(""));
	}

	/**
	 * The NEW_TASK flag on the intent lets this start from a non-Activity context.
	 */
	public static void installApplication(Context context, File file) {
		context.startActivity(getInstallApplicationIntent(context, file));
	}

	public static Intent getInstallApplicationIntent(Context context, File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		return intent;
	}

	public static String buildFileName(String name, String version) {
		StringBuilder builder = new StringBuilder();
		builder.append(name);
		if (!isStringNull(version)) {
			builder.append("@").append(version);
		}
		builder.append(".").append(APK_SUFFIX);
		return builder.toString();
	}

	/**
	 * Mutable task state shared between the worker, which writes progress and status, and the
	 * constructing thread, which sets isStop and reads snapshots.
	 */
	public static class DownloadData implements Cloneable {
		public String title;
		public String url;
		public String version;
		public String name;
		/**
		 * Used as the notification id, so each task gets its own notification entry.
		 */
		public int id = new Random(System.currentTimeMillis()).nextInt() + 1000;
		public long size = 0;
		public long progress = 0;
		/**
		 * volatile because the stop flag is set on the constructing thread and read by the
		 * worker's read loop.
		 */
		volatile boolean isStop = false;
		int errorTimes = 0;
		HttpClient httpclient;
		public int percent;
		public int status;

		private DownloadData(String url, String name, String title, String version) {
			this.url = url;
			this.name = name;
			this.title = title;
			this.version = version;
		}

		/**
		 * Object.clone makes a shallow copy, so a clone shares the same httpclient reference.
		 */
		@Override
		protected DownloadData clone() {
			try {
				return (DownloadData) super.clone();
			} catch (CloneNotSupportedException e) {
				return null;
			}
		}
	}

}
