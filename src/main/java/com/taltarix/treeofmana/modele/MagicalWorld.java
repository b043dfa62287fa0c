/*
 * Sets up the Box2D world for a level. Gravity depends on the equipped skill, and the world gets
 * static ground, roof, left and right bounds. It also defines the collision categories, masks and
 * fixture presets that other objects build their bodies from, and applies explosions as radial
 * forces plus damage. The constructor builds the bounds and keeps only the right wall's body, so
 * desactiveRightLine can later switch that wall off. explode walks every body in the world and
 * routes damage to enemies, breakable objects or doors according to each body's user data.
 */
package com.taltarix.treeofmana.modele;

import android.hardware.SensorManager;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.taltarix.treeofmana.modele.achievement.AchievementType;
import com.taltarix.treeofmana.modele.nmi.DamageEvents;
import com.taltarix.treeofmana.modele.nmi.Nmi;
import com.taltarix.treeofmana.modele.objects.BreakableObject;
import com.taltarix.treeofmana.modele.objects.Door;
import com.taltarix.treeofmana.scene.GameScene;

import java.util.Iterator;

import org.andengine.entity.primitive.Rectangle;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;

public class MagicalWorld extends PhysicsWorld{
	/**
	 * Each category is a distinct power of two, so the sums in the masks below work as bitwise
	 * ORs. Box2D lets two fixtures collide only when each one's mask contains the other's
	 * category.
	 */
	public static final short CATEGORYBIT_WALL = 1 << 0;
	public static final short CATEGORYBIT_BOX = 1 << 1;
	
	public static final short CATEGORYBIT_NMI = 1 << 2;
	public static final short CATEGORYBIT_FIRE_BALL = 1 << 3;
	public static final short CATEGORYBIT_PROJECTILE = 1 << 4;
	public static final short CATEGORYBIT_ITEMS = 1 << 5;
	public static final short CATEGORYBIT_BALLOON = 1 << 6;
	public static final short CATEGORYBIT_GROUND = 1 << 7;
	
	/**
	 * Wall and ground leave each other out, and walls leave out projectiles. MASKBITS_PROJECTILE
	 * has no CATEGORYBIT_WALL either, so projectiles pass through walls.
	 */
	public static final short MASKBITS_WALL = CATEGORYBIT_WALL + CATEGORYBIT_BOX
			+ CATEGORYBIT_NMI + CATEGORYBIT_FIRE_BALL + CATEGORYBIT_ITEMS + CATEGORYBIT_BALLOON;
	public static final short MASKBITS_BOX = CATEGORYBIT_WALL + CATEGORYBIT_BOX
			+ CATEGORYBIT_NMI + CATEGORYBIT_FIRE_BALL + CATEGORYBIT_PROJECTILE + CATEGORYBIT_BALLOON + CATEGORYBIT_GROUND;
	/**
	 * No CATEGORYBIT_NMI, ITEMS or BALLOON here, so enemies pass through one another, through
	 * items and through balloons.
	 */
	public static final short MASKBITS_NMI = CATEGORYBIT_WALL + CATEGORYBIT_BOX
			+ CATEGORYBIT_FIRE_BALL + CATEGORYBIT_PROJECTILE + CATEGORYBIT_GROUND;
	public static final short MASKBITS_BALLOON = CATEGORYBIT_WALL + CATEGORYBIT_BOX
			+ CATEGORYBIT_FIRE_BALL + CATEGORYBIT_PROJECTILE + CATEGORYBIT_BALLOON + CATEGORYBIT_GROUND;
	public static final short MASKBITS_PROJECTILE = CATEGORYBIT_BOX
			+ CATEGORYBIT_NMI + CATEGORYBIT_FIRE_BALL + CATEGORYBIT_BALLOON + CATEGORYBIT_GROUND;
	/**
	 * Items touch only walls and the ground, so they fall through boxes, enemies and spells.
	 */
	public static final short MASKBITS_ITEMS = CATEGORYBIT_WALL + CATEGORYBIT_GROUND;
	/**
	 * The spell mask has no CATEGORYBIT_FIRE_BALL, so fireballs pass through each other. Every
	 * mask except items includes CATEGORYBIT_FIRE_BALL.
	 */
	public static final short MASKBITS_SPELL = CATEGORYBIT_NMI + CATEGORYBIT_BOX
			+ CATEGORYBIT_WALL + CATEGORYBIT_PROJECTILE + CATEGORYBIT_BALLOON + CATEGORYBIT_GROUND;
	public static final short MASKBITS_GROUND = CATEGORYBIT_BOX + CATEGORYBIT_FIRE_BALL
			+ CATEGORYBIT_PROJECTILE + CATEGORYBIT_ITEMS + CATEGORYBIT_BALLOON + CATEGORYBIT_NMI;
	
	/**
	 * Arguments are density, elasticity, friction, sensor flag, category, mask and group index.
	 * Group 0 leaves filtering to category and mask alone.
	 */
	public static final FixtureDef WALL_FIXTURE_DEF = PhysicsFactory.createFixtureDef(0, 0.3f, 0.9f, false,
			CATEGORYBIT_WALL, MASKBITS_WALL, (short)0);
	
