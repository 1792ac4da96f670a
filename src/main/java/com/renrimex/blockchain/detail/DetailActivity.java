package com.renrimex.blockchain.detail;

import com.renrimex.blockchain.web.WebActivity;

/**
 * A news article (scheme://detail?id=...&url=...), shown as its web page.
 */
public class DetailActivity extends WebActivity {
}
