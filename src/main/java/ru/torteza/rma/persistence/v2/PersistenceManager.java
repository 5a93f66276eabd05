/*
 * Keeps a local embedded Derby database of payment operations, shifts and an outgoing event queue,
 * behind one eagerly built singleton whose constructor loads the driver and creates any missing
 * tables. Most public methods open their own connection through getConnection, either hand it to
 * an accessor helper or run SQL directly, and close it in a finally block. Writes use autoCommit
 * false and either commit or roll back, and SQLException is rethrown as PersistenceException. Each
 * queued item is a base_event row plus a detail row (operations, close_shift_event, rma_event or
 * reverse_operations) that reuses the event's generated id. getQueue reads base_event and then
 * loads each event's detail through getEventData, chosen by event_type.
 */
package ru.torteza.rma.persistence.v2;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

import rmai18n.LocBundle;

import ru.torteza.rma.connector.model.Shift;
import ru.torteza.rma.connector.model.ShiftInfo;
import ru.torteza.rma.persistence.BalanceRecord;
import ru.torteza.rma.persistence.CloseShift;
import ru.torteza.rma.persistence.Condition;
import ru.torteza.rma.persistence.PersistenceException;
import ru.torteza.rma.persistence.Record;
import ru.torteza.rma.persistence.RecordsInfo;
import ru.torteza.rma.persistence.ReverseOperation;
import ru.torteza.rma.persistence.RmaAttribute;
import ru.torteza.rma.persistence.RmaEvent;
import ru.torteza.rma.persistence.ShiftCondition;
import ru.torteza.rma.persistence.State;
import ru.torteza.rma.persistence.accessors.AccessorAttributesUtil;
import ru.torteza.rma.persistence.accessors.AccessorBalanceRercordUtil;
import ru.torteza.rma.persistence.accessors.AccessorBaseEventUtil;
import ru.torteza.rma.persistence.accessors.AccessorCloseShiftUtil;
import ru.torteza.rma.persistence.accessors.AccessorOperationsUtil;
import ru.torteza.rma.persistence.accessors.AccessorRecordsInfoUtil;
import ru.torteza.rma.persistence.accessors.AccessorReveseOperation;
import ru.torteza.rma.persistence.accessors.AccessorShiftInfoUtil;
import ru.torteza.rma.persistence.accessors.AccessorShiftUtil;
import ru.torteza.rma.persistence.accessors.AccessorSystemEventUtil;
import ru.torteza.rma.persistence.accessors.JDBCUtil;
import ru.torteza.rma.persistence.events.BaseEvent;
import ru.torteza.rma.persistence.events.EventTypes;
import ru.torteza.rma.persistence.events.LocalEventStates;
import ru.torteza.rma.utils.PathUtils;

/**
 * No connection is kept between calls: every operation opens a fresh embedded connection to the
 * database at basePath and closes it before returning. The only mutable instance state is set once
 * in the constructor.
 */
public class PersistenceManager {

    /**
     * Age threshold in minutes that getQueue uses when isNow is false. The test is a strict
     * greater-than, so with 1 an event whose TIMESTAMPDIFF to now is 1 is skipped and one at 2 is
     * returned.
     */
    private int timeout = 1;
    /**
     * Built during class initialisation, so the driver load and table creation run before the
     * first getInstance call returns. Failures there are only logged, so the instance always
     * exists, even over a database that could not be set up.
     */
    private static PersistenceManager instance = new PersistenceManager();
    /**
     * Additivity is switched off in the constructor, so this logger writes only to appenders
     * attached to it directly.
     */
    private Logger logger = Logger.getLogger("persistence");
    /**
     * Filesystem location of the Derby database, used to build the JDBC URL in getConnection. It
     * is assigned only in the constructor.
     */
    String basePath;

    private PersistenceManager() {
        // Log4j additivity false stops these messages from also reaching parent loggers'
        // appenders.
        logger.setAdditivity(false);
        // Must be set before initDatabase, because getConnection builds its URL from this path.
        basePath = PathUtils.getAppPaymentsPath();
        
        
        try {
            // Registers the Derby embedded driver with DriverManager. If the class is missing,
            // initDatabase is skipped and only an error is logged, and later getConnection calls
            // fail with SQLException.
            Class.forName("org.apache.derby.jdbc.EmbeddedDriver");
            initDatabase();
        } catch (ClassNotFoundException ex) {

            logger.error( LocBundle.getMessage("rma.persistence.dbdrvnotf"), ex);
        }
    }

    public static PersistenceManager getInstance() {
        return instance;
    }

