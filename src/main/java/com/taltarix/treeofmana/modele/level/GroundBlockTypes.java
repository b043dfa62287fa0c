/*
 * Table of ground block kinds, each holding an id, a name, a texture id, a polygon flag, a base
 * damage and a reload time in seconds. getGroundBlockByName maps a name string to its constant,
 * getVertices builds a Box2D outline in meters for slope, speed and platform blocks from a
 * GroundBlock's pixel size, and getDamages scales the base damage by the player's equipped hat and
 * skill at the moment of the call.
 */
package com.taltarix.treeofmana.modele.level;

import android.util.Log;

import com.badlogic.gdx.math.Vector2;
import com.taltarix.treeofmana.modele.Player;
import com.taltarix.treeofmana.modele.achievement.AchievementType;
import com.taltarix.treeofmana.modele.equipement.InventoryItemType;
import com.taltarix.treeofmana.texture.Textures;
import org.andengine.extension.physics.box2d.util.constants.PhysicsConstants;

public enum	GroundBlockTypes
{
													/* Nom    */      /* TEXTURE */ /* isPolygon*/ /* DEGATS  */ /* TEMPS DE RECHARGE */
	GROUND_SMALL(0, "small", Textures.GROUND_SMALL.getTextureId(), false, 0, 0),
	GROUND_HIGH(1, "high", Textures.GROUND_HIGH.getTextureId(), false, 0, 0),
	GROUND_DOWN(2, "down", Textures.GROUND_DOWN.getTextureId(), true, 0, 0),
	GROUND_UP(3, "up", Textures.GROUND_UP.getTextureId(), true, 0, 0),
	GROUND_PLATEFORME(4, "plate", Textures.GROUND_PLAT.getTextureId(), false, 0, 0),
	GROUND_SPEED(5, "speed", Textures.GROUND_SPEED.getTextureId(), true, 0, 0.1f),
	GROUND_SMALL_DAMAGES(6, "small_damages", Textures.GROUND_SMALL_DAMAGES.getTextureId(), false, 2, 0.15f),
	GROUND_HIGH_DAMAGES(7, "high_damages", Textures.GROUND_HIGH_DAMAGES.getTextureId(), false, 2, 0.15f),
	GROUND_SMALL_BOUNCE(8, "small_bounce", Textures.GROUND_SMALL_BOUNCE.getTextureId(), false, 0, 0.5f),
	GROUND_HIGH_BOUNCE(9, "high_bounce", Textures.GROUND_HIGH_BOUNCE.getTextureId(), false, 0, 0.5f),
	GROUND_PLATE_OBJET(10, "plate_object", Textures.GROUND_PLAT.getTextureId(), false, 0, 0),
	GROUND_SMALL_PROJ(11, "small_proj", Textures.GROUND_SMALL_PROJ.getTextureId(), false, 10, 2),
	GROUND_SMALL_CREEPER(12, "small_creep", Textures.GROUND_SMALL.getTextureId(), false, 0, 0),
	GROUND_PLATE_CREEPER(13, "plate_creep", Textures.GROUND_PLAT.getTextureId(), false, 0, 0);

	private final int mId;
	private final int mTextureId;
	private final boolean mPolygonShape;
	private final String mName;
	private final int mDamages;
	private final float mReloadTimer;

	/**
	 * Values come only from the constant table above; mName is what getGroundBlockByName matches
	 * against.
	 */
	private GroundBlockTypes(int pId, String pName, int pTextureId, boolean pIsPolygoneShape, int pDamage, float pReloadTimer)
	{
		mId = pId;
		mTextureId = pTextureId;
		mPolygonShape = pIsPolygoneShape;
		mName = pName;
		mDamages = pDamage;
		mReloadTimer = pReloadTimer;
	}

	/**
	 * Linear, case-sensitive scan of all constants; an unknown name logs an error and returns
	 * null, and a null name throws NullPointerException on the equals call.
	 */
	public static GroundBlockTypes getGroundBlockByName(String pName)
	{
		GroundBlockTypes lGroundBlockTypes = null;
		for (GroundBlockTypes groundBT : GroundBlockTypes.values())
		{
			if (pName.equals(groundBT.getName()))
			{
				lGroundBlockTypes = groundBT;
				return lGroundBlockTypes;
			}
		}
		Log.e("GroundBlockTypes", "Nom de Block inconnu verif ton fichier xml mec : " + pName);
		return lGroundBlockTypes;
	}

