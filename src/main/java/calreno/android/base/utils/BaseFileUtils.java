/*
 * Maps file extensions to MIME types and uses that map to open files with a view intent, to start
 * downloads through the system DownloadManager, and to copy or recursively delete files. Downloads
 * chain into opening: makeDownFile enqueues a request, registers a one-shot receiver for
 * completion, and hands the finished download's Uri to excuteFile. excuteFile asks the content
 * resolver for a type and falls back to getMIMEValue. The static MIMEMap is filled once when the
 * class loads and is only read afterwards.
 */
package calreno.android.base.utils;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.app.DownloadManager.Request;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

@SuppressLint("NewApi")
public class BaseFileUtils {
	/**
	 * Keys are lower-case extensions including the leading dot, matching what getMIMEValue
	 * extracts; the empty key stands for names with no dot and maps to the wildcard type, while an
	 * extension absent from the map yields null.
	 */
	private static Map<String, String> MIMEMap = new HashMap<String, String>();

	static {
		MIMEMap.put(".3gp", "video/3gpp");
		MIMEMap.put(".apk", "application/vnd.android.package-archive");
		MIMEMap.put(".asf", "video/x-ms-asf");
		MIMEMap.put(".avi", "video/x-msvideo");
		MIMEMap.put(".bin", "application/octet-stream");
		MIMEMap.put(".bmp", "image/bmp");
		MIMEMap.put(".c", "text/plain");
		MIMEMap.put(".class", "application/octet-stream");
		MIMEMap.put(".conf", "text/plain");
		MIMEMap.put(".cpp", "text/plain");
		MIMEMap.put(".doc", "application/msword");
		MIMEMap.put(".docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
		MIMEMap.put(".xls", "application/vnd.ms-excel");
		MIMEMap.put(".xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
		MIMEMap.put(".exe", "application/octet-stream");
		MIMEMap.put(".gif", "image/gif");
		MIMEMap.put(".gtar", "application/x-gtar");
		MIMEMap.put(".gz", "application/x-gzip");
		MIMEMap.put(".h", "text/plain");
		MIMEMap.put(".htm", "text/html");
		MIMEMap.put(".html", "text/html");
		MIMEMap.put(".jar", "application/java-archive");
		MIMEMap.put(".java", "text/plain");
		MIMEMap.put(".jpeg", "image/jpeg");
		MIMEMap.put(".jpg", "image/jpeg");
		MIMEMap.put(".js", "application/x-javascript");
		MIMEMap.put(".log", "text/plain");
		MIMEMap.put(".m3u", "audio/x-mpegurl");
		MIMEMap.put(".m4a", "audio/mp4a-latm");
		MIMEMap.put(".m4b", "audio/mp4a-latm");
		MIMEMap.put(".m4p", "audio/mp4a-latm");
		MIMEMap.put(".m4u", "video/vnd.mpegurl");
		MIMEMap.put(".m4v", "video/x-m4v");
		MIMEMap.put(".mov", "video/quicktime");
		MIMEMap.put(".mp2", "audio/x-mpeg");
		MIMEMap.put(".mp3", "audio/x-mpeg");
		MIMEMap.put(".mp4", "video/mp4");
		MIMEMap.put(".mpc", "application/vnd.mpohun.certificate");
		MIMEMap.put(".mpe", "video/mpeg");
		MIMEMap.put(".mpeg", "video/mpeg");
		MIMEMap.put(".mpg", "video/mpeg");
		MIMEMap.put(".mpg4", "video/mp4");
		MIMEMap.put(".mpga", "audio/mpeg");
		MIMEMap.put(".msg", "application/vnd.ms-outlook");
		MIMEMap.put(".ogg", "audio/ogg");
		MIMEMap.put(".pdf", "application/pdf");
		MIMEMap.put(".png", "image/png");
		MIMEMap.put(".pps", "application/vnd.ms-powerpoint");
		MIMEMap.put(".ppt", "application/vnd.ms-powerpoint");
		MIMEMap.put(".pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation");
		MIMEMap.put(".prop", "text/plain");
		MIMEMap.put(".rc", "text/plain");
		MIMEMap.put(".rmvb", "audio/x-pn-realaudio");
		MIMEMap.put(".rtf", "application/rtf");
		MIMEMap.put(".sh", "text/plain");
		MIMEMap.put(".tar", "application/x-tar");
		MIMEMap.put(".tgz", "application/x-compressed");
		MIMEMap.put(".txt", "text/plain");
		MIMEMap.put(".wav", "audio/x-wav");
		MIMEMap.put(".wma", "audio/x-ms-wma");
		MIMEMap.put(".wmv", "audio/x-ms-wmv");
		MIMEMap.put(".wps", "application/vnd.ms-works");
		MIMEMap.put(".xml", "text/plain");
		MIMEMap.put(".z", "application/x-compress");
		MIMEMap.put(".zip", "application/x-zip-compressed");
		MIMEMap.put(".rar", "application/x-rar-compressed");
		MIMEMap.put("", "*/*");
	}

	/**
	 * Matches the whole lower-cased name against the alternatives, so only the final extension
	 * counts: "Plan.DOCX" matches, "plan.docx.bak" does not, and a null name throws.
	 */
	public static boolean isOfficeFile(String fileName) {
		return Pattern.matches(".*\\.txt|.*\\.doc|.*\\.docx|.*\\.xls|.*\\.xlsx|.*\\.ppt|.*\\.pptx|.*\\.pdf", fileName.toLowerCase());
	}
	
	public static String getMIMEValue(String fileName) {
		int dot = fileName.lastIndexOf(".");
		return MIMEMap.get(dot < 0 ? "" : fileName.substring(dot).toLowerCase());
	}

	/**
	 * Same lookup, but on the File's name only, so dots in parent directories play no part.
	 */
	public static String getMIMEValue(File file) {
		int dot = file.getName().lastIndexOf(".");
		return MIMEMap.get(dot < 0 ? "" : file.getName().substring(dot).toLowerCase());
	}

	public static void downloadFile(final Context context,
			String url, final String title, String description) {
		makeDownFile(context, url, title, description, null);
	}

	public static void downloadFile(final Context context,
			String url, final String title, String description, String fileName) {
		makeDownFile(context, url, title, description, fileName);
	}
	
	/**
	 * Uses DownloadManager on API levels above 9; on older levels, or if any setup step throws,
	 * control falls through to a plain view intent for the URL.
	 */
	private static void makeDownFile(final Context context,
			String url, final String title, final String description, String fileName) {
		final Uri content_url = Uri.parse(url);
		try {
			if (Build.VERSION.SDK_INT > 9) {
				final DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
				Request request = new Request(content_url);
				request.setTitle(title);
				request.setDescription(description);
				request.setAllowedNetworkTypes(Request.NETWORK_MOBILE | Request.NETWORK_WIFI);
				if (fileName == null || fileName.length() == 0)
					fileName = url.substring(url.lastIndexOf("/"));
				request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
				request.setVisibleInDownloadsUi(true);
				request.setNotificationVisibility(Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
				// The receiver compares against this id because ACTION_DOWNLOAD_COMPLETE is
				// broadcast for every finished download, not just this one.
				final long myDownloadReference = downloadManager.enqueue(request);
				Toast.makeText(context, description, Toast.LENGTH_LONG).show();

				final String fileNameStr = fileName;
				IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);

				BroadcastReceiver receiver = new BroadcastReceiver() {
					@Override
					public void onReceive(Context context, Intent intent) {
						try {
							long reference = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
							if (myDownloadReference == reference) {
								// Unregistering on the first matching broadcast makes the receiver
								// one-shot; broadcasts for other ids leave it registered.
								context.unregisterReceiver(this);
								Toast.makeText(context, title + "下载完成！/download/" + fileNameStr, Toast.LENGTH_LONG).show();
								Uri uri = downloadManager.getUriForDownloadedFile(myDownloadReference);
								excuteFile(context, uri);
							}
						} catch (Error e) {
						} catch (Exception e) {
						}
					}
				};
				context.registerReceiver(receiver, filter);
				// Returning here skips the fallback below, which runs only when the API check
				// fails or setup throws.
				return;
			}
		} catch (Error e) {
		} catch (Exception e) {
		}
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		intent.setData(content_url);
		context.startActivity(intent);
	}

	/**
	 * FLAG_ACTIVITY_NEW_TASK lets a non-activity context, such as the one handed to a broadcast
	 * receiver, start the viewer. Any Error or Exception, including no activity handling the
	 * intent, ends in the same failure toast.
	 */
	public static void excuteFile(Context context, File file) {
		try {
			Intent intent = new Intent("android.intent.action.VIEW");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(Uri.fromFile(file), getMIMEValue(file));
			context.startActivity(intent);
		} catch (Error e) {
			Toast.makeText(context, "文件打开失败！", Toast.LENGTH_LONG).show();
		} catch (Exception e) {
			Toast.makeText(context, "文件打开失败！", Toast.LENGTH_LONG).show();
		}
	}

	public static void excuteFile(Context context, Uri uri) {
		try {
			Intent intent = new Intent("android.intent.action.VIEW");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			String type = context.getContentResolver().getType(uri);
			// Prefers the type the content resolver reports for the Uri, and falls back to the
			// extension lookup on the Uri's encoded path only when that type is null.
			intent.setDataAndType(uri, type != null ? type : getMIMEValue(uri.getEncodedPath()));
			context.startActivity(intent);
		} catch (Error e) {
			Toast.makeText(context, "文件打开失败！", Toast.LENGTH_LONG).show();
		} catch (Exception e) {
			Toast.makeText(context, "文件打开失败！", Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Returns true only after the whole source is copied; a missing source returns false without
	 * touching the destination, and an existing destination is overwritten. Missing parent
	 * directories of the destination are created first.
	 */
	public static boolean copyFile(String oldPath, String newPath) {
		File oldFile = new File(oldPath);
		if (oldFile.exists()) {
			try {
				File newFile = new File(newPath);
				if (!newFile.getParentFile().exists())
					newFile.getParentFile().mkdirs();
				try (FileInputStream fosfrom = new FileInputStream(oldFile);
						FileOutputStream fosto = new FileOutputStream(newFile)) {
					byte bt[] = new byte[1024];
					int c;
					// read returns -1 at end of stream, ending the loop; each pass writes only the
					// c bytes actually read into the 1024-byte buffer.
					while ((c = fosfrom.read(bt)) > 0)
						fosto.write(bt, 0, c);
				}
				return true;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * Deletes depth-first so each directory is emptied before its own delete call. Returns the
	 * summed length() of the file and everything beneath it, directory entries included, read
	 * before deletion and whether or not delete succeeds.
	 */
	public static long deleteFiles(File file) {
		long currLength = file.length();
		if (file.isDirectory()) {
			for (File fl : file.listFiles())
				currLength += deleteFiles(fl);
			file.delete();
			return currLength;
		} else {
			file.delete();
			return currLength;
		}
	}
}