    /**
     * Checks for each table and creates it if absent, in a fixed order. operations must come
     * before reverse_operations and attributes, because both reference OPERATIONS(ID). Each
     * table's DDL is committed separately, so a failure rolls back only that table (through
     * initRollback) and the loop moves on to the next one.
     */
    private void initDatabase() {
        logger.info("-----------------------------------------------------------");
        logger.info("Инициализация базы данных");
        // autoCommit is off so that a table and its indexes are created in one transaction, and a
        // half-created table can be rolled back.
        Connection conn = null;
        Statement stmt = null;
        try {
            conn = getConnection(false);
            stmt = conn.createStatement();
            //BaseEvent
            try {
                // Any SQLException from this probe is taken to mean the table is missing, and the
                // create branch runs.
                stmt.execute("select * from base_event FETCH FIRST ROW ONLY");
                logger.info("Таблицы base_event есть");
            } catch (SQLException ex) {
                logger.info("Создаю таблицу base_event");
                try {
                    // The identity id here is the only id generator for queued items: operations,
                    // shift, close_shift_event, rma_event and reverse_operations rows all receive
                    // the value created in this table.
                    stmt.execute("create table base_event(\n"
                            + "  id              BIGINT GENERATED ALWAYS AS IDENTITY,"
                            + "  created         TIMESTAMP DEFAULT CURRENT_TIMESTAMP NOT NULL,"
                            + "  processed_time  TIMESTAMP DEFAULT CURRENT_TIMESTAMP NOT NULL,"
                            + "  local_state     SMALLINT DEFAULT 0 NOT NULL,"
                            + "  event_type      SMALLINT NOT NULL,"
                            + "  user_id         VARCHAR(140),"
                            + "  is_final        BOOLEAN DEFAULT FALSE NOT NULL)");
                    stmt.execute("CREATE INDEX base_ev_id_be ON base_event (id)");
                    stmt.execute("CREATE INDEX created_be ON base_event (created)");
                    stmt.execute("CREATE INDEX is_final_be ON base_event (is_final)");
                    stmt.execute("CREATE INDEX event_type_be ON base_event (event_type)");
                    // Needed because the connection is not auto-committing; without it the new
                    // table would be lost when the connection closes.
                    conn.commit();
                    logger.info("таблица base_event создана");
                } catch (SQLException ex1) {
                    initRollback("base_event", ex1, conn);
                }
            }
            //Operation
            try {
                stmt.execute("select * from operations FETCH FIRST ROW ONLY");
                logger.info("таблица operation есть");
            } catch (SQLException ex) {
                logger.info("Создаю таблицу operations");
                try {
                    // id is not an identity column; insert methods fill it with the base_event id,
                    // and UNIQUE rejects a second row for the same event. Amounts are stored as
                    // integers, with only sum_fee as BIGINT.
                    stmt.execute("create table operations(\n"
                            + "  id               BIGINT NOT NULL UNIQUE,"
                            + "  pid              BIGINT DEFAULT NULL,"
                            + "  id_processing    BIGINT DEFAULT NULL,"
                            + "  created          TIMESTAMP DEFAULT CURRENT_TIMESTAMP NOT NULL,"
                            + "  doc              SMALLINT DEFAULT 0 NOT NULL,"
                            + "  service_id       SMALLINT NOT NULL,"
                            + "  service_name     VARCHAR(100) NOT NULL,"
                            + "  provider_name    VARCHAR(100),"
                            + "  account          VARCHAR(40) NOT NULL,"
                            + "  account2         VARCHAR(40),"
                            + "  commission_id    SMALLINT NOT NULL,"
                            + "  sum_income       INTEGER NOT NULL,"
                            + "  sum_outcome      INTEGER NOT NULL,"
                            + "  sum_comm         INTEGER NOT NULL,"
                            + "  sum_fee          BIGINT NOT NULL,"
                            + "  comment          VARCHAR(100),"
                            + "  state            SMALLINT DEFAULT 0 NOT NULL,   "
                            + "  substate         SMALLINT DEFAULT 0 NOT NULL,"
                            + "  abs_state        SMALLINT DEFAULT 0 NOT NULL,"
                            + "  error_code       SMALLINT DEFAULT NULL,"
                            + "  id_person_create VARCHAR(100) NOT NULL,"
                            + "  id_shift         BIGINT DEFAULT 0 NOT NULL,"
                            + "  print_info       SMALLINT DEFAULT 0 NOT NULL,"
                            + "  processed        TIMESTAMP DEFAULT CURRENT_TIMESTAMP NOT NULL,"
                            + "  is_canselled     SMALLINT DEFAULT 0 NOT NULL)");

                    stmt.execute("CREATE INDEX created_op ON operations (created)");
                    stmt.execute("CREATE INDEX doc_op ON operations (doc)");
                    stmt.execute("CREATE INDEX sinc_op ON operations (sum_income)");
                    stmt.execute("CREATE INDEX sout_op ON operations (sum_outcome)");
                    stmt.execute("CREATE INDEX state_op ON operations (state)");
                    stmt.execute("CREATE INDEX substate_op ON operations (substate)");
                    stmt.execute("CREATE INDEX abs_state_op ON operations (abs_state)");
                    stmt.execute("CREATE INDEX id_shift_op ON operations (id_shift)");
                    conn.commit();
                    logger.info("Таблица operations создана");
                } catch (SQLException ex1) {
                    initRollback("operations", ex1, conn);
                }
            }
            //reverse_operation
            try {
                stmt.execute("select * from reverse_operations FETCH FIRST ROW ONLY");
                logger.info("таблица reverse_operation есть");

            } catch (SQLException ex) {
                try {
                    logger.info("создаю таблицу reverse_operations");
                    // operation_id references OPERATIONS(ID), so inserting a reverse operation for
                    // an id that has no operations row fails with an SQLException.
                    stmt.execute("create table reverse_operations(\n"
                            + "  id                  BIGINT NOT NULL UNIQUE,"
                            + "  id_person_create    VARCHAR(100) NOT NULL,"
                            + "  state               SMALLINT NOT NULL,"
                            + "  operation_id        BIGINT REFERENCES OPERATIONS(ID),"
                            + "  comment             VARCHAR(250) NOT NULL)");

                    stmt.execute("CREATE INDEX state_ro ON reverse_operations (state)");
                    stmt.execute("CREATE INDEX pcreate_ro ON reverse_operations (id_person_create)");
                    conn.commit();
                    logger.info("Таблица reverse_operations создана");
                } catch (SQLException ex1) {
                    initRollback("revese_operations", ex1, conn);
                }
            }
            //shift
            try {
                stmt.execute("select * from shift FETCH FIRST ROW ONLY");
                logger.info("таблица shift есть");
            } catch (SQLException ex) {
                logger.info("создаю таблицу shift");
                try {
                    // id receives the base_event id that openShift generates, while id_server
                    // holds a separate identifier that getShifiByIdServer searches by.
                    stmt.execute("CREATE TABLE shift("
                            + "  id                 BIGINT NOT NULL UNIQUE,"
                            + "  id_server          BIGINT NOT NULL,"
                            + "  num                SMALLINT DEFAULT 0,"
                            + "  operating_day_name VARCHAR(100) NOT NULL,"
                            + "  dbegin             TIMESTAMP DEFAULT CURRENT_TIMESTAMP NOT NULL,"
                            + "  dend               TIMESTAMP DEFAULT NULL,"
                            + "  id_person_open     VARCHAR(100) NOT NULL,"
                            + "  id_person_close    VARCHAR(100) DEFAULT NULL,"
                            + "  fio_person_open    VARCHAR(140) DEFAULT '',"
                            + "  fio_person_close   VARCHAR(140) DEFAULT '',"
                            + "  shift_type         VARCHAR(15) DEFAULT '',"
                            + "  comment            VARCHAR(240) DEFAULT '',"
                            + "  state              SMALLINT NOT NULL)");
                    stmt.execute("CREATE INDEX stype_sh ON shift (shift_type)");
                    stmt.execute("CREATE INDEX shid_sh ON shift (id)");
                    stmt.execute("CREATE INDEX dbegin_sh ON shift (dbegin)");
                    stmt.execute("CREATE INDEX dend_sh ON shift (dend)");
                    stmt.execute("CREATE INDEX id_person_open_sh ON shift (id_person_open)");
                    conn.commit();
                    logger.info("Таблица shift создана");
                } catch (SQLException ex1) {
                    initRollback("revese_operations", ex1, conn);
                }
            }
            //CloseShiftEvent
            try {
                stmt.execute("select * from close_shift_event FETCH FIRST ROW ONLY");
                logger.info("таблица close_shift_event есть");
            } catch (SQLException ex) {
                logger.info("создаю таблицу close_shift_event");
                try {
                    // id is the base_event id of the close-shift event that closeShift creates;
                    // id_shift links it to a shift.
                    stmt.execute("create table close_shift_event("
                            + "  id BIGINT NOT NULL UNIQUE,"
                            + "  id_person_create VARCHAR(100) NOT NULL,"
                            + "  state SMALLINT NOT NULL,"
                            + "  close_shift_time TIMESTAMP DEFAULT CURRENT_TIMESTAMP NOT NULL,"
                            + "  comment VARCHAR(200) DEFAULT '',"
                            + "  id_shift BIGINT NOT NULL)");
                    stmt.execute("CREATE INDEX clshevid_cse ON close_shift_event (id)");
                    stmt.execute("CREATE INDEX state_cse ON close_shift_event (state)");
                    conn.commit();
                    logger.info("таблица close_shift_event создана");
                } catch (Exception ex1) {
                    initRollback("close_shift_event", ex1, conn);
                }
            }
            //attributes
            try {
                // Uses executeQuery instead of execute, but either way a missing table surfaces as
                // SQLException and sends control to the create branch.
                stmt.executeQuery("SELECT * FROM attributes FETCH FIRST ROW ONLY");
                logger.info("таблица attributes есть");
            } catch (SQLException ex) {
                logger.info("создаю таблицу attributes");
                try {
                    // Rows are owned by an operation through id_operation, which references
                    // OPERATIONS(ID). getOperationById reads them through AccessorAttributesUtil.
                    stmt.execute("CREATE TABLE attributes("
                            + "    id             BIGINT GENERATED ALWAYS AS IDENTITY,"
                            + "    id_operation   BIGINT REFERENCES OPERATIONS(ID),"
                            + "    name\t    VARCHAR(255) NOT NULL,"
                            + "    value\t    VARCHAR(4000) NOT NULL,"
                            + "    name_title\t    VARCHAR(255) NOT NULL,"
                            + "    value_title    VARCHAR(4000) NOT NULL)");
                    stmt.execute("CREATE INDEX owner ON attributes (id_operation)");
                    conn.commit();
                    logger.info("Таблица attributes создана");
                } catch (SQLException ex1) {
                    initRollback("attributes", ex1, conn);
                }
            }
            //RmaEvent
            try {
                stmt.execute("select * from rma_event FETCH FIRST ROW ONLY");
                logger.info("таблица rma_event есть");
            } catch (SQLException ex) {
                logger.info("создаю таблицу rma_event");
                try {
                    // id receives the base_event id assigned in putSystemEvent.
                    stmt.execute("create table rma_event("
                            + "  id BIGINT NOT NULL UNIQUE,"
                            + "  comment VARCHAR(150) DEFAULT '',"
                            + "  type SMALLINT NOT NULL)");
                    conn.commit();
                    logger.info("таблица rma_event создана");
                } catch (SQLException ex1) {
                    initRollback("rma_event", ex1, conn);
                }
            }

            //test
            try {
                // The test table is never written to; it exists only so that isAlive has a known
                // table to query. FETCH FIRST ROWS ONLY returns at most one row.
                stmt.execute("select * from test FETCH FIRST ROWS ONLY");
            } catch (SQLException ex) {
                logger.info("Создаю таблицу test");
                try {
                    // An identity column alone is enough, because only the table's existence is
                    // checked.
                    stmt.execute("CREATE TABLE test"
                            + "(id INT GENERATED ALWAYS AS IDENTITY)");
                    conn.commit();
                } catch (SQLException ex1) {
                    initRollback("test", ex1, conn);
                }
            }
            // Ends the transaction the probe SELECTs left open on the non-auto-committing
            // connection.
            conn.commit();
        } catch (Exception ex) {
            logger.error("Ошибка при инициализации базы платежей", ex);
        } finally {
            // Statement is closed before its connection; both helpers ignore null, so this is
            // reached even when getConnection threw.
            close(stmt);
            close(conn);
        }
    }

