/*
 * Stores integration settings and synchronization state in a Derby database over JDBC, using one
 * connection that the constructor opens and every instance method reuses. Callers construct the
 * object, call existedOrCreate to add any missing tables, then store and load rows, and call
 * closeConnection when done. An integrator config owns sync configs, and each sync config owns
 * key/value settings, sync records, attribute definitions, registered models and synced devices;
 * foreign keys with ON DELETE CASCADE remove all of these when their parent row is deleted. Each
 * store or load method prepares one of the constant SQL strings, binds parameters by position and
 * catches SQLException instead of throwing it, so a failure shows up as a null, an empty
 * collection, false or a missing row.
 */
package persistence;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import models.af.AFTemplate;
import models.iot.IOTAttribute;
import models.iot.pm.PMAttribute;
import models.persistence.DeviceMessagingRecord;
import models.persistence.IntegratorConfig;
import models.persistence.SyncConfig;
import models.persistence.SyncRecord;

import org.apache.derby.jdbc.EmbeddedDriver;
import org.apache.log4j.Logger;

/**
 * No method calls commit, rollback or setAutoCommit, so each executeUpdate takes effect under the
 * connection's default auto-commit mode, and a multi-step save by a caller is not atomic.
 */
public class IntegratorDB {

    // Database configuration
    private final String DB_URL = "jdbc:derby://localhost:1527/osisoft;create=true";

    // Logging
    static final Logger logger = Logger.getLogger(IntegratorDB.class);

    // Table definition
    private static final String INTEGRATOR_CONFIG_TABLE = "INTEGRATOR_CONFIG";
    /**
     * These table names are used both inside the SQL strings and in the existence checks of
     * createTables; getDBTables upper-cases what it reads, so the names must stay upper case or
     * every table would look missing and be created again.
     */
    private static final String SYNC_CONFIG_TABLE = "SYNC_CONFIG";
    private static final String SYNC_CONFIG_VALUE_TABLE = "SYNC_CONFIG_VALUE";
    private static final String SYNC_RECORD_TABLE = "SYNC_RECORD";
    private static final String ATTRIBUTE_DEFINITION_TABLE = "ATTRIBUTE_DEFINITION";
    private static final String MODEL_REGISTERED_TABLE = "MODEL_REGISTERED";
    private static final String SYNCED_DEVICES_TABLE = "SYNCED_DEVICES";

