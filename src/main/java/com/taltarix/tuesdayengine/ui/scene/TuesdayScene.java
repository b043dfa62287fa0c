/*
 * Base scene that reaches textures and fonts through MainActivity and shows achievement banners in
 * order. createAchievement posts to the update thread, and only there are the queue and the shown
 * banner touched. showNextAchievement attaches the head of the queue to the HUD or to the scene,
 * then arms a TimerHandler; when the timer fires, the banner is removed and the next one is shown.
 */
package com.taltarix.tuesdayengine.ui.scene;

import com.taltarix.tuesdayengine.activity.MainActivity;
import com.taltarix.tuesdayengine.ui.widget.AchievementMessage;

import java.util.LinkedList;

import org.andengine.engine.camera.hud.HUD;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.scene.Scene;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;

/**
 * Base of the game's scenes: resource shortcuts, an exit hook and the achievement banners, shown
 * one after the other.
 */
public class TuesdayScene extends Scene {

	/**
	 * When set, banners go on this HUD so that they stay fixed on screen.
	 */
	private HUD mHud;
	/**
	 * First-in, first-out list of waiting banners; used only from update-thread runnables and
	 * timer callbacks.
	 */
	private final LinkedList<AchievementMessage> mAchievementQueue = new LinkedList<AchievementMessage>();
	/**
	 * The banner on screen, or null when none is shown; null is what lets a new banner appear at
	 * once.
	 */
	private AchievementMessage mShownAchievement;

	public ITextureRegion getTexture(int pTextureId) {
		return MainActivity.getInstance().getTexture(pTextureId);
	}

	public Font getFont(int pFontId) {
		return MainActivity.getInstance().getFont(pFontId);
	}

	public TiledTextureRegion getTiledTexture(int pTextureId) {
		return MainActivity.getInstance().getTiledTexture(pTextureId);
	}

	public void setHud(HUD pHud) {
		mHud = pHud;
	}

	/**
	 * Called by MainActivity.changeScene when the scene is left.
	 */
	public void saveData() {
	}

	public void createAchievement(AchievementMessage pAchievementMessage) {
		createAchievement(pAchievementMessage, false);
	}

	/**
	 * Shows the banner for its duration once the banners before it are gone. With pReplace, the
	 * shown and waiting banners give way to it at once. Safe to call from any thread.
	 */
	public void createAchievement(final AchievementMessage pAchievementMessage, final boolean pReplace) {
		MainActivity.getInstance().runOnUpdateThread(new Runnable() {
			@Override
			public void run() {
				if (pReplace) {
					mAchievementQueue.clear();
					removeShownAchievement();
				}
				mAchievementQueue.add(pAchievementMessage);
				// While a banner is on screen the new one waits, and the current banner's timer
				// will poll it later.
				if (mShownAchievement == null) {
					showNextAchievement();
				}
			}
		});
	}

	private void showNextAchievement() {
		// poll returns null when the queue is empty, which leaves mShownAchievement null and ends
		// the chain.
		final AchievementMessage lAchievementMessage = mAchievementQueue.poll();
		mShownAchievement = lAchievementMessage;
		if (lAchievementMessage == null) {
			return;
		}
		if (mHud != null) {
			mHud.attachChild(lAchievementMessage);
		} else {
			attachChild(lAchievementMessage);
		}
		// The timer is an update handler of this scene, so it counts this scene's update time. It
		// unregisters itself in its callback, so it fires only once.
		registerUpdateHandler(new TimerHandler(lAchievementMessage.getDuration(), new ITimerCallback() {
			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {
				unregisterUpdateHandler(pTimerHandler);
				// A banner replaced in the meantime is already gone.
				if (mShownAchievement == lAchievementMessage) {
					removeShownAchievement();
					showNextAchievement();
				}
			}
		}));
	}

	private void removeShownAchievement() {
		if (mShownAchievement != null) {
			// Detached through the activity on a later update pass rather than at once, because
			// this runs inside the scene's own update.
			MainActivity.getInstance().addEntityToRemove(mShownAchievement);
			mShownAchievement = null;
		}
	}
}
