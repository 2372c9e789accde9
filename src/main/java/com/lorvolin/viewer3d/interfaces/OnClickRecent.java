/*
 * Callbacks for a tap and for a long press on an ItemRecent.
 */
package com.lorvolin.viewer3d.interfaces;

import com.lorvolin.viewer3d.pojos.ItemRecent;

public interface OnClickRecent
{
    void onClick(ItemRecent itemRecent);
    void onLongClick(ItemRecent itemRecent);
}
