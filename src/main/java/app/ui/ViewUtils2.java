/*
 * Static UI helpers that share two pieces of state: the last tooltip shown and an animating flag.
 * animateHeight expands or collapses a view by animating its layout height over 500 ms, clearing
 * the flag while it runs. groupBySymbol merges folio rows that share a symbol into one row with
 * summed values. showStartTooltip and showTooltip build and show a tooltip anchored to a view,
 * store it for dismissTooltip, and notify an optional callback.
 */
package app.ui;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import app.codec.TooltipCallback;
import app.util.ExceptionLogger;

import com.zenmera.genericmodule.Utils.tooltippopup.TooltipPopup;
import com.zenmera.instamflibrary.FenroVel.Model.CategoryViewFolioModel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class ViewUtils2
{
    /**
     * Holds the last tooltip built by either show method. Each call replaces this reference, so
     * dismissTooltip can only reach the most recent one.
     */
    private static com.zenmera.genericmodule.Utils.tooltippopup.TooltipPopup tooltip;

    /**
     * Starts true, is set false in onAnimationStart, and is set true again in onAnimationEnd. It
     * is shared by every view animated through this class.
     */
    public static boolean animating = true;

    /**
     * Does nothing when no tooltip has been shown yet; any exception thrown by dismiss is logged
     * rather than passed on.
     */
    public static void dismissTooltip()
    {
        try
        {
            if ( tooltip != null )
            {
                tooltip.dismiss ( );
            }

        }
        catch ( final Exception e )
        {
            ExceptionLogger.logException( e );
        }
    }

    /**
     * With animate true, shows the view and grows its layout height from 0 to height. With animate
     * false, shrinks it from its measured height to 5 px and then sets it GONE. The view must
     * already have layout params, since both branches write their height field.
     */
    public static void animateHeight ( final View view, boolean animate, int height )
    {
        if ( animate )
        {
            view.measure ( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT );
            // The height is zeroed before VISIBLE so the view does not flash at its old height
            // before the first animation frame.
            view.getLayoutParams ( ).height = 0;
            view.setVisibility( View.VISIBLE );
            // With a single value the animator ends at height and starts from 0, which matches the
            // zeroed layout height.
            ValueAnimator a = ValueAnimator.ofInt ( height );
            a.addUpdateListener ( new ValueAnimator.AnimatorUpdateListener()
            {
                @Override
                public void onAnimationUpdate ( ValueAnimator animation )
                {
                    // Each frame writes the animated value into the layout params and calls
                    // requestLayout, because changing the params alone does not resize the view.
                    view.getLayoutParams ( ).height = ( Integer ) animation.getAnimatedValue ( );
                    view.requestLayout ( );
                }
            } );
            a.addListener ( new Animator.AnimatorListener()
            {
                @Override
                public void onAnimationStart ( Animator animation )
                {
                    animating = false;
                }

                @Override
                public void onAnimationEnd ( Animator animation )
                {
                    animating = true;
                }

                @Override
                public void onAnimationCancel ( Animator animation )
                {

                }

                @Override
                public void onAnimationRepeat ( Animator animation )
                {

                }
            } );
            a.setInterpolator ( new DecelerateInterpolator() );
            a.setDuration ( 500 );

            // Start the animation
            a.start ( );
        }
        else
        {
            // SET VALUE ANIMATOR
            ValueAnimator va = ValueAnimator.ofInt ( view.getMeasuredHeight ( ), 5 );
            // The collapse starts from getMeasuredHeight, so its starting height is whatever the
            // last measure pass recorded.
            va.setInterpolator ( new DecelerateInterpolator() );
            va.addUpdateListener ( new ValueAnimator.AnimatorUpdateListener()
            {
                @Override
                public void onAnimationUpdate ( ValueAnimator animation )
                {

                    view.getLayoutParams ( ).height = ( Integer ) animation.getAnimatedValue ( );
                    view.requestLayout ( );
                }
            } );
            va.addListener ( new Animator.AnimatorListener()
            {

                @Override
                public void onAnimationStart ( Animator animation )
                {
                    animating = false;
                }

                @Override
                public void onAnimationEnd ( Animator animation )
                {
                    // GONE is applied only after the last frame, so the view stays visible while
                    // it shrinks and disappears once it reaches 5 px.
                    view.setVisibility( View.GONE );
                    animating = true;
                }

                @Override
                public void onAnimationCancel ( Animator animation )
                {

                }

                @Override
                public void onAnimationRepeat ( Animator animation )
                {

                }
            } );
            va.setInterpolator ( new DecelerateInterpolator() );
            va.setDuration ( 500 );
            va.start ( );
        }

    }

    /**
     * For each symbol, sums current value, profit/loss and one-year return parsed as floats, and
     * passes each total to formatFloat with 2. Scheme type, name, code, category and amcName come
     * from the last matching row. Example: two rows for symbol X with current values "100.5" and
     * "50.25" become one row built from 150.75. Empty input gives an empty list, and a non-numeric
     * value throws NumberFormatException.
     */
    public static List<CategoryViewFolioModel> groupBySymbol ( final List<CategoryViewFolioModel> items )
    {
        final List<CategoryViewFolioModel> result = new ArrayList<> ( );

        // The HashSet removes duplicate symbols, so output order follows its iteration order
        // rather than input order or sorted order.
        final Set<String> symbols = new HashSet<> ( );

        for ( CategoryViewFolioModel item : items )
        {

            symbols.add ( item.getSymbol ( ) );
        }

        final ArrayList sortedSymbols = new ArrayList( symbols );

        for ( Object name : sortedSymbols )
        {
            float currentValue = 0, pandl = 0, oneYearReturn = 0;

            CategoryViewFolioModel model =
                    new CategoryViewFolioModel();

            // Rescans every row for each distinct symbol, so the cost grows with distinct symbols
            // times rows.
            for ( CategoryViewFolioModel item : items )
            {
                if ( ( ( String ) name ).equals( item.getSymbol() ) )
                {
                    currentValue += Float.parseFloat( item.getCurrentValue ( ) );
                    pandl += Float.parseFloat( item.getProfitLoss ( ) );
                    oneYearReturn += Float.parseFloat( item.getOneYearReturn ( ) );
                    model.setSchemeType( item.getSchemeType ( ) );
                    model.setSchemeName( item.getSchemeName ( ) );
                    model.setSchemeCode( item.getSchemeCode ( ) );
                    model.setCategory( item.getCategory ( ) );
                    model.setAmcName( item.getAmcName ( ) );
                }
            }

            model.setProfitLoss( app.util.ViewUtils2.formatFloat( pandl, 2 ) );
            model.setCurrentValue( app.util.ViewUtils2.formatFloat( currentValue, 2 ) );
            model.setOneYearReturn( app.util.ViewUtils2.formatFloat( oneYearReturn, 2 ) );
            model.setSymbol( ( String ) name );

            result.add( model );
        }

        return result;
    }

    public static void showStartTooltip ( final Context context, final View anchor, final String message, int pos, final TooltipCallback tooltipcallback )
    {
        final int[] location = new int[2];

        // Get the anchor view's location on the screen
        anchor.getLocationOnScreen( location );

        // The arrow goes at the anchor's right edge in screen x. An anchor at x=200 with width 80
        // gives an arrow position of 280.
        int endx = ( location [ 0 ] ) + anchor.getWidth();

        tooltip = new com.zenmera.genericmodule.Utils.tooltippopup.TooltipPopup.Builder( context )
                .anchorView ( anchor )
                .text ( message )
                .textSize ( 12f )
                .textGravity ( Gravity.CENTER )
                .gravity( Gravity.START )
                .arrowWidth( 10f )
                .arrowHeight( 10f )
                .margin( 5f )
                .showArrow( true )
                .arrowPosition( ( float ) endx )
                .paddingHorizontal( ( int ) ui.ViewUtils2.dpToPx( 10f ) )
                .paddingVertical( ( int ) ui.ViewUtils2.dpToPx( 10f ) )
                .dismissOnOutsideTouch ( true )
                .dismissOnInsideTouch ( true )
                .build ( );
        // The tooltip is shown before the callback runs, and the callback receives this instance
        // with true.
        tooltip.show ( );
        if ( tooltipcallback != null )
        {
            tooltipcallback.onTooltipToggle ( tooltip, true );
        }
    }

    public static void showTooltip ( final Context context, final View anchor, final String message, int pos, final TooltipCallback tooltipcallback )
    {
        final int[] location = new int[2];

        // Get the anchor view's location on the screen
        anchor.getLocationOnScreen( location );

        // Same styling as showStartTooltip, but pos is passed as the gravity and the builder
        // places the arrow itself.
        tooltip = new com.zenmera.genericmodule.Utils.tooltippopup.TooltipPopup.Builder( context )
                .anchorView ( anchor )
                .text ( message )
                .textSize ( 12f )
                .textGravity ( Gravity.CENTER )
                .gravity( pos )
                .arrowWidth( 10f )
                .arrowHeight( 10f )
                .margin( 5f )
                .showArrow( true )
                .paddingHorizontal( ( int ) ui.ViewUtils2.dpToPx( 10f ) )
                .paddingVertical( ( int ) ui.ViewUtils2.dpToPx( 10f ) )
                .dismissOnOutsideTouch ( true )
                .dismissOnInsideTouch ( true )
                .build ( );
        // The shared field is set by the time the callback runs, so the callback can rely on
        // dismissTooltip to close this tooltip.
        tooltip.show ( );
        if ( tooltipcallback != null )
        {
            tooltipcallback.onTooltipToggle ( tooltip, true );
        }
    }


}
