/*
 * Reads and writes rows of the operations table and their key/value rows in the attributes table
 * through JDBC, on a connection the caller passes in. Each method maps Record fields to columns by
 * position or column name and closes its statements and result sets through JDBCUtil in a finally
 * block, rethrowing any SQLException. Account and account2 are stored twice: as operation columns
 * and as attribute rows named "id1" and "id2". select strips those two rows back out of the loaded
 * attributes and copies their titles onto the record. The write methods run several statements in
 * a row with no commit or rollback here, so transaction boundaries depend on how the caller has
 * set up the connection.
 */
package ru.torteza.rma.persistence.accessors;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

import rmai18n.LocBundle;

import ru.torteza.rma.connector.model.CurrentUser;
import ru.torteza.rma.persistence.Condition;
import ru.torteza.rma.persistence.Record;
import ru.torteza.rma.persistence.RmaAttribute;

public class AccessorOperationsUtil {

    /**
     * Shared formatter used only by select to render dates as 'yyyy-MM-dd HH:mm:ss' literals
     * inside the SQL text, both for today's midnight and for the condition's from/to bounds.
     */
    private static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Вытаскиваем операцию по идентификатору
     *
     * @param id идентификатор
     * @return запись в базе или null, если не нашли
     * @throws java.sql.SQLException ошибка базы
     */
    public static Record fetchById(long id, Connection conn, Logger logger) throws SQLException {
        // Statement and result set start as null so the finally block can close whichever of them
        // was actually opened.
        PreparedStatement st = null;
        ResultSet rs = null;
        Record rec = null;
        try {
            try {
                st = conn.prepareStatement("select * from operations where id=?");
                st.setLong(1, id);
                rs = st.executeQuery();

                // The id is matched exactly, so only the first row is read; with no matching row
                // rec stays null and null is returned.
                if (rs.next()) {
                    rec = new Record();
                    rec.setId(rs.getLong("id"));

                    // getLong returns 0 for SQL NULL, so an operation without a parent or
                    // processing id comes back with 0 in these fields, not null.
                    rec.setParentId(rs.getLong("pid"));
                    rec.setProcessingId(rs.getLong("id_processing"));
                    // The SQL timestamp is converted to a plain java.util.Date through its
                    // millisecond value.
                    rec.setCreated(new Date(rs.getTimestamp("created").getTime()));
                    rec.setDoc(rs.getShort("doc"));
                    rec.setState(rs.getShort("state"));
                    rec.setSubstate(rs.getShort("substate"));
                    rec.setServiceId(rs.getShort("service_id"));
                    rec.setServiceName(rs.getString("service_name"));
                    rec.setProviderName(rs.getString("provider_name"));
                    rec.setAccount(rs.getString("account"));
                    rec.setAccount2(rs.getString("account2"));
                    rec.setCommissionId(rs.getShort("commission_id"));
                    rec.setSumIncome(rs.getInt("sum_income"));
                    rec.setSumComm(rs.getInt("sum_comm"));
                    rec.setSumOutcome(rs.getInt("sum_outcome"));
                    rec.setSumFee(rs.getLong("sum_fee"));
                    rec.setComment(rs.getString("comment"));
                    rec.setState(rs.getShort("state"));
                    rec.setSubstate(rs.getShort("substate"));
                    rec.setAbsState(rs.getShort("abs_state"));
                    rec.setError(rs.getShort("error_code"));
                    rec.setIdPerson(rs.getString("id_person_create"));
                    rec.setIdShift(rs.getLong("id_shift"));
                    // The flag is a numeric column; only the value 1 means true, and any other
                    // value, including NULL read as 0, gives false.
                    rec.setCanselled(rs.getShort("is_canselled") == 1);
                }
                // Returning inside the inner try still runs the outer finally, so rs and st are
                // closed after the record is built.
                return rec;
            } catch (SQLException ex) {
                throw ex;
            }
        } finally {
            JDBCUtil.close(rs, logger);
            JDBCUtil.close(st, logger);
        }
    }

