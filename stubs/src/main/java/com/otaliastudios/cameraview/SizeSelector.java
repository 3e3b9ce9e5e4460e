/* Stand-in for CameraView 1.x (com.otaliastudios.cameraview, not served): picks sizes out of the offered ones. */
package com.otaliastudios.cameraview;

import java.util.List;

public interface SizeSelector {
    List<Size> select(List<Size> source);
}
