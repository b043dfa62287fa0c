/*
 * Ice-textured breakable crate with a round physics body, whose death is a short fade followed by
 * removal from the game scene.
 */
package com.taltarix.treeofmana.modele.objects;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.taltarix.treeofmana.modele.MagicalWorld;
import com.taltarix.treeofmana.scene.GameScene;
import com.taltarix.treeofmana.texture.GameTextureManager;
import com.taltarix.treeofmana.texture.TiledTextures;
import com.taltarix.tuesdayengine.activity.MainActivity;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.EaseStrongOut;

public class PikeBox extends Crate {
	
	///////////////////////////////////////////
	// Constructors
	///////////////////////////////////////////	
	
	public PikeBox(float pX, float pY,int pLife, GameScene pParentScene) {
		super(pX, pY, GameTextureManager.getInstance(MainActivity.getInstance()).getTiledTexture(TiledTextures.BLOCK_ICE.getId()),pLife);
		
		// Shifts the sprite left by half its width, so pX ends up as the horizontal centre.
		this.setPosition(this.getX()-this.getWidth()/2, this.getY());
		
		// The circle is centred on the sprite with a radius of a third of its width, so it is 24
		// px for a 72 px block and smaller than the drawn block.
		Body body = PhysicsFactory.createCircleBody(pParentScene.mPhysicsWorld, this.getX() + this.getWidth()/2, this.getY() + this.getHeight()/2, this.getWidth()/3, BodyDef.BodyType.DynamicBody, MagicalWorld.PIKE_FIXTURE_DEF);
		
		this.setUserData(body);
		body.setUserData(this);
		
		pParentScene.mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(this, body, true, true));
	}
	
	@Override
	public void die(){
		// Clearing first stops an earlier fade that is still running from firing its listener as
		// well.
		this.clearEntityModifiers();
		// The listener fires once the 0.1 s alpha fade to zero has ended.
		registerEntityModifier(new SequenceEntityModifier(
				new IEntityModifier.IEntityModifierListener(){
					@Override
					public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {}
					@Override
					public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {						
						PikeBox.this.desactivate();
						// The scene is looked up again at that moment; if it is no longer a
						// GameScene, removal is skipped and only desactivate() has run.
						if(!(MainActivity.getInstance().getEngine().getScene() instanceof GameScene))
							return;
						((GameScene)MainActivity.getInstance().getEngine().getScene()).removeBreakableObject(PikeBox.this);						
					}
					
				} , 
				new AlphaModifier(0.1f, 1.0f , 0.0f, EaseStrongOut.getInstance())));		
	}	
}
