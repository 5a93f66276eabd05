/*
 * Loads every attribute row of one operation into a map keyed by the name column, in the order the
 * database returns the rows.
 */
package ru.torteza.rma.persistence.accessors;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.log4j.Logger;

import ru.torteza.rma.persistence.RmaAttribute;

public class AccessorAttributesUtil {

	public static Map<String, RmaAttribute> fetchAll(long idIOperation, Connection conn, Logger logger) throws SQLException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		Map<String, RmaAttribute> attrs = null;
		try{
			stmt = conn.prepareStatement("select * from attributes where id_operation=?");
			stmt.setLong(1, idIOperation);
			rs = stmt.executeQuery();
			attrs = new LinkedHashMap<String, RmaAttribute>();
			while(rs.next()){
				RmaAttribute atr = new RmaAttribute();
				atr.setId(rs.getLong("id"));
				atr.setKey(rs.getString("name"));
				atr.setKeyTitle(rs.getString("name_title"));
				atr.setValue(rs.getString("value"));
				atr.setValueTitle(rs.getString("value_title"));
				// If two rows share a name, the later row's attribute replaces the earlier one's
				// value, while the key keeps its first position in the LinkedHashMap.
				attrs.put(atr.getKey(),atr);
			}	
			return attrs;
		}catch(SQLException ex){
			throw ex;
		}finally{
			// The result set is closed before its statement; an SQLException from the query is
			// rethrown unchanged after both are closed.
			JDBCUtil.close(rs, logger);
			JDBCUtil.close(stmt, logger);
		}
	}
}
