package com.renrimex.blockchain.video;

import com.renrimex.blockchain.web.WebActivity;

/**
 * A video item (scheme://videodetail?id=...&url=...), shown as its web page.
 */
public class VideoDetailActivity extends WebActivity {
}
