/*
 * Immutable width and height of a camera size.
 */
package unnamed;

/**
 * 人脸核身SDK相机层：预览/拍照尺寸(宽、高)
 */
public class CameraSize {
    public final int width;
    public final int height;

    public CameraSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * This is the pixel count as an int: 1920x1080 gives 2073600, and toString gives "1920x1080".
     */
    public int area() {
        return width * height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
