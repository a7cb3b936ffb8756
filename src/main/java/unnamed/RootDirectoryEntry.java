/*
 * A directory node that always reports the label Root Entry and passes every checksum through
 * ChecksumRules.normalize before the superclass stores it.
 */
package unnamed;

/**
 * Implementation of root directory entry
 */
public final class RootDirectoryEntry
        extends FolderNode
{

    /**
     * create an empty RootDirectoryEntry
     */
    public RootDirectoryEntry()
    {
        // An empty root gets fixed status, type and length values; the raw-data constructor
        // instead keeps whatever the data holds.
        super("Root Entry");
        setStatus((byte) 1);
        setType((byte) 5);
        setLength(-2);
    }

    /**
     * Passes the checksum through {@link ChecksumRules#normalize(int)} before handing it to the superclass
     *
     * @param checksum the checksum
     */
    @Override
    public void setChecksum(int checksum)
    {
        super.setChecksum(ChecksumRules.normalize(checksum));
    }

    /**
     * Create a RootDirectoryEntry from raw data
     *
     * @param index the index of this entry
     * @param data  the raw data
     * @param big_block_size the big block size
     */
    public RootDirectoryEntry(final int index,
            final byte [] data,
     final int big_block_size)
    {
        super(index, data, big_block_size);
    }

    /**
     * get the name of the root entry
     *
     * @return String representing the name
     */
    @Override
    public String getLabel()
    {
        // Constant, whatever name was read from raw data.
        return "Root Entry";
    }
}
