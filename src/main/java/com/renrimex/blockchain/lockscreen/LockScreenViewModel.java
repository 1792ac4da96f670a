/*
 * Supplies the lock-screen feed list and error messages to an observing screen. fetchFeedsData
 * first reads the cached items and drops the deleted ones. If at least four remain it shows them
 * at once and makes a remote call that only refreshes the cache. Otherwise it makes a remote call
 * whose result is shown and which then starts a second call to fill the cache. Each remote result
 * is cut down to at most four news items, one image per item is preloaded, and each item's display
 * type is set before it is published or cached.
 */
package com.renrimex.blockchain.lockscreen;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.renrimex.blockchain.MyApplication;
import com.renrimex.blockchain.apputils.Config;
import com.renrimex.blockchain.feeds.FeedsViewModel;
import com.renrimex.blockchain.model.bean.ad.boring.AdData;
import com.renrimex.blockchain.model.bean.feeds.FeedsListItemBean;
import com.renrimex.blockchain.model.bean.feeds.FeedsListResult;
import com.renrimex.blockchain.model.bean.feeds.FeedsRequestParams;
import com.renrimex.blockchain.model.source.FeedsItemDataSource;
import com.renrimex.blockchain.model.source.FeedsItemRepository;
import com.renrimex.common.arch.ImageDownload;

import java.util.ArrayList;
import java.util.List;

public class LockScreenViewModel extends AndroidViewModel {

    /**
     * Written with setValue, which LiveData requires to run on the main thread, while
     * errorLiveData uses postValue, which may be called from any thread.
     */
    private final MutableLiveData<List<FeedsListItemBean>> feedsLiveData;
    private final FeedsItemRepository feedsRepository = FeedsItemRepository.getInstance();
    private final MutableLiveData<String> errorLiveData;

    public LockScreenViewModel(@NonNull Application application) {
        super(application);
        this.feedsLiveData = new MutableLiveData<>();

        this.errorLiveData = new MutableLiveData<>();
    }

    /**
     * Both observers are tied to the owner's lifecycle, so they stop receiving values once the
     * owner is destroyed.
     */
    public void registerFeedsDataObserver(LifecycleOwner owner, Observer<List<FeedsListItemBean>>
            feedsObserver, Observer<String> errorObserver) {
        feedsLiveData.observe(owner, feedsObserver);
        errorLiveData.observe(owner, errorObserver);
    }

    public void fetchFeedsData() {
        //先检索本地数据，然后根据数量是否不少于四来确定是直接展示缓存还是重新加载新的数据！
        ArrayList<FeedsListItemBean> filteredFeedsData = filterDeletedFeeds();
        // For example, 5 cached items with 1 deleted leaves 4, which are shown and then refreshed
        // quietly; 3 left would show nothing until the network answers.
        if (filteredFeedsData.size() >= 4) {
            //提前缓存时，在下次进入锁屏页面时进行数据过滤！
            feedsLiveData.setValue(filteredFeedsData);
            fetchFeedsDataFromRemote(true);
        } else {
            fetchFeedsDataFromRemote(false);
        }
    }

    public void markFeedItemRead(String articleId) {
        FeedsItemRepository.getInstance().markAsRead(articleId);
    }

    /**
     * Never returns null: no cache or an empty cache gives an empty list. Ad items are checked by
     * their boringAD ad id, and an ad with no boringAD falls back to the item id.
     */
    private ArrayList<FeedsListItemBean> filterDeletedFeeds() {
        Application application = getApplication();
        ArrayList<FeedsListItemBean> filteredItems = new ArrayList<FeedsListItemBean>();

        List<FeedsListItemBean> lockScreenPushList =
                LockScreenUtils.getLockScreenPushList(application);

        if (lockScreenPushList != null && !lockScreenPushList.isEmpty()) {
            for (FeedsListItemBean item : lockScreenPushList) {
                String id = item.getId();
                String type = item.getType();

                AdData boringAD = item.getBoringAD();

                //boring ad , then use the adId instead!
                if (!TextUtils.isEmpty(type)) {
                    if ("ad".equalsIgnoreCase(type)) {
                        if (boringAD != null) {
                            id = boringAD.getAdId();
                        }
                    }
                }
                boolean hadDelete = LockScreenUtils.hadDelete(application, id);
                if (!hadDelete) {
                    filteredItems.add(item);
                }
            }
        }
        return filteredItems;
    }


