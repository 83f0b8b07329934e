package com.valletro.android;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import android.os.Handler;
import android.os.Looper;

/**
 * The platform's AsyncTask as the app calls it, but every task runs at once on its own pool
 * thread (the platform runs them one at a time): downloads, the indices poll and trade requests
 * overlap. Callbacks run on the main looper; after cancel(), onCancelled() runs instead of
 * onPostExecute().
 */
public abstract class AsyncTask<Params, Progress, Result> {

	private static final AtomicInteger sCount = new AtomicInteger();

	private static final ExecutorService sExecutor = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "AsyncTask #" + sCount.incrementAndGet());
			t.setDaemon(true);
			return t;
		}
	});

	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private volatile boolean mCancelled;

	private Thread mWorker;

	protected abstract Result doInBackground(Params... params);

	protected void onPostExecute(Result result) {
	}

	protected void onProgressUpdate(Progress... values) {
	}

	protected void onCancelled() {
	}

	public final boolean isCancelled() {
		return mCancelled;
	}

	public final boolean cancel(boolean mayInterruptIfRunning) {
		synchronized (this) {
			boolean first = !mCancelled;
			mCancelled = true;
			if (mayInterruptIfRunning && mWorker != null) {
				mWorker.interrupt();
			}
			return first;
		}
	}

	@SafeVarargs
	public final AsyncTask<Params, Progress, Result> execute(final Params... params) {
		sExecutor.execute(new Runnable() {
			@Override
			public void run() {
				Result result = null;
				try {
					synchronized (AsyncTask.this) {
						mWorker = Thread.currentThread();
					}
					if (!mCancelled) {
						result = doInBackground(params);
					}
				} catch (final RuntimeException e) {
					// as on the platform, a failure in a task not cancelled crashes on the main thread
					if (!mCancelled) {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								throw new RuntimeException("An error occurred while executing doInBackground()", e);
							}
						});
						return;
					}
				} finally {
					synchronized (AsyncTask.this) {
						mWorker = null;
						Thread.interrupted();
					}
				}
				final Result r = result;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (mCancelled) {
							onCancelled();
						} else {
							onPostExecute(r);
						}
					}
				});
			}
		});
		return this;
	}
}
