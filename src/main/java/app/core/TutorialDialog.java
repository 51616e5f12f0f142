/*
 * Shows the tutorial as a full-screen dialog with one pager page for each entry of the headline
 * array. Each page holds a headline, a description and an image taken from resource arrays. For
 * right-to-left layouts the adapter stores the pages in reverse order and the pager starts on its
 * last position, so the first tutorial page still appears first. Tapping a page moves to the next
 * one, and the close text dismisses the dialog. Page views and the close are reported through
 * Webbug.
 */
package app.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import de.talnolor.android.R;
import de.talnolor.tracking.Webbug;
import de.talnolor.ui.view.CirclePageIndicator;
import de.talnolor.utils.AppUtils;

import java.util.LinkedList;

public final class TutorialDialog extends Dialog {

    public ViewPager pager;
    public boolean rtl;

    public TutorialDialog(Context context) {
        super(context, android.R.style.Theme_Light_NoTitleBar);
        setContentView(R.layout.haf_dialog_tutorial);
        rtl = AppUtils.isRtl(getContext());

        pager = (ViewPager) findViewById(R.id.pager_tutorial);
        pager.setAdapter(new TutorialPagerAdapter(context));
        //Scroll to last item for rtl, else first
        int startpage = rtl ? context.getResources().getStringArray(R.array.haf_tutorial_head).length - 1 : 0;
        // With four headlines and rtl, startpage is 3, the mirrored position of the first page.
        // The same array length sets the adapter's count, so the two stay in step.
        pager.setCurrentItem(startpage);

        CirclePageIndicator ind = (CirclePageIndicator) findViewById(R.id.page_indicator_tutorial);
        ind.setViewPager(pager);

        pager.setContentDescription(context.getString(R.string.haf_nav_title_tutorial));

        final TextView closeTextView = (TextView) findViewById(R.id.text_tutorial_close);
        // The close text is optional in the layout. If it is absent, no close handler is set.
        if (closeTextView != null) {
            closeTextView.setText(getContext().getString(R.string.haf_tutorial_close));
            closeTextView.setOnClickListener(new CloseClickListener());
        }
    }

    public final class TutorialPagerAdapter extends PagerAdapter implements View.OnClickListener {

        /**
         * The three lists are filled in pager order, already reversed for rtl, so a pager position
         * indexes them directly.
         */
        public LinkedList<String> headlines;
        public LinkedList<String> descriptions;
        public LinkedList<Integer> imageIds;
        public Context context;
        public int count = 0;
        /**
         * Starts at -1 so that the first finishUpdate always reports a page, including position 0.
         */
        public int lastTrackedPage = -1;

        public TutorialPagerAdapter(Context context) {
            super();
            this.context = context;

            imageIds = new LinkedList<>();
            headlines = new LinkedList<>();
            descriptions = new LinkedList<>();

            String[] headList = context.getResources().getStringArray(R.array.haf_tutorial_head);
            String[] descList = context.getResources().getStringArray(R.array.haf_tutorial_desc);

            //Headlines, descriptions and images are added in reverse order for rtl
            int headSize = headList.length - 1;

            // count follows the headline array. Descriptions are added only while the description
            // array has an entry at the index read. With rtl and 3 headlines, i = 0 takes index 2.
            for (int i = 0; i < headList.length; i++) {
                count++;
                headlines.add(rtl ? headList[headSize - i] : headList[i]);
                if (descList.length > (rtl ? headSize - i : i)) descriptions.add(rtl ? descList[headSize - i] : descList[i]);
                imageIds.add(rtl ? getImageResource(headSize - i) : getImageResource(i));
            }
        }

        /**
         * index is in resource order, so the constructor mirrors it for rtl before calling this.
         */
        public int getImageResource(int index) {
            return AppUtils.getResourceArray(context, R.array.haf_tutorial_images, R.drawable.haf_tutorial_default_image)[index];
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so an identity comparison
            // is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view;
            // Picture-only mode uses a layout without text views. Headline and description then go
            // into the image's content description instead.
            if (AppConfig.getInstance().getBoolean("TUTORIAL_PICTURE_ONLY", false)) {
                view = LayoutInflater.from(context).inflate(R.layout.haf_view_tutorial_pic_item, container, false);
            } else {
                view = LayoutInflater.from(context).inflate(R.layout.haf_view_tutorial_item, container, false);
                TextView text_head = (TextView) view.findViewById(R.id.text_tutorial_item_head);
                text_head.setText(headlines.get(position));
                TextView text_desc = (TextView) view.findViewById(R.id.text_tutorial_item_desc);
                text_desc.setText(descriptions.get(position));
            }
            final ImageView image_icon = (ImageView) view.findViewById(R.id.image_tutorial_item);
            if (imageIds.get(position) != null) {
                image_icon.setImageResource(imageIds.get(position));
                if (AppConfig.getInstance().getBoolean("TUTORIAL_PICTURE_ONLY", false) && !headlines.isEmpty() && !descriptions.isEmpty()) {
                    String imageDesc = headlines.get(position) + "\n" + descriptions.get(position);
                    image_icon.setContentDescription(imageDesc);
                }
            }
            view.setOnClickListener(this);
            container.addView(view, 0);
            return view;
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            super.finishUpdate(container);
            // Reports the pager position plus one, so with rtl and four pages the first tutorial
            // page, at position 3, is reported as page 4. Nothing is reported while the dialog has
            // no owner activity.
            int index = pager.getCurrentItem();
            Activity ownerActivity = TutorialDialog.this.getOwnerActivity();
            if (ownerActivity != null && index != lastTrackedPage) {
                lastTrackedPage = index;
                Webbug.trackScreen(ownerActivity, "tutorial", new Webbug.Attribute("page", String.valueOf(index + 1)));
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public void onClick(View v) {
            // Moves one page on in reading order, which in rtl is one position lower. With four
            // pages, a tap on the last page (position 3 in ltr, 0 in rtl) gives 4 or -1, and
            // nothing happens.
            int index = pager.getCurrentItem() + (rtl ? -1 : 1);
            if (index >= 0 && index < count)
                pager.setCurrentItem(index, true);
        }
    }

    public final class CloseClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Webbug.trackEvent("tutorial-closed");
            dismiss();
        }
    }
}
