/*
 * Immutable pair of ints held in two public final fields.
 */
package unnamed;

/**
 * 人脸核身SDK相机层：一对整数(如帧率范围的下限、上限)
 */
public class IntSize {
    public final int first;
    public final int second;

    public IntSize(int first, int second) {
        this.first = first;
        this.second = second;
    }
}
