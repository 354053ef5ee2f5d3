package media;

/** What a finished load fetched; dataType is its kind (media, manifest, ...). */
public final class LoadData {
    public final int dataType;

    public LoadData(int dataType) {
        this.dataType = dataType;
    }
}
