/*
 * Builds one play level: a row of ground blocks with physics bodies, hazards and hanging creepers,
 * plus a queue of enemy waves that the game takes one at a time. Campaign levels come from the XML
 * assets levels.lvl and ground_patterns.lvl, read by one shared LevelLoader. Its per-tag callbacks
 * filter elements by remembering, in mCurrentLevelParser and mCurrentGroundParser, which level or
 * pattern is being read. Endless and training modes build the same wave queue in code instead.
 * getNextWave drains the queue that loadLevel or the endless and training builders fill, and
 * isHighLevel needs the ground list to be filled first.
 */
package com.taltarix.treeofmana.modele.level;

import android.util.Log;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;
import com.taltarix.treeofmana.modele.Constants;
import com.taltarix.treeofmana.modele.MagicalWorld;
import com.taltarix.treeofmana.modele.Player;
import com.taltarix.treeofmana.modele.nmi.NmiTypes;
import com.taltarix.treeofmana.modele.nmi.Projectile;
import com.taltarix.treeofmana.modele.objects.FieldObject;
import com.taltarix.treeofmana.modele.objects.Rope;
import com.taltarix.treeofmana.scene.GameScene;
import com.taltarix.tuesdayengine.activity.MainActivity;
import com.taltarix.tuesdayengine.utils.Utils;

import java.io.IOException;
import java.util.LinkedList;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.IEntity;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.util.Vector2Pool;
import org.andengine.extension.physics.box2d.util.constants.PhysicsConstants;
import org.andengine.util.SAXUtils;
import org.andengine.util.color.Color;
import org.andengine.util.level.IEntityLoader;
import org.andengine.util.level.LevelLoader;
import org.xml.sax.Attributes;

public class Level {

	private static final String TAG_LVL = "lvl";
	private static final String TAG_NAME = "name";
	public static final String TAG_WORLD = "world";
	public static final String TAG_LEVEL = "level";
	private static final String TAG_GROUND_PATTERN = "groundpatterns";
	private static final String TAG_PATTERN = "pattern";
	private static final String TAG_GROUND = "ground";
	private static final String TAG_ID = "id";
	private static final String TAG_TYPE = "type";
	private static final String TAG_WAVE = "wave";
	private static final String TAG_TIME = "time";
	private static final String TAG_NMI = "nmi";
	private static final String TAG_ENDLESS_LEVEL_PATTERN = "flat";
	private static final String TAG_TRAINING_LEVEL_PATTERN = "training";
	public static final String TAG_JEEP = "jeep";
	public static final String TAG_SHEEP = "sheep";
	private static final String TAG_BALLOON = "balloon";
	private static final String TAG_VEHICULE = "vehicule";
	
	/**
	 * Base line for ground block placement: a block's y is Y_DECAL minus its height, or minus 250
	 * for platforms.
	 */
	private final float Y_DECAL = GameScene.CAMERA_HEIGHT + Constants.GROUND_PIXEL_DECAL;
	private int mNumberOfLevelForTheWorld;
	/**
	 * Id of the level element read most recently; a wave element is kept only while this equals
	 * the requested level, so waves are tied to the level element before them in the file.
	 */
	private int mCurrentLevelParser = 0;
	/**
	 * Name of the pattern element read most recently; a ground element is kept only while this
	 * equals the requested pattern name.
	 */
	private String mCurrentGroundParser = "";
	/**
	 * Endless round counter, raised by one on each addNewEndlessWaves call; it sets enemy level
	 * and base wave size.
	 */
	private int mCurrentEndlessTurn = 0;
	/**
	 * Waves in the order getNextWave hands them out.
	 */
	private LinkedList<Wave> mlistOfWave = new LinkedList<Wave>();
	/**
	 * Ground block types in pattern order; index i becomes slot i, counted leftward from the right
	 * edge of the camera.
	 */
	private LinkedList<GroundBlockTypes> mlistOfGround = new LinkedList<GroundBlockTypes>();
	/**
	 * Shared by every parse in this class; each parse registers its tag callbacks on it before
	 * loading an asset.
	 */
	private final LevelLoader mLevelLoader = new LevelLoader();

	public Level() {
		this.mLevelLoader.setAssetBasePath("level/");
	}
	
