package midedex.common.resource;

/**
 * An amount of processing costs.
 */
public class Costs {

	/**
	 * Starts at 0.0 until set.
	 */
	private double costs;

	public double getCosts() {
		return costs;
	}

	public void setCosts(double costs) {
		this.costs = costs;
	}
}
