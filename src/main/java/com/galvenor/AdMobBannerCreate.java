package com.galvenor;

import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * Builds a smart banner in a full-width layout, adds it to the activity and loads it hidden.
 */
class AdMobBannerCreate implements Runnable
{
    private final AdView admobView;
    private final String admobBannerId;
    private final int bannerPosition;

    AdMobBannerCreate(AdView admobView, String admobBannerId, int bannerPosition)
    {
        this.admobView = admobView;
        this.admobBannerId = admobBannerId;
        this.bannerPosition = bannerPosition;
    }

    public void run()
    {
        admobView.setAdUnitId( admobBannerId );
        admobView.setAdSize( AdSize.SMART_BANNER );

        RelativeLayout  rl = new RelativeLayout( BxAds._mainActivity );
        RelativeLayout.LayoutParams    lay = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT );

        // bannerPosition is used directly as a RelativeLayout rule, such as ALIGN_PARENT_TOP or
        // ALIGN_PARENT_BOTTOM.
        lay.addRule( bannerPosition );
    
        rl.addView(admobView, lay);

        // The wrapper fills the activity, so the rule places the banner within the whole screen.
        BxAds._mainActivity.addContentView(rl, new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT ));

        AdRequest adRequest = new AdRequest.Builder().build();

        admobView.loadAd(adRequest);
        // Hidden after the load starts; the banner must be made visible elsewhere.
        admobView.setVisibility(View.GONE);

        // Set after loadAd, so a load finishing before this line would not reach the listener.
        admobView.setAdListener( new AdMobBannerListener() );
    }
}
