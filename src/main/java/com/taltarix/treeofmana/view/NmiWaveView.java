/*
 * Shows a level's upcoming waves as icons sliding along a horizontal bar toward its right end,
 * where each arrival triggers the next wave. launchLevel creates one icon per wave, queues it in
 * mListOfSprites and starts it through addNmi with a cumulative delay. When an icon's move ends,
 * hideSprite drops the queue head and launchNextWave asks the scene's level manager for the next
 * wave. accelerate skips the wait: it flushes the head icon, launches its wave at once and
 * restarts the queued icons with timers recomputed by accelerateLevel.
 */
package com.taltarix.treeofmana.view;

import android.util.Log;

import com.taltarix.treeofmana.modele.Player;
import com.taltarix.treeofmana.modele.level.Level;
import com.taltarix.treeofmana.modele.level.Wave;
import com.taltarix.treeofmana.modele.level.WaveTypes;
import com.taltarix.treeofmana.modele.nmi.NmiTypes;
import com.taltarix.treeofmana.scene.GameScene;
import com.taltarix.treeofmana.texture.Textures;
import com.taltarix.treeofmana.texture.TiledTextures;
import com.taltarix.tuesdayengine.activity.MainActivity;
import com.taltarix.tuesdayengine.ui.text.CustomFonts;

import java.util.LinkedList;

import org.andengine.engine.camera.hud.HUD;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.MoveXModifier;
import org.andengine.entity.modifier.ParallelEntityModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.sprite.Sprite;
import org.andengine.util.color.Color;
import org.andengine.util.modifier.IModifier;

/**
 * Represente le timer, prochaine vague entite
 * 
 */
public class NmiWaveView extends Rectangle {

	/** Taille du timer */
	private static int TIMER_LENGTH = GameScene.CAMERA_WIDTH / 5;

	/** Parent scene */
	private GameScene mParentScene;

	/** Level */
	private Level mLevel;

	/** Liste of sprite a animer a droite de l'ecran */
	private LinkedList<Sprite> mListOfSprites;

	/** Numero du niveau des orcs */
	private CustomFonts mOrcsLevelTxt;

	/**
	 * Constructeur
	 * 
	 * @param pX
	 *            x
	 * @param pY
	 *            y
	 */
	public NmiWaveView(float pX, float pY, GameScene pGameScene, HUD pParenthud, Level pLevel) {
		// The bar is a fifth of the camera width long and a thirtieth of the camera height tall;
		// in the dark world it is turned below into a 4-pixel-high white line.
		super(pX, pY, TIMER_LENGTH, GameScene.CAMERA_HEIGHT / 30, pGameScene.mVertexBufferObjectManager);
		this.mParentScene = pGameScene;
		this.mLevel = pLevel;
		if (Player.getInstance().mDarkWorld) {
			this.setColor(Color.WHITE);
			this.setHeight(4);
		} else {
			this.setColor(Color.BLACK);
			this.setAlpha(0.5f);
		}
		this.mListOfSprites = new LinkedList<Sprite>();

		// Icone du niveau
		final Sprite lSpriteLvl = new Sprite(0, 0, pGameScene.getTexture(Textures.LEVEL.getTextureId()),
				pGameScene.mVertexBufferObjectManager);
		// The level icon sits 10 px in from the left and 5 px below the bar, so its place depends
		// on the height chosen just above.
		lSpriteLvl.setPosition(10, this.getHeight() + 5);
		this.attachChild(lSpriteLvl);

		// Level des prochains orcs
		this.mOrcsLevelTxt = new CustomFonts(pGameScene.getTiledTexture(TiledTextures.FONT_DAMAGE.getId()), 3, -4,
				pGameScene.mVertexBufferObjectManager);
		// The level number goes to the right of the icon, shifted by one more text width.
		this.mOrcsLevelTxt.setPosition(lSpriteLvl.getX() + lSpriteLvl.getWidth() + this.mOrcsLevelTxt.getWidth(), lSpriteLvl.getY());
		this.attachChild(this.mOrcsLevelTxt);
	}