	public static final FixtureDef GROUND_FIXTURE_DEF = PhysicsFactory.createFixtureDef(0, 0.3f, 0.9f, false,
			CATEGORYBIT_GROUND, MASKBITS_GROUND, (short)0);
	
	public static final FixtureDef BOX_FIXTURE_DEF = PhysicsFactory.createFixtureDef(8, 0.1f, 1f, false,
			CATEGORYBIT_BOX, MASKBITS_BOX, (short)0);
	
	public static final FixtureDef KNIGHT_FIXTURE_DEF = PhysicsFactory.createFixtureDef(6, 0.4f, 0.2f, false,
			CATEGORYBIT_NMI, MASKBITS_NMI, (short)0);
	
	public static final FixtureDef NMI_FIXTURE_DEF = PhysicsFactory.createFixtureDef(3, 0.4f, 0.2f, false,
			CATEGORYBIT_NMI, MASKBITS_NMI, (short)0);
	
	public static final FixtureDef FIREBALL_FIXTURE_DEF = PhysicsFactory.createFixtureDef(0.02f, 0.05f, 0.3f, false,
			CATEGORYBIT_FIRE_BALL, MASKBITS_SPELL, (short)0);
	
	/**
	 * Ice takes the box category and mask, so it collides like a box but has zero friction.
	 */
	public static final FixtureDef ICE_FIXTURE_DEF = PhysicsFactory.createFixtureDef(6, 0.1f, 0f, false,
			CATEGORYBIT_BOX, MASKBITS_BOX, (short)0);
	
	public static final FixtureDef PROJECTILE_FIXTURE_DEF = PhysicsFactory.createFixtureDef(6, 0.1f, 1f, false,
			CATEGORYBIT_PROJECTILE, MASKBITS_PROJECTILE, (short)0);
	
	public static final FixtureDef ITEM_FIXTURE_DEF = PhysicsFactory.createFixtureDef(100, 0.6f, 0.5f, false,
			CATEGORYBIT_ITEMS, MASKBITS_ITEMS, (short)0);
	
	/**
	 * An elasticity above 1 makes a bounce return slightly more speed than the body arrived with.
	 */
	public static final FixtureDef PIKE_FIXTURE_DEF = PhysicsFactory.createFixtureDef(6, 1.01f, 0.1f, false,
			CATEGORYBIT_BOX, MASKBITS_BOX, (short)0);
	
	public static final FixtureDef IRON_FIXTURE_DEF = PhysicsFactory.createFixtureDef(12, 0.01f, 10f, false,
			CATEGORYBIT_BOX, MASKBITS_BOX, (short)0);
	
	public static final FixtureDef CLOUD_FIXTURE_DEF = PhysicsFactory.createFixtureDef(6, 0.01f, 10f, false,
			CATEGORYBIT_BOX, MASKBITS_BOX, (short)0);
	
	public static final FixtureDef BALLOON_FIXTURE_DEF = PhysicsFactory.createFixtureDef(2, 0.8f, 0.5f, false,
			CATEGORYBIT_BALLOON, MASKBITS_BALLOON, (short)0);

	/**
	 * Only the right wall's body is kept, because desactiveRightLine needs it after construction.
	 */
	private Body bodyRight;

	/**
	 * This is static because it runs inside the super(...) call, before the instance exists.
	 * Gravity is 1.6 with ORC_MUST_DIE equipped and Android's Earth gravity otherwise; the
	 * positive y points down the screen.
	 */
	private static float getSkillGravity(){
		return Player.getInstance().getSkillEquiped() != null &&
				Player.getInstance().getSkillEquiped() == AchievementType.ORC_MUST_DIE ? 1.6f : SensorManager.GRAVITY_EARTH;
	}
	
