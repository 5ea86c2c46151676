/*
 * Checks the first screen after launch. The web page is shown and the download page hidden, the
 * site list is laid out with the Google entry and "+ Add Site", an AdView sits visible in the
 * banner frame, and write storage permission has been requested.
 */
package com.obvirix.webdownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startShowsWebPageWithSitesBannerAndAsksForStorage() {
        MainActivity activity = TestSupport.start();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.viewWeb).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.viewDownload).getVisibility());
        assertTrue(activity.findViewById(R.id.buttonViewWeb).isSelected());

        ListView webList = activity.findViewById(R.id.webList);
        assertEquals(View.VISIBLE, webList.getVisibility());
        // A height above zero shows that the list was laid out, not only made visible.
        assertTrue(webList.getHeight() > 0);
        // The default site and the add entry, in that order.
        assertEquals(2, webList.getAdapter().getCount());
        assertEquals("Google", ((SiteListData) webList.getAdapter().getItem(0)).getDisplayName());
        assertEquals("+ Add Site", ((SiteListData) webList.getAdapter().getItem(1)).getDisplayName());

        FrameLayout banner = activity.findViewById(R.id.layoutforbanner);
        assertTrue(banner.getChildAt(0) instanceof AdView);
        assertEquals(View.VISIBLE, banner.getChildAt(0).getVisibility());

        // Only the last permission request is inspected, and it must include storage write access.
        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
    }
}
