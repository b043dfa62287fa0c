/*
 * An enum of carnage kinds, each carrying a carnage value, a score value and an extra integer,
 * which is -1 for most constants. Each constant's display name comes from an Android string-array
 * resource. So the MainActivity singleton must already exist when the enum is first used.
 */
package com.taltarix.treeofmana.modele;

import com.taltarix.tuesdayengine.activity.MainActivity;

import org.andengine.R;

public enum CarnageTypes {
    MULTI_KILL(10, 10, -1),
    ONE_SHOT(10, 100, -1),
    FRIENDLY_FIRE(10, 100, -1),
    CRUSHED(10, 100, -1),
    BALL_TRAP(10, 100, -1),
    MERCY(10, 100, -1),
    BONE_CRUSHER(10, 100, -1),
    MASSACRE(10, 100, 5),
    BUTCHER(10, 200, 10),
    OVERKILL(10, 500, 20),

    CRYSTAL(10, 100, -1),
    INGENIOR(10, 100, -1),
    THANKS_MY_FRIEND(10, 100, -1),
    AERO_FREEZE(10, 200, -1),
    YOU_SHALL_NOT_PASS(10, 100, -1),
    ICEBREAKER(10, 100, -1),
    THEMERICAL_SHOCK(10, 50, -1),
    PIKE_BALL(10, 100, -1);

    CarnageTypes(final int pCarnagePts, final int pScorePts, final int pExtraParam) {
        setCarnagePts(pCarnagePts);
        setScorePts(pScorePts);
        setExtraParam(pExtraParam);
        // Constants are built in declaration order, and each bumps the shared counter. So
        // MULTI_KILL reads entry 0 and PIKE_BALL reads entry 17. The array needs at least 18
        // entries, and the counter must be 0 when the enum is first used. Reordering constants
        // reassigns names.
        setName(MainActivity.getInstance().getResources().getStringArray(R.array.carnage_types)[Constants.CARNAGE_TYPE_NUMBER++]);
    }

    /**
     * Setters are public, so any caller can change the values of these shared enum singletons for
     * the whole process.
     */
    public void setCarnagePts(final int pCarnagePts) {
        this.mCarnagePts = pCarnagePts;
    }

    public int getCarnagePts() {
        return this.mCarnagePts;
    }

    public void setScorePts(final int pScorePts) {
        this.mScorePts = pScorePts;
    }

    public int getScorePts() {
        return this.mScorePts;
    }

    public void setExtraParam(final int pExtraParam) {
        this.mExtraParam = pExtraParam;
    }

    public int getExtraParam() {
        return this.mExtraParam;
    }

    public void setName(final String pName) {
        this.mName = pName;
    }

    public String getName() {
        return this.mName;
    }


    /* VARIABLES */
    private int mCarnagePts;
    private int mScorePts;
    private String mName;
    private int mExtraParam;
}