	public MagicalWorld(GameScene pParentScene) {
		// The true flag lets resting bodies sleep.
		super(new Vector2(0, getSkillGravity()), true);
		
		// The ground is a 2-unit strip 95 units above the bottom, its top 1 unit below the ground
		// blocks' top, so what rests on it touches the blocks. It runs from one camera width left
		// of the screen to two widths right of it.
		Rectangle ground = new Rectangle(- GameScene.CAMERA_WIDTH, GameScene.CAMERA_HEIGHT - 95, (GameScene.CAMERA_WIDTH *3),2, pParentScene.mVertexBufferObjectManager);
		// The roof sits one camera height above the top of the screen and spans from -CAMERA_WIDTH
		// to +CAMERA_WIDTH.
		Rectangle roof = new Rectangle(-GameScene.CAMERA_WIDTH, - GameScene.CAMERA_HEIGHT, GameScene.CAMERA_WIDTH*2,2, pParentScene.mVertexBufferObjectManager);
		// The left block is two thirds of a camera width wide, starting at -CAMERA_WIDTH and
		// spanning from -CAMERA_HEIGHT to +CAMERA_HEIGHT.
		Rectangle left = new Rectangle(-GameScene.CAMERA_WIDTH, -GameScene.CAMERA_HEIGHT ,GameScene.CAMERA_WIDTH * 2 / 3,GameScene.CAMERA_HEIGHT *2, pParentScene.mVertexBufferObjectManager);
		// The right wall is a 2-unit strip whose outer edge is x = CAMERA_WIDTH.
		Rectangle right = new Rectangle(GameScene.CAMERA_WIDTH - 2, -GameScene.CAMERA_HEIGHT, 2,GameScene.CAMERA_HEIGHT *2, pParentScene.mVertexBufferObjectManager);
		
		// Only the ground body carries its rectangle as user data. Ground, roof and left use the
		// ground category, which projectiles hit; the right wall uses the wall category, which
		// projectiles ignore.
		Body bodyGround = PhysicsFactory.createBoxBody(this, ground, BodyType.StaticBody, GROUND_FIXTURE_DEF);
		bodyGround.setUserData(ground);
		PhysicsFactory.createBoxBody(this, roof, BodyType.StaticBody, GROUND_FIXTURE_DEF);
		PhysicsFactory.createBoxBody(this, left, BodyType.StaticBody, GROUND_FIXTURE_DEF);
		bodyRight = PhysicsFactory.createBoxBody(this, right, BodyType.StaticBody, WALL_FIXTURE_DEF);
		
		
		// Right and ground are hidden; roof and left are attached without being hidden.
		right.setVisible(false);
		pParentScene.attachChild(ground);
		pParentScene.attachChild(roof);
		pParentScene.attachChild(left);
		pParentScene.attachChild(right);
		ground.setVisible(false);
	}
	
	/**
	 * An inactive body takes no part in collisions, so objects can cross the right edge
	 * afterwards.
	 */
	public void desactiveRightLine(){
		if(bodyRight != null){
			bodyRight.setActive(false);
		}
	}

	/**
	 * For each body the force is the unit direction from the blast point to the body's centre,
	 * times pStrength divided by the squared distance, capped at 10000. Example: pStrength 50000
	 * at distance 10 gives 50000/100 = 500, so an enemy gets startHit(50). A body exactly at the
	 * point gets an infinite magnitude (for positive strength), capped to 10000, but a zero
	 * direction, so no force.
	 */
	public void explode(Vector2 pExplosionPoint, float pStrength, GameScene pParentScene, boolean pCanHitCrystal) {
		Iterator<Body> bodies = getBodies();
		
		while (bodies.hasNext()) {
			Body b = bodies.next();
			// The body is skipped unless it is dynamic or a static Door, so kinematic bodies and
			// other static bodies are never touched.
			if(b.getType() != BodyType.DynamicBody && (b.getType() != BodyType.StaticBody ||!(b.getUserData() instanceof Door))){
				continue;
			}

			// cpy() keeps the subtraction off the vector returned by getWorldCenter.
			Vector2 bodyPos = b.getWorldCenter();
			Vector2 force = new Vector2(0, 0);

			// Get direction to center of circle
			Vector2 bombPos = pExplosionPoint;
			Vector2 dir = bodyPos.cpy().sub(bombPos);
			
			// Get squared length of direction
			float dist = dir.len2();

			// Normalize direction vector
			dir = dir.nor();

			// Determine relative strength based on distance from center
			float magnitude = pStrength / dist;
			
			// The cap bounds both the force and the damage derived from it for bodies very close
			// to the blast.
			if (magnitude > 10000) magnitude = 10000;

			force = force.add(dir.scl(magnitude));

			// The force is applied at the centre of mass, so it adds no spin, and the true flag
			// wakes a sleeping body. Inactive dynamic bodies fall to the else branch and only take
			// damage there if they are a Door.
			if (b.getType() == BodyType.DynamicBody && b.isActive()) {
				b.applyForce(force, bodyPos, true);
				if(b.getUserData() instanceof Nmi){
					// The short cast truncates, so a magnitude of 5 passes this test yet deals 0.
					// Each enemy that is hit is also reported to the level manager as an explosion
					// event.
					if((magnitude/10) > 0){
						((Nmi)b.getUserData()).startHit((short)(magnitude / 10));
						pParentScene.mLevelManager.mustRemoveNmis((Nmi)b.getUserData(), DamageEvents.EXPLOSION);
					}
				}else if(b.getUserData() instanceof BreakableObject){
					if((magnitude/10) > 0){
						((BreakableObject)b.getUserData()).hit((short)(magnitude / 10));
					}
				}
			}else{
				// Doors need a magnitude above 20 and take magnitude/2, five times the enemy
				// scale: magnitude 100 gives 50 to a door but 10 to an enemy.
				if(pCanHitCrystal && (b.getUserData() instanceof Door) && (magnitude/10) > 2){
					((Door)b.getUserData()).hit((short)(magnitude / 2));
				}
			}
			
		}
	}
}
