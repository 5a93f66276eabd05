/*
 * Computes the count and the income, commission and outcome totals of operations that match a
 * search condition. The SQL text is assembled from the condition's filled fields, and a parameter
 * list is filled in the same order as the placeholders it adds, then bound by position. With no
 * condition, it totals today's operations.
 */
package ru.torteza.rma.persistence.accessors;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

import ru.torteza.rma.persistence.Condition;
import ru.torteza.rma.persistence.RecordsInfo;

public class AccessorRecordsInfoUtil {

	/**
	 * Formats dates into timestamp literals written straight into the SQL text; one static
	 * instance serves every call.
	 */
	private static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	
	public static RecordsInfo getRecordsInfoByCondition( Condition condition, Connection conn, Logger logger) throws SQLException{
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try{
			String query = null; 
			List<Object> params = new ArrayList<Object>();
			// The lower bound is local midnight of today, formatted as "yyyy-MM-dd 00:00:00";
			// milliseconds do not matter because the format stops at seconds.
			if(condition==null){
				Calendar cal = new GregorianCalendar();
				cal.set(Calendar.HOUR_OF_DAY, 0);
				cal.set(Calendar.MINUTE, 0);
				cal.set(Calendar.SECOND, 0);
				query = "SELECT count(*),"+
						"   SUM(sum_income),"+
						"   SUM(sum_comm),"+
						"   SUM(sum_outcome) "+
						" FROM operations" +
						" WHERE created>='"+sdf.format(cal.getTime())+"'";
			}else{
				// When all four state flags are set, no state filter is added; otherwise the IN
				// list starts with -1, so it is never empty. Example: new and error only give
				// "state in (-1,0,70,80,90)".
				boolean all = condition.isStateNew() && condition.isStateProcessing() &&
						condition.isStateError() && condition.isStateSuccsess();
				
				query = "SELECT count(*),"+
						"   SUM(sum_income),"+
						"   SUM(sum_comm),"+
						"   SUM(sum_outcome)"+
						" FROM operations WHERE 1=1 "+
						(condition.getDoc()==null
							?""
							:" and doc=? \n"
						)+
						(condition.getFrom()==null
							?""
							:" and created>='"+sdf.format(condition.getFrom())+"' \n"
						)
						+
						(condition.getTo()==null
							?""
							:" and created<='"+sdf.format(condition.getTo())+"' \n"
						)
						+
						(StringUtils.isEmpty(condition.getService())
							?""
							:" and lower(service_name) like ? \n"
						)
						+
						(StringUtils.isEmpty(condition.getAccount())
							?""
							:"   and lower(account) like ? \n"
						)
						+
						(condition.getSum()==null
							?""
							:"   and (sum_income=? or sum_outcome=?) \n"
						)
						+
						(all
							?""
							:"and state in (-1"+
								(condition.isStateNew()?",0"       :"")+
								(condition.isStateProcessing()?",20,40" :"")+
								(condition.isStateError()?",70,80,90" :"")+
								(condition.isStateSuccsess()?",60"     :"")+
								")"
						);
				// The values are added in placeholder order: doc, service, account, then the sum
				// twice. The from and to dates are embedded as literals, so they take no
				// parameters.
				if(condition.getDoc()!=null){
					params.add(condition.getDoc());
				}
				if(!StringUtils.isEmpty(condition.getService())){
					// The pattern is trimmed, lower-cased and wrapped in % for a substring match,
					// so " Gas " becomes "%gas%" and matches against lower(service_name).
					params.add("%"+condition.getService().trim().toLowerCase()+"%");
				}
				if(!StringUtils.isEmpty(condition.getAccount())){
					params.add("%"+condition.getAccount().trim().toLowerCase()+"%");
				}
				if(condition.getSum()!=null){
					params.add(condition.getSum());
					params.add(condition.getSum());
				}
			}
			stmt = conn.prepareStatement(query);
			for(int i = 0; i < params.size(); i++){
				stmt.setObject(i + 1, params.get(i));
			}
			rs = stmt.executeQuery();
			if(rs.next()==false){ 
				return null;
			}
			RecordsInfo rInfo = new RecordsInfo();
			rInfo.setCount(rs.getInt(1));
			// The sums are read with getInt; a NULL sum, as when no rows match, reads as 0.
			rInfo.setSumIncome(rs.getInt(2));
			rInfo.setSumComm(rs.getInt(3));
			rInfo.setSumOutcome(rs.getInt(4));
			return rInfo;
		}catch(SQLException ex){
			throw ex;
		}finally{
			JDBCUtil.close(rs, null);
			JDBCUtil.close(stmt, null);
		}
	}
}
