/*
 * Downloads an update package from a URL into FileUtils.updateFile while showing progress in a
 * notification, then offers to install it. onStartCommand reads the name and URL, builds an
 * ongoing progress notification and starts a worker thread. The thread updates that notification
 * in 5% steps and sends DOWN_OK or DOWN_ERROR to the handler. The handler clears mIsDownloading
 * and replaces the notification with a success notice, whose tap opens the package for install, or
 * with a failure notice. Starts that arrive while a download runs are ignored.
 */
package com.renvozo.mobile.findphone.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;

import com.renvozo.mobile.findphone.R;
import com.renvozo.mobile.findphone.utils.FileUtils;
import com.renvozo.mobile.findphone.utils.Log;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateVersionService extends Service {
	
	
	private static final int DOWN_ERROR = 0;
    private static final int DOWN_OK = 1;
	
	/**
	 * Used for both the connect and the read timeout, in milliseconds.
	 */
	private static final int TIMEOUT = 10000;
	private static final String LOG_TAG = UpdateVersionService.class.getSimpleName()+"--->";
	
	/**
	 * Every notification here uses this one id, so the success or failure notice replaces the
	 * progress one.
	 */
	private int mNotificationId = 0;
	private Intent mUpdateIntent;
	private PendingIntent mPendingIntent;

	private NotificationManager mNotificationManager;
	private Notification mNotification;
	private RemoteViews mContentView;
	
	/**
	 * Set before the thread starts and cleared only by the handler, so a second start during a
	 * download returns without reading its extras.
	 */
	private boolean mIsDownloading = false;
	
	private String mAppName;
	private String mDownUrl;
	
	@Override
	public void onCreate() {
		mNotificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
		super.onCreate();
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		if(intent == null)
			return Service.START_REDELIVER_INTENT;
		else{
			
			if(mIsDownloading){
				return super.onStartCommand(intent, flags, startId);
			}
			
			mAppName = intent.getStringExtra("app_name");
			mDownUrl = intent.getStringExtra("app_download_url");
			
			FileUtils.createFileIfNotExist(mAppName);
			createNotification();
			beginDownload();
			
			return super.onStartCommand(intent, flags, startId);
		}
	}
	
	/**
	 * Built with no looper argument on the thread that creates the service, so its messages are
	 * handled on the main thread, not on the download thread.
	 */
	final Handler handler = new Handler(){
		
		@Override
		public void handleMessage(Message msg){
			
			mIsDownloading = false;
			
			switch(msg.what){
			
			case DOWN_ERROR:
				
				// The failure notice is built without the ongoing flag, so the user can dismiss
				// it.
				mNotification = new Notification.Builder(UpdateVersionService.this)
						                        .setSmallIcon(R.drawable.icon_findmeitu_nail)
						                        .setContentTitle(mAppName)
						                        .setContentText(getString(R.string.app_download_fail))
						                        .setContentIntent(mPendingIntent)
						                        .build();
				mNotificationManager.notify(mNotificationId, mNotification);
				
				break;
				
				
			case DOWN_OK:
				
				// Tapping the success notice views the downloaded file with the APK MIME type,
				// which hands it to the package installer.
				Uri uri = Uri.fromFile(FileUtils.updateFile);
				Intent installIntent = new Intent(Intent.ACTION_VIEW);
				installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
				mPendingIntent = PendingIntent.getActivity(UpdateVersionService.this, 0, installIntent, 0);
				

				mNotification = new Notification.Builder(UpdateVersionService.this)
                                                .setSmallIcon(R.drawable.icon_findmeitu_nail)
				                                .setContentTitle(mAppName)
				                                .setContentText(getString(R.string.app_download_success))
				                                .setContentIntent(mPendingIntent)
				                                .build();
                 
				mNotificationManager.notify(mNotificationId, mNotification);
				
				break;
			
			default:
				if (mUpdateIntent != null) {
					stopService(mUpdateIntent);
				}
				stopSelf();
				break;
			}
		}
	};
	
	public void beginDownload(){
		mIsDownloading = true;
		// Any exception thrown by downloadUpdateFile, including its 404 case, is turned into a
		// DOWN_ERROR message.
		Thread thread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					downloadUpdateFile(mDownUrl, FileUtils.updateFile.toString());
				} catch (Exception e) {
					e.printStackTrace();
					Message message=handler.obtainMessage();
					message.what=DOWN_ERROR;
					handler.sendMessage(message);
				}
			}
		});
		
		thread.start();
	}
	
	/**
	 * Builds the progress notification at 0% from a custom layout. FLAG_ONGOING_EVENT keeps it
	 * from being swiped away during the download. mContentView is kept so the download loop can
	 * change it in place.
	 */
	public void createNotification(){
		int icon = R.drawable.icon_findmeitu_blue;
		CharSequence tickerText = "";
		long when = System.currentTimeMillis();
		mNotification = new Notification(icon, tickerText, when);
		mNotification.flags = Notification.FLAG_ONGOING_EVENT;
		
	    mContentView = new RemoteViews(getPackageName(), R.layout.update_app_notification_item);
		mContentView.setTextViewText(R.id.notificationTitle, getString(R.string.app_downloading));
		mContentView.setTextViewText(R.id.notificationPercent, 0 + "%");
	    mContentView.setProgressBar(R.id.notificationProgress, 100, 0, false);
		mNotification.contentView = mContentView;
		
		mNotificationManager.notify(mNotificationId, mNotification);
		
	}
	
	public long downloadUpdateFile(String down_url, String file) throws Exception {
		
		Log.d(LOG_TAG + "downloadUpdateFile()...");
		
        // updateCount is the last percent shown and moves in steps of down_step.
        int down_step = 5;
		int downloadCount = 0;
		int updateCount = 0;
		
		URL url = new URL(down_url);
		HttpURLConnection httpURLConnection = (HttpURLConnection)url.openConnection();
		httpURLConnection.setConnectTimeout(TIMEOUT);
		httpURLConnection.setReadTimeout(TIMEOUT);
		
		// getContentLength returns -1 when the server sends no length.
		int totalSize = httpURLConnection.getContentLength();
		if (httpURLConnection.getResponseCode() == 404) {
			throw new Exception("fail!");
		}
		
		InputStream inputStream = httpURLConnection.getInputStream();
		OutputStream outputStream = new FileOutputStream(file, false);
		
		int readsize = 0;
		byte buffer[] = new byte[1024];
		
		while ((readsize = inputStream.read(buffer)) != -1) {
			outputStream.write(buffer, 0, readsize);
			downloadCount += readsize;
			
			// percentage computed in long arithmetic so large files do not overflow
			if (updateCount == 0 || downloadCount * 100L / totalSize - down_step >= updateCount) {
				updateCount += down_step;
				mContentView.setTextViewText(R.id.notificationPercent, updateCount + "%");
				mContentView.setProgressBar(R.id.notificationProgress, 100, updateCount, false);
				mNotificationManager.notify(mNotificationId, mNotification);
				// Reaching 100 sends DOWN_OK from inside the loop, before the streams are closed.
				if(updateCount == 100){
					Message message = handler.obtainMessage();
					message.what = DOWN_OK;
					handler.sendMessage(message);
				}
				Log.d(LOG_TAG + "downloadUpdateFile():" + updateCount);
			}
		}
		
		if (httpURLConnection != null) {
			httpURLConnection.disconnect();
		}
		
		inputStream.close();
		outputStream.close();
		// Without a content length, or with too few reads to reach the last step, the loop never
		// reports 100: the whole file is in now, so it is reported here.
		if (updateCount != 100) {
			Message message = handler.obtainMessage();
			message.what = DOWN_OK;
			handler.sendMessage(message);
		}
		
		// Returns the number of bytes written; beginDownload ignores the value.
		return downloadCount;
	}

}
