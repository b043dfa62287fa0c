/* Stand-in for AndEngine (GLES2): a tiled sprite that steps through its tiles over time. */
package org.andengine.entity.sprite;

import java.util.Arrays;

import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * Frame durations are in ms. Listener callbacks come from updates, never from inside animate():
 * started on the first update after animate(), then frame changes, loop ends and the finish.
 * A loop count of -1 repeats forever, 0 plays once.
 */
public class AnimatedSprite extends TiledSprite {
	public static final int LOOP_CONTINUOUS = -1;

	private long[] mFrameDurations;
	private int mFirstTileIndex;
	private int mLoopCount;
	private int mRemainingLoopCount;
	private IAnimationListener mAnimationListener;
	private boolean mAnimationRunning;
	private boolean mAnimationStarted;
	private int mFrame;
	private float mFrameMillisElapsed;
	private int mAnimationId;

	public AnimatedSprite(final float pX, final float pY, final ITiledTextureRegion pTiledTextureRegion, final VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager);
	}

	public void animate(final long pFrameDurationEach) {
		animate(pFrameDurationEach, true, null);
	}

	public void animate(final long pFrameDurationEach, final IAnimationListener pAnimationListener) {
		animate(pFrameDurationEach, true, pAnimationListener);
	}

	public void animate(final long pFrameDurationEach, final boolean pLoop, final IAnimationListener pAnimationListener) {
		final long[] durations = new long[getTileCount()];
		Arrays.fill(durations, pFrameDurationEach);
		animate(durations, 0, durations.length - 1, pLoop, pAnimationListener);
	}

	public void animate(final long[] pFrameDurations, final int pFirstTileIndex, final int pLastTileIndex, final boolean pLoop) {
		animate(pFrameDurations, pFirstTileIndex, pLastTileIndex, pLoop, null);
	}

	public void animate(final long[] pFrameDurations, final int pFirstTileIndex, final int pLastTileIndex, final boolean pLoop, final IAnimationListener pAnimationListener) {
		// A durations array of the wrong length is cut or zero-padded here, whereas AndEngine
		// throws IllegalArgumentException.
		mFrameDurations = Arrays.copyOf(pFrameDurations, pLastTileIndex - pFirstTileIndex + 1);
		mFirstTileIndex = pFirstTileIndex;
		mLoopCount = pLoop ? LOOP_CONTINUOUS : 0;
		mRemainingLoopCount = mLoopCount;
		mAnimationListener = pAnimationListener;
		mFrame = 0;
		mFrameMillisElapsed = 0;
		mAnimationStarted = false;
		mAnimationRunning = true;
		mAnimationId++;
		setCurrentTileIndex(pFirstTileIndex);
	}

	public void stopAnimation() {
		mAnimationRunning = false;
		mAnimationId++;
	}

	public void stopAnimation(final int pTileIndex) {
		stopAnimation();
		setCurrentTileIndex(pTileIndex);
	}

	@Override
	protected void onManagedUpdate(final float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		if (!mAnimationRunning) {
			return;
		}
		final int id = mAnimationId;
		final IAnimationListener listener = mAnimationListener;
		if (!mAnimationStarted) {
			mAnimationStarted = true;
			if (listener != null) {
				listener.onAnimationStarted(this, mLoopCount);
				if (id != mAnimationId) {
					return;
				}
			}
		}
		long total = 0;
		for (final long duration : mFrameDurations) {
			total += duration;
		}
		if (total <= 0) {
			return;
		}
		mFrameMillisElapsed += pSecondsElapsed * 1000;
		while (mFrameMillisElapsed >= mFrameDurations[mFrame]) {
			mFrameMillisElapsed -= mFrameDurations[mFrame];
			final int oldTile = getCurrentTileIndex();
			if (mFrame + 1 < mFrameDurations.length) {
				mFrame++;
			} else if (mLoopCount == LOOP_CONTINUOUS || mRemainingLoopCount > 0) {
				if (mLoopCount != LOOP_CONTINUOUS) {
					mRemainingLoopCount--;
				}
				mFrame = 0;
				if (listener != null) {
					listener.onAnimationLoopFinished(this, mRemainingLoopCount, mLoopCount);
					if (id != mAnimationId) {
						return;
					}
				}
			} else {
				mAnimationRunning = false;
				if (listener != null) {
					listener.onAnimationFinished(this);
				}
				return;
			}
			setCurrentTileIndex(mFirstTileIndex + mFrame);
			if (listener != null) {
				listener.onAnimationFrameChanged(this, oldTile, mFirstTileIndex + mFrame);
				if (id != mAnimationId) {
					return;
				}
			}
		}
	}

	public interface IAnimationListener {
		void onAnimationStarted(AnimatedSprite pAnimatedSprite, int pInitialLoopCount);
		void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite, int pOldFrameIndex, int pNewFrameIndex);
		void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite, int pRemainingLoopCount, int pInitialLoopCount);
		void onAnimationFinished(AnimatedSprite pAnimatedSprite);
	}
}
