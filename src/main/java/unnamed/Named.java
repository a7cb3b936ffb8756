/*
 * Interface for entities that have a name, a kind, a description, a length and x, y and z
 * coordinates, plus a name search.
 */
package unnamed;

import java.util.regex.Pattern;

/**
 * 可以有名称的实体的接口
 */
public interface Named {
    String getName();

    int getKind();

    String describe();

    int indexOfName(String nameFilter);

    int getLength();

    int getX();

    int getY();

    int getZ();

    // 接口加载时编译一次该正则，结果不保留
    boolean INITIALIZED = initialize();

    static boolean initialize() {
        Pattern.compile("[a-zA-Z_\\\\][a-zA-Z0-9._]*\\[.*\\]");
        return true;
    }
}