	/**
	 * GROUND_SPEED shares the up-slope outline, and platform types get an outline even though
	 * their polygon flag is false; every other type returns null, so callers must handle that
	 * case.
	 */
	public static Vector2[] getVertices(GroundBlock pGroundBlock)
	{
		if (pGroundBlock.getType() == GROUND_DOWN)
		{
			return getBlockDownVertices(pGroundBlock);
		} else if (pGroundBlock.getType() == GROUND_UP || pGroundBlock.getType() == GroundBlockTypes.GROUND_SPEED)
		{
			return getBlockUpVertices(pGroundBlock);
		} else if (isPlateformeType(pGroundBlock.getType()))
		{
			return getBlockPlateformeVertices(pGroundBlock);
		} else
			return null;
	}

	public static boolean isPlateformeType(GroundBlockTypes pGroundBlockType)
	{
		return (pGroundBlockType == GROUND_PLATEFORME || pGroundBlockType == GROUND_PLATE_OBJET || pGroundBlockType == GROUND_PLATE_CREEPER);
	}

	private static Vector2[] getBlockPlateformeVertices(GroundBlock pShape)
	{
		// Half extents are converted from pixels to meters by the default ratio so the outline is
		// centred on the body origin.
		final float GrX = pShape.getWidth() * .5f / PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT;
		final float GrY = pShape.getHeight() * .5f / PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT;
		final float diffPlat = (pShape.getHeight() / 5) / PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT;
		// For a 100 px tall block (before dividing by the ratio) this gives GrY = 50, diffPlat =
		// 20, GrY2 = 10 and GrY4 = -30.
		final float GrY2 = GrY - (diffPlat * 2);
		final float GrY4 = -GrY + diffPlat;

		// Eight points trace the full width at GrY2, GrY, -GrY and GrY4, in that order.
		final Vector2[] GR_PLAT_VEC =
		{ new Vector2(-GrX, GrY2), new Vector2(GrX, GrY2), new Vector2(GrX, GrY), new Vector2(-GrX, GrY), new Vector2(-GrX, -GrY), new Vector2(GrX, -GrY), new Vector2(GrX, GrY4), new Vector2(-GrX, GrY4) };

		return GR_PLAT_VEC;
	}

	private static Vector2[] getBlockDownVertices(GroundBlock pShape)
	{
		final float GrX = (pShape.getWidth() * .5f / PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT);
		final float GrY = pShape.getHeight() * .5f / PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT;
		final float GrY3 = -GrY;
		// One side is a third of the height shorter: for a 90 px tall block, GrY3 = -45 and GrY2 =
		// -45 + 30 = -15.
		final float GrY2 = GrY3 + ((pShape.getHeight() / 3) / PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT);

		final Vector2[] GR_VEC =
		{ new Vector2(-GrX, GrY3), new Vector2(GrX, GrY2), new Vector2(GrX, GrY), new Vector2(-GrX, GrY) };
		return GR_VEC;
	}

	private static Vector2[] getBlockUpVertices(GroundBlock pShape)
	{
		final float GrX = (pShape.getWidth() * .5f / PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT);
		final float GrY = pShape.getHeight() * .5f / PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT;
		final float GrY3 = -GrY;
		final float GrY2 = GrY3 + ((pShape.getHeight() / 3) / PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT);

		final Vector2[] GR_VEC =
		{ new Vector2(-GrX, GrY2), new Vector2(GrX, GrY3), new Vector2(GrX, GrY), new Vector2(-GrX, GrY) };
		return GR_VEC;
	}

	public boolean isBounceType() {
		return this == GROUND_SMALL_BOUNCE || this == GROUND_HIGH_BOUNCE;
	}

	public int getId()
	{
		return mId;
	}

	public int getTextureId()
	{
		return mTextureId;
	}

	public boolean isPolygonShape()
	{
		return mPolygonShape;
	}

	public String getName()
	{
		return mName;
	}

	public int getDamages() {

		// The hat multiplies damage by 4, so GROUND_SMALL_DAMAGES deals 2 * 4 = 8 and
		// GROUND_SMALL_PROJ deals 10 * 4 = 40 before the skill modifier.
		int modificator = Player.getInstance().isEquippedWith(InventoryItemType.HAT_INGENIOR.mId) ? 4 : 1;
		int ingeniorMod = 1;

		// Without an equipped skill the skill modifier stays 1, so only the hat factor applies.
		if (Player.getInstance().getSkillEquiped() != null) {
			ingeniorMod = AchievementType.getIngeniorModifier(Player.getInstance().getSkillEquiped());
		}

		return mDamages * modificator * ingeniorMod;
	}

	/**
	 * Seconds passed to the TimerHandler in GroundBlock.activate before the block is ready again.
	 */
	public float getReloadTimer() {
		return mReloadTimer;
	}
}