	/**
	 * Ground comes from the "flat" pattern, and the waves are those of the next endless round, so
	 * the first call sets the round to 1.
	 */
	public void loadEndlessLevel(final GameScene pParentScene) {
		buildGroundForThisLevel(TAG_ENDLESS_LEVEL_PATTERN, pParentScene);
		addNewEndlessWaves();
	}

	public void loadTrainingLevel(final GameScene pParentScene) {
		buildGroundForThisLevel(TAG_TRAINING_LEVEL_PATTERN, pParentScene);
		addTrainingWaves();
	}
	
	/**
	 * Replaces any queued waves with one wave of a single orc, with a timer of 1, enemy level 1,
	 * no balloons and no vehicle.
	 */
	public void addTrainingWaves() {
		this.mlistOfWave = new LinkedList<Wave>();
		
		Wave lCurrentWave = new Wave(1, NmiTypes.getType("orc"), WaveTypes.getType("alone"), 1, 0, "");
		mlistOfWave.add(lCurrentWave);
	}
	
	/**
	 * Starts a new round: clears the queue, raises the round, then queues base orcs, a random
	 * specialist wave, more base orcs, a mage one time in four, and a random final wave. On round
	 * 1, for example, each base wave holds 9 orcs and every wave gets level
	 * getEndlessLevelPerTurn(1).
	 */
	public void addNewEndlessWaves() {
		this.mlistOfWave = new LinkedList<Wave>();
		this.mCurrentEndlessTurn++;

		addEndlessBaseWave(1);
		addEndlessSpecialistWave(Constants.ENDLESS_TIME_BETWEEN_WAVES);
		addEndlessBaseWave(2);
		if(Utils.randomPercent(25)) {
			addEndlessMageWave(1);
		}
		addEndlessFinalWave(Constants.ENDLESS_TIME_BETWEEN_WAVES);

	}

	/**
	 * Picks one of four endings: 16 orcs alone, or 4 knights, 8 archers or 8 bomb orcs, each
	 * followed by a second wave of 8 orcs. Only the first wave of the pair uses pTimer; the
	 * trailing orc wave always has a timer of 1.
	 */
	private void addEndlessFinalWave(final int pTimer) {
		int random = Utils.randomRange(0, 3);
		Wave lCurrentWave = null;
		if(random <= 0) {
			lCurrentWave = new Wave(pTimer, NmiTypes.getType("orc"), WaveTypes.getType("group_many"), getEndlessLevelPerTurn(mCurrentEndlessTurn), 0, "");
			lCurrentWave.setNumberOfNmi(16);
			mlistOfWave.add(lCurrentWave);
		} else if(random <= 1) {
			lCurrentWave = new Wave(pTimer, NmiTypes.getType("knight"), WaveTypes.getType("group_many"), getEndlessLevelPerTurn(mCurrentEndlessTurn), 0, "");
			lCurrentWave.setNumberOfNmi(4);
			mlistOfWave.add(lCurrentWave);
			lCurrentWave = new Wave(1, NmiTypes.getType("orc"), WaveTypes.getType("group_many"), getEndlessLevelPerTurn(mCurrentEndlessTurn), 0, "");
			lCurrentWave.setNumberOfNmi(8);
			mlistOfWave.add(lCurrentWave);
		} else if(random <= 2) {
			lCurrentWave = new Wave(pTimer, NmiTypes.getType("archer"), WaveTypes.getType("group_many"), getEndlessLevelPerTurn(mCurrentEndlessTurn), 0, "");
			lCurrentWave.setNumberOfNmi(8);
			mlistOfWave.add(lCurrentWave);
			lCurrentWave = new Wave(1, NmiTypes.getType("orc"), WaveTypes.getType("group_many"), getEndlessLevelPerTurn(mCurrentEndlessTurn), 0, "");
			lCurrentWave.setNumberOfNmi(8);
			mlistOfWave.add(lCurrentWave);
		} else {
			lCurrentWave = new Wave(pTimer, NmiTypes.getType("orc_bomb"), WaveTypes.getType("group_many"), getEndlessLevelPerTurn(mCurrentEndlessTurn), 0, "");
			lCurrentWave.setNumberOfNmi(8);
			mlistOfWave.add(lCurrentWave);
			lCurrentWave = new Wave(1, NmiTypes.getType("orc"), WaveTypes.getType("group_many"), getEndlessLevelPerTurn(mCurrentEndlessTurn), 0, "");
			lCurrentWave.setNumberOfNmi(8);
			mlistOfWave.add(lCurrentWave);
		}
	}

