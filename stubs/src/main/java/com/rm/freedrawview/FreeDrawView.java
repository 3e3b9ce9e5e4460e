// Stand-in for FreeDrawView's com.rm.freedrawview.FreeDrawView (com.rm:freedrawview is not served): a
// signature pad that draws the strokes of the finger, counts them, clears them and hands out a
// picture of them.
package com.rm.freedrawview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class FreeDrawView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Path> paths = new ArrayList<>();
    private Path currentPath;
    private PathDrawnListener pathDrawnListener;

    public FreeDrawView(Context context) {
        this(context, null);
    }

    public FreeDrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The paint is fixed here as black, 8 px wide and round; the library lets callers change
        // the colour and width and offers undo and redo, which this stub lacks.
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(8f);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setOnPathDrawnListener(PathDrawnListener listener) {
        pathDrawnListener = listener;
    }

    /** The finished strokes, plus the one being drawn when includeCurrentlyDrawingPath is true. */
    public int getPathCount(boolean includeCurrentlyDrawingPath) {
        return paths.size() + (includeCurrentlyDrawingPath && currentPath != null ? 1 : 0);
    }

    public void clearDrawAndHistory() {
        paths.clear();
        currentPath = null;
        invalidate();
    }

    /**
     * Draws the strokes onto a white picture synchronously and calls back before returning,
     * whereas FreeDrawView builds the screenshot on a background task and calls back later.
     */
    public void getDrawScreenshot(DrawCreatorListener listener) {
        int width = getWidth() > 0 ? getWidth() : 1;
        int height = getHeight() > 0 ? getHeight() : 1;
        try {
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.WHITE);
            drawPaths(canvas);
            listener.onDrawCreated(bitmap);
        } catch (RuntimeException e) {
            listener.onDrawCreationError();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawPaths(canvas);
    }

    private void drawPaths(Canvas canvas) {
        for (Path path : paths) {
            canvas.drawPath(path, paint);
        }
        if (currentPath != null) {
            canvas.drawPath(currentPath, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                currentPath = new Path();
                currentPath.moveTo(event.getX(), event.getY());
                if (pathDrawnListener != null) {
                    pathDrawnListener.onPathStart();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (currentPath != null) {
                    currentPath.lineTo(event.getX(), event.getY());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (currentPath != null) {
                    currentPath.lineTo(event.getX(), event.getY());
                    paths.add(currentPath);
                    currentPath = null;
                    if (pathDrawnListener != null) {
                        pathDrawnListener.onNewPathDrawn();
                    }
                }
                break;
            default:
                return false;
        }
        invalidate();
        return true;
    }

    public interface DrawCreatorListener {
        void onDrawCreated(Bitmap draw);

        void onDrawCreationError();
    }
}
