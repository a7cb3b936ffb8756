/*
 * Converts camera size data into the program's own size types, and sorts lists of Camera.Size by
 * area from largest to smallest.
 */
package unnamed;

import android.hardware.Camera;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CameraSizeUtils {
    public static CameraSize toCameraSize(Camera.Size size) {

        return size == null ? null : new CameraSize(size.width, size.height);
    }

    public static List<IntSize> toSizeList(List<int[]> list) {

        if (list == null)
            return Collections.emptyList();


        List<IntSize> sizes = new ArrayList<>();

        for (int[] size : list) {

            // Null entries and arrays shorter than two are skipped; extra elements past index 1
            // are ignored.
            if (size != null && size.length >= 2) {
                IntSize intSize = new IntSize(size[0], size[1]);
                sizes.add(intSize);
            }
        }
        return sizes;
    }

    public static List<CameraSize> sortedSizes(List<Camera.Size> sizes) {
        List<CameraSize> cameraSizes = new ArrayList<>();

        if(sizes != null && sizes.size() > 0){

            for(Camera.Size s: sizes){
                if (s != null) {
                    cameraSizes.add(toCameraSize(s));
                }
            }
        }

        Collections.sort(cameraSizes, new Comparator<CameraSize>() {
            @Override
            public int compare(CameraSize o1, CameraSize o2) {

                // Subtracting o1's area from o2's puts larger areas first, so areas 100 and 400
                // come out as 400, 100.
                return o2.area() - o1.area();
            }
        });
        return cameraSizes;

    }
}
