package midedex.systemadministration;

import java.sql.ResultSet;
import java.sql.SQLException;

import midedex.common.edit.FilterAction;
import midedex.common.media.MOIdentifier;
import midedex.common.resource.Costs;
import midedex.exceptions.MideDexException;

import org.apache.log4j.Logger;

/**
 * Estimates the costs of filter actions on a media object from what one frame of each action
 * costs (filter_costs), and learns those figures from the real costs reported.
 */
public class CostCalculator
{
  private Logger log;

  public CostCalculator()
  {
    log = Logger.getLogger(getClass());
  }

  /**
   * Frames of the source instance times the sum of the actions' costs of one frame,
   * 1 for an action with none recorded; 0 without a source instance.
   */
  public Costs calculateCosts(MOIdentifier id, FilterAction[] actions)
  {
    log.debug("calculateCosts()");
    Costs costs = new Costs();
    QueryManager qmngr = new QueryManager();
    int connNr = qmngr.reserveConnection();
    try
    {
      int frames = getSourceFrames(id, qmngr, connNr);
      double perFrame = 0;
      for (int i = 0; i < actions.length; i++)
      {
        perFrame += readNumber(new StringBuffer(
            "select costs from filter_costs where action = '").append(
            MOManager.escapeSql(actions[i].getName())).append("';").toString(), 1, qmngr, connNr);
      }
      costs.setCosts(frames * perFrame);
    }
    catch (SQLException e)
    {
      log.error("Fehler beim Berechnen der Kosten!", e);
    }
    finally
    {
      qmngr.bringBackConn(connNr);
    }
    return costs;
  }

  /**
   * Spreads the real costs evenly over the actions and the source's frames and records that
   * costs of one frame for each action.
   */
  public void realCosts(MOIdentifier id, FilterAction[] actions, Costs realcosts)
  {
    log.debug("realCosts()");
    QueryManager qmngr = new QueryManager();
    int connNr = qmngr.reserveConnection();
    try
    {
      int frames = getSourceFrames(id, qmngr, connNr);
      if (frames == 0 || actions.length == 0)
      {
        return;
      }
      double perFrame = realcosts.getCosts() / (frames * actions.length);
      for (int i = 0; i < actions.length; i++)
      {
        qmngr.dbOpInsert(new StringBuffer("replace into filter_costs values('").append(
            MOManager.escapeSql(actions[i].getName())).append("', ").append(perFrame)
            .append(");").toString(), connNr);
      }
    }
    catch (SQLException e)
    {
      log.error("Fehler beim Lesen der Frames!", e);
    }
    catch (MideDexException e)
    {
      log.error("Fehler beim Speichern der Kosten!", e);
    }
    finally
    {
      qmngr.bringBackConn(connNr);
    }
  }

  /**
   * Frames of the media object's source instance, 0 without one.
   */
  private int getSourceFrames(MOIdentifier id, QueryManager qmngr, int connNr)
      throws SQLException
  {
    return (int) readNumber(new StringBuffer(
        "select frames from mediainstance where source = 1 and moid = ").append(
        id.getMoNumber()).append(";").toString(), 0, qmngr, connNr);
  }

  /**
   * The number in the first row of the query's result, or none without a row.
   */
  private double readNumber(String query, double none, QueryManager qmngr, int connNr)
      throws SQLException
  {
    ResultSet result = qmngr.dbOpExec(query, connNr);
    if (result == null)
    {
      throw new SQLException("Query failed: " + query);
    }
    double value = result.next() ? result.getDouble(1) : none;
    result.close();
    return value;
  }
}
