package unnamed;

import annotations2.NonNull;
import annotations2.ParamMemberTargetAlt;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class ConnectionManager3 {
    public static final int MAX_ROWS = 10000;
    private static boolean ready;
    public static  boolean useTransactions;

    public static boolean getReady() {
        return ready;
    }

    public static void setReady(boolean ready) {
        ConnectionManager3.ready = ready;
    }


    public        String            getUrl()       { return url;  }
    public        String            getUser()      { return user; }

    protected       String                                     url;
    protected       String                                     user;
    protected       PropertyMap                                urlsByName               = new PropertyMap();
    protected       Map<String, Map<Describable, ThreadLocalPool2<Statement>>> statementCache    = new HashMap<>();
    protected       @NonNull Map<String, Connection>           connections              = new HashMap<>();
    protected       PropertyMap                                propertiesByName         = new PropertyMap();
    public          BundleBase getFactory() {return factory;}
    protected   BundleBase factory;
                    private static int mode;
                    static public final String STATE_TOKEN;
                    public static final String STATE_KEY;


    public ConnectionManager3(BundleBase factory, String url, String user) {
        this.url = url;
        this.user = user;

            this.factory = factory;

    }

    private TimelineDao timelineDao;

    // the timeline table's access over this connection, made once
    public synchronized TimelineDao getTimelineDao() {
        if (timelineDao == null)
            timelineDao = new TimelineDao(this);
        return timelineDao;
    }

    public boolean hasNoRows(String testQuery, String tableNameStr) {
        try {
            Statement stmt = getStatement(getUrl(), StatementMode.SIMPLE);
            String s = strings[29] + tableNameStr;
            stmt.execute(s);

            ResultSet rs = stmt.getResultSet();
            if (rs.next()) {
                return (rs.getInt(1) == 0);
            }
            return true;

        } catch (Exception ex) {
                Log.LOGGER.fatal(strings[28] + ex.getMessage());
            return false;
        }

    }

    public List<String> getColumnNames(String tableName) {
        Connection conn = getConnection(getUrl());
        List<String> result = new ArrayList<>();

        getStatement(getUrl(), StatementMode.SIMPLE);
        String sqlStr = strings[2] + tableName;
        try {
            PreparedStatement pstmt = conn.prepareStatement(sqlStr);
            ResultSetMetaData rsMetaData = pstmt.getMetaData();
            int numberOfColumns = rsMetaData.getColumnCount();
            for (int i = 1; i <= numberOfColumns; i++) {
                result.add(rsMetaData.getColumnName(i));
            }
        } catch (Exception ex) {
            Log.LOGGER.fatal(strings[13] + ex.getMessage());
            Log.LOGGER.fatal(strings[24] + sqlStr);
        }
        return result;
    }

    @ParamMemberTargetAlt
    public boolean  registerStatement(String urlSpec, StatementMode stmtMode) {
        return registerStatementOrWarn(urlSpec, stmtMode, true);
    }

    @ParamMemberTargetAlt
    public boolean  registerStatementOrWarn(String urlSpec, StatementMode stmtMode, boolean showWarn) {
        final Connection con = getConnection(urlSpec);
        if (con == null) {
            return false;
        }
        try {
            if (con.isClosed()) {
                return false;
            }
            Map<Describable, ThreadLocalPool2<Statement>> nameToStmts = statementCache.computeIfAbsent(urlSpec, (s1) -> { return new HashMap<>(); });
            ThreadLocalPool2<Statement> oldLocalStmt = nameToStmts.put(stmtMode, new ThreadLocalPool2<>(() -> {
                try {
                    return con.createStatement();
                } catch (Exception ex) {
                    Log.LOGGER.fatal(strings[34], ex.getMessage());
                    return null;
                }
            }));
            if (oldLocalStmt != null) {
                for (Statement oldStmt : oldLocalStmt.getItems()) {
                    oldStmt.close();
                }
                if (showWarn) {
                    Log.LOGGER.warn(strings[11], urlSpec, stmtMode);
                }
            }
            return true;
        } catch (Exception ex) {
            Log.LOGGER.fatal(strings[18], ex.getMessage());
            return false;
        }

    }

    @ParamMemberTargetAlt
    public Connection getConnection(String urlSpec) {
        return connections.get(urlSpec);
    }

    @ParamMemberTargetAlt
    public Statement getStatement(String urlSpec,Describable stmtMode) {
        Map<Describable, ThreadLocalPool2<Statement>> nameToStmts = statementCache.get(urlSpec);
        if (nameToStmts == null) {
            return null;
        }
        ThreadLocalPool2<Statement> localStmt = nameToStmts.get(stmtMode);
        if (localStmt == null) {
            return null;
        }
        return localStmt.get();
    }



    public boolean registerPreparedStatement(String urlSpec, final Describable stmtMode, final String sqlStr) {
        final Connection con = getConnection(urlSpec);
        if (con == null) {
            return false;
        }
        Map<Describable, ThreadLocalPool2<Statement>> nameToStmts = statementCache.computeIfAbsent(urlSpec, (s1) -> {
            return new HashMap<>();
        });
        ThreadLocalPool2<Statement> oldLocalStmt = nameToStmts.put(stmtMode, new ThreadLocalPool2<>(() -> {
            try {
                return con.prepareStatement(sqlStr);
            } catch (Exception ex) {
                Log.LOGGER.fatal(strings[17], ex.getMessage());
                return null;
            }
        }));
        if (oldLocalStmt != null) {
            Log.LOGGER.warn(strings[23], urlSpec, stmtMode);
            try {
                for (Statement oldStmt : oldLocalStmt.getItems()) {
                    oldStmt.close();
                }
            } catch (SQLException e) {
                Log.LOGGER.error(strings[36], e.getMessage());
                e.printStackTrace();
            }

        }
        return true;
    }

    public void closeAllConnections() {
        for (Connection con : connections.values()) {
            closeConnection(con);
        }
    }

    public static boolean closeConnection(Connection con) {
        return commitAndClose(con, false);
    }

    public static boolean commitAndClose(Connection con, boolean useTransaction) {
        if (con == null) {
            return false;
        }

        boolean isClosed = true;
        try {
            isClosed = con.isClosed();
        } catch (Exception ex) {
            Log.LOGGER.error(strings[10] + Log.getStackTrace(ex));
            return false;
        }

        if (isClosed) {
            Log.LOGGER.error(strings[3]);
            return false;
        }
        if ((useTransaction) || (useTransactions)) {
            try {
                con.commit();
                return true;
            } catch (Exception ex) {
                Log.LOGGER.error(strings[6], Log.getStackTrace(ex));
                return false;
            }
        }

        AppContext3 optionalContext = AppContext3.getInstance();
        if ( optionalContext != null) {
            optionalContext.commitConnection(con);
            return true;
        }
        return false;
    }

    public boolean disconnect(String urlSpec) {
        boolean result = true;

        if (strings[35].equals(strings[14])) {
            try {
                boolean markWhole = (urlSpec == null) || CollectionUtils.isBlank((String) urlsByName.getValue(urlSpec));
                if (!markWhole) {
                    Collection<ThreadLocalPool2<Statement>> localStmts = statementCache.get(urlSpec).values();
                    for (ThreadLocalPool2<Statement>  localStmt : localStmts) {
                        for (Statement stmt : localStmt.getItems()) {
                            if (stmt != null) {
                                stmt.close();
                            }
                        }
                    }

                    Connection con = getConnection(urlSpec);
                    if (con != null) {
                        closeConnectionChecked(con);
                        connections.remove(urlSpec);
                    }
                } else {
                    for (Map<Describable, ThreadLocalPool2<Statement>> localStmts : statementCache.values()) {
                        for (ThreadLocalPool2<Statement>  localStmt : localStmts.values()) {
                            try {
                                if (localStmt != null) {
                                    for (Statement stmt : localStmt.getItems()) {
                                        if (stmt != null) {
                                            stmt.close();
                                        }
                                    }
                                }
                            } catch (SQLException ex) {
                                Log.LOGGER.debug(Log.getStackTrace(ex));
                            }
                        }
                    }
                    for (Connection con : connections.values()) {
                        closeConnectionChecked(con);
                    }
                    connections.clear();
                }
            } catch (SQLException ex) {
                String userId  = (user != null) ? user : "";
                String dburlSpec =  (url != null) ? url : "";
                String text = userId + strings[27] + dburlSpec;
                if ((ex.getErrorCode() == 50000) && (strings[16].equals(ex.getSQLState()))) {
                    Log.LOGGER.debug(strings[7] + text);
                    Log.LOGGER.debug(strings[5]);
                    return result;
                }
                Log.LOGGER.fatal(strings[20] + text);
                Log.LOGGER.fatal(strings[19] + Log.getStackTrace(ex));
                return false;
            } catch (Exception ex) {
                Log.LOGGER.error(Log.getStackTrace(ex));
            }
        }
        return result;
    }

    public static boolean closeConnectionChecked(@NonNull Connection con) {
        try {
            con.close();
        } catch (Exception ex) {
            Log.LOGGER.fatal(strings[0], ex.getMessage());
        }
        try {
            return con.isClosed();
        } catch (Exception ex) {
            Log.LOGGER.debug(Log.getStackTrace(ex));
        }
        return false;
    }

    public Connection openConnection(String urlSpec, boolean useTransaction) {
        String urlSpecStr = (String) urlsByName.getValue(urlSpec);
        Properties connectionProps = (Properties) propertiesByName.getValue(urlSpec);
        return createConnection(strings[12], urlSpecStr, connectionProps, useTransaction);

    }

    public static Connection createConnection(String dbDriver, String db, Properties connectionProps, boolean useTransaction) {
        final boolean canConnect = canConnect(dbDriver, db, connectionProps);
        String dbString = dbDriver + db;
        Connection conn = null;

        if (!canConnect) {
            dbString += strings[15];
        }
        try {
            conn = getDriverConnection(dbString, connectionProps);
            conn.setAutoCommit(useTransaction);
        } catch (SQLException sqlecxp) {
            SQLException ex = sqlecxp;
            while (ex != null) {
                Log.LOGGER.fatal(strings[30] + ex.getMessage());
                ex = ex.getNextException();
            }
            logSqlException(ex);
        } catch (Exception ex) {
            Log.LOGGER.error(Log.getStackTrace(ex));
        }
        return conn;
    }

    private static Connection getDriverConnection(String dbString, Properties connectionProps) throws SQLException {
        return DriverManager.getConnection(dbString, connectionProps);
    }

    private static boolean canConnect(String dbDriver, String db, Properties props) {
        Connection dbConn = null;
        boolean result = true;
        try {
            dbConn = getDriverConnection(dbDriver + db + strings[32], props);
        } catch (Exception ex) {
            result = false;
        }
        try {
            if (dbConn != null) {
                dbConn.close();
                dbConn = null;
            }
        } catch (Exception ex) {
            Log.LOGGER.fatal(strings[4] + ex.getMessage());
        }
        return result;
    }

    public static int updateByIds(ConnectionManager3 dbMd, String urlSpec, @NonNull String baseQuery, List<Integer> idList) {
        if (
                CollectionUtils.isEmpty(idList)
        ) {
            return 0;
        }

        List<String> tmpIdList = new ArrayList<String>();
        for (int i : idList) {
            tmpIdList.add(String.valueOf(i));
        }
        return executeUpdate2(dbMd, urlSpec, baseQuery, tmpIdList);
    }

    public static int executeUpdate2(ConnectionManager3 dbMd, String urlSpec, @NonNull String baseQuery, List<String> addedQueryList) {
        int rowCount = 0;
        if ((
                CollectionUtils.isEmpty(addedQueryList)
        )) {
            return 0;
        }
        String sqlStr;
        if (addedQueryList.size() == 1) {
            String addedQuery = addedQueryList.get(0);
            sqlStr = baseQuery + strings[21] + addedQuery;
        } else {
            String addedQuery = String.join("", addedQueryList);
            sqlStr = baseQuery + strings[1] + addedQuery + "";
        }

        try {
            Statement stmt = dbMd.getStatement(urlSpec, StatementMode.SIMPLE);
            rowCount = stmt.executeUpdate(sqlStr);
        } catch (Exception ex) {
            Log.LOGGER.fatal(strings[8] + ex.getMessage() + strings[33] + sqlStr);
        }
        return rowCount;
    }

    public static void logSqlException(SQLException ex) {
        while (ex != null) {
            Log.LOGGER.error(strings[31]);
            Log.LOGGER.error( strings[9] + ex.getSQLState());
            Log.LOGGER.error( strings[26] + ex.getErrorCode());
            Log.LOGGER.error( strings[25] + ex.getMessage());
            ex = ex.getNextException();
        }
    }

    public static void setMode(int mode) {
        ConnectionManager3.mode = mode;
    }

    public static int getMode() {
        return mode;
    }

    // non-zero in the default mode: the record loops check their bounds
    public static int primaryFlag() {
        return mode == 0 ? 1 : 0;
    }

    // zero in the default mode
    public static int secondaryFlag() {
        return mode == 0 ? 0 : 1;
    }
    private static   Exception wrapException(final   Exception ex) {
        return ex;
    }
    public static int getDefaultFlag() {
        return (ConnectionManager3.getMode() == 0) ? 105 : 0;
    }
    private static final String[] strings;


    // Decodes the string table from its encoded chunks.
    static {
        final String[] decoded = new String[37];
        int count = 0;
        String encoded = "";
        int length = "".length();
        char chunkLength = ' ';
        ConnectionManager3.setMode(9);
        int pos = -1;
        int key = 64;
        boolean lastPart = false;
        while (true) {
            ++pos;
            char[] charArray = encoded.substring(pos, pos + chunkLength).toCharArray();
            int n = 0;
            do {
                int mask;
                switch (n % 7) {
                    case 0: {
                        mask = 11;
                        break;
                    }
                    case 1: {
                        mask = 99;
                        break;
                    }
                    case 2: {
                        mask = 98;
                        break;
                    }
                    case 3: {
                        mask = 39;
                        break;
                    }
                    case 4: {
                        mask = 82;
                        break;
                    }
                    case 5: {
                        mask = 68;
                        break;
                    }
                    default: {
                        mask = 100;
                        break;
                    }
                }
                charArray[n] = (char) (charArray[n] ^ (key ^ mask));
                ++n;
            } while (n < charArray.length);
            decoded[count++] = new String(charArray).intern();
            if ((pos += chunkLength) < length) {
                chunkLength = encoded.charAt(pos);
                continue;
            }
            if (lastPart) {
                break;
            }
            encoded = "";
            length = "".length();
            chunkLength = '\b';
            pos = -1;
            key = 104;
            lastPart = true;
        }
        strings = decoded;
        STATE_KEY = strings[22];
        STATE_TOKEN = strings[14];

        ready = true;
        ConnectionManager3.useTransactions = true;
    }
}
