/*
 * Two-step unit of work for AsyncTaskLoader: views belong in onComplete, which runs on the UI
 * thread, not in workToDo.
 */
package com.taltarix.tuesdayengine.async;

/**
 * Work handed to AsyncTaskLoader: workToDo runs in the background, onComplete on the UI thread.
 */
public interface IAsyncCallback {

	public void workToDo();

	public void onComplete();
}
