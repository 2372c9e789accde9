/*
 * Receives the three integer values rx, ry and rz reported by Object3dView.
 */
package com.lorvolin.viewer3d.interfaces;

public interface OnPosition3d
{
    void onPositions(int rx, int ry, int rz);
}
