package dispatch;

/** Acts on one item. */
public interface ItemAction {
    void accept(Object item);
}