    // SQL commands to insert
    private static final String SQL_INSERT_INTEGRATOR_CONFIG = "INSERT INTO " + INTEGRATOR_CONFIG_TABLE
            + " (CONFIG_ID, IOT_CS_URL, PI_SERVER_URL, PI_POINT_GATEWAY_PORT) VALUES (?, ?, ?, ?)";
    /**
     * GATEWAY_ID is left null here; storeSyncGatewayId fills it in later with
     * SQL_UPDATE_SYNC_CONFIG.
     */
    private static final String SQL_INSERT_SYNC_CONFIG = "INSERT INTO " + SYNC_CONFIG_TABLE
            + " (SYNC_ID, CONFIG_ID) VALUES (?, ?)";
    private static final String SQL_UPDATE_SYNC_CONFIG = "UPDATE " + SYNC_CONFIG_TABLE
            + " SET GATEWAY_ID = ? WHERE SYNC_ID = ?";
    /**
     * The table's primary key is (SYNC_ID, NAME), so a second value under the same name for one
     * sync fails instead of replacing the first one.
     */
    private static final String SQL_INSERT_SYNC_CONFIG_VALUE = "INSERT INTO " + SYNC_CONFIG_VALUE_TABLE
            + " (SYNC_ID, NAME, VALUE) VALUES (?, ?, ?)";
    /**
     * The eight placeholders are bound in this column order by storeSyncRecord, so adding a column
     * means changing both places.
     */
    private static final String SQL_INSERT_SYNC_RECORD = "INSERT INTO " + SYNC_RECORD_TABLE
            + " (SYNC_ID, AF_TEMPLATE_ID, AF_TEMPLATE_NAME, AF_TEMPLATE_PATH, DEVICE_MODEL_URN, IOT_BUSINESS_MODEL, LAST_SYNC_TIME, SYNC_COUNT) VALUES (?, ?, ?, ?, ?, ?, ?, ?)";
    /**
     * The match is on AF_TEMPLATE_ID alone, so rows with that template id under every sync id are
     * incremented together; an id with no row updates nothing and raises no error.
     */
    private static final String SQL_UPDATE_SYNC_RECORD_COUNT = "UPDATE " + SYNC_RECORD_TABLE
            + " SET SYNC_COUNT = SYNC_COUNT + 1 WHERE AF_TEMPLATE_ID = ?";
    /**
     * Deleting the SYNC_CONFIG row also removes the dependent rows in SYNC_CONFIG_VALUE,
     * SYNC_RECORD, ATTRIBUTE_DEFINITION, MODEL_REGISTERED and SYNCED_DEVICES through their ON
     * DELETE CASCADE keys.
     */
    private static final String SQL_DELETE_SYNC_CONFIG = "DELETE FROM " + SYNC_CONFIG_TABLE
            + " sr WHERE sr.SYNC_ID = ?";
    /**
     * TYPE must be one of the values allowed by CH_ATTRIBUTE_TYPE, or the insert fails on the
     * check constraint.
     */
    private static final String SQL_INSERT_ATTRIBUTE_DEFINITION = "INSERT INTO " + ATTRIBUTE_DEFINITION_TABLE
            + " (SYNC_ID, AF_TEMPLATE_ID, AF_ATTRIBUTE_NAME, NAME, TYPE, DEVICE_MODEL_URN, DEFAULT_VALUE) VALUES (?, ?, ?, ?, ?, ?, ?)";
    /**
     * Parameter order here is SYNC_ID, APP_NAME, AF_ASSET_ID, which differs from the column order
     * in the CREATE statement; storeModelRegistered binds in this order.
     */
    private static final String SQL_INSERT_MODEL_REGISTERED = "INSERT INTO " + MODEL_REGISTERED_TABLE
            + " (SYNC_ID, APP_NAME, AF_ASSET_ID, IOT_MODEL_ID, IOT_MODEL_TYPE) VALUES (?, ?, ?, ?, ?)";
    /**
     * Every column of SYNCED_DEVICES is NOT NULL, so a null argument for any of these seven
     * placeholders makes the insert fail.
     */
    private static final String SQL_INSERT_SYNCED_DEVICE = "INSERT INTO " + SYNCED_DEVICES_TABLE
            + " (SYNC_ID, DEVICE_ID, DEVICE_MODEL_URN, ATTRIBUTE_NAME, PI_POINT_WEB_ID, RECORDED_DATA_URL, UNIT) VALUES (?, ?, ?, ?, ?, ?, ?)";
    // SQL commands to get
    private static final String SQL_GET_INTEGRATOR_CONFIG = "SELECT * FROM " + INTEGRATOR_CONFIG_TABLE
            + " ic WHERE ic.CONFIG_ID = ?";
    /**
     * Takes no parameter; it is still run through a PreparedStatement so it can use the same
     * parsing path as the single-id lookup.
     */
    private static final String SQL_GET_ALL_INTEGRATOR_CONFIGS = "SELECT * FROM " + INTEGRATOR_CONFIG_TABLE;
    /**
     * SYNC_ID is the primary key, so this returns at most one row; both loadSyncConfig and
     * loadSyncGatewayConfig read from it.
     */
    private static final String SQL_GET_SYNC_CONFIG = "SELECT * FROM " + SYNC_CONFIG_TABLE + " sc WHERE sc.SYNC_ID = ?";
    private static final String SQL_GET_SYNC_CONFIG_VALUE = "SELECT * FROM " + SYNC_CONFIG_VALUE_TABLE + " sc WHERE sc.SYNC_ID = ?";
    /**
     * AF_TEMPLATE_PATH is not part of any key, so several rows under different sync ids can match;
     * loadSyncRecordBase keeps only the first one returned.
     */
    private static final String SQL_GET_SYNC_RECORD_FROM_PATH = "SELECT * FROM " + SYNC_RECORD_TABLE + " sr WHERE sr.AF_TEMPLATE_PATH = ?";
    /**
     * AF_TEMPLATE_NAME is not unique either, and with no ORDER BY the row that
     * loadSyncRecordFromName returns among several matches is not fixed.
     */
    private static final String SQL_GET_SYNC_RECORD_FROM_TEMP_NAME = "SELECT * FROM " + SYNC_RECORD_TABLE + " sr WHERE sr.AF_TEMPLATE_NAME = ?";
    /**
     * Returns every sync record of one sync, one for each template id, because (SYNC_ID,
     * AF_TEMPLATE_ID) is the primary key.
     */
    private static final String SQL_GET_SYNC_RECORD_FROM_SYNC_NAME = "SELECT * FROM " + SYNC_RECORD_TABLE + " sr WHERE sr.SYNC_ID = ?";
    /**
     * Filters by both sync and template, so definitions stored for the same template under another
     * sync id are not returned.
     */
    private static final String SQL_GET_ATTRIBUTE_DEFINITION = "SELECT * FROM " + ATTRIBUTE_DEFINITION_TABLE + " ad WHERE ad.SYNC_ID = ? AND ad.AF_TEMPLATE_ID = ?";
    /**
     * (AF_ASSET_ID, APP_NAME) is the primary key of MODEL_REGISTERED, so this yields at most one
     * row.
     */
    private static final String SQL_GET_MODEL_REGISTERED = "SELECT * FROM " + MODEL_REGISTERED_TABLE + " ar WHERE ar.AF_ASSET_ID = ? AND APP_NAME = ?";
    /**
     * Returns all models of one sync and app; loadModelsRegistered turns the rows into an
     * id-to-type map.
     */
    private static final String SQL_GET_MODELS_REGISTERED = "SELECT * FROM " + MODEL_REGISTERED_TABLE + " ar WHERE ar.SYNC_ID = ? AND APP_NAME = ?";
    private static final String SQL_GET_SYNCED_DEVICES ="SELECT * FROM " + SYNCED_DEVICES_TABLE + " dm WHERE dm.SYNC_ID = ?";
    /**
     * DEVICE_ID alone is the primary key of SYNCED_DEVICES, so this finds the row only when the
     * device was stored under this same sync id.
     */
    private static final String SQL_GET_SYNCED_DEVICE ="SELECT * FROM " + SYNCED_DEVICES_TABLE + " dm WHERE dm.SYNC_ID = ? AND dm.DEVICE_ID = ?";
    // SQL commands to create table
    private static final String SQL_CREATE_INTEGRATOR_CONFIG_TABLE = "CREATE TABLE " + INTEGRATOR_CONFIG_TABLE + " ( "
            + " CONFIG_ID VARCHAR(255) PRIMARY KEY NOT NULL, "
            + "  IOT_CS_URL VARCHAR(255) NOT NULL, "
            + "  PI_SERVER_URL VARCHAR(255) NOT NULL, "
            + "  PI_POINT_GATEWAY_PORT INTEGER )";
    /**
     * CONFIG_ID must name an existing INTEGRATOR_CONFIG row, so storeIntegratorConfig has to run
     * before storeSyncConfig for that config.
     */
    private static final String SQL_CREATE_SYNC_CONFIG_TABLE = "CREATE TABLE " + SYNC_CONFIG_TABLE + " ( "
            + " SYNC_ID VARCHAR(255) PRIMARY KEY NOT NULL, "
            + "  CONFIG_ID VARCHAR(255) NOT NULL REFERENCES " + INTEGRATOR_CONFIG_TABLE + "(CONFIG_ID) ON DELETE CASCADE, "
            + "  GATEWAY_ID VARCHAR(255) )";
    /**
     * Settings are stored as name/value pairs per sync; loadSyncConfigValue reads only the names
     * iotapp, mapping and aft.
     */
    private static final String SQL_CREATE_SYNC_CONFIG_VALUE_TABLE = "CREATE TABLE " + SYNC_CONFIG_VALUE_TABLE + " ( "
            + " SYNC_ID VARCHAR(255) NOT NULL REFERENCES " + SYNC_CONFIG_TABLE + " (SYNC_ID) ON DELETE CASCADE, "
            + "  NAME VARCHAR(255) NOT NULL, "
            + "  VALUE VARCHAR(255), "
            + "  PRIMARY KEY (SYNC_ID, NAME) )";
    /**
     * LAST_SYNC_TIME is a DATE, so only the day is kept and the time of day is lost; SYNC_COUNT
     * starts at 0 when not given and is raised one at a time by increaseSyncRecord.
     */
    private static final String SQL_CREATE_SYNC_RECORD_TABLE = "CREATE TABLE " + SYNC_RECORD_TABLE + " ( "
            + " SYNC_ID VARCHAR(255) REFERENCES " + SYNC_CONFIG_TABLE + "(SYNC_ID) ON DELETE CASCADE, "
            + "  AF_TEMPLATE_ID VARCHAR(255) NOT NULL, "
            + "  AF_TEMPLATE_NAME VARCHAR(255) NOT NULL, "
            + "  AF_TEMPLATE_PATH VARCHAR(255) NOT NULL, "
            + "  DEVICE_MODEL_URN VARCHAR(255), "
            + "  IOT_BUSINESS_MODEL VARCHAR(255) NOT NULL constraint CH_IOT_BUSINESS_MODEL check ( "
            + "  IOT_BUSINESS_MODEL IN ('Asset', 'AssetType', 'Machine', 'Factory', 'FactoryFloorPlan', 'FactoryManager', 'Product', 'MaintenanceSchedule', 'ProductionLine', 'ProductionPlan', 'RoutingTask', 'Rule')), "
            + " LAST_SYNC_TIME DATE, "
            + "  SYNC_COUNT INT DEFAULT 0, "
            + "  PRIMARY KEY (SYNC_ID, AF_TEMPLATE_ID))";
    /**
     * The TYPE values must match the constant names of the value-type enums, because the loaders
     * rebuild the type with valueOf; the primary key leaves out SYNC_ID, so the same template
     * attribute and urn cannot be defined under two syncs.
     */
    private static final String SQL_CREATE_ATTRIBUTE_DEFINITION_TABLE = "CREATE TABLE " + ATTRIBUTE_DEFINITION_TABLE + " ( "
            + " SYNC_ID VARCHAR(255) NOT NULL REFERENCES " + SYNC_CONFIG_TABLE + "(SYNC_ID) ON DELETE CASCADE, "
            + "  AF_TEMPLATE_ID VARCHAR(255) NOT NULL, "
            + "  AF_ATTRIBUTE_NAME VARCHAR(255) NOT NULL, "
            + "  NAME VARCHAR(255) NOT NULL, "
            + "  TYPE VARCHAR(255) NOT NULL constraint CH_ATTRIBUTE_TYPE check ( "
            + "    TYPE IN ('STRING','NUMBER','BOOLEAN','INTEGER', 'DATETIME', 'DEVICE', 'LIST', 'DATE')), "
            + " DEVICE_MODEL_URN VARCHAR(255), "
            + "  DEFAULT_VALUE VARCHAR(255), "
            + "  PRIMARY KEY (AF_TEMPLATE_ID, AF_ATTRIBUTE_NAME, DEVICE_MODEL_URN) )";
    /**
     * The IOT_MODEL_TYPE list includes MachineType, which the IOT_BUSINESS_MODEL check of
     * SYNC_RECORD does not allow.
     */
    private static final String SQL_CREATE_MODEL_REGISTERED_TABLE = "CREATE TABLE " + MODEL_REGISTERED_TABLE + " ( "
            + " AF_ASSET_ID VARCHAR(255) NOT NULL, "
            + " SYNC_ID VARCHAR(255) NOT NULL REFERENCES " + SYNC_CONFIG_TABLE + "(SYNC_ID) ON DELETE CASCADE, "
            + "  APP_NAME VARCHAR(255) NOT NULL, "
            + "  IOT_MODEL_ID VARCHAR(255) NOT NULL, "
            + " IOT_MODEL_TYPE VARCHAR(255) NOT NULL constraint CH_IOT_MODEL_TYPE check ( "
            + "  IOT_MODEL_TYPE IN ('Asset', 'AssetType', 'Machine', 'MachineType', 'Factory', 'FactoryFloorPlan', 'FactoryManager', 'Product', 'MaintenanceSchedule', 'ProductionLine', 'ProductionPlan', 'RoutingTask', 'Rule')), "
            + " PRIMARY KEY (AF_ASSET_ID, APP_NAME))";
    /**
     * DEVICE_ID is the sole primary key, so one device can hold only one row here, which means one
     * attribute, one PI point and one sync; RECORDED_DATA_URL allows 1000 characters where the
     * other columns allow 255.
     */
    private static final String SQL_CREATE_SYNCED_DEVICES_TABLE = "CREATE TABLE " + SYNCED_DEVICES_TABLE + " ( "
            + " SYNC_ID VARCHAR(255) NOT NULL REFERENCES " + SYNC_CONFIG_TABLE + "(SYNC_ID) ON DELETE CASCADE, "
            + "  DEVICE_ID VARCHAR(255) PRIMARY KEY NOT NULL, "
            + "  DEVICE_MODEL_URN VARCHAR(255) NOT NULL, "
            + "  ATTRIBUTE_NAME VARCHAR(255) NOT NULL, "
            + "  PI_POINT_WEB_ID VARCHAR(255) NOT NULL, "
            + "  RECORDED_DATA_URL VARCHAR(1000) NOT NULL, "
            + "  UNIT VARCHAR(255) NOT NULL )";

