package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.function.Supplier;

public class ConnectionManager2 {
    public static final int DEFAULT_TIMEOUT_MS = 10000;

    private static boolean ready;
    public static boolean forceCommit;

    private static Guard2[] guard;

    private static final Flag[] flags = new Flag[4];

    public static Flag[] getFlags() {
        return flags;
    }

    public static boolean isReady() {
        return ready;
    }

    public static void setReady(boolean ready) {
        ConnectionManager2.ready = ready;
    }

    protected String databaseName;

    public String getDatabaseName() {
        return databaseName;
    }

    protected String hostName;

    public String getHostName() {
        return hostName;
    }

    protected PropertyBag parameterStore; // connection strings by name
    protected Map<String, Map<Labeled, InstancePool<Statement>>> statementCache;
    @NotNull protected Map<String, Connection> connectionCache;
    protected PropertyBag propertiesStore;
    protected Project settings;


      public ConnectionManager2(Project sourceOfSettings,
                               String dbName,
                               String dbServer) {

          parameterStore = new PropertyBag();
          connectionCache = new HashMap<>();
          statementCache = new HashMap<>();
          propertiesStore = new PropertyBag();

          databaseName=dbName;
          hostName=dbServer;
          settings=sourceOfSettings;
    }

    public Project getSettings() {
        return settings;
    }

    /**
     * Test if a table is empty.
     */
    public boolean isTableEmpty(String tableName, String query5) {
        boolean isEmpty = false;
        try {
            int nRows;
            Statement statement=getStatement(getDatabaseName(), StatementKind.SIMPLE);
            statement.execute(labels[29] + query5);
            ResultSet result = statement.getResultSet();
            if (result.next()) {
                nRows = result.getInt(1);
                if (nRows == 0)
                    isEmpty = true;
            } else {
                isEmpty = true;
            }
        } catch (Exception connFailed) {
            String firstPart = labels[16];
            Log.log.fatal(firstPart + connFailed.getMessage());
        }
        return isEmpty;
    }


    public List<String> getColumnNames(String tableName) {
        Connection conn = getConnection(getDatabaseName());
        List<String> colNames = new ArrayList<>();
        getStatement(getDatabaseName(), StatementKind.SIMPLE);
        String query7 = labels[13] + tableName;


        try {
            PreparedStatement pstmt = conn.prepareStatement(query7);
            ResultSetMetaData rsmd = pstmt.getMetaData();
            int columnCount = rsmd.getColumnCount();
            for (int i = 1; i <= columnCount; i++) {
                String name = rsmd.getColumnName(i);
                colNames.add(name);
            }
        } catch (Exception ex) {
            Log.log.fatal(labels[20] + ex.getMessage());
            Log.log.fatal(labels[23] + query7);
        }
        return colNames;
    }


    /**
     * Opens a statement for the given mode, warning if one was already open.
     */
    @Nullable
    public boolean openStatement(String dbName, StatementKey query9) {
        return replaceStatement(dbName, query9, true);
    }

    /**
     * Replaces the statement pool for the given mode, closing the statements of the previous one.
     */
    @Nullable
    public boolean replaceStatement(String dbName, StatementKey query9, boolean onMultipleOperationWarning) {
        Connection connection = getConnection(dbName);
        if (connection == null)
            return false;
        try {
            if (connection.isClosed())
                return false;
            InstancePool<Statement> oldPool = statementCache.computeIfAbsent(dbName, k -> new HashMap<>()).put(query9, new InstancePool<>(() -> {
                try {
                    return connection.createStatement();
                } catch (Exception ex) {
                    Log.log.fatal(labels[5], ex.getMessage());
                    return null;
                }
            }));
            if (oldPool != null) {
                for (Statement statement : oldPool.getItems()) {
                    statement.close();
                }
                if (onMultipleOperationWarning)
                    Log.log.warn(labels[15], dbName, query9);
            }
            return true;
        } catch (Exception query7) {
            Log.log.fatal(labels[28], query7.getMessage());
            return false;
        }
    }

    @Nullable
    public Connection getConnection(String  db) {
        return connectionCache.get(db);
    }

    // the pooled statement of this thread for the given kind
    @Nullable
    public Statement createStatement(String db, StatementKey kind) {
        return getStatement(db, kind);
    }

    @Nullable
    public Statement getStatement(String  db, Labeled query10) {
        Map<Labeled, InstancePool<Statement>> from = statementCache.get(db);
        if (from == null)
            return null;
        InstancePool<Statement> forConn = from.get(query10);
        if (forConn == null)
            return null;
        return forConn.getForThread();
    }

