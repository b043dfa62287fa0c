/* Stand-in for AndEngine's Box2D extension: a gdx-box2d World stepped as an update handler; written for this project. */
package org.andengine.extension.physics.box2d;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.JointDef;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.RayCastCallback;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.SharedLibraryLoader;

import java.util.ArrayList;
import java.util.Iterator;

import org.andengine.engine.handler.IUpdateHandler;

public class PhysicsWorld implements IUpdateHandler {
	static {
		new SharedLibraryLoader().load("gdx-box2d");
	}

	public static final int VELOCITY_ITERATIONS_DEFAULT = 8;
	public static final int POSITION_ITERATIONS_DEFAULT = 8;

	protected final World mWorld;
	private final ArrayList<PhysicsConnector> mPhysicsConnectors = new ArrayList<PhysicsConnector>();

	public PhysicsWorld(final Vector2 pGravity, final boolean pAllowSleep) {
		this.mWorld = new World(pGravity, pAllowSleep);
	}

	/** Steps the world by the elapsed time, then moves the shapes of the connectors. */
	@Override
	public void onUpdate(final float pSecondsElapsed) {
		this.mWorld.step(pSecondsElapsed, VELOCITY_ITERATIONS_DEFAULT, POSITION_ITERATIONS_DEFAULT);
		for(int i = 0; i < this.mPhysicsConnectors.size(); i++) {
			this.mPhysicsConnectors.get(i).onUpdate(pSecondsElapsed);
		}
	}

	public void registerPhysicsConnector(final PhysicsConnector pPhysicsConnector) {
		this.mPhysicsConnectors.add(pPhysicsConnector);
	}

	public Body createBody(final BodyDef pDef) {
		return this.mWorld.createBody(pDef);
	}

	public void destroyBody(final Body pBody) {
		this.mWorld.destroyBody(pBody);
	}

	public Joint createJoint(final JointDef pDef) {
		return this.mWorld.createJoint(pDef);
	}

	public void destroyJoint(final Joint pJoint) {
		this.mWorld.destroyJoint(pJoint);
	}

	/** postSolve gets impulses whose slots past getCount() read 0 (Box2D leaves them unset). */
	public void setContactListener(final ContactListener pListener) {
		// AndEngine hands the listener to the World as is, but this stub wraps it so that
		// postSolve gets CountedContactImpulse copies.
		this.mWorld.setContactListener(new ContactListener() {
			@Override
			public void beginContact(final Contact pContact) {
				pListener.beginContact(pContact);
			}

			@Override
			public void endContact(final Contact pContact) {
				pListener.endContact(pContact);
			}

			@Override
			public void preSolve(final Contact pContact, final Manifold pOldManifold) {
				pListener.preSolve(pContact, pOldManifold);
			}

			@Override
			public void postSolve(final Contact pContact, final ContactImpulse pImpulse) {
				pListener.postSolve(pContact, new CountedContactImpulse(PhysicsWorld.this.mWorld, pImpulse));
			}
		});
	}

	public void rayCast(final RayCastCallback pCallback, final Vector2 pPoint1, final Vector2 pPoint2) {
		this.mWorld.rayCast(pCallback, pPoint1, pPoint2);
	}

	/** A snapshot of the bodies. */
	public Iterator<Body> getBodies() {
		final Array<Body> bodies = new Array<Body>();
		this.mWorld.getBodies(bodies);
		return bodies.iterator();
	}

	private static class CountedContactImpulse extends ContactImpulse {
		private final ContactImpulse mImpulse;

		CountedContactImpulse(final World pWorld, final ContactImpulse pImpulse) {
			super(pWorld, 0);
			this.mImpulse = pImpulse;
		}

		@Override
		public float[] getNormalImpulses() {
			return counted(this.mImpulse.getNormalImpulses());
		}

		@Override
		public float[] getTangentImpulses() {
			return counted(this.mImpulse.getTangentImpulses());
		}

		@Override
		public int getCount() {
			return this.mImpulse.getCount();
		}

		private float[] counted(final float[] pImpulses) {
			final float[] impulses = pImpulses.clone();
			for(int i = this.mImpulse.getCount(); i < impulses.length; i++) {
				impulses[i] = 0;
			}
			return impulses;
		}
	}
}
