/*
 * Callback fired by SlideButton on a toggle, with the new state and the type it was registered
 * with.
 */
package com.xy.douqu.face.ui.set;

public interface OnChangedListener {
    public abstract void OnChanged(boolean CheckState,int type);
}