	private void addEndlessSpecialistWave(final int pTimer) {
		Wave lCurrentWave;
		// Nine branches mix archers, knights and bomb orcs with a balloon count of 0 or 2, plus
		// orc, bomb orc or knight waves that carry a jeep or sheep. The count set in each branch
		// overrides the random count drawn by the Wave constructor.
		int random = Utils.randomRange(0, 8);
		if(random <= 0) {
			lCurrentWave = new Wave(pTimer, NmiTypes.getType("archer"), WaveTypes.getType("group_many"), getEndlessLevelPerTurn(mCurrentEndlessTurn), 0, "");
			lCurrentWave.setNumberOfNmi(4);	
		} else if(random <= 1) {
			lCurrentWave = new Wave(pTimer, NmiTypes.getType("knight"), WaveTypes.getType("group_many"), getEndlessLevelPerTurn(mCurrentEndlessTurn), 0, "");
			lCurrentWave.setNumberOfNmi(2);	
		} else if(random <= 2) {
			lCurrentWave = new Wave(pTimer, NmiTypes.getType("knight"), WaveTypes.getType("group_many"), getEndlessLevelPerTurn(mCurrentEndlessTurn), 2, "");
			lCurrentWave.setNumberOfNmi(2);	
		} else if(random <= 3) {
			lCurrentWave = new Wave(pTimer, NmiTypes.getType("orc_bomb"), WaveTypes.getType("group_many"), getEndlessLevelPerTurn(mCurrentEndlessTurn), 0, "");
			lCurrentWave.setNumberOfNmi(4);		
		} else if(random <= 4) {
			lCurrentWave = new Wave(pTimer, NmiTypes.getType("orc_bomb"), WaveTypes.getType("group_many"), getEndlessLevelPerTurn(mCurrentEndlessTurn), 2, "");
			lCurrentWave.setNumberOfNmi(4);		
		} else if(random <= 5) {
			lCurrentWave = new Wave(pTimer, NmiTypes.getType("orc"), WaveTypes.getType("group_many"), getEndlessLevelPerTurn(mCurrentEndlessTurn), 0, TAG_JEEP);
			lCurrentWave.setNumberOfNmi(1);		
		} else if(random <= 6) {
			lCurrentWave = new Wave(pTimer, NmiTypes.getType("orc"), WaveTypes.getType("group_many"), getEndlessLevelPerTurn(mCurrentEndlessTurn), 0, TAG_SHEEP);
			lCurrentWave.setNumberOfNmi(4);		
		} else if(random <= 7) {
			lCurrentWave = new Wave(pTimer, NmiTypes.getType("orc_bomb"), WaveTypes.getType("group_many"), getEndlessLevelPerTurn(mCurrentEndlessTurn), 0, TAG_SHEEP);
			lCurrentWave.setNumberOfNmi(4);		
		} else {
			lCurrentWave = new Wave(pTimer, NmiTypes.getType("knight"), WaveTypes.getType("group_many"), getEndlessLevelPerTurn(mCurrentEndlessTurn), 0, TAG_SHEEP);
			lCurrentWave.setNumberOfNmi(2);		
		}
		mlistOfWave.add(lCurrentWave);
	}

	private void addEndlessBaseWave(final int pTimer) {
		Wave lCurrentWave = new Wave(pTimer, NmiTypes.getType("orc"), WaveTypes.getType("group_many"), getEndlessLevelPerTurn(mCurrentEndlessTurn), 0, "");
		// Base wave size grows by one per round: round 1 gives 9 orcs, round 5 gives 13.
		lCurrentWave.setNumberOfNmi(mCurrentEndlessTurn + 8);
		mlistOfWave.add(lCurrentWave);
	}

	private void addEndlessMageWave(final int pTimer) {
		Wave lCurrentWave = new Wave(pTimer, NmiTypes.getType("mage"), WaveTypes.getType("alone"), getEndlessLevelPerTurn(mCurrentEndlessTurn), 0, "");
		mlistOfWave.add(lCurrentWave);
	}
	
