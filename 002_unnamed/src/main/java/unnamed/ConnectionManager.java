package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.function.Supplier;

/**
 * The ConnectionManager class provides management for connections and statements.
 * Statements are cached per connection key and created lazily through StatementHolder.
 */
public class ConnectionManager {

    public static final int LIMIT = 10000;

    /**
     * Readiness flag, set once the class has been initialised.
     */
    private static boolean ready;

    /**
     * While true, commitConnection always commits the connection directly instead of
     * handing it to the current AppContext3.
     */
    public static boolean forceCommit;

    public static final String RELEASE_TAG;
    public static final String SECONDARY_TAG;

    // ****************************************************************************************************
    // SETTERS AND GETTERS
    // ****************************************************************************************************
    protected String jdbcUrl;
    protected String userName;

    public static boolean isReady() {
        return ready;
    }

    public static void setReady(boolean ready) {
        ConnectionManager.ready = ready;
    }

    public String getJdbcUrl () {
        return jdbcUrl;
    }

    public String getUserName () {
        return userName;
    }

    protected SettingsStore userNames;
    protected Map<String, Map<StatementKey, StatementHolder<Statement>>> statementCache;
    @NonNull
    protected Map<String, Connection> connections;
    protected SettingsStore connectionProperties;
    protected AppContext6 connectionSource;

    private static int mode;

    private static final String[] staticStrings;

    static {
        String[] decoded = new String[37];
        int count = 0;
        String source = "";
        int length = ""
                .length();
        char chunkLength = '\u000b';
        setMode(9);
        int position = -1;
        // first part of the string table
        while (true) {
            position++;
            decoded[count++] = decodeChunk(source.substring(position, position + chunkLength), 63);
            if ((position += chunkLength) < length) {
                chunkLength = source.charAt(position);
                continue;
            }
            break;
        }
        source = "";
        length = ""
                .length();
        chunkLength = '\u0018';
        position = -1;
        // second part of the string table
        while (true) {
            position++;
            decoded[count++] = decodeChunk(source.substring(position, position + chunkLength), 27);
            if ((position += chunkLength) < length) {
                chunkLength = source.charAt(position);
                continue;
            }
            break;
        }
        staticStrings = decoded;
        SECONDARY_TAG = staticStrings[17];
        RELEASE_TAG = staticStrings[16];
        ready = true;
        forceCommit = true;
    }

