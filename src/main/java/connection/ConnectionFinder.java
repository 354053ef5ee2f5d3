package connection;

/** Finds a connection for a call. */
public interface ConnectionFinder {
    Connection readNext();

    ConnectionPlanner getSource();
}
