/*
 * Runs a drag-to-place puzzle. reset() lays out the pieces at shuffled start points. Each touch
 * either picks up the topmost piece under the finger or moves the held piece by the change since
 * the last event. When a piece reports itself fixed, it moves to the fixed list with a vibration
 * and click, and the task completes when no loose pieces remain. reset() must run before drawing,
 * and a task listener must be set before the first touch.
 */
package zok.android.letters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class DrawView extends View implements View.OnTouchListener {
    private static final int MATCH_EPSILON = 30;

    private static final int X_STEP = 70;
    private static final int Y_STEP = 50;

    private static final int INITIAL_POSITION_ROWS = 5;
    private static final int INITIAL_POSITION_COLS = 2;

    private static final int OFFSET = 10;

    /**
     * The piece under the finger, or null between drags.
     */
    private Piece mDraggedPiece;

    /**
     * Last touch position, used to turn absolute touch points into per-event deltas.
     */
    private int mEventX, mEventY;

    private List<Piece> mPieces;
    private List<Piece> mFixedPieces;

    /**
     * Makes onTaskStarted() fire only on the first touch after each reset().
     */
    private boolean mDirty;

    private TaskListener mTaskListener;
    private SoundManager mSoundManager;

    private Vibrator mVibrator;
    private boolean mVibrationOnDragStartEnabled;
    private boolean mVibrationOnMatchEnabled;

    public DrawView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setFocusable(true);
        setFocusableInTouchMode(true);
        setOnTouchListener(this);

        mSoundManager = SoundManager.getInstance(context);
        mVibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
    }

    public void setVibrationOnDragStartEnabled(boolean vibrationOnDragStartEnabled) {
        mVibrationOnDragStartEnabled = vibrationOnDragStartEnabled;
    }

    public void setVibrationOnMatchEnabled(boolean vibrationOnMatchEnabled) {
        mVibrationOnMatchEnabled = vibrationOnMatchEnabled;
    }

    public void setTaskListener(TaskListener taskListener) {
        mTaskListener = taskListener;
    }

    public void reset(List<PieceData> data) {
        mDirty = false;
        mDraggedPiece = null;
        mPieces = new ArrayList<Piece>();
        mFixedPieces = new ArrayList<Piece>();
        preparePieces(data);
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Fixed pieces are painted first, so loose pieces always appear above them.
        for (Piece piece : mFixedPieces) {
            piece.draw(canvas);
        }
        for (Piece piece : mPieces) {
            piece.draw(canvas);
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            if (!mDirty) {
                mDirty = true;
                mTaskListener.onTaskStarted();
            }
            if (mDraggedPiece != null) {
                final int dx = ((int) event.getX() - mEventX);
                final int dy = ((int) event.getY() - mEventY);
                mDraggedPiece.move(dx, dy);
                // The piece is checked after every move, so it can lock in place mid-drag; the
                // finger then holds nothing until it touches another piece.
                if (mDraggedPiece.isFixed()) {
                    mPieces.remove(mDraggedPiece);
                    mFixedPieces.add(mDraggedPiece);
                    mDraggedPiece = null;
                    vibrate(mVibrationOnMatchEnabled);
                    mSoundManager.play("click1");
                    if (mPieces.isEmpty()) {
                        // Called only when the last loose piece becomes fixed.
                        mTaskListener.onTaskCompleted();
                    }
                }
                mEventX = (int) event.getX();
                mEventY = (int) event.getY();
            } else {
                mDraggedPiece = getPiece(event);
                if (mDraggedPiece != null) {
                    // Moving the piece to the end of the list paints it last, so the held piece is
                    // on top.
                    mPieces.remove(mDraggedPiece);
                    mPieces.add(mDraggedPiece);
                    mEventX = (int) event.getX();
                    mEventY = (int) event.getY();
                    vibrate(mVibrationOnDragStartEnabled);
                }
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // Lifting the finger drops the piece where it is.
            mDraggedPiece = null;
        }
        invalidate();
        return true;
    }

    private void vibrate(boolean vibrationEnabled) {
        if (vibrationEnabled) {
            // A 50 ms pulse.
            mVibrator.vibrate(50);
        }
    }

    private Piece getPiece(MotionEvent event) {
        // Searches from the end because later pieces are painted on top, so the visible topmost
        // piece wins.
        for (int i = mPieces.size() - 1; i >= 0; i--) {
            final Piece piece = mPieces.get(i);
            if (piece.contains(event.getX(), event.getY(), MATCH_EPSILON)) {
                return piece;
            }
        }
        return null;
    }

    private void preparePieces(List<PieceData> data) {
        final Iterator<Point> initialPoints = createInitialPoints().iterator();
        for (PieceData pieceData : data) {
            final Bitmap bitmap = BitmapFactory.decodeResource(getContext().getResources(), pieceData.getImageResource());
            // Each piece takes the next start point, so data may hold at most ten entries before
            // the iterator runs out.
            mPieces.add(new Piece(bitmap, pieceData.getDestination(), initialPoints.next()));
        }
    }

    private List<Point> createInitialPoints() {
        final List<Point> result = new ArrayList<Point>();
        for (int i = 0; i < INITIAL_POSITION_COLS; i++) {
            for (int j = 0; j < INITIAL_POSITION_ROWS; j++) {
                // Builds a 2 by 5 grid 70 px apart horizontally and 50 px vertically, offset by 10
                // px. For example, i = 1 and j = 4 gives (80, 210).
                result.add(new Point(i * X_STEP + OFFSET, j * Y_STEP + OFFSET));
            }
        }
        Collections.shuffle(result);
        return result;
    }
}
