/*
 * A holder of static tuning values for the game: level counts, gold costs, explosion forces,
 * vibration durations, bubble odds, projectile and spell ids and debug switches. Most fields are
 * final compile-time constants. CARNAGE_TYPE_NUMBER, CARNAGE_COMBO_TIMER, DROP_ITEM_TIMER and
 * NUMBER_OF_LEVELS are mutable statics shared across the process. CARNAGE_TYPE_NUMBER starts at 0
 * and is advanced by the CarnageTypes enum constructor, one step per constant. NUMBER_OF_LEVELS
 * also starts at 0 and is left for other code to assign.
 */
package com.taltarix.treeofmana.modele;

/**
 * Constantes du jeu (ca parle de soi-même quoi)
 * 
 */
public class Constants {

    /**
     * Les divers niveaux du jeu
     */
    public static final int NUMBER_OF_LEVELS_FOR_UNLOCK_ENDLESS = 23;
    /**
     * The endless-mode threshold of 23 is one less than this per-world count of 24.
     */
    public static final int LEVELS_PER_WORLD = 24;

    /**
     * Drops
     */
    public static final int NUMBER_OF_STARS_PER_LEVEL = 3;

    /**
     * Les inventaires
     */
    public static final int INVENTORY_NUMBER_OF_CATEGORIES = 3;

    /**
     * Moulage / repentir / teleportation
     */
    public static final int REINIT_GOLD_COST = 300;

    /**
     * Game elements
     */
    public static final float EXPLOSION_RAM_HEAD = 1000.0f;
    public static final float EXPLOSION_BOMB = 2000.0f;
    public static final int ORC_BOMB = 1000;
    public static final int EXPLOSION_MEGA_ATTACK = 100000;
    public static final int EXPLOSION_RAM_HEAD_LIFE = 100;
    public static final float GROUND_PIXEL_DECAL = 0;
    /**
     * The float offset is cast with truncation before the add, so with an offset of 0 the height
     * is 120 + 0 = 120. A fractional offset such as 0.9 would add 0.
     */
    public static final int GROUND_PIXEL_HEIGHT = 120 + (int) GROUND_PIXEL_DECAL;
    public static final int STOP_BURNING_MODIFIER = 10;
    public static final int DEFROZZ_MODIFIER = 5;
    /**
     * Declared short, unlike the int modifiers above it, so arithmetic on it widens to int.
     */
    public static final short BURN_DAMAGE_PER_SECONDS = 2;

    /**
     * Mages healp points
     */
    public static final int MAGE_HEAL_POINTS_TO_ADD = 10;

    /**
     * GAMEPLAY : CombosLabel
     */
    public static int CARNAGE_TYPE_NUMBER = 0;
    /**
     * Unlike the fields around it, these two timers are not final, so their values can be changed
     * at runtime and all readers see the change.
     */
    public static float CARNAGE_COMBO_TIMER = 0.5f;
    public static float DROP_ITEM_TIMER = 5f;

    /**
     * Vibration
     */
    public static final long VIBRATOR_CREATE_MOUSE_JOINT = 50;
    public static final long VIBRATOR_TELEK_ACTIV = 10;

    /**
     * Porte / bulles
     */
    public static final int DOOR_PV = 100;
    /**
     * The bubble percentages below are small integers: 1 for hit, shoot, attack and walk, and 4
     * for the scream. Five bubble types pair with the five percentages.
     */
    public static final int BUBBLE_MAX_NUMBER = 4;
    public static final int BUBBLE_HIT_PERCENT = 1;
    public static final int BUBBLE_SHOOT_PERCENT = 1;
    public static final int BUBBLE_ATTACK_PERCENT = 1;
    public static final int BUBBLE_WALK_PERCENT = 1;
    public static final int BUBBLE_AAAAH_PERCENT = 4;
    public static final short BUBBLE_TYPE_NUMBER = 5;

    /**
     * Levels
     */
    public static final int ENDLESS_LEVEL_NMI_PER_TURN = 10;
    public static final int ENDLESS_TIME_BETWEEN_WAVES = 20;

    /**
     * Carnages
     */
    public static final int HAT_CARNAGE_MODIFICATOR = 3;

    /**
     * GOLD
     */
    public static final String GOOGLE_PLAY_LINK = "http://market.android.com/details?id=com.obtanor.goblinsrush";
    /**
     * A modifier of 1 leaves a multiplied gold amount unchanged.
     */
    public static final int HAT_GOLD_MODIFICATOR = 1;

