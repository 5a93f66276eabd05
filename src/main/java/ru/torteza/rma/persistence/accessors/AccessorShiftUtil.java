/*
 * Reads and writes rows of the shift table over a JDBC Connection that the caller supplies,
 * mapping columns to Shift fields by name. Each method is static and takes the connection and a
 * Logger. Each closes its own statement and result set in finally through JDBCUtil.close and
 * rethrows any SQLException unchanged, so transactions and closing the connection stay with the
 * caller. The readers build a Shift column by column, turning SQL timestamps into java.util.Date.
 * The two static formats are shared by every call to getShiftsByCondition.
 */
package ru.torteza.rma.persistence.accessors;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

import ru.torteza.rma.connector.model.Shift;
import ru.torteza.rma.persistence.ShiftCondition;

/**
 * Класс для работы со сменами через JDBC
 */
public class AccessorShiftUtil
{
    /**
     * Digits and colons are not pattern letters, so the time part is printed literally and any
     * moment formats as midnight of its day. This gives getShiftsByCondition an inclusive lower
     * bound on dbegin that covers the whole first day.
     */
    private static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd 00:00:00");
    /**
     * Any moment becomes the last second of its day, so a "to" that falls at noon still admits
     * shifts that begin later that evening.
     */
    private static SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd 23:59:59");

    /**
     * Writes all twelve columns, including the id the caller set on the shift, but not the comment
     * column. It returns what JDBCUtil.getIdentityVal reports for this connection, so that lookup
     * has to run on the same connection right after executeUpdate.
     */
    public static long insert(Shift shift, Connection conn, Logger logger) throws SQLException {
        PreparedStatement stmt=null;
        try{
            stmt = conn.prepareStatement("insert into shift(\n" +
                                         "  id,  id_server,  num,  operating_day_name,  dbegin,  dend,  id_person_open,  id_person_close,  fio_person_open,  fio_person_close,  shift_type,  state)" +
                                         " values(?,?,?,?,?,?,?,?,?,?,?,?)");
            stmt.setLong(1, shift.getId());
            stmt.setLong(2, shift.getIdServer());
            stmt.setShort(3, shift.getNum());
            stmt.setString(4, shift.getOperatingDay());
            // dayBegin must be set; a null dayEnd is stored as NULL, which the readers accept.
            stmt.setTimestamp(5, new Timestamp(shift.getDayBegin().getTime()));
            stmt.setTimestamp(6, shift.getDayEnd() == null ? null : new Timestamp(shift.getDayEnd().getTime()));
            stmt.setString(7, shift.getIdPersonOpen());
            stmt.setString(8, shift.getIdPersonClose());
            stmt.setString(9, shift.getFioPersonOpen());
            stmt.setString(10, shift.getFioPersonClose());
            stmt.setString(11, shift.getShiftTypeCode());
            stmt.setShort(12, shift.getStatus());

            stmt.executeUpdate();
            return JDBCUtil.getIdentityVal(conn, logger);

        } catch (SQLException ex) {
            throw ex;

        } finally {
            JDBCUtil.close(stmt, logger);
        }
    }

    /**
     * Rewrites the changeable columns of the row whose id equals shift.getId() and leaves
     * id_server and num as they were. The update count is ignored, so if no row has that id the
     * call still returns without error.
     */
    public static void update(Shift shift, Connection conn, Logger logger) throws SQLException {
        PreparedStatement stmt=null;
        try{
            stmt = conn.prepareStatement("update shift set " +
                                         "  operating_day_name = ?," +
                                         "  dbegin = ?," +
                                         "  dend = ?," +
                                         "  id_person_open = ?," +
                                         "  id_person_close = ?," +
                                         "  fio_person_open = ?," +
                                         "  fio_person_close = ?," +
                                         "  shift_type = ?," +
                                         "  state = ? " +
                                         " where id=?");
            stmt.setString(1, shift.getOperatingDay());
            stmt.setTimestamp(2, new Timestamp(shift.getDayBegin().getTime()));
            stmt.setTimestamp(3, shift.getDayEnd() == null ? null : new Timestamp(shift.getDayEnd().getTime()));
            stmt.setString(4, shift.getIdPersonOpen());
            stmt.setString(5, shift.getIdPersonClose());
            stmt.setString(6, shift.getFioPersonOpen());
            stmt.setString(7, shift.getFioPersonClose());
            stmt.setString(8, shift.getShiftTypeCode());
            stmt.setShort(9, shift.getStatus());

            // The id is bound last because the where clause holds the tenth placeholder in the
            // statement text.
            stmt.setLong(10, shift.getId());

            stmt.executeUpdate();

        } catch (SQLException ex) {
            throw ex;

        } finally {
            JDBCUtil.close(stmt, logger);
        }
    }

