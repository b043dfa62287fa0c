/*
 * Static, stateless helpers for an AndEngine game: greedy word-wrapping against a font's measured
 * width, positioning shapes by the camera or another shape, random numbers, a day check, colour
 * scaling and finding an entity's scene. The integer randomRange is what RandomWeight draws its
 * weighted index with.
 */
package com.taltarix.tuesdayengine.utils;

import com.taltarix.tuesdayengine.activity.MainActivity;
import com.taltarix.tuesdayengine.activity.TuesdayLayoutGameActivity;
import com.taltarix.tuesdayengine.ui.scene.TuesdayScene;

import java.util.Calendar;

import org.andengine.entity.IEntity;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.shape.RectangularShape;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.font.FontUtils;

public class Utils {

	/**
	 * Inserts line breaks between words so that no line is wider than textWidth.
	 */
	public static String getNormalizedText(Font font, String pText, float textWidth) {
		// Text without a space is returned unchanged, and a word wider than textWidth still gets
		// its own line, since breaks fall only between words.
		if (pText.contains(" ")) {
			String[] words = pText.split(" ");
			StringBuilder normalizedText = new StringBuilder();
			StringBuilder line = new StringBuilder();
			for (int i=0; i<words.length; i++) {
				// ajout du mot au texte testé
				if (line.length() > 0 && FontUtils.measureText(font, line + " " + words[i]) > textWidth) {
					normalizedText.append(line).append('\n');
					line = new StringBuilder();
				}
				if ( line.length() == 0) {
					line.append(words[i]);
				}
				else {
					line.append(' ').append(words[i]);
				}
				// The last line is flushed here, because lines are otherwise appended only when
				// the next word overflows.
				if (i==words.length-1) {
					normalizedText.append(line);
				}
			}
			pText = normalizedText.toString();
		}
		return pText;
	}

	public static void centerShape(RectangularShape pRectangularShape){
		pRectangularShape.setPosition(TuesdayLayoutGameActivity.getCameraWidth() / 2 - pRectangularShape.getWidth() / 2, TuesdayLayoutGameActivity.getCameraHeight() / 2 - pRectangularShape.getHeight() / 2);
	}

	public static void centerXShape(RectangularShape pRectangularShape){
		pRectangularShape.setPosition(TuesdayLayoutGameActivity.getCameraWidth() / 2 - pRectangularShape.getWidth() / 2, pRectangularShape.getY());
	}

	public static void centerShape(RectangularShape pRectangularShapeSource, RectangularShape pRectangularShapeTarget){
		pRectangularShapeTarget.setPosition(pRectangularShapeSource.getX() + pRectangularShapeSource.getWidth() / 2 - pRectangularShapeTarget.getWidth() / 2, pRectangularShapeSource.getY() + pRectangularShapeSource.getHeight() / 2 - pRectangularShapeTarget.getHeight() / 2);
	}

	public static void anchorToBottom(RectangularShape pRectangularShape){
		pRectangularShape.setPosition(pRectangularShape.getX(), MainActivity.getCameraHeight() - pRectangularShape.getHeight());
	}

	public static boolean isEndingWithFortyTwo(int pNumber){
		// Negative numbers keep their sign under %, so -42 gives false.
		return pNumber % 100 == 42;
	}

	/**
	 * Rounding makes both ends inclusive but half as likely: for 0..2, 0 comes from [0,0.5), 1
	 * from [0.5,1.5), 2 from [1.5,2).
	 */
	public static int randomRange(int pLower, int pHigher){
		return Math.round( ((float)(Math.random() * (pHigher-pLower))) + pLower );
	}
	
	public static float randomRange(float pLower, float pHigher){
		return (float) ((Math.random() * (pHigher-pLower)) + pLower );
	}
	
	public static boolean randomPercent(int pValue){
		// Draws over 0..100 inclusive, so pValue 100 always passes and pValue 0 passes when 0 is
		// drawn.
		return randomRange(0, 100) <= pValue;
	}	

	public static boolean isTuesday(){
		Calendar calendar = Calendar.getInstance();
		return calendar.get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY;
	}
	
	public static float convertIntColorToFloat(int pColor) {
		return pColor/255.0f;
	}
	
	public static Scene getParentScene(IEntity pEntity) {
		// Climbs parents recursively to the first TuesdayScene, giving null if the root comes
		// first.
		return pEntity.getParent() != null ? ( pEntity.getParent() instanceof TuesdayScene ? ( (TuesdayScene) pEntity.getParent() ) : (getParentScene(pEntity.getParent()) ) ) : null;
	}
}