	/**
	 * Ajout du prochain ennemi
	 * 
	 * @param pTimer
	 *            timer
	 * @param pNmiTypes
	 *            type d'enenemi a afficher
	 * @param pNumberOfNmi
	 *            nombre d'ennemi
	 * @param pNmiLevel
	 *            level des enemies
	 * @param pSprite
	 *            sprite a animer
	 */
	public void addNmi(float pTimer, NmiTypes pNmiTypes, int pNumberOfNmi, final int pNmiLevel, final Sprite pSprite) {

		// Icons move at 10 px per second toward the end stop, so a 4 s timer starts the icon 40 px
		// left of the bar's end; the start is clamped to the end stop (width minus half the icon
		// width), so a very short timer gives a move of zero length that still lasts pTimer
		// seconds.
		float distance = this.getWidth() - (10 * pTimer);
		if (distance > this.getWidth() - (pSprite.getWidth() / 2)) {
			distance = this.getWidth() - (pSprite.getWidth() / 2);
		}
		pSprite.setPosition(distance, ((this.getHeight() / 2) - (pSprite.getHeight() / 2)));
		// Clearing first drops any earlier move, so a second call on the same sprite, as from
		// accelerateLevel, replaces its schedule and the old finish callback never runs.
		pSprite.clearEntityModifiers();
		pSprite.registerEntityModifier(new MoveXModifier(pTimer, distance, this.getWidth() - (pSprite.getWidth() / 2),
				new IEntityModifier.IEntityModifierListener() {
					@Override
					public void onModifierStarted(final IModifier<IEntity> pModifier, final IEntity pItem) {
					}

					@Override
					public void onModifierFinished(final IModifier<IEntity> pModifier, final IEntity pItem) {
						// Reaching the end stop both retires the queue head and launches the next
						// wave, which is what paces the waves.
						NmiWaveView.this.hideSprite(pSprite);
						NmiWaveView.this.launchNextWave();
					}
				}));
		// Each call overwrites the shown level, so after a loop over the waves it shows the level
		// of the last wave added.
		this.mOrcsLevelTxt.setText(pNmiLevel);
	}

	/**
	 * Cache le sprite d'animation
	 * 
	 * @param pSprite
	 *            sprite
	 */
	public void hideSprite(final Sprite pSprite) {
		// Removes the queue head rather than pSprite; launchLevel gives icons growing cumulative
		// timers (for non-negative wave times), so they arrive in the order they were queued.
		this.mListOfSprites.removeFirst();
		// Fades the icon out over one second, then only hides it; it stays attached.
		pSprite.registerEntityModifier(new AlphaModifier(1, 1, 0, new IEntityModifier.IEntityModifierListener() {
			@Override
			public void onModifierStarted(final IModifier<IEntity> pModifier, final IEntity pItem) {
			}

			@Override
			public void onModifierFinished(final IModifier<IEntity> pModifier, final IEntity pItem) {
				pSprite.setVisible(false);
			}
		}));
	}

	/**
	 * accelere le sprite d'aniation
	 * 
	 * @param pSprite
	 *            sprite
	 */
	public void accelerateSprite(final Sprite pSprite) {
		this.mListOfSprites.removeFirst();
		// Sends the icon to the end stop in half a second while fading it, then hides it and hands
		// it to MainActivity for removal.
		pSprite.registerEntityModifier(new ParallelEntityModifier(new MoveXModifier(0.5f, pSprite.getX(), this.getWidth() - (pSprite.getWidth() / 2)), new AlphaModifier(0.5f, 1, 0, new IEntityModifier.IEntityModifierListener() {
			@Override
			public void onModifierStarted(final IModifier<IEntity> pModifier, final IEntity pItem) {
			}

			@Override
			public void onModifierFinished(final IModifier<IEntity> pModifier, final IEntity pItem) {
				pSprite.setVisible(false);
				MainActivity.getInstance().addEntityToRemove(pSprite);
			}
		})));
	}

