package midedex.systemadministration;

import midedex.common.plugin.PlugInIdentifier;
import midedex.common.plugin.PlugInInformation;

/**
 * Plugin registration entry points; all methods are currently empty.
 */
public class PlugInManager
{

  /**
   * Registriert ein Plugin
   * @param regInfo die PlugInInformation
   */
  public void registerPlugin(PlugInInformation regInfo)
  {

  }

  /**
   * Entfregistriert ein Plugin
   * @param pluginID der PlugInIdentifier
   */
  public void releasePlugin(PlugInIdentifier pluginID)
  {

  }

  public void removePlugin(PlugInIdentifier pluginID)
  {

  }

}
