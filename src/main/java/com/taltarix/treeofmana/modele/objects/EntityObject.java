package com.taltarix.treeofmana.modele.objects;

import com.taltarix.treeofmana.modele.Player;

import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.color.Color;

/**
 * Base sprite for game objects. The dark-world tint is applied only at construction, so a later
 * change of mDarkWorld does not recolour existing objects.
 */
public abstract class EntityObject extends AnimatedSprite {

    public EntityObject(float pX, float pY,
            ITiledTextureRegion pTiledTextureRegion,
            VertexBufferObjectManager pVertexBufferObjectManager) {
        super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager);
	    if(Player.getInstance().mDarkWorld) {
		    setColor(Color.BLACK);
	    }
    }

    /***
     * Used to refresh or not the component.
     */
    protected boolean isRemoved;

    /***
     * True when the entity is dead
     */
    public boolean isDead;

    /**
     * @param isRemoved the isRemoved to set
     */
    public void setRemoved(boolean isRemoved) {
        this.isRemoved = isRemoved;
    }

    /**
     * @return the isRemoved
     */
    public boolean isRemoved() {
        return isRemoved;
    }
}