    /**
     * Opened once in the constructor; if that attempt fails it stays null, and the methods that
     * catch only SQLException then throw NullPointerException from conn.prepareStatement.
     */
    private Connection conn;

    /**
     * Registers the Derby driver with DriverManager before asking it for a connection to DB_URL;
     * any failure is logged, so the constructor never throws and leaves conn null.
     */
    public IntegratorDB() {
        try {
            DriverManager.registerDriver(new EmbeddedDriver());
            conn = DriverManager.getConnection(DB_URL);
        } catch (Exception e) {
            logger.error(e.getMessage());
            logger.error(e.getStackTrace().toString());
        }
    }

    /**
     * Reads the names that already exist and creates only the missing tables, so calling it again
     * once every table is present creates nothing.
     */
    public void existedOrCreate() {
        try {
            Set<String> tables = getDBTables(conn);
            createTables(conn, tables);
        } catch (Exception e) {
            logger.error("Error Creating the Tables");
            logger.error(e.getStackTrace().toString());
        }

    }

    /**
     * Afterwards every method that uses conn fails, so this must be the last call on the instance.
     */
    public void closeConnection() {
        try {
            conn.close();
        } catch (Exception e) {
            logger.error("Error closing connection");
            logger.error(e.getStackTrace().toString());
        }
    }