    /**
     * Вставка одной транзакции
     *
     * @param rec данные по транзакции
     */
    public static void insert(final Record rec, Connection conn, Logger logger) throws SQLException {

        PreparedStatement st = null;
        PreparedStatement st1 = null;
        ResultSet rs = null;
        try {
            // The 21 placeholders map by position to the 21 listed columns. Adding a column means
            // adding one more "?" and shifting every later parameter index.
            st = conn.prepareStatement("insert into operations(\n"
                    + "  id, "
                    + " pid, "
                    + " created, "
                    + " doc, "
                    + " service_id, "
                    + " service_name, "
                    + " provider_name, "
                    + " account, "
                    + " account2, "
                    + " commission_id, "
                    + " sum_income, "
                    + " sum_comm, "
                    + " sum_outcome, "
                    + " sum_fee, "
                    + " comment, "
                    + " state, "
                    + " substate, "
                    + " abs_state, "
                    + " id_person_create, "
                    + " id_shift, "
                    + " is_canselled"
                    + ") values("
                    + "?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?"
                    + ")");

            // The operation id comes from the caller, not from the database, and the same id is
            // used as id_operation for every attribute row written below.
            st.setLong(1, rec.getId());
            // Nullable reference fields are bound with setNull and a matching SQL type. Here pid
            // uses BIGINT, and account2 and comment use VARCHAR.
            if (rec.getParentId() != null) {
                st.setLong(2, rec.getParentId());
            } else {
                st.setNull(2, java.sql.Types.BIGINT);
            }
            // A record without a creation date throws NullPointerException here, before anything
            // is written.
            Timestamp timeCr = new Timestamp(rec.getCreated().getTime());
            st.setTimestamp(3, timeCr);

            st.setShort(4, rec.getDoc());
            st.setShort(5, rec.getServiceId());
            st.setString(6, rec.getServiceName());
            st.setString(7, rec.getProviderName());
            st.setString(8, rec.getAccount());

            if (rec.getAccount2() != null) {
                st.setString(9, rec.getAccount2());
            } else {
                st.setNull(9, java.sql.Types.VARCHAR);
            }
            st.setShort(10, rec.getCommissionId());
            st.setInt(11, rec.getSumIncome());
            st.setInt(12, rec.getSumComm());
            st.setInt(13, rec.getSumOutcome());
            st.setLong(14, rec.getSumFee());

            if (rec.getComment() != null) {
                st.setString(15, rec.getComment());
            } else {
                st.setNull(15, java.sql.Types.VARCHAR);
            }

            st.setShort(16, rec.getState());
            st.setShort(17, rec.getSubstate());
            st.setShort(18, rec.getAbsState());

            st.setString(19, rec.getIdPerson());
            st.setLong(20, rec.getIdShift());

            // The boolean is stored as 1 or 0, matching how fetchById and select read it back with
            // "== 1".
            st.setShort(21, rec.isCanselled() ? (short) 1 : (short) 0);

            st.executeUpdate();

            // One prepared statement is reused for every attribute row. All five parameters are
            // set again before each executeUpdate, so no value carries over from the previous row.
            // The row id uses DEFAULT, so the database assigns it.
            st1 = conn.prepareStatement("INSERT INTO attributes "
                    + "   (id,id_operation,name,value,name_title,value_title) VALUES "
                    + "   (DEFAULT,?,?,?,?,?)");
            // The account is also stored as an attribute named "id1" with its titles, and account2
            // as "id2". select removes these two entries from the loaded attribute map and puts
            // their titles back on the record.
            if (rec.getAccount() != null) {
                st1.setLong(1, rec.getId());
                st1.setString(2, "id1");
                st1.setString(3, rec.getAccount());
                st1.setString(4, rec.getAccountTitle());
                st1.setString(5, rec.getAccountValueTitle());
                st1.executeUpdate();
            }
            if (rec.getAccount2() != null) {
                st1.setLong(1, rec.getId());
                st1.setString(2, "id2");
                st1.setString(3, rec.getAccount2());
                st1.setString(4, rec.getAccount2Title());
                st1.setString(5, rec.getAccount2ValueTitle());
                st1.executeUpdate();
            }
            // The remaining attributes are stored under each RmaAttribute's own key, not the map
            // key. Null values are bound as they are, not replaced with empty strings as the
            // update methods do. If one of these inserts fails, the operations row written above
            // stays unless the caller rolls the connection back.
            if ((rec.getAttributes() != null) && (rec.getAttributes().size() > 0)) {
                for (String at : rec.getAttributes().keySet()) {
                    RmaAttribute atr = rec.getAttributes().get(at);
                    st1.setLong(1, rec.getId());
                    st1.setString(2, atr.getKey());
                    st1.setString(3, atr.getValue());
                    st1.setString(4, atr.getKeyTitle());
                    st1.setString(5, atr.getValueTitle());
                    st1.executeUpdate();
                }
            }
        } catch (SQLException ex) {
            throw ex;
        } finally {
            JDBCUtil.close(rs, logger);
            JDBCUtil.close(st, logger);
            JDBCUtil.close(st1, logger);
        }
    }

