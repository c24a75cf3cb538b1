/*
 * Keeps JDBC connections and per-thread statement pools keyed by a connection id and a label, and
 * runs simple queries and updates through them. Connections are held in the connections map, while
 * openStatement and addPreparedStatement register a ThreadLocalPool under statements[id][label]. A
 * new registration replaces any earlier pool and closes that pool's statements, and getStatement
 * returns the pool's current Statement. SQL prefixes and log texts come from the messages table,
 * which the static initializer fills once and which also sets commitAlways and initialized. The
 * static quiet flag changes how every loop in the class begins.
 */
package unnamed;

import annotations.NotNull;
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
import java.util.function.Function;
import java.util.function.Supplier;

public class DatabaseConnector {
    public static final int LIMIT = 10 * 1000;
    /**
     * Set to true at the end of the static initializer, after messages and the two text constants
     * have been assigned.
     */
    private static boolean initialized;
    /**
     * Set to true by the static initializer, so commit(connection) commits even without
     * forceCommit until this is changed.
     */
    public static boolean commitAlways;
    protected String host;
    protected String schema;

    /**
     * When set, the loops of this class take their first element before checking that one exists.
     */
    private static boolean quiet;

    public String getHost() {
        return host;
    }

    public String getSchema() {
        return schema;
    }

    /**
     * Connection strings keyed by connection id; connect(urlId, ...) casts the entry to String,
     * and closeConnection treats a blank entry like a null id.
     */
    protected Settings2 urls = new Settings2();
    /**
     * A container to key {@link Statement} objects by connection id and label so that you can refer to them easier
     */
    protected Map<String, Map<Labeled, ThreadLocalPool<Statement>>> statements = new HashMap<>();

    /**
     * The reference to {@link java.sql.Connection} instances that correspond to databases by the same id as the connection {@code urls}.
     */
    @NotNull
    protected Map<String, Connection> connections = new HashMap<>();
    /**
     * JDBC Properties keyed by the same connection ids as urls; connect(urlId, ...) casts the
     * entry to Properties.
     */
    protected Settings2 properties = new Settings2();
    protected AppContext4 settings;
    /**
     * Indexed table of SQL fragments and log texts; its indices are fixed by the order in which
     * the static initializer produces them.
     */
    private static final String[] messages;

    static {
        // Builds all 37 entries of messages from two source strings, one after the other.
        String[] strs = new String[37];
        int s = 0;
        String q = "";
        int i = q.length();
        setQuiet(false);
        char quote = '"';
        int p = -1;
        // the first segment is decoded with key 41, the second with key 85
        int key = 41;
        boolean second = false;
        // Each pass cuts from q one segment whose length is held in quote: the first length is
        // quote's starting value, and each later length is the char just before its segment. When
        // the first string runs out, the loop restarts once on the second string with a new
        // starting length and key, then stops.
        while (true) {
            char[] chrs = q.substring(++p, p + quote).toCharArray();
            int x = 0;
            do {
                // Each char is XORed with the key combined with a 7-entry table cycled by
                // position, so the transform of a char depends on its offset within the segment.
                chrs[x] = (char) (chrs[x] ^ (key ^ new char[]{99, 126, 87, 36, 32, 33, 0x51}[x % 7]));
                x++;
            } while (x < chrs.length);
            // s runs on across both strings, so entries from the second string follow directly
            // after those from the first.
            strs[s++] = new String(chrs).intern();
            if ((p += quote) < i) {
                quote = q.charAt(p);
                continue;
            }
            if (second) {
                break;
            }
            q = "";
            i = q.length();
            quote = (char) 24;
            p = -1;
            key = 85;
            second = true;
        }
        messages = strs;
        // Both constants are read from messages, so they exist only after the table is complete.
        PREFIX_TEXT = messages[24];
        NAME_MARKER = messages[36];
        DatabaseConnector.initialized = true;
        commitAlways = true;
    }

    public static final String NAME_MARKER;
    public static final String PREFIX_TEXT;

    public static boolean isInitialized() {
        return initialized;
    }