    /**
     * Looks a shift up by its server-side id, not the local id. Only the first row returned is
     * mapped, so with duplicate id_server values the pick depends on the database's row order, and
     * no match gives null. Unlike the other readers, this one also copies the comment column.
     */
    public static Shift fetchByIdServer(long id, Connection conn, Logger logger) throws SQLException {
        PreparedStatement stmt=null;
        ResultSet rs = null;
        Shift shift=null;
        try{
            stmt = conn.prepareStatement("select * from shift where id_server = ?");
            stmt.setLong(1, id);

            rs = stmt.executeQuery();

            if(rs.next()){
                shift = new Shift();
                shift.setId(rs.getLong("id"));
                shift.setIdServer(rs.getLong("id_server"));
                shift.setNum(rs.getShort("num"));
                shift.setOperatingDay(rs.getString("operating_day_name"));
                shift.setDayBegin(new Date(rs.getTimestamp("dbegin").getTime()));
                // Checking before converting means a NULL end leaves dayEnd unset instead of
                // failing on getTime of null.
                if(rs.getTimestamp("dend")!=null)
                    shift.setDayEnd(new Date(rs.getTimestamp("dend").getTime()));
                shift.setIdPersonOpen(rs.getString("id_person_open"));
                shift.setIdPersonClose(rs.getString("id_person_close"));
                shift.setFioPersonOpen(rs.getString("fio_person_open"));
                shift.setFioPersonClose(rs.getString("fio_person_close"));
                shift.setShiftTypeCode(rs.getString("shift_type"));
                shift.setComment(rs.getString("comment"));
                shift.setStatus(rs.getShort("state"));
            }
            return shift;

        } catch (SQLException ex) {
            throw ex;

        } finally {
            // The result set is closed before the statement that produced it.
            JDBCUtil.close(rs, logger);
            JDBCUtil.close(stmt, logger);
        }
    }


    /**
     * The current shift is the one with the largest id, whatever its state or dend, so a closed
     * shift is still returned if it is the newest. An empty table gives null. The 1=1 clause does
     * not change the result.
     */
    public static Shift getCurrentShift(Connection conn, Logger logger) throws SQLException {
        Statement stmt = null;
        ResultSet rs = null;

        try {
            stmt = conn.createStatement();
            rs = stmt.executeQuery(
                                "SELECT * FROM shift where 1=1 " +
                                        " ORDER BY id DESC FETCH FIRST ROW ONLY");
            Shift shift=null;
            if(rs.next()) {
                shift = new Shift();
                shift.setId(rs.getLong("id"));
                shift.setNum(rs.getShort("num"));
                shift.setIdServer(rs.getLong("id_server"));
                shift.setOperatingDay(rs.getString("operating_day_name"));
                shift.setDayBegin(new Date(rs.getTimestamp("dbegin").getTime()));
                if(rs.getTimestamp("dend")!=null)
                    shift.setDayEnd(new Date(rs.getTimestamp("dend").getTime()));
                shift.setIdPersonOpen(rs.getString("id_person_open"));
                shift.setIdPersonClose(rs.getString("id_person_close"));
                shift.setFioPersonOpen(rs.getString("fio_person_open"));
                shift.setFioPersonClose(rs.getString("fio_person_close"));
                shift.setShiftTypeCode(rs.getString("shift_type"));
                shift.setStatus(rs.getShort("state"));
            }
            return shift;
        }
        catch (SQLException e) {
            throw e;
        }
        finally {
            JDBCUtil.close(rs, logger);
            JDBCUtil.close(stmt, logger);
        }
    }


