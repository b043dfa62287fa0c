/*
 * Background runner for IAsyncCallback work: all workToDo calls run in the order given on one
 * worker thread, and afterwards all onComplete calls run in the same order on the UI thread.
 */
package com.taltarix.tuesdayengine.async;

import android.os.AsyncTask;

/**
 * Runs each callback's workToDo in the background, then its onComplete on the UI thread.
 * Must be executed from the UI thread.
 */
public class AsyncTaskLoader extends AsyncTask<IAsyncCallback, Void, IAsyncCallback[]> {

	@Override
	protected IAsyncCallback[] doInBackground(IAsyncCallback... pCallbacks) {
		for (IAsyncCallback lCallback : pCallbacks) {
			lCallback.workToDo();
		}
		// The same array goes on to onPostExecute. If any workToDo throws, the task ends and no
		// onComplete runs.
		return pCallbacks;
	}

	@Override
	protected void onPostExecute(IAsyncCallback[] pCallbacks) {
		for (IAsyncCallback lCallback : pCallbacks) {
			lCallback.onComplete();
		}
	}
}
