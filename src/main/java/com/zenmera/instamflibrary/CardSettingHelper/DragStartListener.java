package com.zenmera.instamflibrary.CardSettingHelper;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Told when the user grabs a row's drag handle, so the screen's ItemTouchHelper can start
 * dragging that row.
 */
public interface DragStartListener {
    void startDrag(RecyclerView.ViewHolder viewHolder);
}
