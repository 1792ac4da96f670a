/*
 * Provides StepDataSource as a singleton that forwards each call, with its callback unchanged, to
 * one StepRemoteDataSource. The instance is created lazily through the holder class idiom. The JVM
 * initialises Holder on the first getInstance call, which makes creation thread-safe without
 * explicit locking.
 */
package com.renrimex.blockchain.model.source;

import com.renrimex.blockchain.model.bean.step.DisinfectionPushBean;
import com.renrimex.blockchain.model.bean.step.ExchangeHomeStepBean;
import com.renrimex.blockchain.model.bean.step.StepLongPushBean;
import com.renrimex.blockchain.model.source.remote.StepRemoteDataSource;
import com.renrimex.common.arch.http.callback.ACallback;

public class StepSourceRepository implements StepDataSource {
    /**
     * Static and public, so this one remote source belongs to the class rather than the singleton,
     * and other code can reach it directly without going through the repository.
     */
    public static final StepDataSource remoteSource = new StepRemoteDataSource();

    public static StepSourceRepository getInstance() {
        return Holder.instance;
    }

    private StepSourceRepository() {

    }


    @Override
    public void queryHomeStep(ACallback<ExchangeHomeStepBean> callback) {
        remoteSource.queryHomeStep(callback);
    }

    @Override
    public void queryPushExchangeCoin(GeneralCallback<StepLongPushBean> callback) {
        remoteSource.queryPushExchangeCoin(callback);
    }

    @Override
    public void receiveTaskReward(GeneralCallback<Object> callBack) {
        remoteSource.receiveTaskReward(callBack);
    }

    @Override
    public void queryDisinfectCoin(GeneralCallback<DisinfectionPushBean> callBack) {
        remoteSource.queryDisinfectCoin(callBack);
    }


    /**
     * Loaded only when getInstance first reads Holder.instance; class initialisation guarantees
     * the private constructor runs once.
     */
    static class Holder {
        private static final StepSourceRepository instance = new StepSourceRepository();

        private Holder() {
        }
    }
}
