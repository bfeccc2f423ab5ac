/*
 * An ExpandableListView that animates a group's children growing from, or shrinking to, zero
 * height. While a group's GroupInfo is marked animating, the adapter reports visibleChildCount
 * plus one children and serves a ChildContainerView in the last slot. That container measures the
 * real child views offscreen and draws them itself, while a HeightAnimation changes its layout
 * height over 300 ms. When the animation ends, the flag is cleared and the adapter is notified, so
 * the list switches back to the real child views; a shrink first collapses the group. The
 * per-group GroupInfo records live in the adapter, which setAdapter attaches to this list.
 */
package com.zenmera.genericmodule.Global;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import java.util.ArrayList;
import java.util.List;

public class AnimatedExpandableListView extends ExpandableListView {

    private AnimatedExpandableListAdapter animatedAdapter;
    private String logTag = getClass().getSimpleName();

    public AnimatedExpandableListView(Context context) {
        super(context);
    }

    /**
     * Accepts only an AnimatedExpandableListAdapter. Any other non-null adapter throws
     * ClassCastException after super.setAdapter has already installed it, while null passes and
     * leaves animatedAdapter as it was.
     */
    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);

        if (adapter instanceof AnimatedExpandableListAdapter) {
            animatedAdapter = (AnimatedExpandableListAdapter) adapter;
            animatedAdapter.attach(this);
        } else if (adapter != null) {
            throw new ClassCastException(adapter.getClass().getName() + " must implement AnimatedExpandableListAdapter");
        }
    }

    public AnimatedExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimatedExpandableListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Duration in milliseconds, used for both expand and collapse.
     */
    private int getAnimationDuration() {
        return 300;
    }

    /**
     * Per-group animation state; lastHeight of -1 means no height has been recorded yet.
     */
    private static class GroupInfo {
        boolean animating = false;
        boolean expanded = false;
        int lastHeight = -1;
        int visibleChildCount;
    }

    /**
     * A plain View, not a ViewGroup, so the real child views are never added to it as children.
     * They are only laid out and drawn onto its canvas, and so receive no touch events while the
     * animation runs.
     */
    private static class ChildContainerView extends View {
        private List<View> childViews = new ArrayList<>();
        private Drawable divider;
        private int dividerWidth;
        private int dividerHeight;

        public ChildContainerView(Context context) {
            super(context);
        }

        /**
         * Sets the child's bounds from the container's current width and the child's measured
         * height. onLayout lays the child out again whenever the container itself is laid out.
         */
        public void addChildView(View child) {
            child.layout(0, 0, getWidth(), child.getMeasuredHeight());
            childViews.add(child);
        }

        public void clearChildViews() {
            childViews.clear();
        }

        /**
         * A null divider is ignored, so the previous divider and its size stay in use.
         */
        public void setDivider(Drawable divider, int dividerWidth, int dividerHeight) {
            if (divider == null) return;

            this.divider = divider;
            this.dividerWidth = dividerWidth;
            this.dividerHeight = dividerHeight;

            divider.setBounds(0, 0, dividerWidth, dividerHeight);
        }

        /**
         * Stacks the children top to bottom. Each child is clipped to its measured height and
         * drawn, then the divider is drawn at the same offset, and the canvas moves down by
         * divider height plus child height. For example, two 80 px children with a 1 px divider
         * put the second child at y=81.
         */
        @Override
        public void dispatchDraw(Canvas canvas) {
            canvas.save();

            if (divider != null) {
                // Resets the bounds on every draw, since the same Drawable may also be sized by
                // the list for its own rows.
                divider.setBounds(0, 0, dividerWidth, dividerHeight);
            }

            int childCount = childViews.size();
            for (int i = 0; i < childCount; i++) {
                View childView = childViews.get(i);

                canvas.save();

                // Ensure that we're not drawing larger than the childView itself
                canvas.clipRect(0, 0, getWidth(), childView.getMeasuredHeight());
                childView.draw(canvas);
                canvas.restore();

                if (divider != null) {
                    divider.draw(canvas);
                    canvas.translate(0, dividerHeight);
                }

                canvas.translate(0, childView.getMeasuredHeight());
            }

            canvas.restore();
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);

            int childCount = childViews.size();
            for (int i = 0; i < childCount; i++) {
                View childView = childViews.get(i);
                childView.layout(left, top, left + childView.getMeasuredWidth(), top + childView.getMeasuredHeight());
            }
        }
    }

    /**
     * Animates a view's layout height by setting LayoutParams.height on each frame. It also
     * records the current height in the group's lastHeight, so a later collapse can start from it.
     */
    private static class HeightAnimation extends Animation {
        private int startHeight;
        private int heightDelta;
        private View view;
        private GroupInfo groupInfo;

        private HeightAnimation(View view, int from, int to, GroupInfo groupInfo) {
            this.startHeight = from;
            this.heightDelta = to - from;
            this.view = view;
            this.groupInfo = groupInfo;

            // Sets the start height at once, so the view does not show at its old height before
            // the first frame.
            view.getLayoutParams().height = from;
            view.requestLayout();
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);

            // Below 1.0 the height is interpolated and truncated: from 0 to 300 at 0.5 gives 150.
            // The final frame sets the exact target, so truncation never leaves it short.
            if (interpolatedTime < 1.0f) {
                int newHeight = startHeight + (int) (heightDelta * interpolatedTime);
                view.getLayoutParams().height = newHeight;
                groupInfo.lastHeight = newHeight;
                view.requestLayout();
            } else {
                int newHeight = startHeight + heightDelta;
                view.getLayoutParams().height = newHeight;
                groupInfo.lastHeight = newHeight;
                view.requestLayout();
            }
        }
    }

    /**
     * Subclasses implement getRealChildView and getRealChildrenCount. The final overrides of
     * getChildView, getChildrenCount and the child-type methods route between real views and the
     * animation container.
     */
    public static abstract class AnimatedExpandableListAdapter extends BaseExpandableListAdapter {
        private AnimatedExpandableListView listView;

        /**
         * Keyed by group position, so the state follows the position rather than the data;
         * getGroupInfo creates each entry on first use.
         */
        private SparseArray<GroupInfo> groupInfos = new SparseArray<>();

        private GroupInfo getGroupInfo(int groupPosition) {
            GroupInfo groupInfo = groupInfos.get(groupPosition);
            if (groupInfo == null) {
                groupInfo = new GroupInfo();
                groupInfos.put(groupPosition, groupInfo);
            }
            return groupInfo;
        }

        private void attach(AnimatedExpandableListView listView) {
            this.listView = listView;
        }

        private void clearAnimating(int groupPosition) {
            getGroupInfo(groupPosition).animating = false;
        }

        public abstract View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent);

        public abstract int getRealChildrenCount(int groupPosition);

        /**
         * Layout params given to a real child view that has none while it is measured for the animation.
         * By default, it returns MATCH_PARENT and WRAP_CONTENT params.
         *
         * @return Layout params used for a child view without its own
         */
        protected ViewGroup.LayoutParams createPlaceholderLayoutParams() {
            return new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 0);
        }

        /**
         * Type 0 is reserved for the animation container and real children get offset+1. The list
         * therefore never passes a ChildContainerView to getRealChildView as convertView, nor the
         * reverse.
         */
        @Override
        public final int getChildType(int groupPosition, int childPosition) {
            if (getGroupInfo(groupPosition).animating) {
                return 0;
            }

            return getChildTypeOffset(groupPosition, childPosition) + 1;
        }

        int getChildTypeOffset(int groupPosition, int childPosition) {
            return 0;
        }

        /**
         * With one extra type, getChildTypeCount returns 2: the container type and one real-child
         * type. getChildTypeOffset must return a value below this count.
         */
        int getExtraChildTypeCount() {
            return 1;
        }

        @Override
        public final int getChildTypeCount() {
            return getExtraChildTypeCount() + 1;
        }

        @Override
        public final View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, final ViewGroup parent) {
            final GroupInfo groupInfo = getGroupInfo(groupPosition);

            if (groupInfo.animating) {

                // A recycled real-child view cannot be reused here, so a fresh container with zero
                // height is made.
                if (!(convertView instanceof ChildContainerView)) {
                    convertView = new ChildContainerView(parent.getContext());
                    convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
                }

                // Slots before visibleChildCount become empty zero-height containers. Only the
                // slot at visibleChildCount holds the real children.
                if (childPosition < groupInfo.visibleChildCount) {
                    convertView.getLayoutParams().height = 0;
                    return convertView;
                }

                final ExpandableListView expandableListView = (ExpandableListView) parent;
                final ChildContainerView childContainer = (ChildContainerView) convertView;
                childContainer.clearChildViews();
                // The divider is one pixel high and as wide as the list.
                childContainer.setDivider(expandableListView.getDivider(), parent.getMeasuredWidth(), 1);

                int totalHeight = 0;
                int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
                // UNSPECIFIED lets wrap_content children report their natural height. A child with
                // a positive layout height is measured at exactly that height.
                int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                int parentHeight = parent.getHeight();

                int realChildrenCount = getRealChildrenCount(groupPosition);
                for (int i = groupInfo.visibleChildCount; i < realChildrenCount; i++) {
                    View childView = getRealChildView(groupPosition, i, i == realChildrenCount - 1, null, parent);

                    // Real child views must carry AbsListView.LayoutParams, and an override of
                    // createPlaceholderLayoutParams must return that type, or this cast throws
                    // ClassCastException.
                    AbsListView.LayoutParams lp = (AbsListView.LayoutParams) childView.getLayoutParams();
                    if (lp == null) {
                        lp = (AbsListView.LayoutParams) createPlaceholderLayoutParams();
                        childView.setLayoutParams(lp);
                    }

                    int lpHeight = lp.height;
                    int childHeightSpec;
                    if (lpHeight > 0) {
                        childHeightSpec = View.MeasureSpec.makeMeasureSpec(lpHeight, View.MeasureSpec.EXACTLY);
                    } else {
                        childHeightSpec = heightSpec;
                    }
                    childView.measure(widthSpec, childHeightSpec);

                    totalHeight += childView.getMeasuredHeight();

                    // Once the summed height reaches the list's height, the remaining children
                    // would be off screen, so measuring stops after adding this child.
                    if (totalHeight < parentHeight) {
                        childContainer.addChildView(childView);
                    } else {
                        childContainer.addChildView(childView);

                        // estimate the height of the remaining children from the average so far
                        totalHeight += (realChildrenCount - i - 1) * (totalHeight / (i + 1));
                        break;
                    }
                }

                // The tag marks the container's running animation: null or 0 for none, 1 for
                // expanding, 2 for collapsing. Repeated getChildView calls during relayout
                // therefore do not restart an animation already under way.
                Object tag = childContainer.getTag();
                int previousAnimationType = tag == null ? 0 : (Integer) tag;

                if (groupInfo.expanded && previousAnimationType != 1) {
                    HeightAnimation animation = new HeightAnimation(childContainer, 0, totalHeight, groupInfo);
                    animation.setDuration(listView.getAnimationDuration());
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // Clearing the flag before notifyDataSetChanged makes the list rebuild
                            // with real children. Resetting the tag lets a later animation start
                            // on this container.
                            clearAnimating(groupPosition);
                            notifyDataSetChanged();
                            childContainer.setTag(0);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    childContainer.startAnimation(animation);
                    childContainer.setTag(1);
                } else if (!groupInfo.expanded && previousAnimationType != 2) {
                    // A collapse that interrupts an expand starts from the height the expand
                    // reached; otherwise it starts from the measured total.
                    if (groupInfo.lastHeight == -1)
                        groupInfo.lastHeight = totalHeight;

                    HeightAnimation animation = new HeightAnimation(childContainer, groupInfo.lastHeight, 0, groupInfo);
                    animation.setDuration(listView.getAnimationDuration());
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            clearAnimating(groupPosition);
                            // The group is collapsed in the list only after the shrink finishes,
                            // so the children stay visible while they animate. lastHeight is reset
                            // so the next collapse measures afresh.
                            expandableListView.collapseGroup(groupPosition);
                            notifyDataSetChanged();
                            groupInfo.lastHeight = -1;
                            childContainer.setTag(0);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    childContainer.startAnimation(animation);
                    childContainer.setTag(2);
                }

                return convertView;
            }

            return getRealChildView(groupPosition, childPosition, isLastChild, convertView, parent);
        }

        /**
         * While animating, reports the zero-height slots plus the one container slot.
         */
        @Override
        public final int getChildrenCount(int groupPosition) {
            GroupInfo groupInfo = getGroupInfo(groupPosition);

            if (groupInfo.animating) {
                return groupInfo.visibleChildCount + 1;
            }

            return getRealChildrenCount(groupPosition);
        }
    }
}
