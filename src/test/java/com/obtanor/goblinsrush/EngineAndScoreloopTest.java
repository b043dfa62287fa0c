/*
 * Checks engine and library helpers without starting the activity: RandomWeight is drawn from a
 * thousand times, and two Scoreloop client helpers are fed fixed input. It runs under Robolectric
 * because those classes use the Android platform.
 */
package com.obtanor.goblinsrush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.scoreloop.client.android.core.controller.RequestControllerException;
import com.scoreloop.client.android.core.model.Score;
import com.scoreloop.client.android.core.model.ScoreFormatter;
import com.scoreloop.client.android.core.server.Response;
import com.taltarix.tuesdayengine.utils.RandomWeight;

/** The engine layer's weighted draw and the Scoreloop client's error and score formatting. */
@RunWith(RobolectricTestRunner.class)
public class EngineAndScoreloopTest {

	@Test
	public void weightedDrawsPickAWeightedEntryAndKeepTheTotal() {
		// Seven entries, whose weights are read directly through entitiesWeight before and after
		// each draw.
		final RandomWeight weights = new RandomWeight(7);
		for (int i = 0; i < 1000; i++) {
			// The copy is taken before the draw, so the check uses the weights as they were when
			// the entry was picked, even if drawing changes them.
			final int[] before = weights.entitiesWeight.clone();
			assertTrue("a zero weight is never drawn", before[weights.getRandomNumber()] > 0);
			int total = 0;
			for (final int weight : weights.entitiesWeight) {
				total += weight;
			}
			// The total is checked after every draw, so one draw that pushes the weights past 300
			// fails the test.
			assertTrue("total " + total, total <= 300);
		}
	}

	@Test
	public void errorResponseWithoutCodeKeepsItsMessage() throws Exception {
		final RequestControllerException exception = RequestControllerException.fromResponse(
				new Response(new JSONObject("{\"error\":{\"message\":\"Bad name\"}}"), "Bad Request", 400, null));
		assertEquals("Bad name", exception.getErrorMessage());
		assertEquals(RequestControllerException.CODE_UNDEFINED, exception.getErrorCode());
	}

	@Test
	public void defaultFormatterFormatsWithoutLevel() {
		assertEquals("1234", new ScoreFormatter(null).formatScore(new Score(1234d, null), ScoreFormatter.ScoreFormatKey.NoLevelFormat));
	}
}
