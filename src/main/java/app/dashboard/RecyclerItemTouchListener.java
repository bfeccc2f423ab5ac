/*
 * Turns taps and long presses on the sticky headers drawn by StickyHeaderDecoration into
 * ItemClickCallback calls. RecyclerView hands each touch event to onInterceptTouchEvent, which
 * feeds it to a GestureDetector; the inner GestureListener maps the touch point to a header
 * position through the decoration's stored bounds, looks up the header view and header id, calls
 * the callback, plays a click sound and passes the event on to the header view. Without a callback
 * nothing is intercepted.
 */
package app.dashboard;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

public class RecyclerItemTouchListener implements RecyclerView.OnItemTouchListener {
    private ItemClickCallback clickListener;
    private final GestureDetector gestureDetector;
    private final StickyHeaderDecoration headerDecoration;
    private final RecyclerView recyclerView;
    public RecyclerItemTouchListener(RecyclerView recyclerView,
                                     StickyHeaderDecoration headerDecoration) {
        this.gestureDetector = new GestureDetector(recyclerView.getContext(),
                new GestureListener());
        this.recyclerView = recyclerView;
        this.headerDecoration = headerDecoration;
    }

    public void setClickListener(ItemClickCallback clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // Returns true when the detector handled the event or when a DOWN lands on a header, which
        // keeps the list itself from handling that gesture.
        if (this.clickListener != null) {
            final boolean gestureResult = gestureDetector.onTouchEvent(e);
            return gestureResult || (e.getAction() == MotionEvent.ACTION_DOWN && headerDecoration
                    .findHeaderPosition((int) e.getX(), (int) e.getY()) != -1);
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    /**
     * Header ids come from the adapter, which must implement StickyRecyclerHeadersAdapter. Any other
     * adapter makes this throw IllegalStateException.
     */
    public StickyRecyclerHeadersAdapter requireAdapter() {
        if (!(this.recyclerView.getAdapter() instanceof StickyRecyclerHeadersAdapter)) {
            throw new IllegalStateException("A RecyclerView with " +
                    RecyclerItemTouchListener.class.getSimpleName()
                    + " requires a " + StickyRecyclerHeadersAdapter.class.getSimpleName());
        }

        return (StickyRecyclerHeadersAdapter) recyclerView.getAdapter();
    }

    /**
     * originX and originY are the touch point in RecyclerView coordinates; layoutPos gets the
     * header's adapter position and adapterPos the adapter's header id for it.
     */
    public interface ItemClickCallback {
        void onItemClicked(int originX, int originY, View view,
                           int layoutPos, long adapterPos);
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override

        public void onLongPress(MotionEvent motionEvent) {
            // A long press on a header produces the same callback as a tap; elsewhere it does
            // nothing.
            super.onLongPress(motionEvent);
            final int position = headerDecoration
                    .findHeaderPosition((int) motionEvent.getX(), (int) motionEvent.getY());
            if (position != -1) {
                final View headerView = headerDecoration
                        .getHeaderView(recyclerView, position);
                final long adapterPosition = requireAdapter().getHeaderId(position);
                clickListener.onItemClicked((int) motionEvent.getX(), (int) motionEvent.getY(),
                        headerView, position, adapterPosition);
                recyclerView.playSoundEffect(SoundEffectConstants.CLICK);
                // The header view then gets the same event for its own touch handling.
                headerView.onTouchEvent(motionEvent);

            }
        }

        @Override
        public boolean onSingleTapUp(MotionEvent motionEvent) {
            final int position = headerDecoration
                    .findHeaderPosition((int) motionEvent.getX(), (int) motionEvent.getY());
            if (position != -1) {
                final View headerView = headerDecoration
                        .getHeaderView(recyclerView, position);
                final long adapterPosition = requireAdapter().getHeaderId(position);
                clickListener.onItemClicked((int) motionEvent.getX(), (int) motionEvent.getY(),
                        headerView, position, adapterPosition);
                recyclerView.playSoundEffect(SoundEffectConstants.CLICK);
                headerView.onTouchEvent(motionEvent);
                // Returning true marks the tap as handled, so onInterceptTouchEvent claims this
                // event.
                return true;
            }
            return false;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // Claiming every double tap makes onInterceptTouchEvent return true for it anywhere in
            // the list, not only on headers.
            return true;
        }

    }
}
