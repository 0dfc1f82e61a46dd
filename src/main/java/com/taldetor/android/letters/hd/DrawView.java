/*
 * Runs a drag-to-place puzzle. reset builds pieces from PieceData and scatters them over a
 * shuffled grid of start slots, and several fingers can then drag pieces at once. A piece that
 * reports itself fixed moves to the fixed list and a click sounds. When no movable pieces remain,
 * onTaskCompleted fires; the first grab after a reset fires onTaskStarted. setScalingRatio and
 * setTaskListener must be called before reset.
 */
package com.taldetor.android.letters.hd;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DrawView extends View implements View.OnTouchListener {

    public DrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
        setFocusableInTouchMode(true);
        this.setOnTouchListener(this);
        mSoundManager = SoundManager.getInstance(context);
    }

    /**
     * Read by preparePieces, so a change affects only the pieces built by the next reset.
     */
    public void setScalingRatio(float scalingRatio) {
        mScalingRatio = scalingRatio;
    }

    public void setTaskListener(TaskListener taskListener) {
        mTaskListener = taskListener;
    }

    public void reset(List<PieceData> pieceData) {
        mDirty = false;
        mPointerMap.clear();
        mPieces = new ArrayList<Piece>();
        mFixedPieces = new ArrayList<Piece>();
        preparePieces(pieceData);
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Fixed pieces are drawn first with movable ones over them, and later list entries are
        // drawn on top.
        for (Piece piece : mFixedPieces) {
            piece.draw(canvas);
        }
        for (Piece piece : mPieces) {
            piece.draw(canvas);
        }
    }

    @Override
    public boolean onTouch(View v, android.view.MotionEvent rawEvent) {

        MotionEvent event = new MotionEvent(rawEvent);

        // Masking strips the pointer index so that multi-touch actions match their base codes.
        final int action = event.getAction() & android.view.MotionEvent.ACTION_MASK;
        if (action == android.view.MotionEvent.ACTION_DOWN || action == android.view.MotionEvent.ACTION_MOVE
                || action == android.view.MotionEvent.ACTION_POINTER_DOWN) {
            // Each down or move processes every pointer in the event, not just the one that
            // changed.
            for (int i = 0; i < event.getPointerCount(); ++i) {
                int id = event.getPointerId(i);
                float x = event.getX(i);
                float y = event.getY(i);
                if (!mPointerMap.containsKey(id)) {
                    mPointerMap.put(id, new Pointer(x, y));
                }
                Pointer current = mPointerMap.get(id);
                if (current.mDraggedPiece != null) {
                    // Displacement since this pointer's last recorded position, with coordinates
                    // truncated to int.
                    int dx = (int) x - current.mX;
                    int dy = (int) y - current.mY;
                    current.mDraggedPiece.move(dx, dy);
                    if (current.mDraggedPiece.isFixed()) {
                        mPieces.remove(current.mDraggedPiece);
                        mFixedPieces.add(current.mDraggedPiece);
                        current.mDraggedPiece = null;
                        mSoundManager.play("click1");
                        if (mPieces.isEmpty()) {
                            mTaskListener.onTaskCompleted();
                        }
                    }
                } else {
                    // A pointer holding no piece tries to grab the topmost piece under it on every
                    // event, so sliding onto a piece picks it up.
                    current.mDraggedPiece = getPiece(x, y);
                    if (current.mDraggedPiece != null) {
                        if (!mDirty) {
                            mDirty = true;
                            mTaskListener.onTaskStarted();
                        }
                        // Moving the grabbed piece to the end draws it on top and lets getPiece
                        // find it first.
                        mPieces.remove(current.mDraggedPiece);
                        mPieces.add(current.mDraggedPiece);
                    }
                }
                // Stored after the move so that the next event's delta is measured from here.
                current.mX = (int) x;
                current.mY = (int) y;
            }
        } else if (action == android.view.MotionEvent.ACTION_UP || action == android.view.MotionEvent.ACTION_POINTER_UP) {
            // Releases only the lifted pointer's piece. Its map entry stays until the next reset.
            Pointer p = mPointerMap.get(event.getPointerId(event.getActionIndex()));
            if (p != null) {
                p.mDraggedPiece = null;
            }
        }

        invalidate();
        return true;
    }

    private Piece getPiece(float x, float y) {
        // Searches from the end, which holds the topmost drawn piece, and passes MATCH_EPSILON as
        // the tolerance to contains.
        for (int i = mPieces.size() - 1; i >= 0 ; --i) {
            Piece piece = mPieces.get(i);
            if (piece.contains(x, y, MATCH_EPSILON)) {
                return piece;
            }
        }
        return null;
    }

    private void preparePieces(List<PieceData> pieceData) {
        // There are 2 × 5 = 10 start slots, so more than ten pieces makes next() throw
        // NoSuchElementException.
        Iterator<Point> piecePositions = createInitialPoints().iterator();
        for (PieceData pd : pieceData) {
            Bitmap resource = BitmapFactory.decodeResource(getContext().getResources(), pd.getImageResource());
            Point destination = new Point(pd.getDestination());
            Point position = new Point(piecePositions.next());
            if (mScalingRatio == 1.0f) {
                mPieces.add(new Piece(resource, destination, position));
            } else {
                Matrix scaleMatrix = new Matrix();
                scaleMatrix.postScale(mScalingRatio, mScalingRatio);
                Bitmap bitmap = Bitmap.createBitmap(resource, 0, 0, resource.getWidth(), resource.getHeight(), scaleMatrix, false);
                resource.recycle();
                // Only the destination is scaled, not the start position. The compound assignment
                // truncates, so 101 × 0.75 = 75.75 becomes 75.
                destination.x *= mScalingRatio;
                destination.y *= mScalingRatio;
                mPieces.add(new Piece(bitmap, destination, position));
            }
        }
        // Runs each piece's move once with zero displacement before the first draw.
        normalizePieces();
    }

    private void normalizePieces() {
        for (Piece piece : mPieces) {
            piece.move(0, 0);
        }
    }

    private List<Point> createInitialPoints() {
        // The two columns spread over half the field width. For a width of 800 and a height of
        // 500, dx is 200 and dy is 100, giving slots at x 10 and 210 and at y 10 through 410.
        int dx = Piece.FIELD_WIDTH / INITIAL_POSITION_COLS / 2;
        int dy = Piece.FIELD_HEIGHT / INITIAL_POSITION_ROWS;
        List<Point> points = new ArrayList<Point>();
        for (int i = 0; i < INITIAL_POSITION_COLS; ++i) {
            for (int j = 0; j < INITIAL_POSITION_ROWS; ++j) {
                points.add(new Point(i * dx + OFFSET, j * dy + OFFSET));
            }
        }
        Collections.shuffle(points);
        Collections.shuffle(points);
        return points;
    }

    private Map<Integer, Pointer> mPointerMap = new HashMap<Integer, Pointer>();
    private List<Piece> mFixedPieces = new ArrayList<Piece>();

    private List<Piece> mPieces = new ArrayList<Piece>();
    private float mScalingRatio = 1.0f;

    private SoundManager mSoundManager;
    private TaskListener mTaskListener;
    /**
     * Set on the first grab after a reset, so onTaskStarted fires once per puzzle.
     */
    private boolean mDirty;

    private class Pointer {
        private int mX;
        private int mY;
        private Piece mDraggedPiece;

        public Pointer(float x, float y) {
            mX = (int) x;
            mY = (int) y;
        }
    }

    private static final int MATCH_EPSILON = 30;

    private static final int INITIAL_POSITION_COLS = 2;
    private static final int INITIAL_POSITION_ROWS = 5;

    private static final int OFFSET = 10;
}