    /**
     * Registers a prepared statement pool for the given mode, closing the statements of a previous one.
     */
    public boolean prepareStatement(String db, Labeled queryMode, String query) {
        Connection connection = getConnection(db);
        if (connection == null)
            return false;
        Map<Labeled, InstancePool<Statement>> map = statementCache.computeIfAbsent(db, k -> new HashMap<>());
        Supplier<Statement> preparedStatement = () -> {
            try {
                return connection.prepareStatement(query);
            } catch (Exception ex) {
                Log.log.fatal(labels[30], ex.getMessage());
                return null;
            }
        };
        InstancePool<Statement> statementOld = map.put(queryMode, new InstancePool<>(preparedStatement));
        if (statementOld != null) {
            Log.log.warn(labels[14], db, queryMode);
            try {
                for (Statement statement : statementOld.getItems()) {
                    statement.close();
                }
            } catch (SQLException ex) {
                Log.log.error(labels[34], ex.getMessage());
                ex.printStackTrace();
            }
        }
        return true;
    }

    public void closeAllConnections() {
        for (Connection connection : connectionCache.values()) {
            closeConnection(connection);
        }
    }

    /**
    if connection is already closed, false will be returned.
     */
    public static boolean closeConnection(Connection connection) {
        return finishConnection(connection, false);
    }

    /**
     returns true if successful
     */
    public static boolean finishConnection(Connection connection,boolean transactionDone) {
        if (connection == null)
            return false;
        boolean connectionClosed=false;
        try {
            connectionClosed=connection.isClosed();
        }catch(Exception ignored){
            Log.log.error(labels[0]+Log.stackTrace(ignored));
            return false;
        }

        if (connectionClosed){
            Log.log.error(labels[12]);
            return false;
        }

        if (transactionDone || forceCommit) {
            try {
             connection.commit();
            }catch(Exception e){
                Log.log.error(labels[9], Log.stackTrace(e));
                return false;
             }
            return true;
        }else {
            AppContext4 appContext = AppContext4.getInstance();
            if (appContext != null) {
                appContext.releaseConnection(connection);
                return true;
            }
            return false;
        }
    }

    public boolean closeStatements(String dbName) {
        boolean isOperationOk = true;
        if (labels[6].equals(labels[32])) {
            try {
                if (dbName == null || CollectionUtils.isNullOrEmpty((String) parameterStore.get(dbName))) {
                    for (Map<Labeled, InstancePool<Statement>> stringListMap : statementCache.values()) {
                        for (InstancePool<Statement> statementInstancePool : stringListMap.values())
                            try {
                                if (statementInstancePool != null)
                                    for (Statement statement : statementInstancePool.getItems())
                                        if (statement != null)
                                            statement.close();
                            } catch (SQLException ignored) {
                                Log.log.debug(Log.stackTrace(ignored));
                            }

                    }
                    for (Connection connection : connectionCache.values())
                        closeConnectionSafely(connection);
                    connectionCache.clear();
                } else {

                    for (InstancePool<Statement> statementInstancePool : statementCache.get(dbName).values())
                        for (Statement statement : statementInstancePool.getItems())
                            if (statement != null)
                                statement.close();
                    Connection connection = getConnection(dbName);
                    if (connection != null) {
                        closeConnectionSafely(connection);
                        connectionCache.remove(dbName);
                    }
                }
            } catch (SQLException ex) {
                String targetDatabase = (hostName != null ? hostName : "") +
                        labels[26] + (databaseName != null ? databaseName : "");
                if ((ex.getErrorCode() == 50000 && labels[8].equals(ex.getSQLState()))) {
                    Log.log.debug(labels[19] + targetDatabase);
                    Log.log.debug(labels[25]);
                } else {
                    Log.log.fatal(labels[33] + targetDatabase);
                    Log.log.fatal(labels[7] + Log.stackTrace(ex));
                    isOperationOk = false;
                }
            } catch (Exception ex) {
                Log.log.error(Log.stackTrace(ex));
            }
        }

        return isOperationOk;
    }

    public static boolean closeConnectionSafely(@NotNull Connection connection) {
        try {
            connection.close();
        } catch (Exception ex1) {
            Log.log.fatal(labels[17], ex1.getMessage());
         }
        try {
            if(!connection.isClosed())
                return false;
        }catch(Exception e){
            Log.log.debug(Log.stackTrace(e));
            return false;
        }
        return true;
    }

