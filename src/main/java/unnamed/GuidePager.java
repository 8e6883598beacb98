/*
 * Shows an array of pages in a ViewPager, one per position, reached by a swipe or by
 * setCurrentPage.
 */
package unnamed;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

/**
 * Pages through the guide's pages with a swipe.
 */
public class GuidePager extends ViewPager {
    public GuidePager(Context context) {
        super(context);
    }

    public void setPages(final BaseActivityView[] pages) {
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The page itself is the key returned, so isViewFromObject matches by identity.
                container.addView(pages[position]);
                return pages[position];
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removing the page when it scrolls out lets it be added again later without
                // already having a parent.
                container.removeView((View) object);
            }
        });
    }

    public void setCurrentPage(int page, boolean smoothScroll) {
        setCurrentItem(page, smoothScroll);
    }
}