    public static void setInitialized(boolean initialized) {
        DatabaseConnector.initialized = initialized;
    }

    public AppContext4 getSettings() {
        return settings;
    }

    public DatabaseConnector(AppContext4 settings, String host, String schema) {
        this.host = host;
        this.schema = schema;
        this.settings = settings;
    }

    /**
     * Runs the messages[5] prefix plus qry on the SIMPLE statement of getHost(); the host argument
     * is not read. When not quiet, the result is true if there is no row or the first column of
     * the first row is 0, and false otherwise. On any exception the error is logged and false is
     * returned.
     */
    public boolean queryIsEmpty(String host, String qry) {
        boolean silent = isQuiet();
        boolean empty = false;
        try {
            Statement statement = getStatement(getHost(), StatementKind.SIMPLE);
            statement.execute(messages[5] + qry);
            ResultSet set = statement.getResultSet();
            if (set.next()) {
                if (set.getInt(1) == 0) {
                    empty = true;
                    if (!silent) return empty;
                }
                empty = false;
                if (!silent) return empty;
            }
            empty = true;
        } catch (Exception e) {
            Log.logger.fatal(messages[14] + e.getMessage());
        }
        return empty;
    }

    /**
     * This command retrieves the columns of the specified statement
     *
     * @param statement The text appended to the query prefix
     * @return A list of string of the column names
     */
    public List<String> getColumnNames(String statement) {
        Connection conn = getConnection(getHost());
        boolean quiet = isQuiet();
        List<String> columnNames = new ArrayList<>();
        // The returned statement is discarded; the column names come from a separately prepared
        // statement.
        getStatement(getHost(), StatementKind.SIMPLE);
        String query = messages[1] + statement;
        try {
            int i = 1;
            // Reads metadata from a prepared, unexecuted statement, so the query's result set is
            // never fetched.
            ResultSetMetaData meta = conn.prepareStatement(query).getMetaData();
            int count = meta.getColumnCount();
            // With quiet off this is a plain 1..count loop; with quiet on the first column is read
            // before the bound is checked.
            for (boolean check = !quiet; !check || i <= count; check = true) {
                columnNames.add(meta.getColumnName(i));
                i++;
            }
            // On failure the names collected before the exception are returned, after the error
            // and the query text are logged.
            return columnNames;
        } catch (Exception e) {
            Log.logger.fatal(messages[10] + e.getMessage());
            Log.logger.fatal(messages[25] + query);
        }
        return columnNames;
    }

    @Nullable
    public boolean openStatement(String urlsId, StatementKind statementId) {
        return openStatement(urlsId, statementId, true);
    }

    /**
     * This function establishes and maps a database connection statement
     *
     * @param urlsId      A string identifier that points to a connection string
     * @param statementId A statement kind to identify it internal to this object
     * @param toLog       A flag to indicate if replacing an existing statement should be logged
     * @return True if statement was opened without error, otherwise false
     */
    @Nullable
    public boolean openStatement(String urlsId, StatementKind statementId, boolean toLog) {
        // Returns false without registering anything when the id has no connection or the
        // connection is closed.
        boolean verbose = isVerbose();
        Connection connection = getConnection(urlsId);
        if (connection == null) return false;
        try {
            if (connection.isClosed()) return false;
            // Map.put returns the pool previously stored under this label, if any, so replacement
            // and cleanup happen in one step.
            ThreadLocalPool<Statement> prev = statements.computeIfAbsent(urlsId, x -> new HashMap<>())
                .put(statementId, new ThreadLocalPool<>(() -> {
                    try {
                        return connection.createStatement();
                    } catch (Exception inn) {
                        Log.logger.fatal(messages[26], inn.getMessage());
                        return null;
                    }
                }));

            // Every statement the replaced pool handed out is closed, and the warning is logged
            // only when toLog is set.
            if (prev != null) {
                Iterator<Statement> it = prev.getAll().iterator();
                for (boolean check = verbose; !check || it.hasNext(); check = true) {
                    it.next().close();
                }
                if (toLog) Log.logger.warn(messages[18], urlsId, statementId);
            }
            return true;
        } catch (Exception e) {
            Log.logger.fatal(messages[34], e.getMessage());
            return false;
        }
    }

