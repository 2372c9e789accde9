/*
 * Callback that reports a clicked item by its integer position.
 */
package com.lorvolin.viewer3d.interfaces;

public interface OnClick
{
    void onClick(int position);
}
