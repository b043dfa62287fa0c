/*
 * Test helper base that reaches a level by the real UI path and then plays it with synthetic
 * touches. startPlayed sets the progress flags, and play taps through the title, the menu and the
 * character sheet until a GameScene is current. The other helpers find sprites, enemies and HUD
 * crate buttons, and send down, move and up events. Most of them read the current GameScene or its
 * LevelManager, so they work only after play has returned. touch converts scene coordinates into
 * the raw surface coordinates that the engine's onTouch takes.
 */
package com.obtanor.goblinsrush;

import static org.junit.Assert.assertNotNull;

import java.util.ArrayList;
import java.util.List;

import org.andengine.entity.IEntity;
import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;

import com.taltarix.treeofmana.controller.LevelManager;
import com.taltarix.treeofmana.modele.LocalUserData;
import com.taltarix.treeofmana.modele.Player;
import com.taltarix.treeofmana.modele.nmi.Nmi;
import com.taltarix.treeofmana.scene.CharacterSheetScene;
import com.taltarix.treeofmana.scene.GameScene;
import com.taltarix.treeofmana.scene.MenuScene;
import com.taltarix.treeofmana.texture.Textures;
import com.taltarix.tuesdayengine.activity.MainActivity;

/** Reaches a level the way the player does (title, menu, character sheet, GO) and touches the field. */
public abstract class LevelDriver extends GameDriver {

	/** Starts the game with story and tutorials done and the given spell levels. */
	protected void startPlayed(final int pIce, final int pEarth) {
		start();
		// These fields are written after start(), so they replace whatever state start() left in
		// the Player singleton.
		final Player player = Player.getInstance();
		player.mTutoEnabled = false;
		player.mTutoState = -1;
		player.mStoryEnabled = false;
		player.mCurrentStoryIndex = -1;
		player.mHasDoneTutoWater = true;
		player.mHasDoneTutoEarth = true;
		// The casts to short wrap any value past 32767.
		LocalUserData.getInstance().mIceLevel = (short) pIce;
		LocalUserData.getInstance().mEarthLevel = (short) pEarth;
	}

	/** Title, menu, the mode button with the given label, character sheet, GO: the level runs. */
	protected GameScene play(final int pModeLabel) {
		tapCamera(400, 240);
		run(1);
		runUntil(MenuScene.class);
		tap(activity.getString(pModeLabel));
		runUntil(CharacterSheetScene.class);
		tap(sprite(Textures.BUTTON_GO.getTextureId()));
		run(0.5f);
		runUntil(GameScene.class);
		return (GameScene) scene();
	}

	protected LevelManager level() {
		return ((GameScene) scene()).mLevelManager;
	}

	/** The first sprite showing the given texture. */
	protected Sprite sprite(final int pTextureId) {
		for (final IEntity entity : entities()) {
			// Regions are compared by reference, so a sprite matches only if it uses the very
			// region the activity returns for that id. The method returns null when no sprite
			// matches.
			if (entity instanceof Sprite && ((Sprite) entity).getTextureRegion() == MainActivity.getInstance().getTexture(pTextureId)) {
				return (Sprite) entity;
			}
		}
		return null;
	}

	/** Runs until an enemy is listed, and returns it. */
	protected Nmi waitNmi() {
		// At most 150 steps of 0.1 s, 15 s of game time, before giving up.
		for (int i = 0; i < 150 && level().listOfNmis.isEmpty(); i++) {
			run(0.1f);
		}
		// The ternary keeps get(0) from throwing on an empty list, so a timeout fails with the
		// message instead.
		assertNotNull("no enemy came", level().listOfNmis.isEmpty() ? null : level().listOfNmis.get(0));
		return level().listOfNmis.get(0);
	}

	/** A point halfway on the line from the wizard's orb to the enemy's centre, off the enemy. */
	protected float[] aimAt(final Nmi pNmi) {
		final float x = level().mWizard.mIceRay.getX(), y = level().mWizard.mIceRay.getY();
		// Midpoint of the orb and the enemy's centre. An orb at (100, 200) and a 40 by 60 enemy at
		// (500, 300), whose centre is (520, 330), give (310, 265).
		return new float[] { (x + pNmi.getX() + pNmi.getWidth() / 2) / 2, (y + pNmi.getY() + pNmi.getHeight() / 2) / 2 };
	}

	/** Grabs the enemy by telekinesis, lifts it 300 px and throws it down to the ground. */
	protected void throwUp(final Nmi pNmi) {
		final float x = pNmi.getX() + pNmi.getWidth() / 2;
		final float y = pNmi.getY() + pNmi.getHeight() / 2;
		down(x, y);
		run(0.1f);
		// Fifteen 20 px steps lift the grab 300 px above the press. The last move jumps to 100 px
		// below the press before release, which throws the enemy downward.
		for (int i = 1; i <= 15; i++) {
			move(x, y - 20 * i);
			run(0.1f);
		}
		move(x, y + 100);
		run(0.1f);
		up(x, y + 100);
	}

	/** The crate buttons of the HUD, left to right. */
	protected List<IEntity> crateButtons() {
		final List<IEntity> buttons = new ArrayList<IEntity>();
		for (final Object area : activity.getEngine().getCamera().getHUD().getTouchAreas()) {
			// A crate button is any HUD touch area whose parent is the crate view, listed in the
			// order the HUD holds its areas.
			if (((IEntity) area).getParent() == ((GameScene) scene()).hudView.mSelectCrateView) {
				buttons.add((IEntity) area);
			}
		}
		return buttons;
	}

	/** Drags from a HUD crate button to a spot of the field and releases there. */
	protected void dragCrate(final IEntity pButton, final float pX, final float pY) {
		final float[] c = pButton.getSceneCenterCoordinates();
		// The press goes to onTouch with the button's scene centre as it is, while the move and
		// release go through touch() and its camera conversion.
		activity.getEngine().onTouch(TouchEvent.ACTION_DOWN, c[0], c[1]);
		move(pX, pY);
		run(0.1f);
		up(pX, pY);
	}

	protected List<Nmi> nmis() {
		// A copy, so callers can loop over it while the level adds or removes enemies.
		return new ArrayList<Nmi>(level().listOfNmis);
	}

	/** One touch event at scene coordinates, through the engine's touch path. */
	protected void touch(final int pAction, final float pX, final float pY) {
		final org.andengine.engine.camera.Camera camera = activity.getEngine().getCamera();
		// Scene to surface: subtract the camera's minimum, then scale by raw size over visible
		// size. With xMin 0, width 400 and raw width 800, scene x 100 becomes 200.
		activity.getEngine().onTouch(pAction, (pX - camera.getXMin()) * camera.getWidthRaw() / camera.getWidth(),
				(pY - camera.getYMin()) * camera.getHeightRaw() / camera.getHeight());
	}

	protected void down(final float pX, final float pY) {
		touch(TouchEvent.ACTION_DOWN, pX, pY);
	}

	protected void move(final float pX, final float pY) {
		touch(TouchEvent.ACTION_MOVE, pX, pY);
	}

	protected void up(final float pX, final float pY) {
		touch(TouchEvent.ACTION_UP, pX, pY);
	}
}
