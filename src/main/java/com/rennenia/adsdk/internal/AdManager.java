package com.rennenia.adsdk.internal;

import android.content.Context;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Once started, cycles through the loaded ads every 30 seconds. started records that the user
 * asked for ads; running records that the timer task is scheduled.
 */
public abstract class AdManager {
	private Context mContext;
	private Timer timer;
	private long default_delay = 30000;
	/* Object that holds current ad definitions */
	private AdDefinition[] ads;
	/* indicate state - started by user; timed task running */
	private boolean started;
	private boolean running;
	/* Timed ad Task */
	private TimerTask updateAdTask = null;
	/* Current ad id */
	private int current_ad_id;
	/* adID defined by user */
	private String bannerId;

	/** Listener for load callback */
	private AdLoaderListener mListener = new AdLoaderListener() {

		@Override
		public void onAdsLoaded(AdDefinition[] ads) {
			AdManager.this.ads = ads;
			// A pause or stop during the load discarded the timer; then nothing is scheduled.
			if (timer != null) {
				// sheduleTask only schedules while running is false, so it has to run before
				// running is set.
				sheduleTask();
				running = true;
			}
		}

		@Override
		public void onAdsFailedToLoad() {
			onAdFailedToLoad();
		}
	};
 
	/**
	 * Creates new {@link AdManager} instance
	 * 
	 * @param context
	 * @param adSlotID
	 */
	public AdManager(Context context, String adSlotID) {
		mContext = context;
		bannerId = adSlotID;
	}

	/**
	 * Restarts background task after pause() have been called
	 * 
	 * @return true if ad loading was started
	 */
	public boolean resume() {
		// resume does nothing until start() has been called.
		if (started == false) {
			return false;
		}
		if (!running) {
			// create new timer if doesn't exist yet
			if (timer == null) {
				// pause discards the timer, and a cancelled Timer cannot schedule again.
				timer = new Timer();
			}
			// Every resume reloads ads from the database. Scheduling only happens in the listener
			// once the load succeeds.
			new AdLoader(mContext, mListener).execute(bannerId);
			return true;
		}

		return false;

	}

	/**
	 * Pauses background task, also while the ads started by resume() still load.
	 */
	public void pause() {
		if (started == true && timer != null) {
			if (updateAdTask != null)
				updateAdTask.cancel();
			timer.purge();
			timer.cancel();
			timer = null;
			running = false;
		}

	}

	/**
	 * Start ad loading background task.
	 */
	public void start() {
		started = true;
		resume();
	}

	/**
	 * Stop ad loading background task. Calls pause() internally.
	 */
	public void stop() {
		pause();
		started = false;
	}

	private AdDefinition getNextAd() {
		if (ads != null && ads.length > 0) {
			// Wraps around, so with 3 ads the order is 0, 1, 2, 0, and so on.
			if (current_ad_id >= ads.length) {
				current_ad_id = 0;
			}
			return ads[current_ad_id++];
		}
		return null;
	}

	private void sheduleTask() {

		if (!running) {
			updateAdTask = new TimerTask() {
				@Override
				public void run() {
					// Runs on the Timer's background thread, not the main thread.
					onUpdateAd(getNextAd());
				}
			};
			// The first update runs immediately, then every default_delay milliseconds.
			timer.schedule(updateAdTask, 0l, default_delay);
			running = true;
		}
	}

	/**
	 * Called by timed task
	 * 
	 * @param adDefinition
	 */
	public abstract void onUpdateAd(AdDefinition adDefinition);

	/**
	 * Called when ad loading failed
	 */
	public abstract void onAdFailedToLoad();

}