    /**
     * Same as the two-argument form with withAttr false, so attributes are not loaded.
     */
    public Record[] getOperationsByCondition(Condition cond) throws PersistenceException {
        return getOperationsByCondition(cond, false);
    }

    /**
     * Read-only, so the connection auto-commits. withAttr is passed through to
     * AccessorOperationsUtil.select, which builds the array from the condition.
     */
    public Record[] getOperationsByCondition(Condition cond, boolean withAttr) throws PersistenceException {
        logger.info("Делаю выборку операции из бд по условию " + cond);
        Connection conn = null;
        try {
            conn = getConnection(true);
            return AccessorOperationsUtil.select(cond, withAttr, conn, logger);
        } catch (SQLException ex) {
            logger.error("Ошибка при выборке операции из локальной бд " + ex.getMessage());
            throw new PersistenceException(ex);
        } finally {
            close(conn);
        }
    }

    /**
     * Returns the code from AccessorCloseShiftUtil.isExistCloseToShiftId unchanged after logging
     * it; the code's meaning is not interpreted here.
     */
    public short getShiftState(long id) throws PersistenceException {
        logger.info("Проверяю наличие события закрытия смены, для смены id=" + id);
        Connection conn = null;
        try {
            conn = getConnection(true);
            short res = AccessorCloseShiftUtil.isExistCloseToShiftId(id, conn, logger);
            logger.info("Проверка произведена, код результата проверки: " + res);
            return res;
        } catch (SQLException e) {
            logger.error(e.getMessage(), e);
            throw new PersistenceException(e);
        } finally {
            close(conn);
        }
    }

    /**
     * GROUP BY yields each distinct service_name once, capped at 1000 names. An empty operations
     * table gives an empty list, not null.
     */
    public ArrayList<String> getSeviceNameByPayments() throws PersistenceException {
        logger.info("Выбираю имена сервисов из таблицы с операциями");
        Connection conn = null;
        Statement stmt = null;
        ResultSet rs = null;
        try {
            // The inner try turns SQLException into PersistenceException, while the outer finally
            // closes the result set, statement and connection in reverse order of opening on every
            // path.
            try {
                conn = getConnection(true);
                stmt = conn.createStatement();
                rs = stmt.executeQuery("select service_name from operations "
                        + " group by service_name FETCH FIRST 1000 ROWS ONLY");

                ArrayList<String> services = new ArrayList<>();
                while (rs.next()) {
                    services.add(rs.getString("service_name"));
                }
                return services;
            } catch (SQLException e) {
                logger.error(e.getMessage(), e);
                throw new PersistenceException(e);
            }
        } finally {
            close(rs);
            close(stmt);
            close(conn);
        }
    }

    /**
     * Health check: succeeds only if a connection opens and the test table can be queried. Any
     * SQLException, including a failed connection, yields false instead of an exception. The
     * result set is never read, since an empty table is still a success.
     */
    public boolean isAlive() {
        Connection conn = null;
        Statement stmt = null;
        ResultSet rs = null;
        try {
            conn = getConnection(true);
            stmt = conn.createStatement();
            rs = stmt.executeQuery("SELECT * FROM test FETCH FIRST ROWS ONLY");
            return true;
        } catch (SQLException ex) {
            return false;
        } finally {
            close(rs);
            close(stmt);
            close(conn);
        }
    }

    /**
     * Delegates to AccessorShiftUtil; the PersistenceException carries a localized message from
     * LocBundle along with the cause.
     */
    public List<Shift> getShifts(ShiftCondition condition) throws PersistenceException {
        Connection conn = null;
        try {
            conn = getConnection(true);
            return AccessorShiftUtil.getShiftsByCondition(condition, conn, logger);
        } catch (SQLException ex) {
            throw new PersistenceException(LocBundle.getMessageEx("rma.persistance.err"), ex);
        } finally {
            close(conn);
        }
    }