	/**
	 * Enemy level rises linearly with the round: round 3 gives 3 times ENDLESS_LEVEL_NMI_PER_TURN.
	 */
	public int getEndlessLevelPerTurn(int pCurrentTurn) {
		return pCurrentTurn * Constants.ENDLESS_LEVEL_NMI_PER_TURN;
	}
	
	/**
	 * Round plus two, capped at 6: round 1 gives 3, round 4 gives 6, and round 7 would give 9 but
	 * returns 6.
	 */
	public int getEndlessQuantityPerTurn(int pCurrentTurn) {
		int lqte = pCurrentTurn +2;
		if(lqte > 6) {
			lqte = 6;
		}
		return lqte;
	}
	
	/**
	 * Parses levels.lvl once. The level callback builds the ground as soon as the requested id is
	 * met, and the wave callback appends waves to the current queue only while that id is the
	 * current one.
	 */
	public void loadLevel(final short pLevelId, final GameScene pParentScene) {

		// The world element only groups levels and has nothing to read.
		this.mLevelLoader.registerEntityLoader(TAG_WORLD, new IEntityLoader() {
			public IEntity onLoadEntity(final String pEntityName, final Attributes pAttributes) {
				return null;
			}
		});
		this.mLevelLoader.registerEntityLoader(TAG_LEVEL, new IEntityLoader() {
			public IEntity onLoadEntity(final String pEntityName, final Attributes pAttributes) {
				final int id = SAXUtils.getIntAttributeOrThrow(pAttributes, TAG_ID);
				// Recorded for every level, not just the requested one, so the wave callback can
				// drop waves that belong to other levels.
				setCurrentLevelParser(id);
				if(id == pLevelId) {
					// This runs a nested parse of ground_patterns.lvl on the same loader while
					// levels.lvl is still being read.
					buildGroundForThisLevel(SAXUtils.getAttributeOrThrow(pAttributes, TAG_PATTERN), pParentScene);
				} 
				return null;
			}
		});

		this.mLevelLoader.registerEntityLoader(TAG_WAVE, new IEntityLoader() {
			public IEntity onLoadEntity(final String pEntityName, final Attributes pAttributes) {
				final int lvl = SAXUtils.getIntAttributeOrThrow(pAttributes, TAG_LVL);
				final String type = SAXUtils.getAttributeOrThrow(pAttributes, TAG_TYPE);
				final int time = SAXUtils.getIntAttributeOrThrow(pAttributes, TAG_TIME);
				final String nmi = SAXUtils.getAttributeOrThrow(pAttributes, TAG_NMI);
				// balloon and vehicule attributes are optional
				int balloons;
				// getAttributeOrThrow throws IllegalArgumentException when the attribute is
				// absent, so a missing balloon count becomes 0 and a missing vehicle becomes an
				// empty string.
				try {
					balloons = SAXUtils.getIntAttributeOrThrow(pAttributes, TAG_BALLOON);
				} catch (IllegalArgumentException e) {
					balloons = 0;			
				}
				String vehicule;
				try {
					vehicule = SAXUtils.getAttributeOrThrow(pAttributes, TAG_VEHICULE);
				} catch (IllegalArgumentException e) {
					vehicule = "";			
				}
				if(mCurrentLevelParser == pLevelId) {
					addNewWave(type, nmi, time, lvl, balloons, vehicule);
				} 
				return null;
			}
		});

		try {
			this.mLevelLoader.loadLevelFromAsset(MainActivity.getInstance().getAssets(), "levels.lvl");
		} catch (final IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Reads ground_patterns.lvl and collects the block types of the pattern named pPatternName. It
	 * then creates each block, from slot 0 at the right camera edge going left, and adds three
	 * plain blocks at slots -1 to -3, to the right of that edge.
	 */
	private void buildGroundForThisLevel(final String pPatternName, final GameScene pParentScene) {

		new LevelLoader().setAssetBasePath("level/");

		this.mLevelLoader.registerEntityLoader(TAG_GROUND_PATTERN, new IEntityLoader() {
			public IEntity onLoadEntity(final String pEntityName, final Attributes pAttributes) {
				return null;
			}
		});
		// The name attribute of a pattern element sets the pattern that the ground elements after
		// it belong to.
		this.mLevelLoader.registerEntityLoader(TAG_PATTERN, new IEntityLoader() {
			public IEntity onLoadEntity(final String pEntityName, final Attributes pAttributes) {
				final String name = SAXUtils.getAttributeOrThrow(pAttributes, TAG_NAME);
				mCurrentGroundParser = name;
				return null;
			}
		});
				
		this.mLevelLoader.registerEntityLoader(TAG_GROUND, new IEntityLoader() {
			public IEntity onLoadEntity(final String pEntityName, final Attributes pAttributes) {
				final String type = SAXUtils.getAttributeOrThrow(pAttributes, TAG_TYPE);
				// Ground elements outside the requested pattern are skipped; matching ones are
				// appended in document order.
				if(mCurrentGroundParser.equals(pPatternName)) {
					addGround(GroundBlockTypes.getGroundBlockByName(type));
				} 
				return null;
			}
		});

		try {
			this.mLevelLoader.loadLevelFromAsset(MainActivity.getInstance().getAssets(), "ground_patterns.lvl");
		} catch (final IOException e) {
			e.printStackTrace();
		}

		final int lGroundSize = this.mlistOfGround.size();
		for (int i = 0; i < lGroundSize; i++) {
			final GroundBlockTypes blockTmpType = this.mlistOfGround.get(i);
			// Platform types produce two blocks in the same slot: a plain small ground block and a
			// raised platform. The platform may then get a field object at its horizontal center,
			// or a two-part creeper hung from its body.
			if(GroundBlockTypes.isPlateformeType(blockTmpType)) {
				createGroundBlock(GroundBlockTypes.GROUND_SMALL, i, pParentScene, true);
				final GroundBlock blockTmp = createGroundBlock(GroundBlockTypes.GROUND_PLATEFORME, i, pParentScene, true);
				if(blockTmpType == GroundBlockTypes.GROUND_PLATE_OBJET) {
					final FieldObject object = new FieldObject(blockTmp.getX()+blockTmp.getWidth()/2, blockTmp.getY(), pParentScene, 200);
					pParentScene.attachChild(object);
					pParentScene.registerTouchArea(object);
				} else if(blockTmpType == GroundBlockTypes.GROUND_PLATE_CREEPER) {
					// Hangs from the platform's center x at its y plus its height, using the
					// platform body that createGroundBlock stored as user data.
					createCreeper(blockTmp.getX()+blockTmp.getWidth()/2,blockTmp.getY()+blockTmp.getHeight() , (Body) blockTmp.getUserData(), pParentScene, 2);
				}
			} else {
				final GroundBlock blockTmp = createGroundBlock(this.mlistOfGround.get(i), i, pParentScene, true);
				if(blockTmpType == GroundBlockTypes.GROUND_SMALL_PROJ) {
					// A repeating timer with the block type's reload period takes a lava
					// projectile from the pool 20 pixels off the block's center top, scales it to
					// 0.7, and gives it velocity (0, -10) and a torque of 30.
					pParentScene.registerUpdateHandler(new TimerHandler(GroundBlockTypes.GROUND_SMALL_PROJ.getReloadTimer(), true, new ITimerCallback() {					
						@Override
						public void onTimePassed(final TimerHandler pTimerHandler) {
							Projectile lProjectile = pParentScene.mLevelManager.mPoolManager.getProjectile(blockTmp.getX()+blockTmp.getWidth()/2, blockTmp.getY() - 20, 
									GroundBlockTypes.GROUND_SMALL_PROJ.getDamages(), Constants.PROJECTILE_LAVA_TYPE);
							lProjectile.setScale(0.7f);
							final Body body = (Body) lProjectile.getUserData();
							body.setLinearVelocity(new Vector2(0, -10));
							body.applyTorque(30, true);
						}
					}));
				} else if(blockTmpType == GroundBlockTypes.GROUND_SMALL_CREEPER) {
					// Two creepers per small creeper block: one at the block's center with 5 to 10
					// parts and y 0, and one at a random x across the block width with 1 to 4
					// parts and y -10.
					createCreeper(blockTmp.getX()+blockTmp.getWidth()/2, 0, (Body) blockTmp.getUserData(), pParentScene, Utils.randomRange(5, 10));
					createCreeper(blockTmp.getX()+ Utils.randomRange(0.0f, blockTmp.getWidth()), -10, (Body) blockTmp.getUserData(), pParentScene, Utils.randomRange(1, 4));
				}
			}
		}
		// extra blocks beyond the last pattern position
		createGroundBlock(GroundBlockTypes.GROUND_SMALL, -1, pParentScene, true);
		createGroundBlock(GroundBlockTypes.GROUND_SMALL, -2, pParentScene, true);
		createGroundBlock(GroundBlockTypes.GROUND_SMALL, -3, pParentScene, true);
	}
	/**
	 * Creates a rope of pNumberOfParts segments at (pX, pY), attaches it to the scene and pins its
	 * body to pBodyAnchor with a revolute joint. The pivot is at the rope's x and its y minus half
	 * its height, converted to meters.
	 */
	private void createCreeper(final float pX, final float pY, final Body pBodyAnchor, final GameScene pParentScene, final int pNumberOfParts) {
		final Rope rope = new Rope(pX, pY, pParentScene, pNumberOfParts);
		final RevoluteJointDef revoluteJointDef = new RevoluteJointDef();
		// anchor point converted from pixels to physics units
		final Vector2 vec2 = Vector2Pool.obtain(rope.getX() / PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT, (rope.getY() - rope.getHeight()/2) / PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT);
		revoluteJointDef.initialize(pBodyAnchor, (Body) rope.getUserData(), vec2);
		pParentScene.mPhysicsWorld.createJoint(revoluteJointDef);
		pParentScene.attachChild(rope);
	}

	/**
	 * Creates one block of pType in slot pPos and attaches it to the scene. When pUsePhysic is
	 * true it also gets a static body. The block is returned so callers can place objects on it.
	 */
	private GroundBlock createGroundBlock(final GroundBlockTypes pType, final int pPos, final GameScene pParentScene, final boolean pUsePhysic) {
		Log.d("GROUND BLOCK", "createGroundBlock : " + pType.getId());
		GroundBlock groundBlockTmp = new GroundBlock(pType, pParentScene.mVertexBufferObjectManager);
		float yPos = this.Y_DECAL - groundBlockTmp.getHeight();
		// Platforms ignore their own height and sit at a fixed 250 pixels from Y_DECAL.
		if(pType == GroundBlockTypes.GROUND_PLATEFORME) {
			yPos =  this.Y_DECAL - 250;
		}
		// Slots count leftward from the right camera edge, with x = CAMERA_WIDTH - width * (pPos +
		// 1). With an 800 wide camera and 100 wide blocks, slot 0 is at 700, slot 3 at 400 and
		// slot -1 at 800.
		groundBlockTmp.setPosition(GameScene.CAMERA_WIDTH - groundBlockTmp.getWidth() * (pPos + 1), yPos);
		pParentScene.attachChild(groundBlockTmp);
		if(pUsePhysic) {
			Body bodyTmp;
			// Polygon types take their outline from GroundBlockTypes.getVertices; all other types
			// get a box the size of the sprite.
			if(groundBlockTmp.getType().isPolygonShape()) {
				bodyTmp = PhysicsFactory.createPolygonBody(pParentScene.mPhysicsWorld, groundBlockTmp, GroundBlockTypes.getVertices(groundBlockTmp), BodyDef.BodyType.StaticBody, MagicalWorld.GROUND_FIXTURE_DEF);
			} else {
				bodyTmp = PhysicsFactory.createBoxBody(pParentScene.mPhysicsWorld, groundBlockTmp, BodyDef.BodyType.StaticBody, MagicalWorld.GROUND_FIXTURE_DEF);
			}
			// Body and block refer to each other through user data, which is how createCreeper and
			// the projectile timer reach a block's body. The connector keeps the sprite in step
			// with the body's position and rotation.
			bodyTmp.setUserData(groundBlockTmp);
			groundBlockTmp.setUserData(bodyTmp);
			pParentScene.mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(groundBlockTmp, bodyTmp, true, true));
			
		}
		// In the dark world every ground block is tinted black.
		if(Player.getInstance().mDarkWorld) {
			groundBlockTmp.setColor(Color.BLACK); 
		}
		return groundBlockTmp;
	}
	
	/**
	 * Counts level elements in levels.lvl, but only when Constants.NUMBER_OF_LEVELS is 0;
	 * otherwise nothing is parsed and the counter is returned as it stands. World and wave
	 * elements are ignored during the count.
	 */
	public int initNumberOfLevels() {
		if(Constants.NUMBER_OF_LEVELS == 0) {
			this.mLevelLoader.registerEntityLoader(TAG_WORLD, new IEntityLoader() {
				public IEntity onLoadEntity(final String pEntityName, final Attributes pAttributes) {
					return null;
				}
			});
			this.mLevelLoader.registerEntityLoader(TAG_LEVEL, new IEntityLoader() {
				public IEntity onLoadEntity(final String pEntityName, final Attributes pAttributes) {
					increaseLevelNumber();
					return null;
				}
			});
			this.mLevelLoader.registerEntityLoader(TAG_WAVE, new IEntityLoader() {
				public IEntity onLoadEntity(final String pEntityName, final Attributes pAttributes) {
					return null;
				}
			});

			try {
				this.mLevelLoader.loadLevelFromAsset(MainActivity.getInstance().getAssets(), "levels.lvl");
			} catch (final IOException e) {
				e.printStackTrace();
			}
		}
		return this.mNumberOfLevelForTheWorld;
	}

	private void addGround(final GroundBlockTypes pGroundBlockByName) {
		mlistOfGround.add(pGroundBlockByName);

	}

	/**
	 * True when the last block of the pattern is GROUND_HIGH, compared by id. If no ground has
	 * been collected, getLast throws NoSuchElementException.
	 */
	public boolean isHighLevel() {
		return this.mlistOfGround.getLast().getId() == GroundBlockTypes.GROUND_HIGH.getId();
	}

	private void increaseLevelNumber() {
		this.mNumberOfLevelForTheWorld++;
	}
	
	private void setCurrentLevelParser(final int id) {
		this.mCurrentLevelParser = id;
	}
	
	/**
	 * Name strings are resolved to enemy and wave types through NmiTypes.getType and
	 * WaveTypes.getType, and the Wave constructor then draws the enemy count.
	 */
	private void addNewWave(final String pType, final String pNmi, final int pTime, final int pNmiLevel, final int pBalloon, final String pVehicule) {
		this.mlistOfWave.add(new Wave(pTime, NmiTypes.getType(pNmi), WaveTypes.getType(pType), pNmiLevel, pBalloon, pVehicule));
	}

	/**
	 * Returns the live queue itself, so changes made by the caller affect what getNextWave
	 * returns.
	 */
	public LinkedList<Wave> getWaves() {
		return mlistOfWave;
	}

	/**
	 * Endless mode ignores the queue and uses the round's level. Otherwise the head wave's level
	 * is read, which throws NoSuchElementException once the queue is empty.
	 */
	public int getLevelForCurrentWave() {
		return Player.getInstance().mEndless ? getEndlessLevelPerTurn(mCurrentEndlessTurn) :  this.mlistOfWave.getFirst().getNmiLevel();
	}

	/**
	 * Removes and returns the head of the queue, or returns null when it is empty; noNextWave
	 * tells in advance which case applies.
	 */
	public Wave getNextWave() {
		Wave nextWave = null;
		if(mlistOfWave.size() > 0) {
			nextWave =  mlistOfWave.getFirst();
			mlistOfWave.remove(0);
		}
		return nextWave;
	}

	public boolean noNextWave() {
		return  mlistOfWave.size() == 0;
	}

	/**
	 * Levels below LEVELS_PER_WORLD map to world 0, levels below twice that to world 1, and all
	 * others to world 2.
	 */
	public static int getWorldByLevel(final int pLevelNumber) {
		return pLevelNumber < Constants.LEVELS_PER_WORLD ? 0 : pLevelNumber < 2 * Constants.LEVELS_PER_WORLD ? 1 : 2;
	}

	public int getCurrentEndlessTurn() {
		return this.mCurrentEndlessTurn;
	}



}
