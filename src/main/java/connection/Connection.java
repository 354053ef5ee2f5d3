package connection;

/** An open connection to a server. */
public interface Connection {
}