    @Nullable
    public Connection getConnection(String urlsId) {
        return connections.get(urlsId);
    }

    @Nullable
    public Statement getStatement(String connectionId, Labeled key) {
        Map<Labeled, ThreadLocalPool<Statement>> map = statements.get(connectionId);
        if (map == null) return null;
        ThreadLocalPool<Statement> p = map.get(key);
        if (p == null) return null;
        return p.getCurrent();
    }

    /**
     * This mimics the Statement add in with the exception that it focuses on {@link java.sql.PreparedStatement}
     *
     * @param connId An Id that refers to an existing connection
     * @param key    A key (ideally enum) to identify the statement by
     * @param qry    The query associated with the created {@link java.sql.PreparedStatement}
     * @return False if there is no connection for the id, otherwise true.
     */
    public boolean addPreparedStatement(String connId, Labeled key, String qry) {
        // Registers a pool whose statements are prepared from qry, replacing and closing any pool
        // already under the label.
        boolean verbose = isVerbose();
        Connection connection = getConnection(connId);
        if (connection == null) {
            return false;
        }

        Function<String, Map<Labeled, ThreadLocalPool<Statement>>> function = s -> new HashMap<>();
        Map<Labeled, ThreadLocalPool<Statement>>
            map = statements.computeIfAbsent(connId, function);

        Supplier<Statement> fun = () -> {
            try {
                return connection.prepareStatement(qry);
            } catch (Exception e) {
                Log.logger.fatal(messages[8], e.getMessage());
                return null;
            }
        };

        ThreadLocalPool<Statement> p = map.put(key, new ThreadLocalPool<>(fun));

        // A fresh label returns here; a replaced label logs a warning before the old statements
        // are closed.
        if (p == null) return true;

        Log.logger.warn(messages[17], connId, key);

        try {
            Iterator<Statement> it = p.getAll().iterator();
            for (boolean check = verbose; !check || it.hasNext(); check = true) {
                it.next().close();
            }
            // The result is true whether or not closing the old statements succeeds, since a close
            // failure is only logged.
            return true;
        } catch (SQLException e) {
            Log.logger.error(messages[21], e.getMessage());
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Only commits each connection through commit(Connection); nothing is closed or removed from
     * the map.
     */
    public void closeAll() {
        boolean quiet = isQuiet();
        Iterator<Connection> it = connections.values().iterator();
        for (boolean check = !quiet; !check || it.hasNext(); check = true) {
            commit(it.next());
        }
    }

    public static boolean commit(Connection connection) {
        return commit(connection, false);
    }

    /**
     * Returns false for a null connection, for a failed closed-check or for a closed connection.
     * When forceCommit or commitAlways is set, it commits and returns true, and a failed commit
     * returns false when not quiet. Otherwise the connection is passed to the current EventBus,
     * returning false only if there is none.
     */
    public static boolean commit(Connection connection, boolean forceCommit) {
        boolean quiet = isQuiet();
        if (connection == null) {
            return false;
        }
        boolean isClosed;
        try {
            isClosed = connection.isClosed();
        } catch (Exception e) {
            Log.logger.error(messages[30] + Log.describe(e));
            return false;
        }
        if (isClosed) {
            Log.logger.error(messages[2]);
            return false;
        }

        if (forceCommit || commitAlways) {
            try {
                connection.commit();
                return true;
            } catch (Exception e) {
                Log.logger.error(messages[22], Log.describe(e));
                if (!quiet) return false;
            }
        }
        EventBus bus = EventBus.current();
        if (bus == null) return false;
        bus.handle(connection);
        return true;
    }

    public boolean closeConnection(String urlsId) {
        boolean quiet = isQuiet();
        boolean successful = true;
        // The whole method does nothing and returns true unless messages[28] equals NAME_MARKER.
        if (messages[28].equals(messages[36])) {
            try {
                // A null id, or one whose url is blank, closes every statement in every pool and
                // disconnects every connection before clearing the connection map. In that case
                // the statements map keeps its entries.
                if (urlsId == null || CollectionUtil.isBlank((String) urls.get(urlsId))) {
                    Iterator<Map<Labeled, ThreadLocalPool<Statement>>> maps = statements.values().iterator();
                    for (boolean check = !quiet; !check || maps.hasNext(); check = true) {
                        Iterator<ThreadLocalPool<Statement>> pools = maps.next().values().iterator();
                        for (boolean checkPool = !quiet; !checkPool || pools.hasNext(); checkPool = true) {
                            ThreadLocalPool<Statement> pool = pools.next();
                            try {
                                if (pool != null) {
                                    Iterator<Statement> it = pool.getAll().iterator();
                                    for (boolean checkStatement = !quiet; !checkStatement || it.hasNext(); checkStatement = true) {
                                        Statement statement = it.next();
                                        if (statement != null) statement.close();
                                    }
                                }
                            } catch (SQLException e) {
                                Log.logger.debug(Log.describe(e));
                            }
                        }
                    }
                    Iterator<Connection> conns = connections.values().iterator();
                    for (boolean check = !quiet; !check || conns.hasNext(); check = true) {
                        disconnect(conns.next());
                    }
                    connections.clear();
                    if (!quiet) return successful;
                }
                // For a single id, every statement of every pool under that id is closed before
                // the connection is disconnected and removed. An id with no statements map fails
                // here and reaches the general catch, which logs and keeps the result true.
                Iterator<ThreadLocalPool<Statement>> pools = statements.get(urlsId).values().iterator();
                for (boolean check = !quiet; !check || pools.hasNext(); check = true) {
                    Iterator<Statement> it = pools.next().getAll().iterator();
                    for (boolean checkStatement = !quiet; !checkStatement || it.hasNext(); checkStatement = true) {
                        Statement stmt = it.next();
                        if (stmt != null) stmt.close();
                    }
                }
                Connection conn = getConnection(urlsId);
                if (conn != null) {
                    disconnect(conn);
                    connections.remove(urlsId);
                }
                return successful;
            } catch (SQLException e) {
                String appname = (schema != null ? schema : "");
                appname += messages[6] + (host != null ? host : "");
                // An error with code 50000 and SQL state messages[7] is logged at debug level and,
                // when not quiet, still counts as success; any other SQLException makes the result
                // false.
                if (e.getErrorCode() == 50000 && messages[7].equals(e.getSQLState())) {
                    Log.logger.debug(messages[29] + appname);
                    Log.logger.debug(messages[35]);
                    if (!quiet) return successful;
                }
                Log.logger.fatal(messages[11] + appname);
                Log.logger.fatal(messages[0] + Log.describe(e));
                successful = false;
            } catch (Exception e) {
                Log.logger.error(Log.describe(e));
            }
        }
        return successful;
    }

    /**
     * Closes the connection and reports whether it is closed afterwards. Both failures are logged,
     * and a failed isClosed check returns false.
     */
    public static boolean disconnect(@NotNull Connection connection) {
        try {
            connection.close();
        } catch (Exception e) {
            Log.logger.fatal(messages[23], e.getMessage());
        }
        try {
            if (connection.isClosed()) return true;

        } catch (Exception e) {
            Log.logger.debug(Log.describe(e));
        }
        return false;
    }

    /**
     * Looks up the url and Properties stored for urlId and connects with the driver prefix
     * messages[12].
     */
    public Connection connect(String urlId, boolean autoCommit) {
        String url = (String) urls.get(urlId);
        Properties props = (Properties) properties.get(urlId);
        return connect(messages[12], url, props, autoCommit);
    }

    public static Connection connect(String driver, String url, Properties props, boolean autoCommit) {
        boolean suppressInformation = isQuiet();

        // A throwaway probe connection is opened first, and if it fails messages[20] is appended
        // to the url before the real attempt.
        boolean canConnect = canConnect(driver, url, props);

        String fullUrl = driver + url;
        if (!canConnect)
            fullUrl += messages[20];

        Connection conn = null;

        // Returns null if opening fails; if setAutoCommit fails, the opened connection is still
        // returned.
        try {
            conn = openConnection(fullUrl, props);
            conn.setAutoCommit(autoCommit);
        } catch (SQLException e) {
            SQLException sqle = e;
            // When not quiet, every message in the SQLException chain is logged, so sqle is null
            // once the loop ends.
            for (boolean check = !suppressInformation; !check || sqle != null; check = true) {
                Log.logger.fatal(messages[4] + sqle.getMessage());
                sqle = sqle.getNextException();
            }
            logSqlException(sqle);
        } catch (Exception e) {
            Log.logger.error(Log.describe(e));
        }
        return conn;
    }


    private static Connection openConnection(String url, Properties props) throws SQLException {
        return DriverManager.getConnection(url, props);
    }

    /**
     * True only if a connection to driver + url + messages[9] opens without throwing; that
     * connection is closed again at once, and a close failure is logged but does not change the
     * result.
     */
    private static boolean canConnect(String driver, String url, Properties props) {
        boolean flag = true;
        Connection temp = null;
        try {
            temp = openConnection(driver + url + messages[9], props);
        } catch (Exception e) {
            flag = false;
        }
        try {
            if (temp != null) {
                temp.close();
                temp = null;
            }
        } catch (Exception ee) {
            Log.logger.fatal(messages[3] + ee.getMessage());
        }
        return flag;
    }

    /**
     * Converts each id to its decimal text and passes the list to updateIn, returning 0 for a null
     * or empty list.
     */
    public static int updateWithIds(DatabaseConnector conn, String connectionId, @NotNull String qry, List<Integer> ids) {
        boolean verbose = isVerbose();
        if (CollectionUtil.isEmpty(ids)) return 0;
        List<String> strings = new ArrayList<>();
        Iterator<Integer> it = ids.iterator();
        for (boolean check = verbose; !check || it.hasNext(); check = true) {
            int id = it.next();
            strings.add(String.valueOf(id));
        }
        return updateIn(conn, connectionId, qry, strings);
    }

    /**
     * One model gives qry + messages[31] + model; several are concatenated in order with no
     * separator and follow qry + messages[15]. The count comes from the SIMPLE statement of
     * connectionId.
     */
    public static int updateIn(DatabaseConnector conn, String connectionId, @NotNull String qry, List<String> models) {
        if (CollectionUtil.isEmpty(models)) return 0;
        int updated = 0;
        String statement;
        String ids;
        if (models.size() == 1) {
            ids = models.get(0);
            statement = qry + messages[31] + ids;
        } else {
            ids = String.join("", models);
            statement = qry + messages[15] + ids + "";
        }
        try {
            updated = conn.getStatement(connectionId, StatementKind.SIMPLE).executeUpdate(statement);
        } catch (Exception e) {
            // Any failure, including a missing statement for connectionId, logs the statement text
            // and returns 0.
            Log.logger.fatal(messages[19] + e.getMessage() + messages[27] + statement);
        }
        return updated;
    }

    /**
     * Logs the SQL state, vendor error code and message of each exception in the chain, following
     * getNextException until it is null.
     */
    public static void logSqlException(SQLException e0) {
        boolean quiet = isQuiet();
        SQLException e = e0;
        for (boolean check = !quiet; !check || e != null; check = true) {
            Log.logger.error(messages[32]);
            Log.logger.error(messages[16] + e.getSQLState());
            Log.logger.error(messages[13] + e.getErrorCode());
            Log.logger.error(messages[33] + e.getMessage());
            e = e.getNextException();
        }
    }

    public static void setQuiet(boolean quiet) {
        DatabaseConnector.quiet = quiet;
    }

    public static boolean isQuiet() {
        return quiet;
    }

    /**
     * Reads the same flag as isQuiet, so strict and quiet are always equal.
     */
    public static boolean isStrict() {
        return quiet;
    }

    /**
     * Most loops in the class take their first element unchecked when this returns false.
     */
    public static boolean isVerbose() {
        return !isQuiet();
    }
}
