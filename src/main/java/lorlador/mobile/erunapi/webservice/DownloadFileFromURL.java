/*
 * Downloads the first URL argument into the file path given at construction, as an AsyncTask.
 * onPreExecute acquires a partial wake lock and can show a horizontal progress dialog.
 * doInBackground streams the body in 1 KB chunks, publishing percentage strings that
 * onProgressUpdate applies. onPostExecute or the dialog's cancel button releases the lock.
 * Exceptions are caught in the background thread, stored for HasError and passed to the
 * overridable onError hook.
 */
package lorlador.mobile.erunapi.webservice;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.PowerManager;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownloadFileFromURL extends AsyncTask<String, String, String> {
	private Context context;
	private ProgressDialog pDialog;
	private PowerManager.WakeLock mWakeLock;
	private boolean showDialog;
	/**
	 * Stays null unless the download threw; it then holds the exception message, or "null" when
	 * there was none.
	 */
	private String hasError;
	private String outPutFileName;

	public DownloadFileFromURL(Context context, String outPutFileName) {
		showDialog = true;
		this.context = context;
		this.outPutFileName = outPutFileName;
	}

	public DownloadFileFromURL(Context context, String outPutFileName, boolean showDialog) {
		this.showDialog = true;
		this.context = context;
		this.outPutFileName = outPutFileName;
		// With showDialog false, pDialog stays null, so onProgressUpdate and onPostExecute skip
		// the dialog.
		this.showDialog = showDialog;
	}

	/**
	 * Before starting background thread Show Progress Bar Dialog
	 */
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // A partial wake lock keeps the CPU running with the screen off until the download ends or
        // is cancelled.
        mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
        mWakeLock.acquire();

		if (showDialog)
			showDownloadDialog();
	}

	private void showDownloadDialog() {
		pDialog = new ProgressDialog(context);
		pDialog.setMessage("در حال دانلود، لطفا کمی صبر کنید");
		pDialog.setIndeterminate(false);
		pDialog.setMax(100);
		pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		// The dialog is not cancelable, so the negative button is the only way to stop it.
		pDialog.setCancelable(false);
		pDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "انصراف", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				// After cancel(true), AsyncTask does not call onPostExecute, so the wake lock has
				// to be released here.
				DownloadFileFromURL.this.cancel(true);
				mWakeLock.release();
				dialogInterface.dismiss();
			}
		});
		pDialog.show();
	}

	/**
	 * Downloading file in background thread
	 **/
	@Override
	protected String doInBackground(String... f_url) {
		int count;
		InputStream input = null;
		OutputStream output = null;
		try {
			URL url = new URL(f_url[0]);
			// url.openStream opens its own connection; this one serves only to read the content
			// length, which is −1 when unknown, and then no progress is published.
			URLConnection connection = url.openConnection();
			connection.connect();

			// getting file length
			int lenghtOfFile = connection.getContentLength();

			// input stream to read file - with 8k buffer
			input = new BufferedInputStream(url.openStream(), 8192);

			// Output stream to write file
            output = new FileOutputStream(outPutFileName);

			byte data[] = new byte[1024];

			long total = 0;

			// Cancellation is checked once per chunk. Progress uses a long total so total·100
			// cannot overflow: with 2048 bytes expected, the first 1024-byte chunk publishes "50".
			while ((count = input.read(data)) != -1) {
				if (isCancelled())
					break;
				total += count;
				// publishing the progress....
				// After this onProgressUpdate will be called
				if (lenghtOfFile > 0)
					publishProgress("" + (int) ((total * 100) / lenghtOfFile));

				// writing data to file
				output.write(data, 0, count);
			}

			// flushing output
			output.flush();

			// closing streams
			output.close();
			input.close();

		} catch (Exception e) {
			// onError runs on the background thread, so an override must not touch views directly.
			this.hasError = String.valueOf(e.getMessage());
            this.onError(e);
			Log.e("Error: ", String.valueOf(e.getMessage()));
		} finally {
			// The streams are closed again here so they also close when an exception skips the
			// normal close; a second close is harmless.
			try {
				if (output != null)
					output.close();
			} catch (Exception ignored) {
			}
			try {
				if (input != null)
					input.close();
			} catch (Exception ignored) {
			}
		}

		// The result is always null; onPostExecute ignores it.
		return null;
	}

	/**
	 * Updating progress bar
	 */
	@Override
	protected void onProgressUpdate(String... progress) {
		// setting progress percentage
		if (pDialog != null)
			pDialog.setProgress(Integer.parseInt(progress[0]));
	}

    /**
     * Empty by default; subclasses override it to react to a failed download.
     */
    protected void onError(Exception ex){

    }

	/**
	 * After completing background task Dismiss the progress dialog
	 **/
	@Override
	protected void onPostExecute(String file_url) {
		// dismiss the dialog after the file was downloaded
		if (mWakeLock != null)
		mWakeLock.release();
		// Runs after both success and caught errors, but not after cancellation.
		if (pDialog != null)
			pDialog.dismiss();
	}

	/**
	 * Null means no error was recorded; the value is only meaningful once the task has finished.
	 */
	public String HasError() {
		return hasError;
	}

}