	/**
	 * Lance le process de la prochaine vague
	 */
	public void launchNextWave() {
		this.mParentScene.mLevelManager.launchWave(this.mLevel.getNextWave());
	}

	/**
	 * Accelere la vague en coure
	 */
	public void accelerate() {
		if (!this.mListOfSprites.isEmpty()) {
			final Sprite lNmiSprite = this.mListOfSprites.getFirst();
			// Clearing the head's modifiers cancels its arrival callback, so its wave is launched
			// explicitly below and is not launched twice.
			lNmiSprite.clearEntityModifiers();
			this.accelerateSprite(lNmiSprite);
			this.launchNextWave();
			this.accelerateLevel();
		}
	}

	/**
	 * Accelere le level
	 */
	public void accelerateLevel() {
		// Timers restart from zero, without launchLevel's 4 s initial delay, and add up wave times
		// so the remaining icons keep their spacing; a total of zero or less becomes 0.1 s.
		float timer = 0;
		final int size = this.mLevel.getWaves().size();
		for (int i = 0; i < size; i++) {
			final Wave wave = this.mLevel.getWaves().get(i);
			timer += wave.getTime();
			if (timer <= 0) {
				timer = 0.1f;
			}
			// The i-th wave is paired with the i-th sprite still queued after the head was
			// removed.
			this.addNmi(timer, wave.getNmiType(), wave.getNumberOfNmi(), wave.getNmiLevel(), this.mListOfSprites.get(i));
		}
	}

	/**
	 * Lance le process du lvl
	 */
	public void launchLevel() {
		// Delai initial avant la premiere vague
		float timer = 4;
		for (final Wave wave : this.mLevel.getWaves()) {
			// Wave times add to the running total: times 2 and 3 give timers 6 and 9, so those
			// icons start 60 and 90 px from the end stop.
			timer += wave.getTime();
			final Sprite lSpriteTmp = new Sprite(0, 0, this.mParentScene.getTexture(this.getIconFromWave(wave)), this.mParentScene.mVertexBufferObjectManager);
			this.attachChild(lSpriteTmp);
			this.mListOfSprites.add(lSpriteTmp);
			this.addNmi(timer, wave.getNmiType(), wave.getNumberOfNmi(), wave.getNmiLevel(), lSpriteTmp);
			Log.d("endless", "ajout de " + wave.getNumberOfNmi() + " nmi");
		}
	}

	/**
	 * Recupere l'icone a animer pour la vague (vehicule ou groupe d'ennemis)
	 * 
	 * @param pWave
	 *            la vague
	 * @return l'iconne a afficher
	 */
	private int getIconFromWave(final Wave pWave) {
		int lIcon = 0;
		// A null vehicle falls through to the orc icons.
		if ((pWave.getVehicule() != null) && pWave.getVehicule().equals("jeep")) {
			lIcon = Textures.ICON_JEEP.getTextureId();
		} else if ((pWave.getVehicule() != null) && pWave.getVehicule().equals("sheep")) {
			lIcon = Textures.ICON_SHEEP.getTextureId();
		} else {
			// Orc icons are offsets from ICON_ORC_00: GROUP_FEW adds 1, GROUP_MANY adds 2, and
			// other wave types add nothing.
			lIcon = Textures.ICON_ORC_00.getTextureId();
			if (pWave.getWaveType() == WaveTypes.GROUP_FEW) {
				lIcon += 1;
			} else if (pWave.getWaveType() == WaveTypes.GROUP_MANY) {
				lIcon += 2;
			}

			if (!NmiTypes.isMageType(pWave.getNmiType())) {
				// A non-mage type adds its id times the number of wave types N, so a type-1
				// GROUP_MANY wave gets ICON_ORC_00 + 2 + N.
				lIcon += pWave.getNmiType().getId() * WaveTypes.values().length;
			} else {
				// Mage types instead add (N - 1) * 4 plus their type id on top of the group
				// offset.
				lIcon += ((WaveTypes.values().length - 1) * 4) + pWave.getNmiType().getId();
			}
		}
		return lIcon;
	}
}
