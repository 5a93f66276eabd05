package ru.torteza.rma.persistence.accessors;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.log4j.Logger;

/**
 * Small JDBC helpers shared by the accessors and the PersistenceManager.
 */
public class JDBCUtil {

    /**
     * Last identity value generated on this connection (the base_event id).
     */
    public static long getIdentityVal(Connection conn, Logger logger) throws SQLException {
        Statement stmt = null;
        ResultSet rs = null;
        try {
            stmt = conn.createStatement();
            rs = stmt.executeQuery("VALUES IDENTITY_VAL_LOCAL()");
            rs.next();
            return rs.getLong(1);
        } finally {
            close(rs, logger);
            close(stmt, logger);
        }
    }

    /**
     * Null-safe; an error is only logged (when a logger is given).
     */
    public static void close(Statement stmt, Logger logger) {
        if (stmt != null) {
            try {
                stmt.close();
            } catch (SQLException ex) {
                if (logger != null) {
                    logger.error(ex, ex);
                }
            }
        }
    }

    public static void close(ResultSet rs, Logger logger) {
        if (rs != null) {
            try {
                rs.close();
            } catch (SQLException ex) {
                if (logger != null) {
                    logger.error(ex, ex);
                }
            }
        }
    }

    /**
     * Null-safe rollback that swallows its own errors, so the original exception is kept.
     */
    public static void rollbackNoException(Connection conn) {
        if (conn != null) {
            try {
                conn.rollback();
            } catch (SQLException ex) {
                Logger.getLogger("persistence").error(ex, ex);
            }
        }
    }
}
