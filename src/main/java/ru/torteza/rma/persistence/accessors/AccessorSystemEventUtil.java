/*
 * Stores one system event as a row in rma_event over a connection the caller supplies, and closes
 * only the statement it opened.
 */
package ru.torteza.rma.persistence.accessors;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.apache.log4j.Logger;

import ru.torteza.rma.persistence.RmaEvent;

/**
 * Класс для работы с системными событиями через JDBC
 */
public class AccessorSystemEventUtil {


    /**
     * Writes only id, comment and type. The id comes from the caller, and that same value is
     * returned rather than one read back from the database. An id that already exists surfaces as
     * whatever SQLException the database raises.
     */
    public static long insert(RmaEvent event, Connection conn, Logger logger) throws SQLException {


        PreparedStatement stmt = null;
        try {
            stmt = conn.prepareStatement("insert into rma_event(" +
                                                            "   id,"+
                                                            "   comment,"+
                                                            "   type"+
                                                            ") values(?,?,?)");
            stmt.setLong(1, event.getId());
            stmt.setString(2, event.getComment());
            stmt.setShort(3, event.getType());

            stmt.executeUpdate();
            return event.getId();
        }
        catch (SQLException e) {
             throw e;
        }
        finally {
            JDBCUtil.close(stmt, logger);
        }
    }
}