    /**
     * Changes only the account and account2 columns of an existing operation, then brings its
     * attribute rows in line with the record. Names not yet stored are inserted, and names already
     * stored are updated in place by row id. Stored names that the record no longer carries are
     * left untouched. The stored rows come from AccessorAttributesUtil.fetchAll, whose map is
     * keyed by attribute name and whose values carry the attribute row id.
     */
    public static void updateChangedRecord(Record record, Connection conn, Logger logger) throws SQLException {

        // A null record is rejected with IllegalArgumentException, not SQLException, before
        // anything is logged or prepared.
        if (record == null) {
            throw new IllegalArgumentException("Нуждаюсь в Record");
        }
        logger.info(LocBundle.getMessageLog("rma.persistence.payadd") + " " + record);

        Statement st = null;
        ResultSet rs = null;
        PreparedStatement st2 = null;
        PreparedStatement st3 = null;

        try {
            st = conn.createStatement();

            //Апдейтим операцию
            st2 = conn.prepareStatement("UPDATE operations "
                    + "   SET account=?, account2=? "
                    + "   WHERE id=?");
            // account is bound directly, while a null account2 becomes an explicit VARCHAR NULL
            // and clears the column.
            st2.setString(1, record.getAccount());
            if (record.getAccount2() != null) {
                st2.setString(2, record.getAccount2());
            } else {
                st2.setNull(2, java.sql.Types.VARCHAR);
            }

            st2.setLong(3, record.getId());
            st2.executeUpdate();

            //апдейтим аттрибуты
            Map<String, RmaAttribute> map = AccessorAttributesUtil.fetchAll(record.getId(), conn, logger);

            // Insert pass, run only for names missing from the snapshot. Example: the snapshot
            // holds only "id1", and the record has account, account2 and an attribute "fio". Then
            // "id2" and "fio" are inserted here, and "id1" is updated in the second pass.
            st3 = conn.prepareStatement("INSERT INTO attributes "
                    + "   (id,id_operation,name,value,name_title,value_title) VALUES "
                    + "   (DEFAULT,?,?,?,?,?)");
            if ((record.getAccount() != null) && (map.get("id1") == null)) {
                logger.info(LocBundle.getMessageLog("rma.persistence.insertid1"));

                st3.setInt(1, (int) record.getId());
                st3.setString(2, "id1");
                st3.setString(3, record.getAccount());
                st3.setString(4, record.getAccountTitle());
                st3.setString(5, record.getAccountValueTitle());
                st3.executeUpdate();
            }
            if ((record.getAccount2() != null) && (map.get("id2") == null)) {
                logger.info(LocBundle.getMessageLog("rma.persistence.insertid2"));

                st3.setInt(1, (int) record.getId());
                st3.setString(2, "id2");
                st3.setString(3, record.getAccount2());
                st3.setString(4, record.getAccount2Title());
                st3.setString(5, record.getAccount2ValueTitle());
                st3.executeUpdate();
            }
            if ((record.getAttributes() != null) && (record.getAttributes().size() > 0)) {
                for (String at : record.getAttributes().keySet()) {
                    if (map.get(at) != null) {
                        continue;
                    }
                    RmaAttribute atr = record.getAttributes().get(at);
                    logger.info(LocBundle.getMessageLog("rma.persistence.insertkv"));

                    st3.setInt(1, (int) record.getId());
                    st3.setString(2, atr.getKey());
                    // Null values and titles are stored as empty strings, so a later read gives ""
                    // rather than null for them.
                    st3.setString(3, atr.getValue() == null ? "" : atr.getValue());
                    st3.setString(4, atr.getKeyTitle() == null ? "" : atr.getKeyTitle());
                    st3.setString(5, atr.getValueTitle() == null ? "" : atr.getValueTitle());
                    st3.executeUpdate();
                }
            }
            // The insert statement is closed before st3 is pointed at the update statement. The
            // finally block sees only the last reference, so without this close the first
            // statement would stay open.
            JDBCUtil.close(st3, logger);
            // Rows are updated by attribute row id, not by operation id and name, so only the row
            // found in the snapshot changes. The name column is rewritten with the same name.
            st3 = conn.prepareStatement("UPDATE attributes "
                    + "  SET name=?, value=?, name_title=?, value_title=? WHERE id = ?");
            if ((record.getAccount() != null) && (map.get("id1") != null)) {
                logger.info(LocBundle.getMessageLog("rma.persistence.updateid1"));
                st3.setString(1, "id1");
                st3.setString(2, record.getAccount());
                st3.setString(3, record.getAccountTitle());
                st3.setString(4, record.getAccountValueTitle());
                // The row id comes from the RmaAttribute stored in the snapshot under "id1".
                st3.setLong(5, map.get("id1").getId());

                st3.executeUpdate();
            }
            if ((record.getAccount2() != null) && (map.get("id2") != null)) {
                logger.info(LocBundle.getMessageLog("rma.persistence.updateid2"));
                st3.setString(1, "id2");
                st3.setString(2, record.getAccount2());
                st3.setString(3, record.getAccount2Title());
                st3.setString(4, record.getAccount2ValueTitle());
                st3.setLong(5, map.get("id2").getId());

                st3.executeUpdate();
            }
            // Update pass, the mirror of the insert pass: only names present in the snapshot are
            // updated, using the same empty-string substitution for nulls.
            if ((record.getAttributes() != null) && (record.getAttributes().size() > 0)) {
                for (String at : record.getAttributes().keySet()) {
                    if (map.get(at) == null) {
                        continue;
                    }
                    RmaAttribute atr = record.getAttributes().get(at);
                    logger.info(LocBundle.getMessageLog("rma.persistence.updatekv"));

                    st3.setString(1, atr.getKey());
                    st3.setString(2, atr.getValue() == null ? "" : atr.getValue());
                    st3.setString(3, atr.getKeyTitle() == null ? "" : atr.getKeyTitle());
                    st3.setString(4, atr.getValueTitle() == null ? "" : atr.getValueTitle());
                    st3.setLong(5, map.get(atr.getKey()).getId());

                    st3.executeUpdate();
                }
            }
            logger.info(LocBundle.getMessageLog("rma.persistence.payupdsucc"));
        } catch (SQLException ex) {
            // The failure is logged with its exception and rethrown unchanged. Statements already
            // executed in this method are not undone here.
            logger.info(LocBundle.getMessageLog("rma.persistence.payinserr"), ex);
            throw ex;
        } finally {
            JDBCUtil.close(rs, logger);
            JDBCUtil.close(st, logger);
            JDBCUtil.close(st2, logger);
            JDBCUtil.close(st3, logger);
        }
    }

