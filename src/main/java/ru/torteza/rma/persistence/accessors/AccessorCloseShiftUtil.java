/*
 * Stores shift-closing events and checks whether a shift already has one and whether its matching
 * base_event row is final. Closing rows share their id with a base_event row, which the lookup
 * joins on.
 */
package ru.torteza.rma.persistence.accessors;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

import org.apache.log4j.Logger;

import ru.torteza.rma.persistence.CloseShift;

public class AccessorCloseShiftUtil {

	public static long insert(CloseShift closeShift, Connection conn, Logger logger) throws SQLException{
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try{
			stmt = conn.prepareStatement("insert into close_shift_event(id,id_person_create,state,close_shift_time,id_shift,comment)\n" +
					"   values(?,?,?,?,?,?)");
			stmt.setLong(1     , closeShift.getId());
			stmt.setString(2   , closeShift.getIdPersonCreate());
			stmt.setShort(3    , closeShift.getState());
			stmt.setTimestamp(4, new Timestamp(closeShift.getCloseTime().getTime()));
			stmt.setLong(5    , closeShift.getServerShiftId());
			stmt.setString(6   , closeShift.getComment());
			stmt.execute();
			// After the insert, the object's id is replaced with the value JDBCUtil.getIdentityVal
			// returns for this connection, and that value is returned.
			closeShift.setId( JDBCUtil.getIdentityVal(conn, logger));
			return closeShift.getId();
		}catch(SQLException ex){
			throw ex;
		}finally{
			JDBCUtil.close(stmt, logger);
		}
	}
	
	/**
	 * Returns 0 when the shift has no closing row, 1 when the first one found has is_final true,
	 * and 2 otherwise; a closing row with no matching base_event gets a NULL is_final, which
	 * getBoolean reads as false and so gives 2.
	 */
	public static short isExistCloseToShiftId(long id, Connection conn, Logger logger) throws SQLException{
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try{
			stmt = conn.prepareStatement("select close_shift_event.*,base_event.is_final from close_shift_event " +
					"   left join base_event on " +
					" base_event.ID = close_shift_event.ID" +
					"  where id_shift=?");
			stmt.setLong(1     , id);
			rs = stmt.executeQuery();
			if(rs.next()==false){
				return 0;
			}
			boolean isFin = rs.getBoolean("is_final");
			if(isFin){
				return 1;
			}
			return 2;
		}catch(SQLException ex){
			throw ex;
		}finally{
			JDBCUtil.close(rs, logger);
			JDBCUtil.close(stmt, logger);
		}
	}
}