    /**
     * Sounds/Musics
     */
    public static final int SOUND_MAX_SIMULTANEOUS_STREAMS = 5;

    /**
     * Chapeaux
     */
    public static final int HAT_MEGA_ATTAQUE_MODIFICATOR = 20;

    /**
     * DEBUG
     */
    public static final boolean DEBUG_UNLOCK_ALL_LEVELS = false;
    /**
     * All debug switches are false, so debug unlocks stay off unless they are edited here.
     */
    public static final boolean DEBUG_UNLOCK_ALL_ACHIEVEMENTS = false;
    public static final boolean DEBUG_WIZARD_LEVELS = false;
    /**
     * The debug wizard level of 50 for each element equals SPELLS_MAX_LEVEL_NUMBER.
     */
    public static final short DEBUG_WIZARD_LEVEL_FIRE = 50;
    public static final short DEBUG_WIZARD_LEVEL_WATER = 50;
    public static final short DEBUG_WIZARD_LEVEL_EARTH = 50;
    public static final short DEBUG_WIZARD_LEVEL_AIR = 50;
    public static final boolean DEBUG_UNLOCK_ENDLESS_AND_DARK = false;

    /**
     * Projectiles types
     */
    public static final short PROJECTILE_ARROW_TYPE = 0;
    /**
     * The nineteen projectile ids are all distinct and together cover every value from 0 to 18. A
     * new type needs an unused id to stay distinguishable.
     */
    public static final short PROJECTILE_CLOUD_TYPE = 2;
    public static final short PROJECTILE_ICE_TYPE = 3;
    public static final short PROJECTILE_ARCHER_1_TYPE = 10;
    public static final short PROJECTILE_ARCHER_2_TYPE = 11;
    public static final short PROJECTILE_CHAMAN_FIRE_TYPE = 14;
    public static final short PROJECTILE_LAVA_TYPE = 18;
    public static final short PROJECTILE_CHAMAN_ICE_TYPE = 15;
    public static final short PROJECTILE_CHAMAN_HEALER_TYPE = 17;
    public static final short PROJECTILE_CHAMAN_SPEED_TYPE = 16;
    public static final short PROJECTILE_EARTH_TYPE = 1;
    public static final short PROJECTILE_BOMB_1_TYPE = 12;
    public static final short PROJECTILE_BOMB_2_TYPE = 13;
    public static final short PROJECTILE_ORC_1_TYPE = 6;
    public static final short PROJECTILE_ORC_2_TYPE = 7;
    public static final short PROJECTILE_KNIGHT_1_TYPE = 8;
    public static final short PROJECTILE_KNIGHT_2_TYPE = 9;
    public static final short PROJECTILE_WOOD_TYPE = 4;
    public static final short PROJECTILE_STONE_TYPE = 5;

    /**
     * Item temp damages
     */
    public static final int GROUND_PIKES_DAMAGES = 5;
    public static final int CRATE_BATTLEFIELD_HITPOINT = 200;
    public static final float HAT_PET_ATTACK_MODIFICATOR = 2.0f;
    public static final float HAT_PET_RATE_MODIFICATOR = 2.0f;
    public static final float HAT_PET_RANGE_MODIFICATOR = 1.0f;
    /**
     * Short-typed like the thermal shock modifier below, whereas the pet modifiers above are
     * floats; a factor of 1.0f leaves range unchanged.
     */
    public static final short HAT_REPULSIF_DAMAGE = 5;
    public static final short THERMICAL_SHOCK_MODIFIER = 2;

    /**
     * Spells
     */
    public static final int SPELL_UNLOCK_LEVEL_NUMBER = 4;
    public static final int SPELLS_MAX_LEVEL_NUMBER = 50;
    /**
     * The three spell ids are fire = 0, water = 1 and earth = 2. They fill 0 to SPELLS_NUMBER - 1,
     * so each can index an array of SPELLS_NUMBER entries.
     */
    public static final int SPELLS_NUMBER = 3;
    public static final int SPELL_WATER_ID = 1;
    /**
     * Unlock thresholds are 2 levels for ice and 4 for earth, and 4 also matches
     * SPELL_UNLOCK_LEVEL_NUMBER.
     */
    public static final int SPELL_ICE_NB_LEVEL_FOR_UNLOCK = 2;
    public static final int SPELL_FIRE_ID = 0;
    public static final int SPELL_EARTH_ID = 2;
    public static final int SPELL_EARTH_NB_LEVEL_FOR_UNLOCK = 4;

    /**
     * Nombre de niveaux
     */
    public static int NUMBER_OF_LEVELS = 0;

}
