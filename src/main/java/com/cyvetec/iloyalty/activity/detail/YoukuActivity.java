package com.cyvetec.iloyalty.activity.detail;

/**
 * Plays an item's Youku video (BundleFactory.youkuLinkBundle) the same way as YouTubeActivity.
 */
public class YoukuActivity extends YouTubeActivity {

    @Override
    protected String getLinkKey() {
        return "YOUKU_LINK";
    }
}