    /**
     * XOR-decodes one chunk of the string table with the given key.
     */
    private static String decodeChunk(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 99;
                    break;
                case 1:
                    mask = 123;
                    break;
                case 2:
                    mask = 123;
                    break;
                case 3:
                    mask = 55;
                    break;
                case 4:
                    mask = 101;
                    break;
                case 5:
                    mask = 98;
                    break;
                default:
                    mask = 13;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    public AppContext6 getConnectionSource() {
        return connectionSource;
    }

    /**
     * Establishes connection source.
     */
    public ConnectionManager(AppContext6 connectionSource, String jdbcUrl, String userName) {
        statementCache = new HashMap<>();
        connections = new HashMap<>();
        userNames = new SettingsStore();
        connectionProperties = new SettingsStore();
        this.jdbcUrl = jdbcUrl;
        this.userName = userName;
        this.connectionSource = connectionSource;
    }


    /**
     * Tells whether a given table is empty or not. Returns true if it is empty, false
     * if there are records present or if something went wrong with your query.
     * @param catalog unused.
     * @param tableName which table to inspect.
     * @return whether a table is empty
     */
    public boolean isTableEmpty(String catalog, String tableName) {
        boolean result = false;
        try {
            Statement statement = getStatement(getJdbcUrl(), StatementKind.SIMPLE);
            String sql = staticStrings[5] + tableName;
            statement.execute(sql);
            ResultSet resultSet = statement.getResultSet();
            if (resultSet.next()) {
                int count = resultSet.getInt(1);
                result = (count == 0);
            } else {
                result = true;
            }
        } catch (Exception e) {
            Log.logger.fatal(staticStrings[1] + e.getMessage());
        }
        return result;
    }

    /**
     * getColumnNames returns a list of all the column names of a table.
     * @param tableName table to get column names for.
     * @return a list of strings representing column names.
     */
    public List<String> getColumnNames(String tableName) {
        Connection connection = getConnection(getJdbcUrl());
        List names = new ArrayList<>();
        getStatement(getJdbcUrl(), StatementKind.SIMPLE);
        String sql = staticStrings[2] + tableName;
        try {
            ResultSetMetaData rsmd = connection.prepareStatement(sql).getMetaData();
            int columnCount = rsmd.getColumnCount();
            int index = 1;
            while (index <= columnCount) {
                names.add(rsmd.getColumnName(index));
                index++;
            }
        } catch (Exception e) {
            Log.logger.fatal(staticStrings[21] + e.getMessage());
            Log.logger.fatal(staticStrings[18] + sql);
        }
        return names;
    }

    /**
     * Registers a statement for the given connection, warning if one is replaced.
     * @param url connection key
     * @param kind of statement
     */
    @Nullable
    public boolean createStatement(String url, StatementKind kind) {
        return createStatement(url, kind, true);
    }

    /**
     * This registers a new statement into a hashmap associated with the given connection.
     * If there is no open connection, it will return false without doing anything.
     * Statements of a replaced holder are closed.
     * @param url which to open a statement on
     * @param kind of statement to put.
     * @param logB whether to warn when a previous holder was replaced.
     * @return whether or not the statement was registered.
     */
    @Nullable
    public boolean createStatement(String url, StatementKind kind, boolean logB) {
        Connection connection = getConnection(url);
        if (connection == null) {
            return false;
        }
        try {
            if (connection.isClosed()) { return false; }
            Map<StatementKey, StatementHolder<Statement>> statementHolderHashMap = statementCache.computeIfAbsent(url, k -> new HashMap<>());

            StatementHolder previous = statementHolderHashMap.put(kind, new StatementHolder<Statement>(() -> {
                try {
                    Statement statement = connection.createStatement();
                    return statement;
                } catch (Exception e) {
                    Log.logger.fatal(staticStrings[10], e.getMessage());
                    return null;
                }
            }));
            if (previous != null) {
                Iterator iterator = previous.getStatements().iterator();
                while (iterator.hasNext()) {
                    ((Statement) iterator.next()).close();
                }
                if (logB) {
                    Log.logger.warn(staticStrings[24], url, kind);
                }
                return true;
            }
            return true;
        } catch (Exception e) {
            Log.logger.fatal(staticStrings[7], e.getMessage());
        }
        return false;
    }

    /**
     * Returns the stored connection for the given key, or null if there is none.
     * @param url connection key
     * @return the stored connection, or null.
     */
    @Nullable
    public Connection getConnection(String url) {
        return connections.get(url);
    }

    /**
     * Gets a stored statement associated with the connection if there is one, if not then returns
     * null.
     * @param url connection
     * @param kind of statement
     * @return the statement kind for the corresponding connection
     */
    @Nullable
    public Statement getStatement(String url, StatementKey kind) {
        Map map = statementCache.get(url);
        if (map == null) {
            return null;
        }
        StatementHolder holder = (StatementHolder) map.get(kind);
        if (holder == null) {
            return null;
        }
        return (Statement) holder.get();
    }

    /**
     * This pathway puts in a new or updated prepared statement. If there's already a holder
     * for the key, it is replaced and its statements are closed.
     * @param url of connection
     * @param key kind of statement
     * @param sql to use
     * @return false if there is no connection, otherwise true
     */
    public boolean prepareStatement(String url, StatementKey key, String sql) {
        Connection connection = getConnection(url);
        if (connection == null) {
            return false;
        }

        try {
            Map c = statementCache.computeIfAbsent(url, k3 -> new HashMap<>());
            Supplier supplier = () -> {
                try {
                    return connection.prepareStatement(sql);
                } catch (Exception e) {
                    Log.logger.fatal(staticStrings[27], e.getMessage());
                    return null;
                }
            };
            StatementHolder holder = (StatementHolder) c.put(key, new StatementHolder<>(supplier));
            if (holder != null) {
                Log.logger.warn(staticStrings[33], url, key);

                Iterator iterator = holder.getStatements().iterator();
                while (iterator.hasNext()) {
                    ((Statement) iterator.next()).close();
                }
                return true;
            }
            return true;
        } catch (SQLException se) {
            Log.logger.error(staticStrings[36], se.getMessage());
            se.printStackTrace();
        }
        return true;

    }

    /**
     * Commits every stored connection.
     */
    public void closeAllConnections() {
        Iterator iterator = connections.values().iterator();
        while (iterator.hasNext()) {
            commitConnection((Connection) iterator.next());
        }
    }

    /**
     * Calls commitConnection without overriding the commit setting.
     * @param connection to commit.
     * @return whether the connection was successfully commited.
     */
    public static boolean commitConnection(Connection connection) {
        return commitConnection(connection, false);
    }

    /**
     * Commits an open connection. When overrideAC or forceCommit is set, connection.commit is
     * called directly; otherwise the connection is handed to the current AppContext3.
     * @param connection which isn't null or closed.
     * @param overrideAC whether to commit directly.
     * @return true on success, otherwise false.
     */
    public static boolean commitConnection(Connection connection, boolean overrideAC) {
        if (connection == null) {
            return false;
        }
        boolean isClosed = false;
        try {
            isClosed = connection.isClosed();
        } catch (Exception e) {
            Log.logger.error(staticStrings[3] + Log.describe(e));
            return false;
        }
        if (isClosed) {
            Log.logger.error(staticStrings[30]);
            return false;
        }
        if (overrideAC || forceCommit) {
            try {
                connection.commit();
                return true;
            } catch (Exception e) {
                Log.logger.error(staticStrings[4], Log.describe(e));
                return false;
            }
        }
        AppContext3 currentContext = AppContext3.current();
        if (currentContext != null) {
            currentContext.commitConnection(connection);
            return true;
        }
        return false;
    }

    /**
     * Closes the cached statements and the connection stored for the given user name. When the
     * name is null or its stored value is blank, closes all cached statements and connections.
     *
     * @param userName of user.
     * @return false if closing failed with an unexpected SQL error, otherwise true.
     */
    public boolean release(String userName) {
        Iterator iterator;
        StatementHolder holder;
        if (staticStrings[20].equals(staticStrings[16])) {
            try {
                boolean nullUserName = userName == null;
                if (!nullUserName) {
                    nullUserName = CollectionUtils.isBlank((String) userNames.get(userName));
                }
                if (nullUserName) {
                    iterator = statementCache.values().iterator();
                    while (iterator.hasNext()) {
                        Iterator iterator1 = ((Map) iterator.next()).values().iterator();
                        while (iterator1.hasNext()) {
                            holder = (StatementHolder) iterator1.next();
                            try {
                                if (holder == null) {
                                    continue;
                                }
                                Iterator iterator3 = holder.getStatements().iterator();
                                while (iterator3.hasNext()) {
                                    Statement statement = (Statement) iterator3.next();
                                    if (statement != null) {
                                        statement.close();
                                    }
                                }
                            } catch (SQLException e) {
                                Log.logger.debug(Log.describe(e));
                            }
                        }
                    }
                    Iterator iterator2 = connections.values().iterator();
                    while (iterator2.hasNext()) {
                        closeConnection((Connection) iterator2.next());
                    }
                    connections.clear();
                    return true;
                }
                iterator = statementCache.get(userName).values().iterator();
                while (iterator.hasNext()) {
                    Iterator iterator4 = ((StatementHolder) iterator.next()).getStatements().iterator();
                    while (iterator4.hasNext()) {
                        Statement statement = (Statement) iterator4.next();
                        if (statement != null) {
                            statement.close();
                        }
                    }
                }
                Connection connection = getConnection(userName);
                if (connection != null) {
                    closeConnection(connection);
                    connections.remove(userName);
                }
            } catch (SQLException e) {
                String es = jdbcUrl != null ? jdbcUrl : "";
                es = (this.userName != null ? this.userName : "") + staticStrings[8] + es;
                if (staticStrings[9].equals(e.getSQLState()) && e.getErrorCode() == 50000) {
                    Log.logger.debug(staticStrings[15] + es);
                    Log.logger.debug(staticStrings[35]);
                } else {
                    Log.logger.fatal(staticStrings[0] + es);
                    Log.logger.fatal(staticStrings[31] + Log.describe(e));
                    return false;
                }
            } catch (Exception e) {
                Log.logger.error(Log.describe(e));
            }
            return true;
        }
        return true;
    }

    /**
     * Closes the connection and reports whether it is closed afterwards.
     * @param connection to close.
     * @return true for closed.
     */
    public static boolean closeConnection(@NonNull Connection connection) {
        try {
            connection.close();
        } catch (Exception e) {
            Log.logger.fatal(staticStrings[23], e.getMessage());
        }
        try {
            return connection.isClosed();
        } catch (Exception e) {
            Log.logger.debug(Log.describe(e));
        }
        return false;
    }

    /**
     * Opens a connection for the given key, using the user name and properties stored for it.
     * @param url key of the stored user name and properties
     * @param autoCommit setting
     * @return a new connection
     */
    public Connection openConnection(String url, boolean autoCommit) {
        String userName = (String) userNames.get(url);
        Properties connectionProp = (Properties) connectionProperties.get(url);
        Connection connection = connect(staticStrings[26], userName, connectionProp, autoCommit);
        return connection;
    }

    public static Connection connect(String baseUrl, String specialUrl, Properties connectionProps, boolean autoCommit) {
        boolean hasError = !canConnect(baseUrl, specialUrl, connectionProps);
        String url = baseUrl + specialUrl;
        if (hasError) {
            url += staticStrings[19];
        }
        // set when opening the connection threw an SQLException
        SQLException exception = null;
        Connection connection = null;
        try {
            connection = connectDriver(url, connectionProps);
            connection.setAutoCommit(autoCommit);
        } catch (SQLException sqlException) {
            exception = sqlException;
        } catch (Exception e) {
            Log.logger.error(Log.describe(e));
        }
        boolean nullty = exception == null;
        if (nullty) {
            logSqlException(exception);
            return connection;
        }
        while (exception != null) {
            Log.logger.fatal(staticStrings[34] + exception.getMessage());
            exception = exception.getNextException();
        }

        return connection;
    }

    private static Connection connectDriver(String url, Properties props) throws SQLException {
        return DriverManager.getConnection(url, props);
    }

    /**
     * canConnect tests whether a connection can be opened with the given url parts and properties.
     * The test connection is closed again right away.
     * @return whether or not that connection can be opened.
     */
    private static boolean canConnect(String baseUrl, String specialUrl, Properties props) {
        boolean hasError = false;
        Connection connection = null;
        try {
            connection = connectDriver(baseUrl + specialUrl + staticStrings[29], props);
        } catch (Exception e) {
            hasError = true;
        }
        try {
            if (connection != null) {
                connection.close();
                connection = null;
            }
        } catch (Exception e) {
            Log.logger.fatal(staticStrings[13] + e.getMessage());
        }
        return !hasError;
    }

    /**
     * deleteRecordsByIds (2 of 2) converts the ids to strings and passes them to deleteRecords.
     * @param connectionManager is manager.
     * @param url is connection to execute command on.
     * @param sqlPrefix command part for command that deletes item.
     * @param ids of items to build string components from
     * @return number of records affected by the deletion.
     */
    public static int deleteRecordsByIds(ConnectionManager connectionManager, String url, @NonNull String sqlPrefix, List<Integer> ids) {
        if (CollectionUtils.isEmpty(ids)) { return 0; }
        List<String> idSql = new ArrayList<>();
        Iterator iterator = ids.iterator();
        while (iterator.hasNext()) {
            idSql.add(String.valueOf(((Integer) iterator.next()).intValue()));
        }
        return deleteRecords(connectionManager, url, sqlPrefix, idSql);
    }

    /**
     * deleteRecords (1 of 2) builds a deletion SQL command from the prefix and the ids and
     * executes it with the simple statement of the connection.
     * @param manager is manager.
     * @param url is connection to execute command on (or with).
     * @param sqlPrefix command part for command that deletes item.
     * @param idSql ids appended to the prefix.
     * @return number of records affected by the deletion.
     */
    public static int deleteRecords(ConnectionManager manager, String url, @NonNull String sqlPrefix, List<String> idSql) {
        if (CollectionUtils.isEmpty(idSql)) { return 0; }
        String sql = "";
        if (idSql.size() == 1) {
            sql = sqlPrefix + staticStrings[25] + idSql.get(0);
        } else {
            sql = sqlPrefix + staticStrings[14] + String.join("", idSql) + "";
        }
        int records = 0;
        try {
            Statement statement = manager.getStatement(url, StatementKind.SIMPLE);
            records = statement.executeUpdate(sql);
        } catch (Exception e) {
            Log.logger.fatal(staticStrings[32] + e.getMessage() + staticStrings[6] + sql);
        }
        return records;
    }


    /**
     * Logs the given SQL exception and every chained next exception.
     * @param e exception to log
     */
    public static void logSqlException(SQLException e) {
        SQLException ex = e;
        while (ex != null) {
            Log.logger.error(staticStrings[11]);
            Log.logger.error(staticStrings[22] + ex.getSQLState());
            Log.logger.error(staticStrings[12] + ex.getErrorCode());
            Log.logger.error(staticStrings[28] + ex.getMessage());
            ex = ex.getNextException();
        }
    }

    public static void setMode(int mode) {
        ConnectionManager.mode = mode;
    }

    public static int getMode() {
        return mode;
    }

    public static int getModeCode() {
        return mode;
    }

    public static int getModeFlag() {
        if (getMode() == 0) {
            return 105;
        }
        return 0;
    }
}
