package com.jalvatia.banner;

/**
 * Marks an ad whose page shows the download state, which reloadAd brings up to date
 * (MoreGameAd).
 */
interface RefreshListener {
}