    /**
     * Drops child tables before their parents, because a table still referenced by a foreign key
     * cannot be dropped; existedOrCreate can then rebuild the schema.
     */
    public void dropTables() {
        logger.info("Checking for existing tables.");
        try (Statement stmt = conn.createStatement()) {
            // All drops share one try, so the first failure stops the rest; for example, if
            // SYNCED_DEVICES is already missing, the first DROP fails and all seven tables are
            // left as they were.
            try {
                // Order matter for dropping the table
                stmt.execute("DROP TABLE " + SYNCED_DEVICES_TABLE);
                logger.info(SYNCED_DEVICES_TABLE + " table dropped.");
                stmt.execute("DROP TABLE " + MODEL_REGISTERED_TABLE);
                logger.info(MODEL_REGISTERED_TABLE + " table dropped.");
                stmt.execute("DROP TABLE " + ATTRIBUTE_DEFINITION_TABLE);
                logger.info(ATTRIBUTE_DEFINITION_TABLE + " table dropped.");
                stmt.execute("DROP TABLE " + SYNC_RECORD_TABLE);
                logger.info(SYNC_RECORD_TABLE + " table dropped.");
                stmt.execute("DROP TABLE " + SYNC_CONFIG_VALUE_TABLE);
                logger.info(SYNC_CONFIG_VALUE_TABLE + " table dropped.");
                stmt.execute("DROP TABLE " + SYNC_CONFIG_TABLE);
                logger.info(SYNC_CONFIG_TABLE + " table dropped.");
                stmt.execute("DROP TABLE " + INTEGRATOR_CONFIG_TABLE);
                logger.info(INTEGRATOR_CONFIG_TABLE + " table dropped.");
                logger.info("\n----------------------\n");
            } catch (SQLException ex) {
                logger.error("ERROR: " + ex.getMessage());
            }
        } catch (SQLException ex) {
            logger.error("ERROR: " + ex.getMessage());
        }

    }

    /**
     * Each create is attempted even if an earlier one failed, because createTable only logs
     * errors; a child table whose parent could not be created then fails on its REFERENCES clause.
     */
    public static void createTables(Connection conn, Set<String> existTables) {
        // Ordering is important here
        if (!existTables.contains(INTEGRATOR_CONFIG_TABLE)) {
            createTable(conn, INTEGRATOR_CONFIG_TABLE, SQL_CREATE_INTEGRATOR_CONFIG_TABLE);
        }
        if (!existTables.contains(SYNC_CONFIG_TABLE)) {
            createTable(conn, SYNC_CONFIG_TABLE, SQL_CREATE_SYNC_CONFIG_TABLE);
        }
        if (!existTables.contains(SYNC_CONFIG_VALUE_TABLE)) {
            createTable(conn, SYNC_CONFIG_VALUE_TABLE, SQL_CREATE_SYNC_CONFIG_VALUE_TABLE);
        }
        if (!existTables.contains(SYNC_RECORD_TABLE)) {
            createTable(conn, SYNC_RECORD_TABLE, SQL_CREATE_SYNC_RECORD_TABLE);
        }
        if (!existTables.contains(ATTRIBUTE_DEFINITION_TABLE)) {
            createTable(conn, ATTRIBUTE_DEFINITION_TABLE, SQL_CREATE_ATTRIBUTE_DEFINITION_TABLE);
        }
        if (!existTables.contains(MODEL_REGISTERED_TABLE)) {
            createTable(conn, MODEL_REGISTERED_TABLE, SQL_CREATE_MODEL_REGISTERED_TABLE);
        }
        if (!existTables.contains(SYNCED_DEVICES_TABLE)) {
            createTable(conn, SYNCED_DEVICES_TABLE, SQL_CREATE_SYNCED_DEVICES_TABLE);
        }
    }

    /**
     * Runs one CREATE statement with its own Statement, closed by try-with-resources, and logs
     * instead of throwing so createTables can move on to the next table.
     */
    private static void createTable(Connection conn, String tableName, String createSql) {
        logger.info("Creating table " + tableName);
        try (Statement stmt = conn.createStatement()) {
            // create the table
            stmt.execute(createSql);
            logger.info(tableName + " table created.");
        } catch (SQLException ex) {
            logger.error("ERROR: " + ex.getMessage());
        }
    }

    /**
     * Collects both tables and views, so a view with one of the table names also counts as
     * existing and stops that table from being created.
     */
    private Set<String> getDBTables(Connection targetDBConn) throws SQLException {
        Set<String> set = new HashSet<>();
        DatabaseMetaData dbmeta = targetDBConn.getMetaData();

        readDBTable(set, dbmeta, "TABLE", null);
        readDBTable(set, dbmeta, "VIEW", null);

        return set;
    }

    /**
     * A null schema, and a null table name pattern, mean no filtering in
     * DatabaseMetaData.getTables, so names from every schema in the database are added.
     */
    private void readDBTable(Set<String> set, DatabaseMetaData dbmeta,
                             String searchCriteria, String schema) throws SQLException {
        try (ResultSet rs = dbmeta.getTables(null, schema, null,
                new String[]{searchCriteria})) {
            while (rs.next()) {
                // Derby keeps unquoted identifiers in upper case; upper-casing here as well makes
                // the contains checks in createTables match the constant names.
                set.add(rs.getString("TABLE_NAME").toUpperCase());
            }
        }
    }

    // Store integration information
    public void storeIntegratorConfig(String configName, String iotcs, String pis, int port) {
        // A CONFIG_ID that already exists breaks the primary key, and the error is only logged;
        // the debug message after the block is written whether or not the insert succeeded.
        try (PreparedStatement pstmt = conn.prepareStatement(SQL_INSERT_INTEGRATOR_CONFIG)) {
            int index = 0;
            // The pre-increment makes index run 1, 2, 3, 4, which are JDBC's 1-based parameter
            // positions.
            pstmt.setString(++index, configName);
            pstmt.setString(++index, iotcs);
            pstmt.setString(++index, pis);
            pstmt.setInt(++index, port);
            pstmt.executeUpdate();
        } catch (SQLException e) {
            logger.error(e.getMessage());
            logger.error(e.getStackTrace().toString());
        }
        logger.debug("Stored entry in INTEGRATOR_CONFIG (" + configName + ", " + iotcs + ", " + pis + ", " + port + ")");
    }

