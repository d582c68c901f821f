/*
 * Hands out a fresh AppUpdate on every call. check fetches the server reply with a Volley
 * StringRequest, turns it into a Version with the caller's parser and stores it as latestVersion.
 * It then compares that version's name with the installed versionName. checkLatestVersion reports
 * the result through the displayer (a confirm dialog by default), while checkAndUpdateDirectly
 * downloads at once. downloadAndInstall copies the package on a background thread and posts
 * progress and completion to the main thread. install then launches the package installer, or
 * holds the file until callOnResume if callOnPause was the last call.
 */
package com.galsadex.kuaile.autoupdate;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.galsadex.kuaile.autoupdate.internal.NetworkUtil;
import com.galsadex.kuaile.autoupdate.internal.ResponseCallbackInterface;
import com.galsadex.kuaile.autoupdate.internal.VersionDialogInterface;
import com.galsadex.kuaile.volley.http.RequestManager;

/**
 * 应用更新：检查服务器版本，比本机版本名新时弹框提示，用户点"更新"后下载并安装。
 */
public class AppUpdateService {

	/**
	 * Each call makes a new instance, so latestVersion and the pause state are not shared between
	 * callers.
	 */
	public static AppUpdateInterface getAppUpdate(Context context) {
		return new AppUpdate(context);
	}

	private static class AppUpdate implements AppUpdateInterface {
		private final Context context;
		/**
		 * A main-thread handler, through which the download thread posts dialog updates and the
		 * install.
		 */
		private final Handler handler = new Handler(Looper.getMainLooper());
		private DisplayerInterface displayer;
		private Version latestVersion;
		/**
		 * Set by callOnPause; while it is true, install only stores the file.
		 */
		private boolean paused;
		// 暂停时下载完成的安装包，恢复时再安装
		private File pendingApk;

		AppUpdate(Context context) {
			this.context = context;
			this.displayer = new DialogDisplayer();
		}

		@Override
		public void checkLatestVersion(String url, ResponseParserInterface parser) {
			check(url, parser, new ResponseCallbackInterface() {
				@Override
				public void onFoundLatestVersion(Version v) {
					displayer.showFoundLatestVersion(v);
				}

				@Override
				public void onCurrentIsLatest() {
					displayer.showIsLatestVersion();
				}
			});
		}

		@Override
		public void checkAndUpdateDirectly(String url, ResponseParserInterface parser) {
			check(url, parser, new ResponseCallbackInterface() {
				@Override
				public void onFoundLatestVersion(Version v) {
					downloadAndInstall(v);
				}

				@Override
				public void onCurrentIsLatest() {
					displayer.showIsLatestVersion();
				}
			});
		}

		private void check(String url, final ResponseParserInterface parser, final ResponseCallbackInterface callback) {
			StringRequest request = new StringRequest(url, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					// A null Version ends the check without a word: neither callback runs and
					// latestVersion keeps its old value.
					Version v = parser.parser(response);
					if (v == null) {
						return;
					}
					// The version is stored even when it isn't newer, so getLatestVersion and
					// downloadAndInstallCurrent see the last server answer.
					latestVersion = v;
					if (isNewer(v.name, installedVersionName())) {
						callback.onFoundLatestVersion(v);
					} else {
						callback.onCurrentIsLatest();
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					// 检查失败时不打扰用户
				}
			});
			RequestManager.addRequest(request, context);
		}

		private String installedVersionName() {
			try {
				return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			} catch (PackageManager.NameNotFoundException e) {
				// A null name yields no numbers, so it compares as all zeros, and any server
				// version with a nonzero part counts as newer.
				return null;
			}
		}

		/**
		 * 按数字逐段比较版本名，如 "1.2.10" 新于 "1.2.9"。
		 */
		private static boolean isNewer(String server, String installed) {
			String[] serverParts = numbers(server);
			String[] installedParts = numbers(installed);
			// Missing parts count as 0, so "1.2" equals "1.2.0" and is not newer; for "1.3"
			// against "1.2.5", the second part gives 3 > 2, so the result is true.
			for (int k = 0; k < Math.max(serverParts.length, installedParts.length); k++) {
				long serverPart = k < serverParts.length ? Long.parseLong(serverParts[k]) : 0;
				long installedPart = k < installedParts.length ? Long.parseLong(installedParts[k]) : 0;
				if (serverPart != installedPart) {
					return serverPart > installedPart;
				}
			}
			return false;
		}

		private static String[] numbers(String versionName) {
			// Each run of non-digits becomes one space, so letters and separators only split the
			// name: "v1.2-beta3" gives 1, 2, 3, and a name with no digits gives no parts.
			String digits = versionName == null ? "" : versionName.replaceAll("\\D+", " ").trim();
			// The length check is needed because splitting an empty string yields one empty
			// element, which parseLong would reject.
			return digits.length() == 0 ? new String[0] : digits.split(" ");
		}