    /**
     * Overwrites the state fields of one operation: state, substate, error_code, id_processing and
     * abs_state. A null error or processingId writes SQL NULL and clears any earlier value rather
     * than keeping it. The operation id is taken as an int here.
     */
    public static void setNormalState(int id,
            short state,
            short substate,
            Short error,
            short finalStatus,
            Long processingId,
            short absState,
            Connection conn, Logger logger) throws SQLException {
        PreparedStatement st = null;
        try {
            st = conn.prepareStatement("UPDATE operations "
                    + "   SET state=?,substate=?,error_code=?,id_processing=?,abs_state=?  WHERE id=?");
            st.setShort(1, state);
            st.setShort(2, substate);
            if (error == null) {
                st.setNull(3, java.sql.Types.SMALLINT);
            } else {
                st.setShort(3, error);
            }
            if (processingId == null) {
                st.setNull(4, java.sql.Types.BIGINT);
            } else {
                st.setLong(4, processingId);
            }
            st.setShort(5, absState);
            st.setInt(6, id);
            // An id that matches no row changes nothing and raises no error.
            st.execute();
        } catch (SQLException ex) {
            throw ex;
        } finally {
            JDBCUtil.close(st, logger);
        }
    }

    /**
     * Loads every operation of one shift by id_shift. There is no ORDER BY, so the order is
     * whatever the database returns. Rows are read from operations alone, without the SHIFT and
     * BASE_EVENT joins of select, and without attributes. So processingId, parentId, error,
     * idPerson and the shift number are not set on these records.
     */
    public static List<Record> getOperationsByShift(long shiftId, Connection conn,Logger logger) throws SQLException {
        
        PreparedStatement st = null;
        ResultSet rs = null;
        try {
            try {
                st = conn.prepareStatement("select * from operations where ID_SHIFT=?");
                st.setLong(1, shiftId);
                // When the shift has no operations, an empty list is returned, not null.
                List<Record> records = new LinkedList<Record>();
                rs = st.executeQuery();
                while (rs.next()) {
                    final Record rec = new Record();
                    rec.setId(rs.getInt("id"));
                    rec.setCreated(new Date(rs.getTimestamp("created").getTime()));
                    // processed is read from the operations row's own column here, while select
                    // takes it from BASE_EVENT.PROCESSED_TIME.
                    rec.setProcessed(new Date(rs.getTimestamp("processed").getTime()));
                    rec.setState(rs.getShort("state"));
                    rec.setAbsState(rs.getShort("abs_state"));
                    rec.setSubstate(rs.getShort("substate"));
                    rec.setDoc(rs.getShort("doc"));
                    rec.setServiceId(rs.getShort("service_id"));                    
                    rec.setProviderName(rs.getString("provider_name"));                    
                    rec.setServiceName(rs.getString("service_name"));
                    rec.setAccount(rs.getString("account"));
                      rec.setAccount2(rs.getString("account2"));
                    rec.setCommissionId(rs.getShort("commission_id"));
                    
                    rec.setSumIncome(rs.getInt("sum_income"));
                    rec.setSumOutcome(rs.getInt("sum_outcome"));
                    rec.setSumComm(rs.getInt("sum_comm"));
                    rec.setSumFee(rs.getLong("sum_fee"));
                    rec.setComment(rs.getString("comment"));
                    rec.setPrintInfo(rs.getInt("print_info"));                                    
                    rec.setIdShift(rs.getLong("id_shift"));
                    // Only the value 1 counts as cancelled, the same rule as in fetchById.
                    rec.setCanselled(rs.getShort("is_canselled") == 1);  
                    records.add(rec);
                }
                return records;
            } catch (SQLException ex) {
                throw ex;
            }
        } finally {
            JDBCUtil.close(rs, logger);
            JDBCUtil.close(st, logger);
        }

    }

