/*
 * Inserts one reverse-operation request row, with the id, creator, state, target operation and
 * comment all taken from the passed object.
 */
package ru.torteza.rma.persistence.accessors;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.apache.log4j.Logger;

import ru.torteza.rma.persistence.ReverseOperation;

public class AccessorReveseOperation {

	/**
	 * The id comes from the caller and no generated key is read back, so the returned value is
	 * always rev.getId().
	 */
	public static long insert(ReverseOperation rev,Connection conn,Logger logger) throws SQLException{
		PreparedStatement stmt = null;
		try{
			stmt = conn.prepareStatement("insert into reverse_operations(\n" +
					"   id,"+
					"   id_person_create,"+
					"   state,"+
					"   operation_id,"+
					"comment)"+
					"  values(?,?,?,?,?)");
			stmt.setLong(1, rev.getId());
			stmt.setString(2, rev.getIdPersonCreate());
			stmt.setShort(3, rev.getState());
			stmt.setLong(4, rev.getIdOperation());
			stmt.setString(5, rev.getComment());
			stmt.executeUpdate();
			return rev.getId();
		}catch(SQLException ex){
			throw ex;
		}finally{
			JDBCUtil.close(stmt, logger);
		}
		
	}
}
