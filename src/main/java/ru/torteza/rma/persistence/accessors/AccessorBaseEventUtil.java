/*
 * Writes and updates rows of the base_event table, which tracks whether a queued event has been
 * fully processed. insert stores a new event and returns the id the database generated for it;
 * later calls locate that row by id to change its local state, its final flag or all columns.
 * isEmpty reports whether any row still has is_final false. Each method uses the caller's
 * connection and closes only the statement and result set it opened.
 */
package ru.torteza.rma.persistence.accessors;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;

import org.apache.log4j.Logger;

import ru.torteza.rma.connector.model.CurrentUser;
import ru.torteza.rma.persistence.events.BaseEvent;

public class AccessorBaseEventUtil {

	public static long insert(BaseEvent event, Connection conn, Logger logger) throws SQLException{
		PreparedStatement stmt = null;
		try{
			// Records the current user on the passed event object before the row is written.
			event.setIdUser(CurrentUser.getInstance().getUserId());
			stmt = conn.prepareStatement("insert into base_event(\n" +
					"  id,"+
					"  created," +
					"  processed_time," +
					"  local_state," +
					"  event_type," +
					"  is_final)"+
					"  values(DEFAULT,?,?,?,?,?)");
			// getCreated and getProcessed must both be non-null; otherwise a NullPointerException
			// is thrown before the statement runs.
			stmt.setTimestamp(1, new Timestamp(event.getCreated().getTime()));
			stmt.setTimestamp(2, new Timestamp(event.getProcessed().getTime()));
			stmt.setShort(3    , event.getLocalState());
			stmt.setShort(4    , event.getEventType());
			stmt.setBoolean(5  , event.isIsFinal());
			stmt.executeUpdate();
			// The id column is filled by DEFAULT, so the new key is read back through
			// JDBCUtil.getIdentityVal on the same connection, straight after the insert.
			return JDBCUtil.getIdentityVal(conn, logger);
		}catch(SQLException ex){
			throw ex;
		}finally{
			JDBCUtil.close(stmt, logger);
		}
	}
	
	/**
	 * Sets processed_time to the database's current time along with the flag; an id with no row
	 * updates nothing and raises no error.
	 */
	public static void setFinalState(long id, boolean isFinal, Connection conn, Logger logger) throws SQLException{
		PreparedStatement stmt = null;
		try{
			stmt = conn.prepareStatement("update base_event set processed_time=CURRENT_TIMESTAMP, is_final = ? where id = ?");
			stmt.setBoolean(1, isFinal);
			stmt.setLong(2, id);
			stmt.executeUpdate();
		}catch(SQLException ex){
			throw ex;
		}finally{
			JDBCUtil.close(stmt, logger);
		}
	}
	
	
	/**
	 * Overwrites every column except id, and processed_time always takes the database's current
	 * time rather than the event's own processed value.
	 */
	public static void update(BaseEvent event, Connection conn, Logger logger) throws SQLException{
		PreparedStatement stmt = null;
		try{
			stmt = conn.prepareStatement("update base_event\n" +
					" set created=?," +
					"     processed_time=CURRENT_TIMESTAMP," +
					"     local_state=?," +
					"     event_type=?," +
					"     is_final=? " +
					" where id = ?");
			stmt.setTimestamp(1, new Timestamp(event.getCreated().getTime()));
			stmt.setShort(2    , event.getLocalState());
			stmt.setShort(3    , event.getEventType());
			stmt.setBoolean(4  , event.isIsFinal());
			stmt.setLong(5     , event.getId());
			stmt.executeUpdate();
		}catch(SQLException ex){
			throw ex;
		}finally{
			JDBCUtil.close(stmt, logger);
		}
	}
	
	/**
	 * Changes only local_state; processed_time and is_final keep their values.
	 */
	public static void setError(long id,short localState, Connection conn, Logger logger) throws SQLException{
		PreparedStatement stmt = null;
		try{
			stmt = conn.prepareStatement("update base_event set local_state=? where id = ?");
			stmt.setShort(1, localState);
			stmt.setLong(2, id);
			stmt.executeUpdate();
		}catch(SQLException ex){
			throw ex;
		}finally{
			JDBCUtil.close(stmt, logger);
		}
	}
	
	/**
	 * True when no event is still waiting to be sent (final events stay in the table). Reads at
	 * most one row, so the cost does not grow with the table size.
	 */
	public static boolean isEmpty(Connection conn, Logger logger) throws SQLException{
		Statement stmt = null;
		ResultSet rs = null;
		try{
			stmt = conn.createStatement();
			rs = stmt.executeQuery("select * from base_event where is_final=false FETCH FIRST ROW ONLY");
			// Any row found means some event is not yet final, so the method returns false.
			return rs.next()==false;
		}catch(SQLException ex){
			throw ex;
		}finally{
			JDBCUtil.close(rs, logger);
			JDBCUtil.close(stmt, logger);
		}
	}
}
