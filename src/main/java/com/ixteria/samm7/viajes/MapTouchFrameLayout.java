package com.ixteria.samm7.viajes;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Wraps a map so drag gestures on it pan the map instead of scrolling an enclosing scrollable
 * parent.
 */
public class MapTouchFrameLayout extends FrameLayout {

    public MapTouchFrameLayout(Context context) {
        super(context);
    }

    public MapTouchFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapTouchFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Mientras el dedo esté sobre el mapa, evitamos que el contenedor padre intercepte el gesto.
        // En ACTION_UP/CANCEL el padre vuelve a poder interceptarlo.
        if (getParent() != null) {
            int action = ev.getActionMasked();
            boolean bloquearScrollPadre = action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL;
            getParent().requestDisallowInterceptTouchEvent(bloquearScrollPadre);
        }
        // Events are still dispatched normally to the children. Only whether the parent may
        // intercept them is toggled.
        return super.dispatchTouchEvent(ev);
    }
}
