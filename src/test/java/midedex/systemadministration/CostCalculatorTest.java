/*
 * Checks a media object's cost estimates for filter actions against the frame count of its source
 * instance, with and without real costs recorded beforehand.
 */
package midedex.systemadministration;

import static org.junit.Assert.assertEquals;

import midedex.common.edit.FilterAction;
import midedex.common.media.MOIdentifier;
import midedex.common.resource.Costs;

import org.junit.Test;

public class CostCalculatorTest extends DbTest {

	private CostCalculator calc = new CostCalculator();

	/**
	 * Two actions, so an estimate with nothing recorded is twice the frame count.
	 */
	private static FilterAction[] actions(String a, String b) {
		return new FilterAction[] { new FilterAction(a), new FilterAction(b) };
	}

	@Test
	public void estimateIsFramesTimesActions() throws Exception {
		MOIdentifier id = addObject("film");
		addInstance(id, "mpeg2", 4000, 100, "/media/film.mpg");
		addInstance(id, "mpeg4", 1000, 50, "/media/film.mp4");
		// The source is the first instance, with 100 frames, so 100 × 2 = 200; the 50-frame
		// instance would give 100.
		assertEquals(200, calc.calculateCosts(id, actions("blur", "sharpen")).getCosts(), 0.001);
	}

	@Test
	public void realCostsAreUsedByLaterEstimates() throws Exception {
		MOIdentifier id = addObject("film");
		addInstance(id, "mpeg2", 4000, 100, "/media/film.mpg");
		Costs real = new Costs();
		real.setCosts(500);
		// 500 over 100 frames and two actions gives 2.5 per frame for each recorded action.
		calc.realCosts(id, actions("blur", "sharpen"), real);
		assertEquals(500, calc.calculateCosts(id, actions("blur", "sharpen")).getCosts(), 0.001);
		// 100 frames x 2.5 for blur, and 1 for grey with nothing recorded
		assertEquals(350, calc.calculateCosts(id, actions("blur", "grey")).getCosts(), 0.001);
	}

	@Test
	public void objectWithoutSourceCostsNothing() throws Exception {
		MOIdentifier none = addObject("empty");
		Costs real = new Costs();
		real.setCosts(500);
		// Recorded against an object with no instance; the later 200 for another object shows that
		// no rate was kept.
		calc.realCosts(none, actions("blur", "sharpen"), real);
		assertEquals(0, calc.calculateCosts(none, actions("blur", "sharpen")).getCosts(), 0.001);
		MOIdentifier id = addObject("film");
		addInstance(id, "mpeg2", 4000, 100, "/media/film.mpg");
		// nothing was recorded
		assertEquals(200, calc.calculateCosts(id, actions("blur", "sharpen")).getCosts(), 0.001);
	}
}