    public void fetchFeedsDataFromRemote(boolean isCached) {
        // Always asks for page 1 of channel -1 with the "down" action and no video items, so a
        // cached refresh fetches the same query as the first load.
        FeedsRequestParams requestParams = new FeedsRequestParams.Builder()
                .suffixUrl(Config.SERVER_URLS.FEEDS_ITEMS_URL.suffix)
                .baseUrl(Config.SERVER_URLS.FEEDS_ITEMS_URL.baseUrl)
                .channel(-1)
                .action("down")
                .pageNo(1)
                .noVideo(true)//不需要视频
                .build();

        feedsRepository.getFeedsList(requestParams, new FeedsItemDataSource.GetFeedsListCallback() {
            @Override
            public void onPreChannelListUnitsLoaded(FeedsListResult feedsListResult) {

            }

            @Override
            public void onChannelListUnitsLoaded(FeedsListResult feedsListResult) {
                // Only a non-empty data list is processed; a null result or an empty list goes to
                // the else branch, which clears the cache.
                if (feedsListResult != null && feedsListResult.getData() != null && feedsListResult.getData().size() > 0) {

                    List<String> imageUrls = new ArrayList<>();
                    List<FeedsListItemBean> newsData = new ArrayList<>();
                    for (FeedsListItemBean bean : feedsListResult.getData()) {
                        String businessType = bean.getType();
                        if ("news".equals(businessType)) {
                            newsData.add(bean);
                        }
                    }
                    //过滤以后，只保留四条新闻数据！
                    newsData = newsData.size() > 4 ? newsData.subList(0, 4) : newsData;
                    feedsListResult.setData(newsData);

                    for (FeedsListItemBean feedsItem : feedsListResult.getData()) {
                        ArrayList<String> imgs = feedsItem.getImgs();
                        if (imgs != null && imgs.size() > 0) {
                            String firstImgUrl = imgs.get(0);

                            if (!TextUtils.isEmpty(firstImgUrl)) {
                                // For example, imgs [a.gif, b.jpg] preloads b.jpg, while [a.gif,
                                // c.gif] keeps a.gif.
                                if (firstImgUrl.toLowerCase().endsWith(".gif")) {
                                    // preload the first non-gif image, or the gif if there is none
                                    for (String imgLink : imgs) {
                                        if (!TextUtils.isEmpty(imgLink)) {
                                            if (!imgLink.toLowerCase().endsWith(".gif")) {
                                                firstImgUrl = imgLink;
                                                break;
                                            }
                                        }
                                    }
                                }
                                // At most one URL per item, so no more than four images are
                                // downloaded per response.
                                imageUrls.add(firstImgUrl);
                            }
                        }
                        // Runs for every kept item, including items with no images, so the cached
                        // and shown lists both carry a display type.
                        FeedsViewModel.calculateFeedsItemDisplayType(feedsItem);
                    }

                    String[] imgUrlArray = imageUrls.toArray(new String[]{});
                    ImageDownload imageDownload = new ImageDownload(MyApplication.getInstance(),
                            imgUrlArray, null);
                    imageDownload.execute();

                    // On the uncached path the fresh list is shown and a second identical request
                    // is sent with isCached true. That second response is what gets written to the
                    // cache, so a cold start makes two network calls.
                    if (!isCached) {
                        feedsLiveData.setValue(feedsListResult.getData());
                        fetchFeedsDataFromRemote(true);
                    } else {
                        LockScreenUtils.saveLockScreenPushData(MyApplication.getInstance(),
                                feedsListResult.getData());
                    }
                } else {
                    // An empty result clears the cached lock-screen items.
                    LockScreenUtils.clearLockScreenPushData(MyApplication.getInstance());
                }
            }

            @Override
            public void onDataNotAvailable() {
                // A failed cached refresh leaves the existing cache and the screen alone; only the
                // uncached path clears the cache and reports an error.
                if (!isCached) {
                    LockScreenUtils.clearLockScreenPushData(MyApplication.getInstance());
                    errorLiveData.postValue("发生错误，请联系服务供应商");
                }
            }
        });
    }
}