    public IntegratorConfig loadIntegratorConfig(String id) {
        try (PreparedStatement pstmt = conn.prepareStatement(SQL_GET_INTEGRATOR_CONFIG)) {
            pstmt.setString(1, id);
            try (ResultSet rs = pstmt.executeQuery()) {
                // An id that matches no row gives null, as an SQLException does.
                List<IntegratorConfig> configs = parseIntegratorConfig(rs);
                // CONFIG_ID is the primary key, so the list holds zero or one element, and get(0)
                // is that single config.
                return configs.isEmpty() ? null : configs.get(0);
            }
        } catch (SQLException e) {
            logger.error(e.getMessage());
            logger.error(e.getStackTrace().toString());
        }
        return null;
    }

    /**
     * Returns an empty list when the table has no rows but null when the query fails, so callers
     * must check for both.
     */
    public List<IntegratorConfig> loadAllIntegratorConfigs() {
        try (PreparedStatement pstmt = conn.prepareStatement(SQL_GET_ALL_INTEGRATOR_CONFIGS)) {
            try (ResultSet rs = pstmt.executeQuery()) {
                return parseIntegratorConfig(rs);
            }
        } catch (SQLException e) {
            logger.error(e.getMessage());
            logger.error(e.getStackTrace().toString());
        }
        return null;
    }

    /**
     * getInt gives 0 when PI_POINT_GATEWAY_PORT is SQL NULL, since that column may be null, so a
     * missing port is read as port 0.
     */
    private List<IntegratorConfig> parseIntegratorConfig(ResultSet rs) throws SQLException {
        List<IntegratorConfig> result = new ArrayList<>();
        while (rs.next()) {
            String id = rs.getString("CONFIG_ID");
            String rawIotURL = rs.getString("IOT_CS_URL");
            String rawPiURL = rs.getString("PI_SERVER_URL");
            int port = rs.getInt("PI_POINT_GATEWAY_PORT");
            result.add(new IntegratorConfig(id, rawIotURL, rawPiURL, port));
        }
        return result;
    }

    // Store synchronize application information
    public void storeSyncConfig(String syncName, String configName) {
        // configName must already exist in INTEGRATOR_CONFIG, and syncName must be new, or the
        // insert fails on the foreign key or primary key and is only logged.
        try (PreparedStatement pstmt = conn.prepareStatement(SQL_INSERT_SYNC_CONFIG)) {
            pstmt.setString(1, syncName);
            pstmt.setString(2, configName);
            pstmt.executeUpdate();
        } catch (SQLException e) {
            logger.error(e.getMessage());
            logger.error(e.getStackTrace().toString());
        }
        logger.debug("Stored entry in SYNC_CONFIG (" + syncName + ", " + configName + ")");
    }

    /**
     * An unknown syncName updates zero rows, which is not an error, so nothing signals that the
     * gateway id was not stored.
     */
    public void storeSyncGatewayId(String syncName, String gatewayId) {
        try (PreparedStatement pstmt = conn.prepareStatement(SQL_UPDATE_SYNC_CONFIG)) {
            pstmt.setString(1, gatewayId);
            pstmt.setString(2, syncName);
            pstmt.executeUpdate();
        } catch (SQLException e) {
            logger.error(e.getMessage());
            logger.error(e.getStackTrace().toString());
        }
        logger.debug("Updated gatewayId in SYNC_CONFIG (" + syncName + ", " + gatewayId + ")");
    }

    /**
     * value may be null, as the VALUE column allows it; a second call with the same syncName and
     * name fails on the primary key.
     */
    public void storeSyncConfigValue(String syncName, String name, String value) {
        try (PreparedStatement pstmt = conn.prepareStatement(SQL_INSERT_SYNC_CONFIG_VALUE)) {
            pstmt.setString(1, syncName);
            pstmt.setString(2, name);
            pstmt.setString(3, value);
            pstmt.executeUpdate();
        } catch (SQLException e) {
            logger.error(e.getMessage());
            logger.error(e.getStackTrace().toString());
        }
        logger.debug("Stored entry in SYNC_CONFIG_VALUE (" + syncName + ", " + name + ", " + value + ")");
    }

    /**
     * Returns the CONFIG_ID that owns the sync, or null when the sync does not exist or the query
     * fails; JDBC column labels are case-insensitive, so config_id matches CONFIG_ID.
     */
    public String loadSyncConfig(String syncName) {
        String configId = null;
        try (PreparedStatement pstmt = conn.prepareStatement(SQL_GET_SYNC_CONFIG)) {
            pstmt.setString(1, syncName);
            try (ResultSet rs = pstmt.executeQuery()) {
                if (rs.next()) {
                    configId = rs.getString("config_id");
                }
            }
        } catch (SQLException e) {
            logger.error(e.getMessage());
            logger.error(e.getStackTrace().toString());
        }
        return configId;
    }