    /**
     * Lists operations created by the current user, taking the user id from CurrentUser. With a
     * null condition it returns today's operations from local midnight, newest first, at most 2000
     * rows. Otherwise it adds one AND clause for each condition field that is set. Each row is
     * left-joined to SHIFT for the shift number and to BASE_EVENT for the processed time, and can
     * optionally get its attributes.
     */
    public static Record[] select(Condition condition, boolean loadAttributes, Connection conn, Logger logger) throws SQLException {
        PreparedStatement st = null;
        Statement st2 = null;
        ResultSet rs = null, rs2 = null;
        try {
            // A second statement runs the per-row attribute queries. Executing a query on a
            // statement closes that statement's open result set, so running them on st would close
            // rs while it is still being iterated.
            st2 = conn.createStatement();
            String query = null;
            String shiftNum = null;
            if (condition == null) {
                // Hour, minute and second are zeroed but milliseconds are not. The formatter
                // prints only to seconds, so the literal still ends in 00:00:00.
                Calendar cal = new GregorianCalendar();
                cal.set(Calendar.HOUR_OF_DAY, 0);
                cal.set(Calendar.MINUTE, 0);
                cal.set(Calendar.SECOND, 0);
                query = "select OPERATIONS.*,BASE_EVENT.PROCESSED_TIME,SHIFT.NUM   "
                        + " from OPERATIONS  "
                        + " left join SHIFT on OPERATIONS.ID_SHIFT = SHIFT.ID_SERVER"
                        + "   left join BASE_EVENT on OPERATIONS.ID = BASE_EVENT.ID"
                        + " where OPERATIONS.created>='" + sdf.format(cal.getTime()) + "'"
                        + " and operations.id_person_create = '"
                        + CurrentUser.getInstance().getUserId() + "' "
                        + "ORDER BY OPERATIONS.created DESC, id DESC FETCH FIRST 2000 ROWS ONLY";
            } else {
                // When all four state flags are set, no state clause is added at all. Otherwise
                // the IN list starts with -1, so it is never empty. For example, only new and
                // error gives "state in (-1,0,70,80,90)", and no flag at all matches only state
                // -1.
                boolean all = condition.isStateNew() && condition.isStateProcessing() && condition.isStateError() && condition.isStateSuccsess();
                // A blank shift string means no shift filter. A non-empty one is trimmed and bound
                // as the query's only parameter.
                if ((condition.getIdShift() != null) && !condition.getIdShift().isEmpty()) {
                    shiftNum = condition.getIdShift().trim();
                }
                // Each filter is appended only when its field is set. doc and sum are written as
                // numbers, and the sum matches either income or outcome, e.g. 500 gives
                // "(sum_income=500 or sum_outcome=500)". service and account are trimmed,
                // lower-cased substring matches. Sorting is by created and then by id, so rows
                // with equal times keep a fixed order.
                query = "select OPERATIONS.*,BASE_EVENT.PROCESSED_TIME,SHIFT.NUM "
                        + "  FROM operations  "
                        + "  left join SHIFT on OPERATIONS.ID_SHIFT = SHIFT.ID_SERVER"
                        + "   left join BASE_EVENT on OPERATIONS.ID = BASE_EVENT.ID"
                        + "  WHERE operations.id_person_create = '"
                        + CurrentUser.getInstance().getUserId() + "' "
                        + (condition.getDoc() == null ? "" : " and OPERATIONS.doc=" + condition.getDoc() + "\n")
                        + (condition.getFrom() == null ? "" : " and OPERATIONS.created>='" + sdf.format(condition.getFrom()) + "'\n")
                        + (condition.getTo() == null ? "" : " and OPERATIONS.created<='" + sdf.format(condition.getTo()) + "'\n")
                        // quotes are doubled so that search text cannot break out of the SQL literal
                        + (StringUtils.isEmpty(condition.getService()) ? "" : " and lower(OPERATIONS.service_name) like '%" + condition.getService().trim().toLowerCase().replace("'", "''") + "%' \n")
                        + (((condition.getAccount()==null)||condition.getAccount().isEmpty()) ? "" : "   and lower(OPERATIONS.account) like '%" + condition.getAccount().trim().toLowerCase().replace("'", "''") + "%' \n")
                        + (condition.getSum() == null ? "" : "   and (OPERATIONS.sum_income=" + condition.getSum() + " or OPERATIONS.sum_outcome=" + condition.getSum() + ")\n")
                        + (all ? "" :
                        "and OPERATIONS.state in (-1"
                        + (condition.isStateNew() ? ",0" : "")
                        + (condition.isStateProcessing() ? ",20,40" : "")
                        + (condition.isStateError() ? ",70,80,90" : "")
                        + (condition.isStateSuccsess() ? ",60" : "")
                        + ")")
                        + (shiftNum == null ? "" : " and shift.num=?")

                        + " ORDER BY \n"
                        + (condition.isDesc() ? "   OPERATIONS.created DESC, operations.id DESC \n" : " OPERATIONS.created, operations.id \n")
                        + (condition.getStart() > -1 ? ("OFFSET " + condition.getStart() + " ROW FETCH NEXT " + (condition.getLimit() > 0 ? condition.getLimit() : 2000) + "  ROWS ONLY ") : "");
            }
            // Paging applies only when start is above -1. For example, start 40 with limit 20 adds
            // "OFFSET 40 ROW FETCH NEXT 20 ROWS ONLY", and a limit of 0 or less falls back to
            // 2000. With start -1 there is no offset and no row cap on this path.
            st = conn.prepareStatement(query);
            // shiftNum is set only from a non-empty condition shift, exactly when the " and
            // shift.num=?" clause was appended, so index 1 always matches that placeholder.
            if (shiftNum != null) {
                st.setString(1, shiftNum);
            }
            rs = st.executeQuery();
            List<Record> res = new LinkedList<Record>();
            while (rs.next()) {
                final Record rec = new Record();
                rec.setId(rs.getInt("id"));
                rec.setProcessingId(rs.getLong("id_processing"));
                rec.setCreated(new Date(rs.getTimestamp("created").getTime()));
                rec.setDoc(rs.getShort("doc"));
                rec.setServiceId(rs.getShort("service_id"));
                rec.setServiceName(rs.getString("service_name"));
                rec.setAccount(rs.getString("account"));
                rec.setAccount2(rs.getString("account2"));
                rec.setCommissionId(rs.getShort("commission_id"));
                rec.setSumIncome(rs.getInt("sum_income"));
                rec.setSumOutcome(rs.getInt("sum_outcome"));
                rec.setSumComm(rs.getInt("sum_comm"));
                rec.setSumFee(rs.getLong("sum_fee"));
                rec.setState(rs.getShort("state"));
                rec.setAbsState(rs.getShort("abs_state"));
                rec.setSubstate(rs.getShort("substate"));
                rec.setError(rs.getShort("error_code"));
                rec.setComment(rs.getString("comment"));
                rec.setPrintInfo(rs.getInt("print_info"));
                rec.setIdShift(rs.getLong("id_shift"));
                // num comes from the left-joined SHIFT row. When no shift row matches, getShort
                // returns 0.
                rec.setNumShift(rs.getShort("num"));
                rec.setCanselled(rs.getShort("is_canselled") == 1);  
                // BASE_EVENT is also left-joined. An operation without a processed time there
                // makes getTimestamp return null, and processed is then left unset.
                Timestamp processedTime = rs.getTimestamp("PROCESSED_TIME");
                if (processedTime != null) {
                    rec.setProcessed(new Date(processedTime.getTime()));
                }
                res.add(rec);
                // Attributes cost one extra query per operation on st2, so n rows need n+1 queries
                // in total.
                if (loadAttributes) {
                    query = "SELECT name,value,name_title,value_title FROM attributes WHERE id_operation=" + rs.getInt("id");
                    rs2 = st2.executeQuery(query);
                    Map<String, RmaAttribute> attrs = new LinkedHashMap<String, RmaAttribute>();
                    while (rs2.next()) {
                        RmaAttribute atr = new RmaAttribute();
                        atr.setKey(rs2.getString("name"));
                        atr.setKeyTitle(rs2.getString("name_title"));
                        atr.setValue(rs2.getString("value"));
                        atr.setValueTitle(rs2.getString("value_title"));
                        attrs.put(atr.getKey(), atr);
                    }
                    // Each attribute result set is closed before the next row's query. The last
                    // reference is closed again in finally.
                    rs2.close();
                    // The "id1" and "id2" rows repeat account and account2, so they are taken out
                    // of the map and only their titles move onto the record. Their values are not
                    // copied because the columns already hold them. What remains are the other
                    // attributes, in the order returned.
                    RmaAttribute remove = attrs.remove("id1");
                    if (remove != null) {
                        rec.setAccountTitle(remove.getKeyTitle());
                        rec.setAccountValueTitle(remove.getValueTitle());
                    }
                    remove = attrs.remove("id2");
                    if (remove != null) {
                        rec.setAccount2Title(remove.getKeyTitle());
                        rec.setAccount2ValueTitle(remove.getValueTitle());
                    }
                    // Without loadAttributes, both the attribute map and the account titles stay
                    // unset on every record.
                    rec.setAttributes(attrs);
                }
            }
            // The list is turned into an array, which is empty when nothing matched.
            return res.toArray(new Record[res.size()]);
        } catch (SQLException ex) {
            throw ex;
        } finally {
            JDBCUtil.close(rs, logger);
            JDBCUtil.close(rs2, logger);
            JDBCUtil.close(st, logger);
            JDBCUtil.close(st2, logger);
        }
    }