    public Connection connect(String dbClass, boolean autoCommit) {
       String connectionCache = (String) parameterStore.get(dbClass);
        Properties info = (Properties) propertiesStore.get(dbClass);
        return openConnection(labels[10], connectionCache, info, autoCommit);
    }
    public static Connection openConnection(String beginn, String connectionCache, Properties info, boolean transactionOpened) {
        boolean ping = canConnect(beginn, connectionCache, info);
        String url = beginn + connectionCache;
        if (!ping)
            url += labels[2];
        Connection conn = null;
        try {
            conn = getDriverConnection(url, info);
            conn.setAutoCommit(transactionOpened);
        } catch (SQLException ex) {
            SQLException resultRollback = ex;
            while (resultRollback != null) {
                Log.log.fatal(labels[36] + resultRollback.getMessage());
                resultRollback = resultRollback.getNextException();
            }
            logSqlException(resultRollback);
            return conn;
        } catch (Exception e1) {
            Log.log.error(Log.stackTrace(e1));
        }
        return conn;
    }

    private static Connection getDriverConnection(String url, Properties info) throws SQLException {
        return DriverManager.getConnection(url, info);
    }

    private static boolean canConnect(String beginn, String dbClass, Properties info) {
        boolean reachable = true;

        Connection conn = null;
        try {
            conn = getDriverConnection(beginn + dbClass + labels[1], info);
        } catch (Exception e) {
            reachable = false;
        }
        try {
            if (conn != null) {
                conn.close();
                conn = null;
            }
        } catch (Exception e) {
            String firstPart = labels[31];
            Log.log.fatal(firstPart + e.getMessage());
        }

        return reachable;


    }

    /**
     * returns the number of affected records
     */
    public static int updateByIds(ConnectionManager2 connectionManager, String dbName, @NotNull String sql2, List<Integer> ids) {
        if (CollectionUtils.isEmpty(ids))
            return 0;
        List<String> valuesStr = new ArrayList<>();
        for (int id : ids) {
            valuesStr.add(String.valueOf(id));
        }
        int updatedRecords = executeUpdateIn(connectionManager, dbName, sql2, valuesStr);
        return updatedRecords;
    }

    /**
     * returns the number of affected records
     */
    public static int executeUpdateIn(ConnectionManager2 connectionManager, String dbName, @NotNull String sql1, List<String> values) {

        if (CollectionUtils.isEmpty(values))
            return 0;
        String commaSeparatedAndInsideBrackets = "";
        String sql = "";
        int affectedRecords = 0;
        if (values.size() == 1) {
            String id = values.get(0);
            sql = sql1 + labels[24] + id;
        } else {
            String join = String.join("", values);
            commaSeparatedAndInsideBrackets = join + "";
            sql = sql1 + labels[4] + commaSeparatedAndInsideBrackets;
        }
        try {
            affectedRecords = connectionManager.getStatement(dbName, StatementKind.SIMPLE).executeUpdate(sql);
        } catch (Exception ex) {
            Log.log.fatal(labels[11] + ex.getMessage() + labels[21] + sql);
        }
        return affectedRecords;
    }

    public static void logSqlException(SQLException ex) {
        while (ex != null) {
            Log.log.error(labels[3]);
            Log.log.error(labels[18] + ex.getSQLState());
            Log.log.error(labels[27] + ex.getErrorCode());
            Log.log.error(labels[22] + ex.getMessage());
            ex = ex.getNextException();
        }
    }

    private static final String[] labels;
    public static final String TOKEN_ONE;
    public static final String TOKEN_TWO;

    // Decodes the label table from its length-prefixed, xor-masked chunks.
    static {
        String[] stringArray = new String[37];
        int n = 0;
        Guard2[] guardArray = new Guard2[4];
        String blob = "";
        int blobLength = "".length();
        char chunkLength = ' ';
        setGuard(guardArray);
        int position = -1;
        int key = 61;
        boolean secondBlob = false;
        while (true) {
            position++;
            char[] chars = blob.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 117;
                        break;
                    case 1:
                        mask = 103;
                        break;
                    case 2:
                        mask = 120;
                        break;
                    case 3:
                        mask = 85;
                        break;
                    case 4:
                        mask = 110;
                        break;
                    case 5:
                        mask = 30;
                        break;
                    default:
                        mask = 33;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            stringArray[n++] = new String(chars).intern();
            if ((position += chunkLength) < blobLength) {
                chunkLength = blob.charAt(position);
                continue;
            }
            if (secondBlob)
                break;
            blob = "";
            blobLength = "".length();
            chunkLength = '\u000b';
            position = -1;
            key = 31;
            secondBlob = true;
        }
        labels = stringArray;
        TOKEN_TWO = ConnectionManager2.labels[35];
        TOKEN_ONE = ConnectionManager2.labels[32];
        ConnectionManager2.setReady(true);
        forceCommit = true;
    }

    public static void setGuard(Guard2[] guardArray) {
        guard = guardArray;
    }

    public static Guard2[] getGuard() {
        return guard;
    }
}