    /**
     * A missing sync is only logged, and the method still runs the value query; with no matching
     * rows it returns a SyncConfig whose config name, template paths, app name and mapping path
     * are all null.
     */
    public SyncConfig loadSyncConfigValue(String syncName) {
        String configName = loadSyncConfig(syncName);
        if (configName == null) {
            logger.error("Sync name not found");
        }
        try (PreparedStatement pstmt = conn.prepareStatement(SQL_GET_SYNC_CONFIG_VALUE)) {
            pstmt.setString(1, syncName);
            try (ResultSet rs = pstmt.executeQuery()) {
                String iotAppName = null;
                String mappingFilePath = null;
                Set<String> templatePath = null;
                while (rs.next()) {
                    String name = rs.getString("name");
                    String value = rs.getString("value");
                    // Names other than iotapp, mapping and aft are skipped; NAME is NOT NULL, so
                    // switching on the string cannot meet null.
                    switch (name) {
                        case "iotapp":
                            iotAppName = value;
                            break;
                        case "mapping":
                            mappingFilePath = value;
                            break;
                        case "aft":
                            // A new set is made for each aft row; since (SYNC_ID, NAME) is unique
                            // there is at most one such row, so templatePath is either null or a
                            // one-element set.
                            templatePath = new HashSet<>();
                            templatePath.add(value);
                            break;
                    }
                }
                return new SyncConfig(syncName, configName, templatePath, iotAppName, mappingFilePath);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * This reads the GATEWAY_ID column of SYNC_CONFIG, written by storeSyncGatewayId.
     */
    public String loadSyncGatewayConfig(String syncName) {
        try (PreparedStatement pstmt = conn.prepareStatement(SQL_GET_SYNC_CONFIG)) {
            pstmt.setString(1, syncName);
            try (ResultSet rs = pstmt.executeQuery()) {
                // SYNC_ID is the primary key, so the loop runs at most once; null comes back when
                // the sync is missing, when no gateway id was ever stored, or when the query
                // fails.
                while (rs.next()) {
                    return rs.getString("GATEWAY_ID");
                }
            }
        } catch (SQLException e) {
            logger.error(e.getMessage());
            logger.error(e.getStackTrace().toString());
        }
        return null;
    }

    /**
     * The template's web id becomes AF_TEMPLATE_ID, and iotBO must be one of the
     * IOT_BUSINESS_MODEL values allowed by the check constraint, or the insert fails and is only
     * logged.
     */
    public void storeSyncRecord(String syncName, AFTemplate template, String deviceModelUrn, String iotBO, int count) {
        try (PreparedStatement pstmt = conn.prepareStatement(SQL_INSERT_SYNC_RECORD)) {
            int index = 0;
            pstmt.setString(++index, syncName);
            pstmt.setString(++index, template.getWebId());
            pstmt.setString(++index, template.getName());
            pstmt.setString(++index, template.getPath());
            pstmt.setString(++index, deviceModelUrn);
            pstmt.setString(++index, iotBO);
            Date now = new Date();
            // java.util.Date is turned into java.sql.Date through its millisecond value so that
            // setDate accepts it; the DATE column then keeps only the current day.
            pstmt.setDate(++index, new java.sql.Date(now.getTime()));
            pstmt.setInt(++index, count);
            pstmt.executeUpdate();
        } catch (SQLException e) {
            logger.error(e.getMessage());
            logger.error(e.getStackTrace().toString());
        }
        logger.debug("Stored entry in SYNC_RECORD for template " + template.getWebId());
    }

    /**
     * Adds 1 to SYNC_COUNT for each row with this template id; a count written by storeSyncRecord
     * as 3 becomes 4 after one call.
     */
    public void increaseSyncRecord(String templateId) {
        try (PreparedStatement pstmt = conn.prepareStatement(SQL_UPDATE_SYNC_RECORD_COUNT)) {
            pstmt.setString(1, templateId);
            pstmt.executeUpdate();
        } catch (SQLException e) {
            logger.error(e.getMessage());
            logger.error(e.getStackTrace().toString());
        }
    }

    // Deletes the sync config and related entries in other tables
    public void deleteSyncConfig(String syncName) {
        // A syncName that does not exist deletes nothing and raises no error.
        try (PreparedStatement pstmt = conn.prepareStatement(SQL_DELETE_SYNC_CONFIG)) {
            int index = 0;
            pstmt.setString(++index, syncName);
            pstmt.executeUpdate();
        } catch (SQLException e) {
            logger.error(e.getMessage());
            logger.error(e.getStackTrace().toString());
        }
        logger.debug("Deleted entry in SYNC_RECORD for syncName " + syncName);
    }

    // Attribute definition
    public void storeAttributeDefinition(String syncId, String templateId,
                                         String afAttributeName, IOTAttribute attribute, String urn) {
        // The type's toString value must be one of the names allowed by CH_ATTRIBUTE_TYPE, and the
        // default value goes through setObject into a VARCHAR column; loadAttributeDefinitions
        // parses it back according to the stored TYPE.
        try (PreparedStatement pstmt = conn.prepareStatement(SQL_INSERT_ATTRIBUTE_DEFINITION)) {
            int index = 0;
            pstmt.setString(++index, syncId);
            pstmt.setString(++index, templateId);
            pstmt.setString(++index, afAttributeName);
            pstmt.setString(++index, attribute.getName());
            pstmt.setString(++index, attribute.getType().toString());
            pstmt.setString(++index, urn);
            pstmt.setObject(++index, attribute.getDefaultValue());
            pstmt.executeUpdate();
        } catch (SQLException e) {
            logger.error(e.getMessage());
            logger.error(e.getStackTrace().toString());
        }
        logger.debug("Stored entry in ATTRIBUTE_DEFINITION for template " + templateId);
    }

    /**
     * Writes to the same table as storeAttributeDefinition, so both kinds of definition share one
     * primary key and can clash on the same template, attribute name and urn.
     */
    public void storePMAttributeDefinition(String syncId, String templateId,
                                         String afAttributeName, PMAttribute attribute, String urn) {
        try (PreparedStatement pstmt = conn.prepareStatement(SQL_INSERT_ATTRIBUTE_DEFINITION)) {
            int index = 0;
            pstmt.setString(++index, syncId);
            pstmt.setString(++index, templateId);
            pstmt.setString(++index, afAttributeName);
            pstmt.setString(++index, attribute.getName());
            pstmt.setString(++index, attribute.getType().toString());
            pstmt.setString(++index, urn);
            pstmt.setObject(++index, attribute.getValue());
            pstmt.executeUpdate();
        } catch (SQLException e) {
            logger.error(e.getMessage());
            logger.error(e.getStackTrace().toString());
        }
        logger.debug("Stored entry in ATTRIBUTE_DEFINITION for template " + templateId);
    }

    /**
     * Builds a map keyed by AF attribute name; if two rows share a name with different urns, the
     * row read later replaces the earlier one. The result is empty when nothing matches and null
     * when the query fails.
     */
    public Map<String, IOTAttribute> loadAttributeDefinitions(String syncName, String templateId) {
        Map<String, IOTAttribute> attributes = new HashMap<>();
        try (PreparedStatement pstmt = conn.prepareStatement(SQL_GET_ATTRIBUTE_DEFINITION)) {
            pstmt.setString(1, syncName);
            pstmt.setString(2, templateId);
            try (ResultSet rs = pstmt.executeQuery()) {
                while (rs.next()) {
                    String afAttributeName = rs.getString("AF_ATTRIBUTE_NAME");
                    String name = rs.getString("NAME");
                    // An unknown TYPE string makes valueOf throw IllegalArgumentException, which
                    // the SQLException catch does not handle.
                    IOTAttribute.ValueType type = IOTAttribute.ValueType.valueOf(rs.getString("TYPE"));
                    String deviceModelUrn = null;
                    Object defaultValue = null;
                    String defaultValueString = rs.getString("DEFAULT_VALUE");
                    // For DEVICE the urn is kept and any default is ignored; for example, TYPE
                    // INTEGER with default 42 gives Integer 42, NUMBER with 3.5 gives Double 3.5,
                    // and BOOLEAN with true stays the String true. A default that does not parse
                    // throws NumberFormatException.
                    if (type == IOTAttribute.ValueType.DEVICE) {
                        deviceModelUrn = rs.getString("DEVICE_MODEL_URN");
                    } else if (defaultValueString != null && type == IOTAttribute.ValueType.INTEGER) {
                        defaultValue = Integer.parseInt(defaultValueString);
                    } else if (defaultValueString != null && type == IOTAttribute.ValueType.NUMBER) {
                        defaultValue = Double.parseDouble(defaultValueString);
                    } else if (defaultValueString != null){
                        defaultValue = defaultValueString;
                    }
                    IOTAttribute attr = new IOTAttribute();
                    attr.setName(name);
                    attr.setType(type);
                    attr.setDeviceModel(deviceModelUrn);
                    attr.setDefaultValue(defaultValue);
                    attributes.put(afAttributeName, attr);
                }
            }
        } catch (SQLException e) {
            logger.error(e.getMessage());
            logger.error(e.getStackTrace().toString());
            return null;
        }
        return attributes;
    }

    /**
     * Works like loadAttributeDefinitions but parses TYPE with the PMAttribute enum and passes the
     * default back as its raw string whatever the type, with no numeric parsing.
     */
    public Map<String, PMAttribute> loadPMAttributeDefinitions(String syncName, String templateId) {
        Map<String, PMAttribute> attributes = new HashMap<>();
        try (PreparedStatement pstmt = conn.prepareStatement(SQL_GET_ATTRIBUTE_DEFINITION)) {
            pstmt.setString(1, syncName);
            pstmt.setString(2, templateId);
            try (ResultSet rs = pstmt.executeQuery()) {
                while (rs.next()) {
                    String afAttributeName = rs.getString("AF_ATTRIBUTE_NAME");
                    String name = rs.getString("NAME");
                    PMAttribute.ValueType type = PMAttribute.ValueType.valueOf(rs.getString("TYPE"));
                    String deviceModelUrn = null;
                    String defaultValueString = rs.getString("DEFAULT_VALUE");
                    if (type == PMAttribute.ValueType.DEVICE) {
                        deviceModelUrn = rs.getString("DEVICE_MODEL_URN");
                    }
                    PMAttribute attr = new PMAttribute();
                    attr.setName(name);
                    attr.setType(type);
                    attr.setDeviceModel(deviceModelUrn);
                    if (defaultValueString != null) {
                        attr.setValue(defaultValueString);
                    }
                    attributes.put(afAttributeName, attr);
                }
            }
        } catch (SQLException e) {
            logger.error(e.getMessage());
            logger.error(e.getStackTrace().toString());
            return null;
        }
        return attributes;
    }

    /**
     * Returns the first row whose path matches, or null when none matches or the query fails; the
     * path passed in is used for the record rather than being read back.
     */
    public SyncRecord loadSyncRecordBase(String templatePath) {
        try (PreparedStatement pstmt = conn.prepareStatement(SQL_GET_SYNC_RECORD_FROM_PATH)) {
            logger.debug("Loading sync record .. ");
            pstmt.setString(1, templatePath);
            try (ResultSet rs = pstmt.executeQuery()) {
                while (rs.next()) {
                    logger.debug("Loaded sync record .. ");
                    String afTemplateId = rs.getString("AF_TEMPLATE_ID");
                    String afTemplateName = rs.getString("AF_TEMPLATE_NAME");
                    String deviceModel = rs.getString("DEVICE_MODEL_URN");
                    String iotBO = rs.getString("IOT_BUSINESS_MODEL");
                    java.sql.Date lastSyncTime = rs.getDate("LAST_SYNC_TIME");
                    int syncCount = rs.getInt("SYNC_COUNT");
                    return new SyncRecord(afTemplateId, afTemplateName, templatePath, deviceModel, iotBO, lastSyncTime, syncCount);
                }
            }
        } catch (SQLException e) {
            logger.error(e.getMessage());
            logger.error(e.getStackTrace().toString());
        }
        logger.debug("No record in db");
        return null;
    }

    /**
     * Same as loadSyncRecordBase but looks the template up by name; the name passed in is placed
     * in the record as is.
     */
    public SyncRecord loadSyncRecordFromName(String templateName) {
        try (PreparedStatement pstmt = conn.prepareStatement(SQL_GET_SYNC_RECORD_FROM_TEMP_NAME)) {
            logger.debug("Loading sync record .. ");
            pstmt.setString(1, templateName);
            try (ResultSet rs = pstmt.executeQuery()) {
                while (rs.next()) {
                    logger.debug("Loaded sync record .. ");
                    String afTemplateId = rs.getString("AF_TEMPLATE_ID");
                    String afTemplatePath = rs.getString("AF_TEMPLATE_PATH");
                    String deviceModel = rs.getString("DEVICE_MODEL_URN");
                    String iotBO = rs.getString("IOT_BUSINESS_MODEL");
                    java.sql.Date lastSyncTime = rs.getDate("LAST_SYNC_TIME");
                    int syncCount = rs.getInt("SYNC_COUNT");
                    return new SyncRecord(afTemplateId, templateName, afTemplatePath, deviceModel, iotBO, lastSyncTime, syncCount);
                }
            }
        } catch (SQLException e) {
            logger.error(e.getMessage());
            logger.error(e.getStackTrace().toString());
        }
        logger.debug("No record in db");
        return null;
    }

    /**
     * Returns one SyncRecord for each template of the sync; the list is empty both when the sync
     * has no records and when the query fails.
     */
    public List<SyncRecord> loadSyncRecordsFromSyncName(String syncName) {
        List<SyncRecord> result = new ArrayList<>();
        try (PreparedStatement pstmt = conn.prepareStatement(SQL_GET_SYNC_RECORD_FROM_SYNC_NAME)) {
            logger.debug("Loading sync record .. ");
            pstmt.setString(1, syncName);
            try (ResultSet rs = pstmt.executeQuery()) {
                while (rs.next()) {
                    logger.debug("Loaded sync record .. ");
                    String afTemplateId = rs.getString("AF_TEMPLATE_ID");
                    String afTemplatePath = rs.getString("AF_TEMPLATE_PATH");
                    String afTemplateName = rs.getString("AF_TEMPLATE_NAME");
                    String deviceModel = rs.getString("DEVICE_MODEL_URN");
                    String iotBO = rs.getString("IOT_BUSINESS_MODEL");
                    java.sql.Date lastSyncTime = rs.getDate("LAST_SYNC_TIME");
                    int syncCount = rs.getInt("SYNC_COUNT");
                    result.add(new SyncRecord(afTemplateId, afTemplateName, afTemplatePath, deviceModel, iotBO, lastSyncTime, syncCount));
                }
            }
        } catch (SQLException e) {
            logger.error(e.getMessage());
            logger.error(e.getStackTrace().toString());
        }
        return result;
    }

    // Store model registered in IoT IoTApp
    public void storeModelRegistered(String syncName, String appName, String afAssetId, String iotModelId,
                                     String iotModelType) {
        // A pair of asset id and app name that is already stored breaks the primary key, and an
        // iotModelType outside the CH_IOT_MODEL_TYPE list breaks the check; both are only logged.
        try (PreparedStatement pstmt = conn.prepareStatement(SQL_INSERT_MODEL_REGISTERED)) {
            pstmt.setString(1, syncName);
            pstmt.setString(2, appName);
            pstmt.setString(3, afAssetId);
            pstmt.setString(4, iotModelId);
            pstmt.setString(5, iotModelType);
            pstmt.executeUpdate();
        } catch (SQLException e) {
            logger.error(e.getMessage());
            logger.error(e.getStackTrace().toString());
        }
        logger.debug("Stored entry in MODEL_REGISTERED: " + afAssetId + " - " + iotModelId);
    }

    // Store device messaging information
    public void storeDeviceMessagingRecord(String syncName, String deviceId, String deviceModelUrn, String attributeName,
                                           String piPointWebId, String recordedDataUrl, String unit) {
        // Inserting a deviceId that already exists fails on the primary key even under a different
        // sync, so callers can check isSyncedDeviceMessagingRecordExist before this call.
        try (PreparedStatement pstmt = conn.prepareStatement(SQL_INSERT_SYNCED_DEVICE)) {
            pstmt.setString(1, syncName);
            pstmt.setString(2, deviceId);
            pstmt.setString(3, deviceModelUrn);
            pstmt.setString(4, attributeName);
            pstmt.setString(5, piPointWebId);
            pstmt.setString(6, recordedDataUrl);
            pstmt.setString(7, unit);
            pstmt.executeUpdate();
        } catch (SQLException e) {
            logger.error(e.getMessage());
            logger.error(e.getStackTrace().toString());
        }
        // The log line includes the full insert SQL text as a label, not the table name.
        logger.debug("Stored entry in " + SQL_INSERT_SYNCED_DEVICE + ": " + syncName + ", " + deviceId);
    }

    // Retrieves model registered in IoT IoTApp
    public String loadModelRegistered(String afAssetId, String appName) {
        // Returns the IOT_MODEL_ID of the single row keyed by asset id and app name, or null when
        // no row matches or the query fails.
        try (PreparedStatement pstmt = conn.prepareStatement(SQL_GET_MODEL_REGISTERED)) {
            pstmt.setString(1, afAssetId);
            pstmt.setString(2, appName);
            try (ResultSet rs = pstmt.executeQuery()) {
                while (rs.next()) {
                    return rs.getString("IOT_MODEL_ID");
                }
            }
        } catch (SQLException e) {
            logger.error(e.getMessage());
            logger.error(e.getStackTrace().toString());
            return null;
        }
        return null;
    }

    // Retrieves model registered in IoT IoTApp
    public Map<String, String> loadModelsRegistered(String syncName, String appName) {
        // Maps IOT_MODEL_ID to IOT_MODEL_TYPE; rows that share a model id collapse into one entry,
        // and a failed query returns whatever was collected before the error.
        Map<String, String> syncedModels = new HashMap<>();
        try (PreparedStatement pstmt = conn.prepareStatement(SQL_GET_MODELS_REGISTERED)) {
            pstmt.setString(1, syncName);
            pstmt.setString(2, appName);
            try (ResultSet rs = pstmt.executeQuery()) {
                while (rs.next()) {
                    syncedModels.put(rs.getString("IOT_MODEL_ID"), rs.getString("IOT_MODEL_TYPE"));
                }
            }
        } catch (SQLException e) {
            logger.error(e.getMessage());
            logger.error(e.getStackTrace().toString());
        }
        return syncedModels;
    }

    // Loads the device messaging records of a sync
    public List<DeviceMessagingRecord> loadSyncedDeviceMessagingRecordList(String syncName) {
        // The syncName argument is copied into each record rather than read from the row, since
        // the query already filters on it.
        List<DeviceMessagingRecord> deviceMessagingRecordList = new ArrayList<>();
        try (PreparedStatement pstmt = conn.prepareStatement(SQL_GET_SYNCED_DEVICES)) {
            pstmt.setString(1, syncName);
            try (ResultSet rs = pstmt.executeQuery()) {
                while (rs.next()) {
                    DeviceMessagingRecord record = new DeviceMessagingRecord(
                            syncName,
                            rs.getString("DEVICE_ID"),
                            rs.getString("DEVICE_MODEL_URN"),
                            rs.getString("ATTRIBUTE_NAME"),
                            rs.getString("PI_POINT_WEB_ID"),
                            rs.getString("RECORDED_DATA_URL"),
                            rs.getString("UNIT")
                    );
                    deviceMessagingRecordList.add(record);
                }
            }
        } catch (SQLException e) {
            logger.error(e.getMessage());
            logger.error(e.getStackTrace().toString());
        }
        return deviceMessagingRecordList;
    }

    public boolean isSyncedDeviceMessagingRecordExist(String syncName, String deviceId){
        // Returns true as soon as one row exists; false covers both no matching row and a failed
        // query, which callers cannot tell apart.
        try (PreparedStatement pstmt = conn.prepareStatement(SQL_GET_SYNCED_DEVICE)) {
            pstmt.setString(1, syncName);
            pstmt.setString(2, deviceId);
            try (ResultSet rs = pstmt.executeQuery()) {
                while (rs.next()) {
                    return true;
                }
            }
        } catch (SQLException e) {
            logger.error(e.getMessage());
            logger.error(e.getStackTrace().toString());
        }
        return false;
    }
}