		@Override
		public void downloadAndInstall(final Version version) {
			// Without a network there is only a toast: no dialog and no thread.
			if (NetworkUtil.getNetworkType(context) == NetworkUtil.NOCONNECTION) {
				Toast.makeText(context, "网络不可用，请检查网络连接", Toast.LENGTH_SHORT).show();
				return;
			}
			final ProgressDialog progressDialog = new ProgressDialog(context);
			progressDialog.setMessage("正在下载新版本…");
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			// The dialog can't be cancelled, so it stays until the thread posts success or
			// failure.
			progressDialog.setCancelable(false);
			progressDialog.show();
			// The name includes the version, so each version gets its own file and downloading the
			// same version again overwrites it.
			final File apk = new File(context.getExternalFilesDir(null), "kuaile_" + version.name + ".apk");
			new Thread() {
				@Override
				public void run() {
					try {
						HttpURLConnection conn = (HttpURLConnection) new URL(version.targetUrl).openConnection();
						// This is -1 when the server sends no length, and the bar then stays at 0
						// because progress is posted only when total > 0.
						final int total = conn.getContentLength();
						InputStream in = conn.getInputStream();
						OutputStream out = new FileOutputStream(apk);
						byte[] buffer = new byte[8192];
						int n;
						int done = 0;
						int shown = 0;
						while ((n = in.read(buffer)) != -1) {
							out.write(buffer, 0, n);
							done += n;
							// Progress is posted only when the whole percentage rises, not on
							// every read, and the long arithmetic keeps done * 100 from
							// overflowing on files over about 21 MB: with total 1,000,000 and done
							// 15,000, the percentage is 1, posted once, and nothing more is posted
							// until done reaches 20,000.
							if (total > 0 && done * 100L / total > shown) {
								final int percent = (int) (done * 100L / total);
								shown = percent;
								handler.post(new Runnable() {
									@Override
									public void run() {
										progressDialog.setProgress(percent);
									}
								});
							}
						}
						out.close();
						in.close();
						conn.disconnect();
						// The dialog is dismissed and the install started on the main thread, only
						// after the file has been closed.
						handler.post(new Runnable() {
							@Override
							public void run() {
								progressDialog.dismiss();
								install(apk);
							}
						});
					} catch (IOException e) {
						// Any IOException from connecting, reading or writing dismisses the dialog
						// and shows a toast.
						handler.post(new Runnable() {
							@Override
							public void run() {
								progressDialog.dismiss();
								Toast.makeText(context, "下载失败，请稍后重试", Toast.LENGTH_SHORT).show();
							}
						});
					}
				}
			}.start();
		}

		private void install(File apk) {
			// While paused, a newly finished file replaces any earlier pending one, and
			// callOnResume installs it.
			if (paused) {
				pendingApk = apk;
				return;
			}
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
			// NEW_TASK lets this start from a context that is not an Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}

		@Override
		public void downloadAndInstallCurrent() {
			// Does nothing until a check has stored a version.
			if (latestVersion != null) {
				downloadAndInstall(latestVersion);
			}
		}

		@Override
		public Version getLatestVersion() {
			return latestVersion;
		}

		@Override
		public void callOnPause() {
			paused = true;
		}

		@Override
		public void callOnResume() {
			// The flag is cleared before installing; otherwise install would only store the file
			// again.
			paused = false;
			if (pendingApk != null) {
				File apk = pendingApk;
				// The field is cleared before installing, so the file is installed once.
				pendingApk = null;
				install(apk);
			}
		}

		@Override
		public void setCustomDisplayer(DisplayerInterface d) {
			// Applies to later checks; checkAndUpdateDirectly uses the displayer only for the
			// up-to-date case.
			displayer = d;
		}

		/**
		 * 默认提示：已是最新版本时不提示；发现新版本时弹框询问是否更新。
		 */
		private class DialogDisplayer implements DisplayerInterface {
			@Override
			public void showIsLatestVersion() {
			}

			@Override
			public void showFoundLatestVersion(final Version latestVersion) {
				// doIgnore does nothing, so the next check offers the same version again.
				final VersionDialogInterface choice = new VersionDialogInterface() {
					@Override
					public void doUpdate(boolean isUpdate) {
						if (isUpdate) {
							downloadAndInstall(latestVersion);
						}
					}

					@Override
					public void doIgnore() {
					}
				};
				String message = "最新版本：" + latestVersion.name;
				// The feature text is added on its own line only when it is present.
				if (latestVersion.feature != null && latestVersion.feature.length() > 0) {
					message += "\n" + latestVersion.feature;
				}
				new AlertDialog.Builder(context).setTitle("发现新版本")
						.setMessage(message + "\n是否立即更新？")
						.setPositiveButton("更新", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								choice.doUpdate(true);
							}
						})
						.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								choice.doIgnore();
							}
						}).show();
			}
		}
	}
}
