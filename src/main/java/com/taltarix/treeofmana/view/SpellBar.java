package com.taltarix.treeofmana.view;

import com.taltarix.treeofmana.texture.Fonts;
import com.taltarix.tuesdayengine.activity.MainActivity;
import com.taltarix.tuesdayengine.ui.widget.Gauge;
import com.taltarix.tuesdayengine.utils.Utils;

import org.andengine.entity.text.Text;

/**
 * The Class SpellBar.
 */
public class SpellBar extends Gauge {

	/** La hauteur de la barre. */
	private static final int BAR_HEIGHT = 30;

	/** The Constant BAR_WIDTH_DISPLAYED_MODIFICATOR. */
	public static final int BAR_WIDTH_DISPLAYED_MODIFICATOR = 6;

	/** La sous barre de la valeur equipee. */
	private Gauge mEquipedGauge;

	/** Le texte. */
	private Text mLevelTxt;

	/**
	 * Instantiates a new spell bar.
	 * 
	 * @param pMaximumValue
	 *            the maximum value
	 * @param pDisplayedValue
	 *            the displayed value
	 */
	public SpellBar(final int pMaximumValue, final int pDisplayedValue) {
		super(0, 0, pMaximumValue, pDisplayedValue, BAR_HEIGHT);
		// The blue channel is passed as 1 directly, already in the float range used by the
		// converted channels.
		this.changeGaugeColor(Utils.convertIntColorToFloat(216), Utils.convertIntColorToFloat(98), 1);
		this.changeFillerColor(Utils.convertIntColorToFloat(23), Utils.convertIntColorToFloat(23), Utils.convertIntColorToFloat(23));
		this.changeBgColor(0, 0, 0);

		// A second gauge drawn right after the main fill. Its background and filler are
		// transparent, so only its fill shows and it reads as an extension of the bar.
		this.mEquipedGauge = new Gauge(0, 0, 20, 120, BAR_HEIGHT, 0, 2);
		this.attachChild(this.mEquipedGauge);
		this.mEquipedGauge.setPosition(this.getGaugeSize(), 0);
		this.mEquipedGauge.changeGaugeColor(Utils.convertIntColorToFloat(177), Utils.convertIntColorToFloat(208), Utils.convertIntColorToFloat(75));
		this.mEquipedGauge.getBackgroundRectangle().setAlpha(0f);
		this.mEquipedGauge.getGaugeFillerRectangle().setAlpha(0f);

		// Affichage des niveaux
		this.mLevelTxt = new Text(0, 0, MainActivity.getInstance().getFont(Fonts.TITLE.getTextureId()), " ", 3, MainActivity.getInstance().getVertexBufferObjectManager());
		this.attachChild(this.mLevelTxt);
		this.mLevelTxt.setPosition(0, (this.getHeight() / 2) - (this.mLevelTxt.getHeight() / 2));
	}

	/**
	 * Update.
	 * 
	 * @param pCrystalValue
	 *            the crystal value
	 * @param pEquipedValue
	 *            the equiped value
	 */
	public void update(final int pCrystalValue, final int pEquipedValue) {
		this.updateCurrentValue(pCrystalValue);
		this.mEquipedGauge.updateCurrentValue(pEquipedValue);
		// Re-placed after the main gauge changes width, with a 2 px gap.
		this.mEquipedGauge.setPosition(this.getGaugeRectangle().getWidth() + 2, 0);
		// The Text holds at most 3 characters, so sums above 999 don't fit.
		this.mLevelTxt.setText(String.valueOf(pCrystalValue + pEquipedValue));
		// The text follows the end of the equipped fill with a 4 px gap. It relies on the gauge X
		// set just above.
		this.mLevelTxt.setX(this.mEquipedGauge.getX() + this.mEquipedGauge.getGaugeRectangle().getWidth() + 4);
	}

}
