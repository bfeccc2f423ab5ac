/*
 * Supplies a ViewPager with one banner page per MoverEntry. Each page inflates a layout and loads
 * an image into it with Picasso, using the entry's symbol string as the source, or a bundled
 * drawable when that string is empty. The bannerType given at construction picks vertical or
 * horizontal drawables. When bannerType is 2, entries whose side code is 'y' also get a click
 * handler that opens the entry's remarks string, either in BannerWebViewActivity or through an
 * ACTION_VIEW intent. Exceptions during page creation or clicks are logged, not thrown.
 */
package app.banner;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;

import app.enums.MoverEntry;
import app.util.ErrorReporter;
import app.util.ExceptionLogger;

import com.zenmera.androidsharemobile.Banners.Controller.BannerWebViewActivity;
import com.zenmera.androidsharemobile.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class BannerPagerAdapter extends PagerAdapter {

    private Context context;
    /**
     * Fetched again from the context on each instantiateItem call, not at construction.
     */
    private LayoutInflater inflater;
    private List<MoverEntry> items;
    /**
     * The value 2 selects the vertical drawables and is the only value that makes pages clickable.
     */
    private short bannerType;

    public BannerPagerAdapter(Context context, List<MoverEntry> items, short bannerType) {
        this.context = context;
        this.items = items;
        this.bannerType = bannerType;
    }

    @Override
    public int getCount() {
       // items must not be null, and the page count follows its size.
       return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page's key object is its own view, because instantiateItem returns the inflated
        // view itself.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View itemView = null;
        try {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without attaching (false), because the view is added to the container
            // explicitly further down.
            itemView = inflater.inflate(
                    R.layout.viewpager_item, container, false);
            ImageView bannerImage = (ImageView) itemView.findViewById(R.id.bannerImage);
            final MoverEntry entry = items.get(position);
            // Banner type 2 uses the vertical placeholder, all others the horizontal one
            if (entry.getSymbol().equals("")){
                try {
                    if (bannerType == 2){
                        Picasso.get().load(R.drawable.banner_vertical).into(bannerImage);
                    }else {
                        Picasso.get().load(R.drawable.banner_horizontal).into(bannerImage);
                    }
                }catch (Exception e){
                    ExceptionLogger.logException(e);
                }
            }else {
                if (bannerType == 2){
                    // fit() scales the download to the ImageView bounds; the vertical drawable
                    // shows while loading and stays if the load fails.
                    Picasso.get().load(entry.getSymbol()).placeholder(R.drawable.banner_vertical).error(R.drawable.banner_vertical).fit().into(bannerImage);
                }else {
                    Picasso.get().load(entry.getSymbol()).placeholder(R.drawable.banner_horizontal).error(R.drawable.banner_horizontal).fit().into(bannerImage);
                }
            }
            // Appending "" turns the char into a one-character string, so both 'y' and 'Y' enable
            // clicks.
            if (bannerType == 2 && (entry.getSideCode() + "").equalsIgnoreCase("y")){
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // A click does nothing when the condition code is 'y' or the remarks
                            // string is null or empty.
                            if (!(entry.getConditionCode()+"").equalsIgnoreCase("y") && entry.getRemarks() != null && !entry.getRemarks().isEmpty()) {
                                // Flag 'y' opens remarks inside the app under the "webUrl" extra;
                                // any other flag hands the URI to whatever system app handles
                                // ACTION_VIEW.
                                if ((entry.getFlag()+"").equalsIgnoreCase("y")) {
                                    Intent intent = new Intent(context, BannerWebViewActivity.class);
                                    intent.putExtra("webUrl", entry.getRemarks());
                                    context.startActivity(intent);
                                } else {
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(entry.getRemarks()));
                                    context.startActivity(intent);
                                }
                            }
                        }catch (Exception e){
                            ExceptionLogger.logException(e);
                            new ErrorReporter(context).logException("instantiateItem", "Error", e, "BannerAdapter");
                        }
                    }
                });
            }
            // The page is added to the container here, since this method both creates the view and
            // attaches it.
            container.addView(itemView);
        }catch (Exception e){
            ExceptionLogger.logException(e);
            new ErrorReporter(context).logException("instantiateItem", "Error", e, "BannerAdapter");
        }
        // This view is the key later passed to isViewFromObject and destroyItem; it stays null if
        // inflation threw.
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast expects the root of viewpager_item to be a LinearLayout.
        container.removeView((LinearLayout) object);
    }
}
