/*
 * Models a fixed 128-byte record. A name of up to 31 chars is stored two bytes per char from
 * offset 0, its byte length at 64, then type at 66, flags at 67, and previous, next and child slot
 * indices at 68, 72 and 76. Further fields follow at 80, at 96 to 112, size at 116 and order at
 * 120. One constructor builds an empty record with its link fields set to -1. The other copies 128
 * bytes out of a larger buffer and rebuilds the name from them. Records point to each other by
 * slot index, and -1 means none.
 */
package unnamed;

import java.util.Arrays;

/**
 * Record of 128 bytes whose fields live at fixed offsets in {@link #_data}.
 */
public abstract class ProtocolRecord
implements ProductItemMarker {

    /**
     * the actual block of bytes we control
     */
    public byte[] _data;
    public IntValueField _size_field;
    public ByteValueField _type_field;
    public ByteValueField _flags_field;
    public IntValueField _prev_field;
    public IntValueField _next_field;
    public IntValueField _child_field;
    public IntValueField _order;

    /**
     * length of the name in bytes, including the terminating character
     */
    public ShortValueField _key_field;
    public String _name;
	public int _index;

  public ProtocolRecord()
  {
    _data = new byte[ 128 ];
    Arrays.fill(_data, (byte)0);
    _key_field = new ShortValueField(64);
    _type_field = new ByteValueField(66);
    _flags_field = new ByteValueField(67);
    _prev_field = new IntValueField( 68, -1, _data);
    _next_field = new IntValueField(72, -1, _data);
    _child_field = new IntValueField(76, -1, _data);
    new IdField(_data, 80);

    // These fields are created only for their effect on _data; the objects are not kept.
    new IntValueField( 96, 0, _data);
    new IntValueField(100, 0, _data);
    new IntValueField(104, 0, _data);
    new IntValueField(108, 0, _data);
    new IntValueField(112, 0, _data);
    _size_field = new IntValueField(116);
    _order = new IntValueField(120, 0, _data);
    // -1 marks a record with no slot yet, so linking to it writes -1.
    _index          = -1;
    setLabel("");

    // default the next and previous to none
    setNext(( ProductItemMarker ) null);
    setPrevious(( ProductItemMarker ) null);
  }

    public abstract boolean isComplete();

  public void setSize (int size)
  {
    _size_field.set(size, _data);
  }

  public int getSize()
  {
	return _size_field.get();
  }

    public int getSlot() {
        return (this._index);
    }

    public String getLabel() {
	return (this._name);
	
	}
    public int getChild() {
	
	return (this._child_field.get());


}
    public int getNext() {
        return (this._next_field.get());


    }
    public int getPrevious() {
        return (this._prev_field.get());
    }
    /**
     * Only the first 31 chars are kept. The rest of the 32 two-byte cells (bytes 0 to 63) are
     * zero-filled, so an earlier, longer name leaves nothing behind. Example: "abc" writes chars
     * at 0, 2 and 4, zeros from 6 to 62, and a key of (3+1)*2 = 8.
     */
    public void setLabel(final String label) {

	// A byte counter is enough because the loops stop at 32.
	byte i = 0;

        final char[] chars = label.toCharArray();
        final int limit = Math.min(chars.length, 31);

        this._name = new String(chars, 0, limit);
	
	while (i < limit) {
	new ShortValueField((short)((int)i * 2), (short)chars[i], this._data);
        i = (byte)((byte)i + 1);
        }	
	while (i < 32) {
	new ShortValueField((short)((int)i * 2), (short)0, this._data);
        i = (byte)((byte)i + 1);
        }
	
	// The extra one counts the terminating char. The highest value is (31+1)*2 = 64.
	this._key_field.set((short)((byte)(limit + 1) * 2), this._data);
	
	}	

    /**
     * A non-null argument is cast to ProtocolRecord, so any other ProductItemMarker throws
     * ClassCastException. Null is stored as -1.
     */
    public void setNext(final ProductItemMarker property) {
       
	int slot = -1;

        if (property != null)
            slot = ((ProtocolRecord)property).getSlot();
        
	this._next_field.set(slot, this._data);            
	
	}
    public void setStatus(final byte status){
        this._flags_field.set((byte) status, this._data);
        
    }

    public void setPrevious(final ProductItemMarker property) {

        int slot = -1;

        if (property != null)
            slot = ((ProtocolRecord)property).getSlot();

        this._prev_field.set(slot, this._data);

        }
    public void setType(final byte type){
        this._type_field.set((byte) type, this._data);
    }

	public void setOrder(int order){
		this._order.set(order, this._data);
	}
    public int getOrder(){
	return this._order.get();
	
	}

    /**
     * Reads a record from 128 bytes of {@code source} starting at {@code offset}.
     *
     * @param index  slot index of the record
     * @param source bytes holding the record
     * @param offset offset of the record in {@code source}
     */
    public ProtocolRecord(int index, byte[] source, int offset) {
        _data = new byte[128];
        System.arraycopy(source, offset, _data, 0, 128);
        _key_field = new ShortValueField(64, _data);
        _type_field = new ByteValueField(66, _data);
        _flags_field = new ByteValueField(67, _data);
        _prev_field = new IntValueField(68, _data);
        _next_field = new IntValueField(72, _data);
        _child_field = new IntValueField(76, _data);
        new IdField(_data, 80);
        new IntValueField(96, 0, _data);
        new IntValueField(100, _data);
        new IntValueField(104, _data);
        new IntValueField(108, _data);
        new IntValueField(112, _data);
        _size_field = new IntValueField(116, _data);
        _order = new IntValueField(120, _data);
        _index = index;
        // stored length counts bytes and includes the terminating character
        int nameLength = _key_field.get() / 2 - 1;
        if (nameLength < 1) {
            _name = "";
        } else {
            char[] chars = new char[nameLength];
            int position = 0;
            for (int i = 0; i < nameLength; i++) {
                // Each char is read from the next two-byte cell, starting at byte 0.
                chars[i] = (char) new ShortValueField(position, _data).get();
                position += 2;
            }
            _name = new String(chars, 0, nameLength);
        }
    }

  /**
   * -1 is the "no record" value used by the link fields.
   */
  public static boolean isValid(int slot) {
        return slot != -1;

    }

}
