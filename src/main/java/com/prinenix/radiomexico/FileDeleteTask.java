/*
 * Runs File.delete on AsyncTask's background executor and passes the result to the callback in
 * onPostExecute, on the main thread.
 */
package com.prinenix.radiomexico;

import android.os.AsyncTask;

import java.io.File;

/** Deletes a file off the main thread and tells the callback, on the main thread, if it went. */
class FileDeleteTask extends AsyncTask<String, Void, Boolean> {
  interface Callback {
    void onDeleted(boolean success);
  }

  private final Callback callback;

  FileDeleteTask(Callback aCallback) {
    callback = aCallback;
  }

  @Override
  protected Boolean doInBackground(String... aPaths) {
    // Only the first path is used. False both when the file is missing and when it could not be
    // deleted.
    return new File(aPaths[0]).delete();
  }

  @Override
  protected void onPostExecute(Boolean aSuccess) {
    callback.onDeleted(aSuccess);
  }
}