    /**
     * Delegates to AccessorRecordsInfoUtil on an auto-committing connection; any SQLException is
     * wrapped without being logged here.
     */
    public RecordsInfo getRecordsInfoByCondition(Condition conndition) throws PersistenceException {
        Connection conn = null;
        try {
            conn = getConnection(true);
            return AccessorRecordsInfoUtil.getRecordsInfoByCondition(conndition, conn, logger);
        } catch (SQLException ex) {
            throw new PersistenceException(ex);
        } finally {
            close(conn);
        }
    }

    /**
     * The check itself is done by AccessorShiftUtil.validShiftTime, which receives the shift type
     * and the from/to range; this method only manages the connection and error wrapping.
     */
    public boolean validShiftTime(String type, Date from, Date to) throws PersistenceException {
        Connection conn = null;
        try {
            conn = getConnection(true);
            return AccessorShiftUtil.validShiftTime(type, from, to, conn, logger);
        } catch (SQLException ex) {
            logger.error(ex, ex);
            throw new PersistenceException(ex);
        } finally {
            close(conn);
        }
    }

    /**
     * The accessor's statements run in one transaction and are committed together.
     * rollbackNoException keeps a rollback failure from hiding the original SQLException.
     */
    public void updateRecord(Record record) throws PersistenceException {
        Connection conn = null;
        try {
            conn = getConnection(false);
            AccessorOperationsUtil.updateRecord(record, conn, logger);
            conn.commit();
        } catch (SQLException ex) {
            logger.error(ex, ex);
            JDBCUtil.rollbackNoException(conn);
            throw new PersistenceException(ex);
        } finally {
            close(conn);
        }
    }

    /**
     * Read-only lookup; the boolean comes straight from AccessorOperationsUtil.contain.
     */
    public boolean containOperation(Record record) throws PersistenceException {
        Connection conn = null;
        try {
            conn = getConnection(true);
            return AccessorOperationsUtil.contain(record, conn, logger);
        } catch (SQLException ex) {
            logger.error(ex, ex);
            throw new PersistenceException(ex);
        } finally {
            close(conn);
        }
    }

    /**
     * Returns whatever AccessorShiftUtil.getCurrentShift selects; failures are wrapped without
     * logging.
     */
    public Shift getCurrentShift() throws PersistenceException {
        Connection conn = null;
        try {
            conn = getConnection(true);
            return AccessorShiftUtil.getCurrentShift(conn, logger);
        } catch (SQLException ex) {
            throw new PersistenceException(ex);
        } finally {
            close(conn);
        }
    }

    /**
     * Runs on an auto-committing connection, so each statement the accessor issues commits on its
     * own and there is no rollback step.
     */
    public void updateShift(Shift sh) throws PersistenceException {
        Connection conn = null;
        try {
            conn = getConnection(true);
            AccessorShiftUtil.update(sh, conn, logger);
        } catch (SQLException ex) {
            throw new PersistenceException(ex);
        } finally {
            close(conn);
        }
    }

    /**
     * Lists the operations that AccessorOperationsUtil associates with the given shift id.
     */
    public List<Record> getOperationsByShift(long shiftId) throws PersistenceException {
        Connection conn = null;
        try {
            conn = getConnection(true);
            return AccessorOperationsUtil.getOperationsByShift(shiftId, conn, logger);
        } catch (SQLException ex) {
            logger.error(ex, ex);
            throw new PersistenceException(ex);
        } finally {
            close(conn);
        }
    }

    /**
     * Balance rows are filtered by both shift id and person id inside the accessor.
     */
    public List<BalanceRecord> selectBalanceInfoForShift(long idShift, String personId) throws PersistenceException {
        Connection conn = null;
        try {
            conn = getConnection(true);
            return AccessorBalanceRercordUtil.fetchByShiftAndPerson(idShift, personId, conn, logger);
        } catch (SQLException ex) {
            logger.error(ex, ex);
            throw new PersistenceException(ex);
        } finally {
            close(conn);
        }
    }

