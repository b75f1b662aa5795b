package midedex.systemadministration;

import midedex.common.edit.FilterAction;
import midedex.common.media.MOIdentifier;
import midedex.common.resource.Costs;

import org.apache.log4j.Logger;

/**
 * Placeholder cost component: no method here reads the database or the filter actions yet.
 */
public class CostCalculator
{
  private Logger log;

  public CostCalculator()
  {
    log = Logger.getLogger(getClass());
  }

  public Costs calculateCosts(MOIdentifier id, FilterAction[] actions)
  {
    log.debug("calculateCosts()");
    // Returns a fresh Costs regardless of id and actions, so callers get no real estimate.
    return new Costs();
  }

  public void realCosts(MOIdentifier id, FilterAction[] actions, Costs realcosts)
  {
    log.debug("realCosts()");
  }
}