    public static List<Shift> getShiftsByCondition(ShiftCondition condition, Connection conn, Logger logger) throws SQLException {
        Statement stmt = null;
        ResultSet rs = null;

        try {
            stmt = conn.createStatement();
            String query=null;
            if(condition == null) {
                // With no condition, the list holds at most the newest shift, which is the same
                // row getCurrentShift picks.
                query = "select * from shift order by id desc fetch first row only";
            } else {
                // 1=1 lets each optional bound start with "and", and a bound is added only when it
                // is set. A condition with neither bound therefore returns every shift, lowest id
                // first. Example: a from at 14:30 yields dbegin at or after 00:00:00 of that day,
                // and a to yields dbegin at or before 23:59:59 of its day. Both bounds test
                // dbegin, so a shift's end time plays no part.
                query = "select * from shift where 1=1 " +
                        (condition.getFrom()==null ? "" : " and dbegin>='"+sdf.format(condition.getFrom())+"'\n") +
                        (condition.getTo()==null ? "" : " and dbegin<='"+sdf1.format(condition.getTo())+"'\n")+
                        " order by id";
            }
            System.out.println(query);
            rs = stmt.executeQuery(query);
            // Rows keep their query order, and no matching rows gives an empty list, never null.
            List<Shift> shifts = new LinkedList<Shift>();
            while (rs.next()) {

                Shift shift = new Shift();
                shift.setId(rs.getLong("id"));
                    shift.setNum(rs.getShort("num"));
                    shift.setOperatingDay(rs.getString("operating_day_name"));
                    shift.setDayBegin(new Date(rs.getTimestamp("dbegin").getTime()));
                    if(rs.getTimestamp("dend")!=null)
                        shift.setDayEnd(new Date(rs.getTimestamp("dend").getTime()));
                    shift.setIdPersonOpen(rs.getString("id_person_open"));
                    shift.setIdPersonClose(rs.getString("id_person_close"));
                    shift.setFioPersonOpen(rs.getString("fio_person_open"));
                    shift.setFioPersonClose(rs.getString("fio_person_close"));
                    shift.setStatus(rs.getShort("state"));
                    shift.setShiftTypeCode(rs.getString("shift_type"));

                shifts.add(shift);
            }
            return shifts;
        }
        catch (SQLException e) {
            throw e;
        }
        finally {
            JDBCUtil.close(rs, logger);
            JDBCUtil.close(stmt, logger);
        }
    }



    /**
     * Returns true when no shift of the given type already spans the interval, meaning it starts
     * strictly before from and ends at or after to. Example: an existing shift from 08:00 to 20:00
     * rejects from=09:00, to=18:00. The check passes with from=07:00, because 08:00 < 07:00 is
     * false. A row whose dend is NULL never satisfies the comparison, so an open shift does not
     * block the check.
     */
    public static boolean validShiftTime(String type, Date from, Date to, Connection conn, Logger logger)throws SQLException{
        PreparedStatement stmt=null;
        ResultSet rs = null;
        try {
            stmt = conn.prepareStatement("select 1 from shift where shift_type=? and dbegin < ? and dend >= ?");
            stmt.setString(1, type);
            stmt.setTimestamp(2, new Timestamp(from.getTime()));
            stmt.setTimestamp(3, new Timestamp(to.getTime()));

            rs = stmt.executeQuery();
            // A single matching row is enough to return false.
            return !rs.next();
        }
        catch (SQLException e) {
            throw e;
        }
        finally {
            JDBCUtil.close(rs, logger);
            JDBCUtil.close(stmt, logger);
        }
    }
}