    /**
     * Reports whether any operation with the same service id, account and income sum was created
     * since local midnight today. There is no filter on user or state, so any such operation
     * counts.
     */
    public static boolean contain(Record record, Connection conn, Logger logger) throws SQLException {
        PreparedStatement st = null;
        ResultSet rs = null;
        try {
            st = conn.prepareStatement("SELECT count(*) as cnt "
                    + "   FROM operations "
                    + "   WHERE service_id=? and account=? and sum_income=? and created>=? ");
            Calendar cal = new GregorianCalendar();
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);

            st.setInt(1, record.getServiceId());
            st.setString(2, record.getAccount());
            st.setDouble(3, record.getSumIncome());
            // The lower bound is bound as a java.sql.Date built from today's midnight, keeping
            // only the day part of the comparison value.
            st.setDate(4, new java.sql.Date(cal.getTime().getTime()));

            rs = st.executeQuery();

            // count(*) always returns exactly one row, even with zero matches, so a single next()
            // reaches the count.
            rs.next();
            return rs.getInt("cnt") > 0;
        } catch (SQLException ex) {
            throw ex;
        } finally {
            JDBCUtil.close(rs, logger);
            JDBCUtil.close(st, logger);
        }
    }

    /**
     * Rewrites an existing operation from the record: creation time, document, service, accounts,
     * commission, sums, comment, print info, state, substate, fee and cancel flag. It leaves pid,
     * provider_name, id_processing, abs_state, error_code, id_person_create and id_shift
     * unchanged. It then syncs attribute rows the same way as updateChangedRecord, but reads the
     * existing row ids itself.
     */
    public static void updateRecord(Record record, Connection conn, Logger logger) throws SQLException {
        if (record == null) {
            throw new IllegalArgumentException("Нуждаюсь в Record");
        }
        logger.info(LocBundle.getMessageLog("rma.persistence.payadd") + " " + record);
        Statement st = null;
        ResultSet rs = null;
        PreparedStatement st2 = null;
        PreparedStatement st3 = null;
        try {
            st = conn.createStatement();
            st2 = conn.prepareStatement("UPDATE operations "
                    + "   SET created=?, "
                    + "       doc =?, "
                    + "      service_id=?, "
                    + "      service_name=?, "
                    + "      account=?, "
                    + "      account2=?, "
                    + "      commission_id=?, "
                    + "      sum_income=?, "
                    + "      sum_outcome=?, "
                    + "      sum_comm=?, "
                    + "      comment=?, "
                    + "      print_info=?, "
                    + "      state=?, "
                    + "      substate=?, "
                    + "      sum_fee=?, "
                    + "      is_canselled=? "
                    + "  WHERE id=?");
            // A null creation date throws NullPointerException before the update runs.
            st2.setTimestamp(1, new Timestamp(record.getCreated().getTime()));
            st2.setShort(2, record.getDoc());
            st2.setShort(3, record.getServiceId());
            st2.setString(4, record.getServiceName());
            st2.setString(5, record.getAccount());
            if (record.getAccount2() != null) {
                st2.setString(6, record.getAccount2());
            } else {
                st2.setNull(6, java.sql.Types.VARCHAR);
            }
            st2.setShort(7, record.getCommissionId());

            st2.setInt(8, record.getSumIncome());
            st2.setInt(9, record.getSumOutcome());
            st2.setInt(10, record.getSumComm());

            st2.setString(11, record.getComment());
            st2.setInt(12, record.getPrintInfo());
            st2.setInt(13, record.getState());
            st2.setInt(14, record.getSubstate());
            st2.setLong(15, record.getSumFee());
            st2.setShort(16, record.isCanselled() ? (short) 1 : (short) 0);
            st2.setLong(17, record.getId());
            st2.executeUpdate();
            // Reads a name-to-row-id snapshot of the operation's attributes before any insert,
            // like fetchAll does in updateChangedRecord. If a name appears twice, the later row
            // overwrites the earlier one in the map, so only that row id is updated below.
            rs = st.executeQuery("SELECT name,id from attributes WHERE id_operation=" + record.getId());
            Map<String, Integer> map = new HashMap<String, Integer>();
            while (rs.next()) {
                map.put(rs.getString("name"), rs.getInt("id"));
            }
            // Insert pass for names missing from the snapshot, reusing one statement and resetting
            // all five parameters for each row.
            st3 = conn.prepareStatement("INSERT INTO attributes "
                    + "   (id,id_operation,name,value,name_title,value_title) VALUES "
                    + "   (DEFAULT,?,?,?,?,?)");
            if ((record.getAccount() != null) && (map.get("id1") == null)) {
                logger.info(LocBundle.getMessageLog("rma.persistence.insertid1"));
                st3.setInt(1, (int) record.getId());
                st3.setString(2, "id1");
                st3.setString(3, record.getAccount());
                st3.setString(4, record.getAccountTitle());
                st3.setString(5, record.getAccountValueTitle());
                st3.executeUpdate();
            }
            if ((record.getAccount2() != null) && (map.get("id2") == null)) {
                logger.info(LocBundle.getMessageLog("rma.persistence.insertid2"));
                st3.setInt(1, (int) record.getId());
                st3.setString(2, "id2");
                st3.setString(3, record.getAccount2());
                st3.setString(4, record.getAccount2Title());
                st3.setString(5, record.getAccount2ValueTitle());
                st3.executeUpdate();
            }
            if ((record.getAttributes() != null) && (record.getAttributes().size() > 0)) {
                for (String at : record.getAttributes().keySet()) {
                    if (map.get(at) != null) {
                        continue;
                    }
                    RmaAttribute atr = record.getAttributes().get(at);
                    logger.info(LocBundle.getMessageLog("rma.persistence.insertkv"));
                    st3.setInt(1, (int) record.getId());
                    st3.setString(2, atr.getKey());
                    st3.setString(3, atr.getValue() == null ? "" : atr.getValue());
                    st3.setString(4, atr.getKeyTitle() == null ? "" : atr.getKeyTitle());
                    st3.setString(5, atr.getValueTitle() == null ? "" : atr.getValueTitle());
                    st3.executeUpdate();
                }
            }
            // Closed before reassignment so the finally block, which sees only the update
            // statement, does not leave the insert statement open.
            JDBCUtil.close(st3, logger);
            st3 = conn.prepareStatement("UPDATE attributes "
                    + "  SET name=?, value=?, name_title=?, value_title=? WHERE id = ?");
            if ((record.getAccount() != null) && (map.get("id1") != null)) {
                logger.info(LocBundle.getMessageLog("rma.persistence.updateid1"));
                st3.setString(1, "id1");
                st3.setString(2, record.getAccount());
                st3.setString(3, record.getAccountTitle());
                st3.setString(4, record.getAccountValueTitle());
                // The Integer row id from the snapshot is unboxed for setInt; this branch runs
                // only when it is non-null.
                st3.setInt(5, map.get("id1"));
                st3.executeUpdate();
            }
            if ((record.getAccount2() != null) && (map.get("id2") != null)) {
                logger.info(LocBundle.getMessageLog("rma.persistence.updateid2"));
                st3.setString(1, "id2");
                st3.setString(2, record.getAccount2());
                st3.setString(3, record.getAccount2Title());
                st3.setString(4, record.getAccount2ValueTitle());
                st3.setInt(5, map.get("id2"));
                st3.executeUpdate();
            }
            // Update pass for names found in the snapshot, with nulls stored as empty strings as
            // in the insert pass.
            if ((record.getAttributes() != null) && (record.getAttributes().size() > 0)) {
                for (String at : record.getAttributes().keySet()) {
                    if (map.get(at) == null) {
                        continue;
                    }
                    RmaAttribute atr = record.getAttributes().get(at);
                    logger.info(LocBundle.getMessageLog("rma.persistence.updatekv"));
                    st3.setString(1, atr.getKey());
                    st3.setString(2, atr.getValue() == null ? "" : atr.getValue());
                    st3.setString(3, atr.getKeyTitle() == null ? "" : atr.getKeyTitle());
                    st3.setString(4, atr.getValueTitle() == null ? "" : atr.getValueTitle());
                    st3.setInt(5, map.get(atr.getKey()));
                    st3.executeUpdate();
                }
            }
            logger.info(LocBundle.getMessageLog("rma.persistence.payupdsucc"));
        } catch (SQLException ex) {
            logger.info(LocBundle.getMessageLog("rma.persistence.payinserr"), ex);
            throw ex;
        } finally {
            // rs is not closed separately here. Closing st, the statement that produced it, also
            // closes it under JDBC rules.
            JDBCUtil.close(st, logger);
            JDBCUtil.close(st2, logger);
            JDBCUtil.close(st3, logger);
        }
    }

}
