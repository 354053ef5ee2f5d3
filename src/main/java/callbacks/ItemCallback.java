package callbacks;

/** Receives one item. */
public interface ItemCallback {
    void accept(Object item);
}
