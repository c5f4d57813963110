/*
 * A single shared instance guards the stack with its own lock. clearActivity finishes every
 * tracked activity, newest first.
 */
package com.welbeno.android.smb.ui;

import android.app.Activity;

import java.util.Stack;

/**
 * 记录存活的 Activity：创建时压栈，销毁时移除，栈顶即当前界面。
 */
public class LocalActivityMgr {
	private static LocalActivityMgr instance;
	private final Stack<Activity> activityStack = new Stack<Activity>();

	public static synchronized LocalActivityMgr getInstance() {
		if (instance == null) {
			instance = new LocalActivityMgr();
		}
		return instance;
	}

	public synchronized void pushActivity(Activity activity) {
		// Removing first means pushing the same activity twice moves it to the top instead of
		// listing it twice.
		activityStack.remove(activity);
		activityStack.push(activity);
	}

	public synchronized void removeActivity(Activity activity) {
		activityStack.remove(activity);
	}

	/** 栈顶的 Activity，栈空时为 null */
	public synchronized Activity getTopActivity() {
		return activityStack.isEmpty() ? null : activityStack.peek();
	}

	/** 关闭全部 Activity */
	public void clearActivity() {
		Activity[] all;
		synchronized (this) {
			// Copying and clearing under the lock lets finish run outside it, and any
			// removeActivity calls that follow find the stack already empty.
			all = activityStack.toArray(new Activity[activityStack.size()]);
			activityStack.clear();
		}
		for (int i = all.length - 1; i >= 0; i--) {
			if (!all[i].isFinishing()) {
				all[i].finish();
			}
		}
	}
}
