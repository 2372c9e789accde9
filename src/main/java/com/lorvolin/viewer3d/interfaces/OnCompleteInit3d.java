/*
 * Signals that a 3D view began loading and that loading finished.
 */
package com.lorvolin.viewer3d.interfaces;

public interface OnCompleteInit3d {
    void onComplete();
    void onStart();
}
