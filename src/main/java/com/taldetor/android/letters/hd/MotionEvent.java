/*
 * Wraps a platform android.view.MotionEvent and reaches its multitouch accessors through
 * reflection, so the same calls work whether or not the running platform has them. A static
 * initializer looks up four methods once per class load and sets sMultitouch only when all four
 * are found. Each pointer accessor then either invokes the cached Method or falls back to
 * single-pointer behaviour: one pointer, primary coordinates, id 0. getActionIndex does its own
 * lookup on every call and yields 0 whenever it fails.
 */
package com.taldetor.android.letters.hd;

import java.lang.reflect.Method;

public class MotionEvent {

    public static final int ACTION_DOWN = 0;
    /**
     * Masks the low eight bits of getAction(); for example 0x105 & 255 gives 5,
     * ACTION_POINTER_DOWN, dropping the pointer index carried in the higher bits.
     */
    public static final int ACTION_MASK = 255;
    public static final int ACTION_MOVE = 2;
    public static final int ACTION_POINTER_DOWN = 5;
    public static final int ACTION_POINTER_UP = 6;
    public static final int ACTION_UP = 1;

    /**
     * Set true only after all four getMethod calls succeed; every pointer accessor below branches
     * on it.
     */
    private static boolean sMultitouch = false;
    private static Method sGetPointerCount = null;
    private static Method sGetX = null;
    private static Method sGetY = null;
    private static Method sGetPointerId = null;

    static
    {
        try
        {
            sGetPointerCount = android.view.MotionEvent.class.getMethod("getPointerCount");
            sGetX = android.view.MotionEvent.class.getMethod("getX", int.class);
            sGetY = android.view.MotionEvent.class.getMethod("getY", int.class);
            sGetPointerId = android.view.MotionEvent.class.getMethod("getPointerId", int.class);

            // At this point, we have methods we need.
            sMultitouch = true;
        }
        catch (Exception nsme)
        {
            // Any lookup failure, such as NoSuchMethodException on a platform lacking these
            // methods, leaves the wrapper in single-pointer mode.
            sMultitouch = false;
        }
    }

    private android.view.MotionEvent mEvent = null;
    /**
     * Empty argument array passed to reflective invocations of no-argument methods.
     */
    private final static Object [] OBJECT_ARRAY = new Object [] { };

    public MotionEvent(android.view.MotionEvent event)
    {
        mEvent = event;
    }

    public int getAction()
    {
        return mEvent.getAction();
    }

    public float getX()
    {
        return mEvent.getX();
    }

    public float getY()
    {
        return mEvent.getY();
    }

    // Defer to system implementation where available.
    public int getPointerCount()
    {
        // Without multitouch the event is treated as carrying exactly one pointer.
        int result = 1;

        if (!sMultitouch)
        {
            result = 1;
        }
        else
        {
            try
            {
                // invoke returns the int result boxed, so it is cast to Integer and unboxed.
                result = (Integer)sGetPointerCount.invoke(mEvent, OBJECT_ARRAY);
            }
            catch (Exception nsme)
            {
                // Here the method was found but the reflective call itself threw; the cause is
                // kept and rethrown unchecked.
                throw new RuntimeException(
                    "This device doesn't appear to support the multitouch API.  Please call 'getMultitouch()' to decide whether to call this method.", nsme);
            }
        }

        return result;
    }

    public float getX(int pointerIndex)
    {
        float result = 0;

        if (!sMultitouch)
        {
            // The fallback ignores pointerIndex and returns the primary pointer's coordinate, so
            // every index yields the same point.
            result = mEvent.getX();
        }
        else
        {
            try
            {
                result = (Float)sGetX.invoke(mEvent, pointerIndex);
            }
            catch (Exception nsme)
            {
                throw new RuntimeException(
                    "This device doesn't appear to support the multitouch API.  Please call 'getMultitouch()' to decide whether to call this method.", nsme);
            }
        }

        return result;
    }

    public float getY(int pointerIndex)
    {
        float result = 0;

        if (!sMultitouch)
        {
            result = mEvent.getY();
        }
        else
        {
            try
            {
                result = (Float)sGetY.invoke(mEvent, pointerIndex);
            }
            catch (Exception nsme)
            {
                throw new RuntimeException(
                    "This device doesn't appear to support the multitouch API.  Please call 'getMultitouch()' to decide whether to call this method.", nsme);
            }
        }

        return result;
    }

    public int getPointerId(int pointerIndex)
    {
        // Without multitouch the single pointer is reported with id 0.
        int result = 0;

        if (sMultitouch)
        {
            try
            {
                result = (Integer)sGetPointerId.invoke(mEvent, pointerIndex);
            }
            catch (Exception nsme)
            {
                throw new RuntimeException(
                    "This device doesn't appear to support the multitouch API.  Please call 'getMultitouch()' to decide whether to call this method.", nsme);
            }
        }

        return result;
    }

    public int getActionIndex() {
        int result = 0;
        try {
            // Looked up on every call rather than cached; on any failure, including a platform
            // without the method, the result stays 0.
            result = (Integer)android.view.MotionEvent.class.getMethod("getActionIndex").invoke(mEvent, OBJECT_ARRAY);
        } catch (Exception ignore) {
        }
        return result;
    }

}
