/*
 * List that also maps each element to its position, so indexOf is a hash lookup instead of a
 * linear scan.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 索引列表
 */
public class IndexedList<T> {
   public List<T> items;

   public Map<T, Integer> indexes;

   public IndexedList() {
       this(10);
   }

    public boolean add(T data) {
       int idx = items.size();
       items.add(data);
       // Duplicates are kept in items, but the map then points at the newest position; for
       // example, add(a) followed by add(a) makes indexOf(a) return 1.
       indexes.put(data, idx);
       return true;
    }

    public T get(int index) {
       return items.get(index);
    }

    public int indexOf(T data) {
       Integer index = indexes.get(data);
       return index == null ? -1 : index;
    }

    public int size() {
       return items.size();
    }

    public IndexedList(int capacity) {
       items = new ArrayList<>(capacity);
       indexes = new HashMap<>(capacity);
    }
}
