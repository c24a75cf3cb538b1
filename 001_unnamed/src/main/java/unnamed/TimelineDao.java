package unnamed;

import java.io.StringReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.json.Json;
import javax.json.JsonReader;

/* the joint states of a measure chain's timeline, kept in the database as JSON rows (MeasureChain.loadSettings).
   GUESS: the schema is not shown; one table timeline_items(timeline_id, position, state) with the state as
   JointState JSON. loadItems takes the chain's stored id, findItems the timeline's key: both read the same rows */
public class TimelineDao {
    /**
     * Rows come back ordered by position, so the list keeps the timeline's order.
     */
    private static final String SELECT_ITEMS =
            "SELECT state FROM timeline_items WHERE timeline_id = ? ORDER BY position";

    private final ConnectionManager3 manager;

    public TimelineDao(ConnectionManager3 manager) {
        this.manager = manager;
    }

    public List<JointState> loadItems(int id) {
        // The int id is widened to long, so both methods read the same rows.
        return findItems((long) id);
    }

    public List<JointState> findItems(long id) {
        List<JointState> items = new ArrayList<>();
        // Without a connection the result is an empty list, the same as a timeline with no rows.
        Connection connection = manager.getConnection(manager.getUrl());
        if (connection == null) {
            return items;
        }
        try (PreparedStatement statement = connection.prepareStatement(SELECT_ITEMS)) {
            statement.setLong(1, id);
            try (ResultSet rows = statement.executeQuery()) {
                while (rows.next()) {
                    String text = rows.getString(1);
                    // Rows with a null state are skipped, so the list can be shorter than the row
                    // count.
                    if (text == null) {
                        continue;
                    }
                    // Malformed JSON throws JsonException, which is unchecked and passes to the
                    // caller.
                    try (JsonReader reader = Json.createReader(new StringReader(text))) {
                        items.add(new JointState(reader.readObject()));
                    }
                }
            }
        } catch (SQLException e) {
            // On an SQL error only a warning is logged, and the states read so far are returned.
            Log.logger.warn(e.toString());
        }
        return items;
    }
}
