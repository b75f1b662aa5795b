/*
 * Records plugins in the plugin tables, choosing the table from what the registration information
 * carries. With a protocol, the plugin goes into plugin_proxy with its input flag. With a target
 * format, it goes into plugin_converter from a codec and structure to that format id. Anything
 * else goes into plugin_filter with its action name. Releasing a plugin deletes its rows by
 * plugin_id from all three tables, and removePlugin does exactly that. Each call reserves one
 * connection and returns it in finally.
 */
package midedex.systemadministration;

import midedex.common.Format;
import midedex.common.Protocol;
import midedex.common.plugin.PlugInIdentifier;
import midedex.common.plugin.PlugInInformation;
import midedex.exceptions.MideDexException;

import org.apache.log4j.Logger;

/**
 * Plugin registration entry points: proxies, converters and filters are kept in the plugin tables.
 */
public class PlugInManager
{
  private Logger log;

  public PlugInManager()
  {
    log = Logger.getLogger(getClass());
  }

  /**
   * Registriert ein Plugin
   * @param regInfo die PlugInInformation
   */
  public void registerPlugin(PlugInInformation regInfo) throws MideDexException
  {
    log.debug("registerPlugin()");
    String id = MOManager.escapeSql(regInfo.getPlugInId().getId());
    QueryManager qmnr = new QueryManager();
    int connNr = qmnr.reserveConnection();
    try
    {
      // The protocol check comes first, so information carrying both a protocol and a target
      // format is registered only as a proxy.
      if (regInfo.getProtocol() != null)
      {
        // a protocol that is there already is kept
        Protocol prot = regInfo.getProtocol();
        String protId = MOManager.escapeSql(prot.getProtocolId().getId());
        qmnr.dbOpInsert(new StringBuffer("insert ignore into protocol values('")
            .append(protId).append("', '").append(MOManager.escapeSql(prot.getLongname()))
            .append("');").toString(), connNr);
        // If this insert fails, the protocol row written just before it stays in the table.
        qmnr.dbOpInsert(new StringBuffer("insert into plugin_proxy values('").append(id)
            .append("', '").append(protId).append("', ").append(regInfo.isInput() ? 1 : 0)
            .append(");").toString(), connNr);
      }
      else if (regInfo.getToFormat() != null)
      {
        // the target format is added when its id is not there yet
        Format to = regInfo.getToFormat();
        String toId = MOManager.escapeSql(to.getFormatId().getId());
        qmnr.dbOpInsert(new StringBuffer("insert ignore into videoformat values('")
            .append(toId).append("', '").append(MOManager.escapeSql(to.getCodec().toString()))
            .append("', '").append(MOManager.escapeSql(to.getStructure().toString()))
            .append("', ").append(to.getResolutionVertical()).append(", ").append(to.getFps())
            .append(", ").append(to.getBitrate()).append(", '")
            .append(MOManager.escapeSql(to.getDescription())).append("');").toString(), connNr);
        // The converter row refers to the target by its id only, which is why the videoformat row
        // is ensured first.
        qmnr.dbOpInsert(new StringBuffer("insert into plugin_converter values('").append(id)
            .append("', '").append(MOManager.escapeSql(regInfo.getFromCodec().toString()))
            .append("', '").append(MOManager.escapeSql(regInfo.getFromStructure().toString()))
            .append("', '").append(toId).append("');").toString(), connNr);
      }
      else
      {
        // Information with neither a protocol nor a target format is taken as a filter.
        qmnr.dbOpInsert(new StringBuffer("insert into plugin_filter values('").append(id)
            .append("', '").append(MOManager.escapeSql(regInfo.getFilterAction().getName()))
            .append("');").toString(), connNr);
      }
    }
    finally
    {
      qmnr.bringBackConn(connNr);
    }
  }

  /**
   * Entfregistriert ein Plugin
   * @param pluginID der PlugInIdentifier
   */
  public void releasePlugin(PlugInIdentifier pluginID) throws MideDexException
  {
    log.debug("releasePlugin()");
    // protocol and videoformat rows stay: other plugins and media instances use them
    String id = MOManager.escapeSql(pluginID.getId());
    String[] tables = {"plugin_proxy", "plugin_converter", "plugin_filter"};
    QueryManager qmnr = new QueryManager();
    int connNr = qmnr.reserveConnection();
    try
    {
      // The plugin kind is not known here, so all three tables are cleared; tables without a row
      // for the id delete nothing. An exception from one delete ends the loop, leaving the later
      // tables untouched.
      for (int i = 0; i < tables.length; i++)
      {
        qmnr.dbOpInsert(new StringBuffer("delete from ").append(tables[i])
            .append(" where plugin_id = '").append(id).append("';").toString(), connNr);
      }
    }
    finally
    {
      qmnr.bringBackConn(connNr);
    }
  }

  /**
   * Does the same as releasePlugin: rows are deleted, and protocol and format rows are kept.
   */
  public void removePlugin(PlugInIdentifier pluginID) throws MideDexException
  {
    log.debug("removePlugin()");
    releasePlugin(pluginID);
  }

}
