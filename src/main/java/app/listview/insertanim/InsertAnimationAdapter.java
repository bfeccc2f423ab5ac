/*
 * Wraps an adapter that implements Insertable and animates rows whose positions are pending in
 * PendingInsertions. When such a row's view is requested, its height grows from 1 pixel to its
 * measured height together with any subclass animators, then it fades in from transparent. When
 * the animation ends, the position is consumed, which may let PendingInsertions flush queued items
 * into the wrapped adapter.
 */
package app.listview.insertanim;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import animation.ViewAnimations;

public class InsertAnimationAdapter<T> extends BaseAdapterWrapper {

    private final Insertable<T> insertable;
    private final PendingInsertions<T> pendingInsertions;
    private long initialDelay = 300L;
    private long duration = 300L;
    private boolean animationsEnabled = true;

    /**
     * Throws IllegalArgumentException when the wrapped adapter is not Insertable, since pending
     * insertions are applied through its add method.
     */
    public InsertAnimationAdapter(BaseAdapter baseAdapter) {
        super(baseAdapter);
        final BaseAdapter adapter = getWrappedAdapter();

        if (!(adapter instanceof Insertable)) {
            throw new IllegalArgumentException("BaseAdapter should implement Insertable!");
        } else {
            this.insertable = (Insertable<T>) adapter;
            pendingInsertions = new PendingInsertions<T>(this.insertable);
        }
    }


    public void setListView(ListView listView) {
        setListViewWrapper(new AbsListViewWrapper(listView));
    }


    @Override
    public android.view.View getView(int position, android.view.View convertView, ViewGroup parent) {
        android.view.View view = super.getView(position, convertView, parent);


        if (pendingInsertions.getAdjustedPositions().contains(position)) {
            // Measures the view so its natural height is known before the height animation starts.
            view.measure(android.view.View.MeasureSpec.makeMeasureSpec(ViewGroup.LayoutParams.MATCH_PARENT, android.view.View.MeasureSpec.AT_MOST),
                    android.view.View.MeasureSpec.makeMeasureSpec(ViewGroup.LayoutParams.WRAP_CONTENT, android.view.View.MeasureSpec.UNSPECIFIED));

            animator.ValueAnimator heightAnim = animator.ValueAnimator.ofInt(1, view.getMeasuredHeight());
            heightAnim.addUpdateListener(new ViewHeightUpdater(view));
            animator.Animator[] extraAnimators = createExtraAnimators(view, parent);
            animator.Animator[] animators = new animator.Animator[extraAnimators.length + 1];
            animators[0] = heightAnim;
            System.arraycopy(extraAnimators, 0, animators, 1, extraAnimators.length);
            animator.AnimatorSet animatorSet = new animator.AnimatorSet();
            animatorSet.playTogether(animators);

            // Set to transparent first so the row does not show at full opacity while it grows.
            ViewAnimations.setViewAlpha(view, 0f);
            animator.ObjectAnimator objectAnim = animator.ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);

            animator.AnimatorSet animatorSetFinal = new animator.AnimatorSet();
            // Growth plays first, then the fade; the duration is set on the combined set.
            animatorSetFinal.playSequentially(animatorSet, objectAnim);
            animatorSetFinal.setDuration(duration);
            animatorSetFinal.addListener(new InsertOnEndListener(position));
            animatorSetFinal.start();

        }
        return view;
    }

    /**
     * Hook for subclasses to add animators that play alongside the height growth; none by default.
     */
    protected animator.Animator[] createExtraAnimators(android.view.View view, ViewGroup parent) {
        return new animator.Animator[0];
    }

    private static class ViewHeightUpdater implements animator.ValueAnimator.AnimatorUpdateListener {

        private final android.view.View view;

        ViewHeightUpdater(android.view.View view) {
            this.view = view;
        }

        @Override
        public void onAnimationUpdate(animator.ValueAnimator animation) {
            // Each frame writes the animated height into the layout params, and setLayoutParams
            // then requests a new layout.
            int heightValue = (Integer) animation.getAnimatedValue();
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.height = heightValue;
            view.setLayoutParams(params);
        }
    }

    private class InsertOnEndListener extends animator.AnimatorListenerAdapter {

        private final int position;

        InsertOnEndListener(int position) {
            this.position = position;
        }

        @Override
        public void onAnimationEnd(animator.Animator animation) {
            // Removes the finished position so later requests for it do not animate again.
            pendingInsertions.consumePosition(position);
        }
    }
}
