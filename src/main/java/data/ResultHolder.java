package data;

/** A result that is known at once, without launching anything; value is delivered as it is. */
public final class ResultHolder {
    public final Object value;

    public ResultHolder(Object value) {
        this.value = value;
    }
}