    /**
     * Returns base_event rows whose is_final equals isFinal, optionally limited to events older
     * than timeout. Each event's eventData is filled through getEventData, which opens a separate
     * connection per row while this result set is still open, so N events cost N extra
     * connections. There is no ORDER BY, so the list follows the order Derby returns.
     */
    public List<BaseEvent> getQueue(boolean isFinal, boolean isNow) throws PersistenceException {
        logger.info("Выбираю события из очереди");
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            conn = getConnection(true);
            // The trailing space keeps the optional clause below from running into the first
            // condition.
            String sql = "select * from base_event where is_final=? ";
            if (!isNow) {
                // only events not processed within the last timeout minutes
                sql += "and {fn TIMESTAMPDIFF(SQL_TSI_MINUTE,processed_time,CURRENT_TIMESTAMP)}>? ";
            }
            stmt = conn.prepareStatement(sql);
            stmt.setBoolean(1, isFinal);
            // Parameter 2 exists only when the age clause was appended, so it must be bound under
            // the same condition.
            if (!isNow) {
                stmt.setInt(2, timeout);
            }

            rs = stmt.executeQuery();
            List<BaseEvent> events = new LinkedList<BaseEvent>();
            while (rs.next()) {
                BaseEvent event = new BaseEvent();
                event.setId(rs.getLong("id"));
                event.setIsFinal(rs.getBoolean("is_final"));
                // created and processed_time are NOT NULL columns, so getTimestamp does not return
                // null here, and the value is copied into a java.util.Date.
                event.setCreated(new Date(rs.getTimestamp("created").getTime()));
                event.setEventType(rs.getShort("event_type"));
                event.setProcessed(new Date(rs.getTimestamp("processed_time").getTime()));
                event.setLocalState(rs.getShort("local_state"));
                // If the event's type has no case in getEventData, or the detail row is missing,
                // eventData ends up null.
                event.setEventData(this.getEventData(event.getId(), event.getEventType()));
                events.add(event);
            }
            return events;
        } catch (SQLException e) {
            logger.error("Ошибка при выборке очереди message=" + e.getMessage());
            throw new PersistenceException(e);
        } finally {
            close(rs);
            close(stmt);
            close(conn);
        }
    }

    /**
     * Chooses the detail table by event type and looks the row up by the same id, since detail
     * rows reuse their base_event id. Each branch opens its own connection. Types without a case
     * return null.
     */
    public Object getEventData(long id, short type) throws PersistenceException {
        switch (type) {
            case EventTypes.RMA_SYSTEM_EVENT_TYPE:
                return this.getRmaEventById(id);
            case EventTypes.OPERATION_EVENT_TYPE:
                return this.getOperationById(id);
            case EventTypes.REVERSE_OPERATION_EVENT_TYPE:
                return this.getReverseOperationById(id);
            case EventTypes.CLOSE_SHIFT_EVENT_TYPE:
                return this.getCloseShiftById(id);
            default:
                return null;
        }
    }

    /**
     * Queues a close-shift event in one transaction: insert base_event as PREPARED, insert the
     * close_shift_event with that id, move the event to READY_TO_SEND, then set the shift's status
     * to 1 and update it. Because of the single commit, readers never see the PREPARED state or a
     * close event without the shift update.
     */
    public void closeShift(Shift shift, String comment) throws PersistenceException {
        Connection conn = null;
        try {
            logger.info("Добавляю событие закрытия смены в очередь, для смены " + shift);
            conn = getConnection(false);
            BaseEvent event = new BaseEvent();
            event.setCreated(new Date());
            event.setProcessed(new Date());
            event.setIsFinal(false);
            event.setEventType(EventTypes.CLOSE_SHIFT_EVENT_TYPE);
            event.setLocalState(LocalEventStates.NEW_EVENT_PREPARED);
            // The accessor's returned value is the identity generated by base_event; it becomes
            // the close event's id as well.
            event.setId(AccessorBaseEventUtil.insert(event, conn, logger));

            CloseShift closeShift = new CloseShift();
            closeShift.setId(event.getId());
            // The close time is taken from the shift's day end, so the caller must set it before
            // calling.
            closeShift.setCloseTime(shift.getDayEnd());
            closeShift.setServerShiftId(shift.getIdServer());
            closeShift.setState((short) 1);
            closeShift.setComment(comment);
            // Both the server shift id and shiftId come from getIdServer, so the stored id_shift
            // holds the server-side identifier, not the local shift.id.
            closeShift.setShiftId(shift.getIdServer());
            // The event is attributed to the person recorded as closing the shift.
            closeShift.setIdPersonCreate(shift.getIdPersonClose());

            AccessorCloseShiftUtil.insert(closeShift, conn, logger);

            event.setLocalState(LocalEventStates.NEW_EVENT_READY_TO_SEND);
            AccessorBaseEventUtil.update(event, conn, logger);
            // This changes the caller's Shift object before the commit, so the object keeps status
            // 1 even if the transaction is then rolled back.
            shift.setStatus((short) 1);
            AccessorShiftUtil.update(shift, conn, logger);
            conn.commit();
            logger.info("Событие успешно добавлено");
        } catch (SQLException ex) {
            logger.error(ex, ex);
            JDBCUtil.rollbackNoException(conn);
            throw new PersistenceException(ex);
        } finally {
            close(conn);
        }
    }

    /**
     * Reads one close_shift_event by id and returns null when no row matches. Only the columns
     * read below are filled; id is UNIQUE, so at most one row can match.
     */
    public CloseShift getCloseShiftById(long id) throws PersistenceException {
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        CloseShift closeShift = null;
        try {
            logger.info("Выбираю событие закрытия смены с id=" + id);
            conn = getConnection(true);
            stmt = conn.prepareStatement("select * from close_shift_event where id=?");
            stmt.setLong(1, id);
            rs = stmt.executeQuery();
            if (rs.next()) {
                closeShift = new CloseShift();
                closeShift.setId(rs.getLong("id"));
                closeShift.setIdPersonCreate(rs.getString("id_person_create"));
                closeShift.setState(rs.getShort("state"));
                closeShift.setComment(rs.getString("comment"));
                closeShift.setCloseTime(new Date(rs.getTimestamp("close_shift_time").getTime()));
                closeShift.setShiftId(rs.getLong("id_shift"));
            }
            logger.info("результат " + closeShift);
            return closeShift;
        } catch (SQLException e) {
            logger.error("Ошибка при выборке системного события message=" + e.getMessage());
            throw new PersistenceException(e);
        } finally {
            close(rs);
            close(stmt);
            close(conn);
        }
    }

    /**
     * Rebuilds an RmaEvent from its type and comment columns; id is set from the argument. Returns
     * null when no rma_event row has that id.
     */
    public RmaEvent getRmaEventById(long id) throws PersistenceException {
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        RmaEvent event = null;
        try {
            logger.info("Делаю выборку системного события с id=" + id);
            conn = getConnection(true);
            stmt = conn.prepareStatement("select * from rma_event where id=?");
            stmt.setLong(1, id);
            rs = stmt.executeQuery();
            if (rs.next()) {
                // The comment column defaults to an empty string, so rows inserted without a
                // comment give "" here.
                event = new RmaEvent(rs.getShort("type"), rs.getString("comment"));
                event.setId(id);
            }
            logger.info("Результат выбора системного события " + event);
            return event;
        } catch (SQLException e) {
            logger.error("Ошибка при выборке системного события message=" + e.getMessage());
            throw new PersistenceException(e);
        } finally {
            close(rs);
            close(stmt);
            close(conn);
        }
    }

    /**
     * Stores a shift already marked final and SENDED_SERVER_OK, so its base_event row is never
     * returned by getQueue(false, ...). Created and processed times both come from the shift's day
     * begin. The generated event id is written into the caller's Shift before
     * AccessorShiftUtil.insert, so the shift row is stored under the same id.
     */
    public void openShift(Shift shift) throws PersistenceException {
        Connection conn = null;
        try {
            logger.info("Сохраняю смену в локальную базу " + shift);
            conn = getConnection(false);
            BaseEvent baseEvent = new BaseEvent();
            baseEvent.setCreated(shift.getDayBegin());
            baseEvent.setLocalState(LocalEventStates.SENDED_SERVER_OK);
            // The event type is the literal 4, not one of the EventTypes constants used elsewhere
            // in this class.
            baseEvent.setEventType((short) 4);
            baseEvent.setIsFinal(true);
            baseEvent.setProcessed(shift.getDayBegin());
            long id = AccessorBaseEventUtil.insert(baseEvent, conn, logger);
            shift.setId(id);
            AccessorShiftUtil.insert(shift, conn, logger);
            conn.commit();
            logger.info("Смена сохранена");
        } catch (SQLException ex) {
            logger.error("Ошибка при вставке смены в локальную базу " + ex.getMessage());
            JDBCUtil.rollbackNoException(conn);
            throw new PersistenceException(ex);
        } finally {
            close(conn);
        }
    }

    /**
     * Queues one operation: the base_event is inserted as PREPARED, the operation row is inserted
     * under the generated id, and the event is moved to READY_TO_SEND, all in one commit. The
     * Record's id and processed time are set before the commit, so after a rollback the caller's
     * object still holds an id that was never stored.
     */
    public void addOperation(Record rec) throws PersistenceException {
        Connection conn = null;
        try {
            logger.info("Добавляю операцию в очередь " + rec);

            conn = getConnection(false);
            BaseEvent event = new BaseEvent();
            event.setIsFinal(false);
            event.setLocalState(LocalEventStates.NEW_EVENT_PREPARED);
            event.setCreated(new Date());
            event.setProcessed(new Date());
            event.setEventType(EventTypes.OPERATION_EVENT_TYPE);

            event.setId(AccessorBaseEventUtil.insert(event, conn, logger));
            rec.setId(event.getId());
            // Copies the event's processed time into the record, so operations.processed matches
            // base_event.processed_time.
            rec.setProcessed(event.getProcessed());
            AccessorOperationsUtil.insert(rec, conn, logger);
            event.setLocalState(LocalEventStates.NEW_EVENT_READY_TO_SEND);
            AccessorBaseEventUtil.update(event, conn, logger);
            conn.commit();
            logger.info("Операции добавлены");
        } catch (SQLException ex) {
            logger.error("Ошибка при вставке опреации в локальную базу " + ex.getMessage());
            JDBCUtil.rollbackNoException(conn);
            throw new PersistenceException(ex);
        } finally {
            close(conn);
        }
    }

    /**
     * Like addOperation, but the event is final and already SENDED_SERVER_OK from the start, so
     * there is no READY_TO_SEND step and getQueue(false, ...) never returns it.
     */
    public void addFinalOperation(Record rec) throws PersistenceException {
        Connection conn = null;
        try {
            logger.info("Добавляю операцию в очередь " + rec);
            conn = getConnection(false);
            BaseEvent event = new BaseEvent();
            event.setIsFinal(true);
            event.setLocalState(LocalEventStates.SENDED_SERVER_OK);
            event.setCreated(new Date());
            event.setProcessed(new Date());
            event.setEventType(EventTypes.OPERATION_EVENT_TYPE);
            event.setId(AccessorBaseEventUtil.insert(event, conn, logger));
            rec.setId(event.getId());
            rec.setProcessed(event.getProcessed());
            AccessorOperationsUtil.insert(rec, conn, logger);
            conn.commit();
            logger.info("Операции добавлены");
        } catch (SQLException ex) {
            logger.error("Ошибка при вставке опреации в локальную базу " + ex.getMessage());
            JDBCUtil.rollbackNoException(conn);
            throw new PersistenceException(ex);
        } finally {
            close(conn);
        }
    }

    /**
     * Queues all records in one transaction. Each record gets its own base_event and id, but one
     * failure rolls back every insert made so far. An empty array commits nothing and returns
     * normally. A null array is logged as "null" and then fails in the loop with a
     * NullPointerException, which is not wrapped.
     */
    public void addAllOperations(Record[] records) throws PersistenceException {
        Connection conn = null;
        try {
            logger.info("Добавляю в очередь набор операций records=" + Arrays.toString(records));
            conn = getConnection(false);
            for (Record rec : records) {
                BaseEvent event = new BaseEvent();
                event.setIsFinal(false);
                event.setLocalState(LocalEventStates.NEW_EVENT_PREPARED);
                event.setCreated(new Date());
                // processed_time is given the same Date instance as created, so the two columns
                // start equal.
                event.setProcessed(event.getCreated());
                event.setEventType(EventTypes.OPERATION_EVENT_TYPE);

                event.setId(AccessorBaseEventUtil.insert(event, conn, logger));
                rec.setId(event.getId());
                AccessorOperationsUtil.insert(rec, conn, logger);
                event.setLocalState(LocalEventStates.NEW_EVENT_READY_TO_SEND);
                AccessorBaseEventUtil.update(event, conn, logger);
            }
            conn.commit();
            logger.info("Операции успешно добавлены");
        } catch (SQLException ex) {
            logger.error("Ошибка при вставке опреации в локальную базу " + ex.getMessage());
            JDBCUtil.rollbackNoException(conn);
            throw new PersistenceException(ex);
        } finally {
            close(conn);
        }
    }

    /**
     * AccessorOperationsUtil.updateChangedRecord decides which fields are written; this method
     * only commits the change or rolls it back.
     */
    public void updateChangedRecord(Record record) throws PersistenceException {
        Connection conn = null;
        try {
            logger.info("Делаю обновление операции " + record);
            conn = getConnection(false);
            AccessorOperationsUtil.updateChangedRecord(record, conn, logger);
            conn.commit();
            logger.info("Обновление успешно сделано");
        } catch (SQLException ex) {
            logger.error("Ошибка при обновлении полей платежа message=" + ex.getMessage());
            JDBCUtil.rollbackNoException(conn);
            throw new PersistenceException(ex);
        } finally {
            close(conn);
        }
    }

    /**
     * Reads one reverse_operations row by id and returns null when it is absent. The comment
     * column is not copied into the result.
     */
    public ReverseOperation getReverseOperationById(long id) throws PersistenceException {
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        ReverseOperation reverseOperation = null;
        try {
            logger.info("Делаю выборку отмены операции с id=" + id);
            conn = getConnection(true);
            stmt = conn.prepareStatement("select * from reverse_operations where id=?");
            stmt.setLong(1, id);
            rs = stmt.executeQuery();
            if (rs.next()) {
                reverseOperation = new ReverseOperation();
                reverseOperation.setId(rs.getLong("id"));
                reverseOperation.setIdPersonCreate(rs.getString("id_person_create"));
                reverseOperation.setState(rs.getShort("state"));
                reverseOperation.setIdOperation(rs.getLong("operation_id"));
            }
            logger.info("Результат " + reverseOperation);
            return reverseOperation;
        } catch (SQLException e) {
            logger.error("Ошибка при выборке события отмены операции message=" + e.getMessage());
            throw new PersistenceException(e);
        } finally {
            close(rs);
            close(stmt);
            close(conn);
        }
    }

    /**
     * Shared failure path for table creation: logs which table failed and rolls back its
     * uncommitted DDL. A rollback failure is only logged, so initDatabase goes on with the next
     * table either way.
     */
    private void initRollback(String tableName, Exception ex1, Connection conn) {
        logger.error("Ошибка создания таблицы " + tableName, ex1);
        try {
            conn.rollback();
        } catch (SQLException ex2) {
            logger.error( LocBundle.getMessageLog("rma.persistence.rollberr"), ex2);
        }
    }

    /**
     * Writes the event's current fields through AccessorBaseEventUtil.update in its own
     * transaction, for example after the queue processor changes local_state.
     */
    public void updateBaseEvent(BaseEvent event) throws PersistenceException {
        logger.info("Обновляю событие " + event);
        Connection conn = null;
        try {
            conn = getConnection(false);
            AccessorBaseEventUtil.update(event, conn, logger);
            conn.commit();
        } catch (SQLException ex) {
            logger.error("Ошибка при обновлении статуса события " + event + " message=" + ex.getMessage());
            JDBCUtil.rollbackNoException(conn);
            throw new PersistenceException(ex);
        } finally {
            close(conn);
        }
    }

    /**
     * Same two-stage pattern as addOperation: PREPARED base_event, detail row under the same id,
     * then READY_TO_SEND in one commit. The RmaEvent is given the generated id before its insert,
     * so rma_event.id equals base_event.id.
     */
    public void putSystemEvent(RmaEvent event) throws PersistenceException {
        Connection conn = null;
        try {
            logger.info("Добавляю системное событие в очередь " + event);
            conn = getConnection(false);
            BaseEvent be = new BaseEvent();
            be.setCreated(new Date());
            be.setProcessed(new Date());
            be.setEventType(EventTypes.RMA_SYSTEM_EVENT_TYPE);
            be.setIsFinal(false);
            be.setLocalState(LocalEventStates.NEW_EVENT_PREPARED);

            long id = AccessorBaseEventUtil.insert(be, conn, logger);
            
            be.setId(id);
            event.setId(id);

            AccessorSystemEventUtil.insert(event, conn, logger);
            be.setLocalState(LocalEventStates.NEW_EVENT_READY_TO_SEND);
            AccessorBaseEventUtil.update(be, conn, logger);
            conn.commit();
            logger.info("Событие добавлено в очередь");
        } catch (SQLException ex) {
            logger.error("Ошибка при вставке в базу системного события message=" + ex.getMessage());
            JDBCUtil.rollbackNoException(conn);
            // The rethrown message includes the event's toString, so the failing event is
            // identifiable from the exception alone.
            throw new PersistenceException("Ошибка при вставке в базе системного события " + event + " message=" + ex.getMessage(), ex);
        } finally {
            close(conn);
        }
    }

    /**
     * Returns AccessorBaseEventUtil.isEmpty unchanged; the emptiness test is done by the accessor.
     */
    public boolean validEventQueue() throws PersistenceException {
        logger.info("Произвожу запрос проверки очереди сообщений на пустоту");
        Connection conn = null;
        try {
            conn = getConnection(true);
            return AccessorBaseEventUtil.isEmpty(conn, logger);
        } catch (SQLException ex) {
            throw new PersistenceException("Ошибка при проверке очереди событий message=" + ex.getMessage(), ex);
        } finally {
            close(conn);
        }
    }

    /**
     * Per-shift totals for a user over the from/to range. visibleAllShifts is passed through, and
     * AccessorShiftInfoUtil decides how it widens the selection.
     */
    public ShiftInfo[] getShiftInfo(String idUser, Date from, Date to, boolean visibleAllShifts) throws PersistenceException {
        Connection conn = null;
        try {
            conn = getConnection(true);
            return AccessorShiftInfoUtil.getShiftInfo(idUser, from, to, visibleAllShifts, conn, logger);
        } catch (SQLException ex) {
            logger.error("Ошибка при выборке итогов смен message=" + ex.getMessage());
            throw new PersistenceException("Ошибка при выборке итогов смен", ex);
        } finally {
            close(conn);
        }
    }

    /**
     * Cancelling from the cart writes a new operation row instead of changing an existing one. The
     * record gets a fresh base_event id, the event's created and processed times, the cancelled
     * flag, the cancelling person and the State.Error / State.ErrorCancelByDealer pair. It is
     * queued as an ordinary OPERATION_EVENT_TYPE event and moved to READY_TO_SEND before the
     * commit.
     */
    public void canselByCart(Record rec, String idPerson) throws PersistenceException {
        logger.info("Произвожу отмену операции из корзины " + rec);
        Connection conn = null;
        try {
            conn = getConnection(false);
            BaseEvent be = new BaseEvent();

            be.setCreated(new Date());
            be.setIsFinal(false);
            be.setProcessed(be.getCreated());
            be.setEventType(EventTypes.OPERATION_EVENT_TYPE);
            be.setLocalState(LocalEventStates.NEW_EVENT_PREPARED);
            logger.info("Вставляю событие для отменённого платежа " + be);

            be.setId(AccessorBaseEventUtil.insert(be, conn, logger));
            rec.setProcessed(be.getProcessed());
            // The record's own creation time is replaced with the event time.
            rec.setCreated(be.getCreated());
            rec.setId(be.getId());
            rec.setCanselled(true);
            rec.setIdPerson(idPerson);

            rec.setState(State.Error);
            rec.setSubstate(State.ErrorCancelByDealer);

            logger.info("Вставляю платёж в очередь в статусе 80,2 " + rec);

            AccessorOperationsUtil.insert(rec, conn, logger);
            be.setLocalState(LocalEventStates.NEW_EVENT_READY_TO_SEND);
            AccessorBaseEventUtil.update(be, conn, logger);

            conn.commit();
            logger.info("Событие и платёж вставлены в очередь в статусе 80,2");
        } catch (SQLException ex) {
            logger.error(ex, ex);
            JDBCUtil.rollbackNoException(conn);
            throw new PersistenceException(ex);
        } finally {
            close(conn);
        }
    }

    /**
     * Batch form of canselByCart: every record gets its own cancelled operation row and event, but
     * all of them share one transaction, so a failure on any record discards the whole batch.
     */
    public void canselAllByCart(Record[] rec, String idPerson) throws PersistenceException {
        logger.info("Произвожу отмену операций из корзины " + Arrays.toString(rec));
        Connection conn = null;
        try {
            conn = getConnection(false);
            for (Record record : rec) {
                BaseEvent be = new BaseEvent();

                be.setCreated(new Date());
                be.setIsFinal(false);
                be.setProcessed(be.getCreated());
                be.setEventType(EventTypes.OPERATION_EVENT_TYPE);
                be.setLocalState(LocalEventStates.NEW_EVENT_PREPARED);
                logger.info("Вставляю событие для отменённого платежа " + be);

                be.setId(AccessorBaseEventUtil.insert(be, conn, logger));
                record.setProcessed(be.getProcessed());
                record.setCreated(be.getCreated());
                record.setId(be.getId());
                record.setCanselled(true);
                record.setIdPerson(idPerson);

                record.setState(State.Error);
                record.setSubstate(State.ErrorCancelByDealer);

                logger.info("Вставляю платёж в очередь в статусе 80,2 " + record);

                AccessorOperationsUtil.insert(record, conn, logger);
                be.setLocalState(LocalEventStates.NEW_EVENT_READY_TO_SEND);
                AccessorBaseEventUtil.update(be, conn, logger);
            }
            logger.info("Делаю коммит");
            conn.commit();
            logger.info("Событие и платёж вставлены в очередь в статусе 80,2");
        } catch (SQLException ex) {
            logger.error(ex, ex);
            JDBCUtil.rollbackNoException(conn);
            throw new PersistenceException(ex);
        } finally {
            close(conn);
        }
    }

    /**
     * Looks a shift up by its id_server value, not by the local id.
     */
    public Shift getShifiByIdServer(long id) throws PersistenceException {
        Connection conn = null;
        try {
            conn = getConnection(true);
            return AccessorShiftUtil.fetchByIdServer(id, conn, logger);
        } catch (SQLException e) {
            throw new PersistenceException("Ошибка при запросе смены с id=" + id + " message=" + e.getMessage(), e);
        } finally {
            close(conn);
        }
    }

    /**
     * Loads an operation and its attributes on one connection. The attributes keyed "id1" and
     * "id2" are removed from the map and turned into account and account2 titles, and the rest
     * become the record's attributes. For example, keys {id1, id2, x} give both title pairs and
     * attributes {x}. Returns null without reading attributes when the operation does not exist.
     */
    public Record getOperationById(long id) throws PersistenceException {
        Connection conn = null;
        Record rec = null;
        try {
            conn = getConnection(true);
            rec = AccessorOperationsUtil.fetchById(id, conn, logger);
            if (rec != null) {
                Map<String, RmaAttribute> attrs = AccessorAttributesUtil.fetchAll(id, conn, logger);
                // Removing the key both reads its titles and keeps it out of the generic attribute
                // map set below.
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
                rec.setAttributes(attrs);
            }
            return rec;
        } catch (SQLException e) {
            throw new PersistenceException("Ошибка при запросе операции с id=" + id + " message=" + e.getMessage(), e);
        } finally {
            close(conn);
        }
    }

    /**
     * Queues a reverse-operation event that points at an existing operation. The new base_event id
     * becomes the reverse operation's id, and operation_id takes rec.getId(). Because operation_id
     * references OPERATIONS(ID), a record that was never stored makes the insert fail and the
     * event is rolled back.
     */
    public void canselPaymentByQueue(Record rec, String idPerson) throws PersistenceException {
        logger.info("Делаю отмену платежа из очереди " + rec);
        Connection conn = null;
        try {
            conn = getConnection(false);
            logger.info("Создаю событие отмены");
            BaseEvent be = new BaseEvent();
            be.setCreated(new Date());
            be.setProcessed(be.getCreated());
            be.setIsFinal(false);
            be.setLocalState(LocalEventStates.NEW_EVENT_PREPARED);
            be.setEventType(EventTypes.REVERSE_OPERATION_EVENT_TYPE);

            be.setId(AccessorBaseEventUtil.insert(be, conn, logger));
            logger.info("Событие создано " + be);
            logger.info("Добавляю операцию отмены в очередь");
            ReverseOperation rev = new ReverseOperation();
            rev.setId(be.getId());
            rev.setIdOperation(rec.getId());
            rev.setIdPersonCreate(idPerson);
            // New reverse operations always start with state 0; the comment is copied from the
            // cancelled record.
            rev.setState((short) 0);
            rev.setComment(rec.getComment());
            AccessorReveseOperation.insert(rev, conn, logger);
            conn.commit();
            logger.info("Отмена успешно добавлена в очередь");
        } catch (SQLException ex) {
            logger.error(ex, ex);
            JDBCUtil.rollbackNoException(conn);
            throw new PersistenceException(ex);
        } finally {
            close(conn);
        }
    }

    /**
     * Opens a new embedded connection on every call. create=true lets Derby create the database at
     * basePath if it does not exist yet, so the first call on a fresh install also creates the
     * files. autoCommit false is used for writes that must commit or roll back as a unit.
     */
    private Connection getConnection(boolean autoCommit) throws SQLException {
        Connection connection;
        connection = DriverManager.getConnection("jdbc:derby:" + basePath + ";create=true");
        connection.setAutoCommit(autoCommit);
        return connection;
    }

    /**
     * Null-safe, so finally blocks can call it even when the connection was never opened. Close
     * errors are logged and not thrown, so they cannot replace an exception already propagating.
     */
    private void close(Connection connection) {
        if (connection != null) {
            try {
                connection.close();
            } catch (SQLException ex) {
                logger.error( LocBundle.getMessageLog("rma.persistence.erronclsconn"), ex);
            }
        }
    }

    /**
     * Same null-safe, log-only pattern as the connection overload, for statements.
     */
    private void close(Statement statement) {
        if (statement != null) {
            try {
                statement.close();
            } catch (SQLException ex) {
                logger.error( LocBundle.getMessageLog("rma.persistence.erronclsstmt"), ex);
            }
        }
    }

    /**
     * Same null-safe, log-only pattern, for result sets.
     */
    private void close(ResultSet resultSet) {
        if (resultSet != null) {
            try {
                resultSet.close();
            } catch (SQLException ex) {
                logger.error( LocBundle.getMessageLog("rma.persistence.erronclsrs"), ex);
            }
        }
    }

    /**
     * Sets the given local state on the base_event with this id through
     * AccessorBaseEventUtil.setError, in its own transaction.
     */
    public void setErrorState(long id, short localState) throws PersistenceException {
        Connection conn = null;
        try {
            logger.info("Устанавливаю локальную ошибку для события " + id + " localState=" + localState);
            conn = getConnection(false);
            AccessorBaseEventUtil.setError(id, localState, conn, logger);
            conn.commit();
            logger.info("Ошибка установлена");
        } catch (SQLException ex) {
            logger.error(ex, ex);
            JDBCUtil.rollbackNoException(conn);
            throw new PersistenceException(ex);
        } finally {
            close(conn);
        }
    }

    /**
     * Updates the operation's statuses and the matching base_event's is_final flag in one
     * transaction, so the two cannot disagree after a commit. Only finalStatus 1 counts as final:
     * 1 gives is_final true, and 0, 2 or any other value give false. error and processingId are
     * boxed and may be null; the accessor decides how null is stored.
     */
    public void setNormalState(int id, short state, short substate, Short error, short finalStatus, Long processingId, short absState) throws PersistenceException {
        Connection conn = null;
        try {
            logger.info("Устанавливаю статус=" + state + " субстатус=" + substate + " для операции id=" + id + " isfinal=" + (finalStatus == 1));
            conn = getConnection(false);
            AccessorOperationsUtil.setNormalState(id, state, substate, error, finalStatus, processingId, absState, conn, logger);
            AccessorBaseEventUtil.setFinalState(id, finalStatus == 1, conn, logger);
            conn.commit();
            logger.info("Стутс успешно установлен");
        } catch (SQLException ex) {
            logger.error(ex, ex);
            JDBCUtil.rollbackNoException(conn);
            throw new PersistenceException(ex);
        } finally {
            close(conn);
        }
    }

    /**
     * Plain UPDATE of state and substate by id. If no operation has that id, no row changes and no
     * error is raised.
     */
    public void updateStateForOperation(long id, short state, short substate) throws PersistenceException {
        Connection conn = null;
        PreparedStatement stmt = null;
        try {
            conn = getConnection(false);
            stmt = conn.prepareStatement("update operations set state=?,substate=? where id = ?");
            stmt.setShort(1, state);
            stmt.setShort(2, substate);
            stmt.setLong(3, id);
            stmt.execute();
            conn.commit();
        } catch (SQLException ex) {
            JDBCUtil.rollbackNoException(conn);
            throw new PersistenceException("Ошибка при обновлении статуса операции id=" + id, ex);
        } finally {
            close(stmt);
            close(conn);
        }
    }

    /**
     * Returns the database product name and version joined by a space, read from connection
     * metadata. Any SQLException is logged and the method returns null instead of throwing.
     */
    public String getVersion() {
        Connection conn = null;
        try {
            conn = getConnection(true);
            DatabaseMetaData dbmd = conn.getMetaData();
            return dbmd.getDatabaseProductName() + " " + dbmd.getDatabaseProductVersion();
        } catch (SQLException ex) {
            logger.error( LocBundle.getMessageLog("rma.persistence.getdbvererr"), ex);
        } finally {
            close(conn);
        }
        return null;
    }

    /**
     * A URL with no database name shuts down the whole embedded Derby engine, not just this
     * database. Any SQLException here is swallowed, so the success message is logged whatever the
     * outcome.
     */
    public void shutdown() throws PersistenceException {
        logger.info( LocBundle.getMessageLog("rma.persistence.stoppingdb"));
        try {
            DriverManager.getConnection("jdbc:derby:;shutdown=true");
        } catch (SQLException ex) {
            // Derby always signals a successful shutdown with an SQLException
        }
        logger.info( LocBundle.getMessageLog("success"));
    }
}
