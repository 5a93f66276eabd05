/*
 * Lists shifts whose start date falls in a range, newest id first, each with its operation count
 * and income total. A shift appears even with no operations, because the operations table is
 * left-joined. Unless enableAllShifts is set, only shifts that the person opened, closed or
 * created an operation in are kept. The person placeholders are present in the SQL only in that
 * case, so the binding below must follow the same flag.
 */
package ru.torteza.rma.persistence.accessors;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

import ru.torteza.rma.connector.model.ShiftInfo;

public class AccessorShiftInfoUtil {

	public static ShiftInfo[] getShiftInfo(String idPerson, Date from, Date to,boolean enableAllShifts, Connection conn,Logger logger) throws SQLException{
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try{
			// Operations are matched to a shift by its ID_SERVER, not by its local ID; with no
			// match, OPER_COUNT is 0 and SUM_INCOME is NULL, which getLong reads as 0.
			stmt = conn.prepareStatement("select shift.ID id_shift,"+
		   "   shift.ID_SERVER,"+
		   "   shift.SHIFT_TYPE,"+
		   "   SHIFT.NUM,"+
		   "   SHIFT.operating_day_name,"+
		   "   SHIFT.DBEGIN,"+
		   "   SHIFT.FIO_PERSON_OPEN,"+
		   "   SHIFT.FIO_PERSON_CLOSE,"+
		   "   SHIFT.DEND,"+
		   "   SHIFT.state,"+
		   "   count(OPERATIONS.ID) OPER_COUNT, "+
		   "   sum(SUM_INCOME) SUM_INCOME "+
		 " from shift\n"+
		 " left join OPERATIONS on OPERATIONS.ID_SHIFT = SHIFT.ID_SERVER "+
		" where 1=1 "+
		(enableAllShifts?"":"  and (SHIFT.ID_PERSON_OPEN=? or SHIFT.ID_PERSON_CLOSE =? or OPERATIONS.id_person_create=?)")+
		
		"  and date(shift.dbegin)>=? and date(shift.dbegin)<=? "+
		" group by SHIFT.ID,"+
		"   SHIFT.ID_SERVER,"+
		"   SHIFT.NUM,"+
		"   SHIFT.operating_day_name,"+
		"   SHIFT_TYPE,"+
		"   SHIFT.DBEGIN,"+
		"   SHIFT.DEND,"+
		"   SHIFT.state,"+
		"   SHIFT.FIO_PERSON_OPEN,"+
		"   SHIFT.FIO_PERSON_CLOSE" +
		" ORDER BY shift.ID DESC");
			// person filter parameters come first when present
			int idx = 1;
			// With enableAllShifts set, idPerson is not bound at all and may be null.
			if(!enableAllShifts){
				stmt.setString(idx++, idPerson);
				stmt.setString(idx++, idPerson);
				stmt.setString(idx++, idPerson);
			}
			stmt.setTimestamp(idx++, new Timestamp(from.getTime()));
			stmt.setTimestamp(idx, new Timestamp(to.getTime()));
			rs = stmt.executeQuery();
			List<ShiftInfo> res = new LinkedList<ShiftInfo>();
			ShiftInfo shInf = null;
			while(rs.next()){
				shInf = new ShiftInfo();
				shInf.setNum(rs.getInt("NUM"));
				shInf.setIdShiftServer(rs.getLong("ID_SERVER"));
				shInf.setOperDay(rs.getString("OPERATING_DAY_NAME"));
				// DBEGIN must be non-null or getTime throws; a NULL DEND, as for a shift not yet
				// closed, leaves the close time unset.
				shInf.setStartTime( new Date( rs.getTimestamp("DBEGIN").getTime()));
				if(rs.getTimestamp("DEND")!=null)
					shInf.setCloseTime( new Date( rs.getTimestamp("DEND").getTime()));
				shInf.setIdShift(rs.getLong("id_shift"));
				shInf.setCoutPayments(rs.getInt("OPER_COUNT"));
				shInf.setSum(rs.getLong("SUM_INCOME"));
				shInf.setCloseKassirName(rs.getString("FIO_PERSON_CLOSE"));
				shInf.setOpenKassirName(rs.getString("FIO_PERSON_OPEN"));
				shInf.setState(rs.getInt("state"));
				shInf.setShiftType(rs.getString("SHIFT_TYPE"));
				res.add(shInf);
			}	
			// No matching shifts give a zero-length array, never null.
			return res.toArray(new ShiftInfo[res.size()]);
		}catch(SQLException ex){
			throw ex;
			
		}finally{
			JDBCUtil.close(rs, logger);
			JDBCUtil.close(stmt, logger);
		}
	}
}
