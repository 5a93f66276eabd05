/*
 * Builds a per-cashier balance for one shift: a single grouped query over operations returns one
 * BalanceRecord per service and provider, with counts and income sums split by outcome. The SQL
 * text and the positional parameter bindings must stay in step, since each CASE column takes its
 * own state and substate values.
 */
package ru.torteza.rma.persistence.accessors;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

import ru.torteza.rma.persistence.BalanceRecord;

public class AccessorBalanceRercordUtil {

	public static List<BalanceRecord>  fetchByShiftAndPerson(long idShift, String idPerson, Connection conn, Logger logger) throws SQLException{
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try{
			// One row per service_name and provider_name pair of the person in the shift. Cancelled
			// rows also need STATE 80, so COUNT_CANCELLED never exceeds COUNT_ERROR.
			stmt = conn.prepareStatement("select \n" +
					"   op.provider_name,\n" +
					"   op.SERVICE_NAME,\n" +
					"   count(op.ID) count_all,\n" +
					"   sum(op.SUM_INCOME) sum_income,\n" +
					"   sum(case when STATE=? then 1 else 0 end) COUNT_SUCCESS,\n" +
					"   sum(case when STATE=? then op.SUM_INCOME else 0 end) SUM_SUCCESS,\n" +
					"   sum(op.SUM_COMM) SUM_COMM,\n" +
					"   sum(case when STATE=? then 1 else 0 end) COUNT_ERROR,\n" +
					"   sum(case when STATE=? then op.SUM_INCOME else 0 end) SUM_ERROR,\n" +
					"   sum(case when STATE=? and SUBSTATE=? then 1 else 0 end) COUNT_CANCELLED,\n" +
					"   sum(case when STATE=? and SUBSTATE=? then op.SUM_INCOME else 0 end) SUM_CANCELLED\n" +
					" from operations op\n" +
					" where ID_SHIFT=? and ID_PERSON_CREATE=? \n" +
					" group by service_name,provider_name");
			// 60 - success state, 80 - error state, 8 - cancelled substate
			stmt.setInt(1, 60);
			// Example for one group of three rows: state 60, state 80 with substate 8, and state
			// 80 with substate 3 give count_all 3, COUNT_SUCCESS 1, COUNT_ERROR 2 and
			// COUNT_CANCELLED 1.
			stmt.setInt(2, 60);
			stmt.setInt(3, 80);
			stmt.setInt(4, 80);
			// Positions 5 and 6 are the state and substate of COUNT_CANCELLED; positions 7 and 8
			// repeat them for SUM_CANCELLED.
			stmt.setInt(5, 80);
			stmt.setInt(6, 8);
			stmt.setInt(7, 80);
			stmt.setInt(8, 8);
			// The shift id binds at position 9 and the person at 10; adding a CASE column before
			// them moves these indexes.
			stmt.setLong(9, idShift);
			stmt.setString(10, idPerson);
			List<BalanceRecord> recoreds = new LinkedList<BalanceRecord>();
			rs = stmt.executeQuery();
			while(rs.next()){
				BalanceRecord rec = new BalanceRecord();
				rec.setProviderName(rs.getString("provider_name"));
				rec.setServiceName(rs.getString("SERVICE_NAME"));
				rec.setCountAll(rs.getInt("count_all"));
				// A group whose summed column holds only NULLs yields SQL NULL, which getLong
				// reads as 0.
				rec.setSumIncome(rs.getLong("sum_income"));
				rec.setCountSuccess(rs.getInt("COUNT_SUCCESS"));
				rec.setSumSuccess(rs.getLong("SUM_SUCCESS"));
				rec.setSumComm(rs.getLong("SUM_COMM"));
				rec.setCountError(rs.getInt("COUNT_ERROR"));
				rec.setSumError(rs.getLong("SUM_ERROR"));
				rec.setCountCancelled(rs.getInt("COUNT_CANCELLED"));
				rec.setSumCancelled(rs.getLong("SUM_CANCELLED"));
				recoreds.add(rec);
			}
			// A person with no operations in the shift gets an empty list, not null.
			return recoreds;
		}catch(SQLException ex){
			throw ex;
		}finally{
			JDBCUtil.close(rs, logger);
			JDBCUtil.close(stmt, logger);
		}
	}
}
