/*
 * Runs a background thread with its own Looper and posts jobs to it through a Handler. hire starts
 * the thread and blocks until run has created the Handler, so assignJob and removeJob may only be
 * called after hire. Jobs are tracked by their toString name. A name stays recorded after its job
 * runs, so an equal job is not posted again until removeJob drops it.
 */
package com.welbeno.android.smb.recorder;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Worker extends Thread {

	private final static String TAG = Worker.class.getSimpleName();

	/**
	 * Names of posted jobs, used to skip duplicates; guarded by this object's monitor.
	 */
	private List<String> jobNames = new ArrayList<String>();

	private String mName;
	private Handler mHandler;

	public Worker(String name) {
		super();
		this.mName = name;
	}

	/**
	 * Quits the Looper at once from the calling thread, so queued jobs are dropped; retire lets
	 * them run first.
	 */
	@Override
	public void destroy() {
		Log.i(TAG, String.format("Worker %s destroyed in %s.", this.mName, Thread.currentThread().getName()));
		mHandler.getLooper().quit();
	}

	/**
	 * A job with the same toString as one already recorded is ignored.
	 */
	public synchronized void assignJob(Runnable job) {
		if (!jobNames.contains(job.toString())) {
			jobNames.add(job.toString());
			mHandler.post(job);
		}

	}

	/**
	 * Drops the name and any copies of this exact Runnable still waiting in the queue.
	 */
	public synchronized void removeJob(Runnable job) {
		if (jobNames.contains(job.toString())) {
			jobNames.remove(job.toString());
			mHandler.removeCallbacks(job);
		}

	}

	public synchronized void hire() {

		// wait below releases this monitor, which lets run enter its synchronized block to set
		// mHandler. The loop also ends if the thread has died.
		super.start();
		// 等待线程建好 Handler，之后即可分配任务
		while (isAlive() && mHandler == null) {
			try {
				wait();
			} catch (InterruptedException e) {
			}
		}
	}

	/**
	 * The quit is queued behind jobs already posted, so those jobs run before the Looper stops.
	 */
	public synchronized void retire() {

		mHandler.post(new Runnable() {

			@Override
			public void run() {
				Log.i(TAG, String.format("Worker %s retires in %s.", mName, Thread.currentThread().getName()));
				Looper.myLooper().quit();
			}

		});
	}

	@Override
	public void run() {

		try {

			Looper.prepare();

			Log.i(TAG, String.format("Worker %s started in %s.", mName, Thread.currentThread().getName()));

			// Setting mHandler and calling notifyAll under the monitor wakes the caller blocked in
			// hire.
			synchronized (this) {
				mHandler = new Handler();
				notifyAll();
			}
			// Blocks until the Looper quits; any Throwable from a job ends the thread and is
			// logged.
			Looper.loop();
			Log.i(TAG, String.format("Worker %s retired in %s.", mName, Thread.currentThread().getName()));

		} catch (Throwable t) {
			Log.e(TAG, "Worker request attension.", t);
		}
	}
}
