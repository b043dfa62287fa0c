/*
 * A crate that explodes instead of just fading. The constructor gives it a dynamic Box2D box body
 * linked both ways through user data, plus a physics connector and a hidden explosion animation
 * attached to the scene. die plays a sound and the explosion animation at the crate's centre, then
 * fades the crate over 0.1 s. After the fade it deactivates the crate, asks the level manager for
 * an explosion and removes the crate from the scene. isRamHead selects the explosion kind and the
 * point it comes from.
 */
package com.taltarix.treeofmana.modele.objects;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.taltarix.treeofmana.modele.Constants;
import com.taltarix.treeofmana.modele.MagicalWorld;
import com.taltarix.treeofmana.scene.GameScene;
import com.taltarix.treeofmana.sound.SoundManager;
import com.taltarix.treeofmana.sound.Sounds;
import com.taltarix.treeofmana.texture.GameTextureManager;
import com.taltarix.treeofmana.texture.TiledTextures;
import com.taltarix.tuesdayengine.activity.MainActivity;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.util.Vector2Pool;
import org.andengine.extension.physics.box2d.util.constants.PhysicsConstants;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.EaseStrongOut;

public class ExplosionBox extends Crate {
    public boolean isRamHead;
    private AnimatedSprite mExplosionSprite;

    public ExplosionBox(float pX, float pY, int pLife, GameScene pParentScene) {
        super(pX, pY, GameTextureManager.getInstance(MainActivity.getInstance()).getTiledTexture(TiledTextures.BOMB.getId()), pLife);
        // Crate's constructor has already shifted x left by half the width, so this second shift
        // makes the net shift a full width: pX 100 with width 40 ends at 60, so the right edge
        // sits at pX.
        setPosition(getX() - (getWidth() / 2), getY());
        isRamHead = false;
        // The body is built after final positioning, so it starts where the sprite is.
        Body body = PhysicsFactory.createBoxBody(pParentScene.mPhysicsWorld,
                this,
                BodyDef.BodyType.DynamicBody,
                MagicalWorld.BOX_FIXTURE_DEF);
        // desactivate casts the user data back to Body, so this link is required.
        setUserData(body);
        body.setUserData(this);
        // With sleeping disabled the body stays simulated even when at rest.
        body.setSleepingAllowed(false);
        // Both flags true make the sprite follow the body's position and rotation.
        pParentScene.mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(this, body, true, true));
        initExplosionSprite(pParentScene);
    }

    private void initExplosionSprite(GameScene pParentScene) {
        mExplosionSprite = new AnimatedSprite(0, 0, GameTextureManager.getInstance(MainActivity.getInstance())
                .getTiledTexture(TiledTextures.EXPLOSION_FX.getId()), pParentScene.mVertexBufferObjectManager);
        // Attached to the scene rather than the crate, so the explosion is not faded or hidden
        // along with the crate.
        pParentScene.attachChild(mExplosionSprite);
        mExplosionSprite.setPosition(getX() + (getWidth() / 2) - (mExplosionSprite.getWidth() / 2), getY() +
                (getHeight() / 2) - (mExplosionSprite.getHeight() / 2));
        mExplosionSprite.setVisible(false);
    }

    public void die() {
        // The crate is marked dead at once, before the fade has run.
        isDead = true;
        SoundManager.getInstance().playSound(Sounds.EXPLOSE.getId());
        // Recentred on the crate's current position, since the body may have moved it since
        // construction.
        mExplosionSprite.setPosition(getX() + (getWidth() / 2) - (mExplosionSprite.getWidth() / 2), getY() +
                (getHeight() / 2) - (mExplosionSprite.getHeight() / 2));
        mExplosionSprite.setVisible(true);
        mExplosionSprite.setScale(2f);
        // Plays once without looping and hides itself when finished.
        mExplosionSprite.animate(TiledTextures.EXPLOSION_FX.getAnim(), false, new AnimatedSprite
                .IAnimationListener() {
            @Override
            public void onAnimationStarted(AnimatedSprite pAnimatedSprite, int pInitialLoopCount) {

            }

            @Override
            public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite, int pRemainingLoopCount, int pInitialLoopCount) {

            }

            @Override
            public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite, int pOldFrameIndex, int pNewFrameIndex) {

            }

            @Override
            public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
                mExplosionSprite.setVisible(false);
            }
        });
        // Unlike Crate.die, existing modifiers are not cleared before the fade.
        registerEntityModifier(new SequenceEntityModifier(new IEntityModifier.IEntityModifierListener() {

            @Override
            public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
            }

            @Override
            public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                desactivate();
                if (MainActivity.getInstance().getEngine().getScene() instanceof GameScene) {
                    if (isRamHead) {
                        // A ram-head explosion is centred on the crate, with pixel coordinates
                        // converted to physics units by the default ratio.
                        Vector2 vec2 = Vector2Pool.obtain((getX() + getWidth() / 2) / PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT, (getY() + getHeight() / 2) / PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT);
                        ((GameScene) MainActivity.getInstance().getEngine().getScene()).mLevelManager
                                .explode(vec2, Constants.EXPLOSION_RAM_HEAD, true);
                    } else {
                        // An ordinary bomb explodes from the middle of the crate's bottom edge,
                        // with false as the last argument instead of true.
                        Vector2 vec2 = Vector2Pool.obtain((getX() + getWidth() / 2) / PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT, (getY() + getHeight()) / PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT);
                        ((GameScene) MainActivity.getInstance().getEngine().getScene()).mLevelManager
                                .explode(vec2, Constants.EXPLOSION_BOMB, false);
                    }
                    ((GameScene) MainActivity.getInstance().getEngine().getScene())
                            .removeBreakableObject(ExplosionBox.this);
                }
            }
        }, new AlphaModifier(0.1f, 1f, 0f, EaseStrongOut.getInstance())));
    }

}
