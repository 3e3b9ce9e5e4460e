/* Stand-in for CameraView 1.x (com.otaliastudios.cameraview, not served): the size filters the app combines. */
package com.otaliastudios.cameraview;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class SizeSelectors {
    private SizeSelectors() { }

    public static SizeSelector maxWidth(final int width) {
        return new SizeSelector() {
            @Override public List<Size> select(List<Size> source) {
                List<Size> result = new ArrayList<>();
                for (Size size : source) if (size.getWidth() <= width) result.add(size);
                return result;
            }
        };
    }

    public static SizeSelector maxHeight(final int height) {
        return new SizeSelector() {
            @Override public List<Size> select(List<Size> source) {
                List<Size> result = new ArrayList<>();
                for (Size size : source) if (size.getHeight() <= height) result.add(size);
                return result;
            }
        };
    }

    public static SizeSelector biggest() {
        return new SizeSelector() {
            @Override public List<Size> select(List<Size> source) {
                List<Size> result = new ArrayList<>(source);
                Collections.sort(result, new Comparator<Size>() {
                    @Override public int compare(Size a, Size b) {
                        return Long.compare((long) b.getWidth() * b.getHeight(), (long) a.getWidth() * a.getHeight());
                    }
                });
                return result;
            }
        };
    }

    /** Applies the selectors one after another, each to what the one before kept. */
    public static SizeSelector and(final SizeSelector... selectors) {
        return new SizeSelector() {
            @Override public List<Size> select(List<Size> source) {
                List<Size> result = source;
                for (SizeSelector selector : selectors) result = selector.select(result);
                return result;
            }
        };
    }
}
