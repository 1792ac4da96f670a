/*
 * Declares the step-related operations: querying home step data, push exchange coins and
 * disinfection coins, and receiving a task reward. Results return asynchronously. queryHomeStep
 * alone uses ACallback, while the rest use GeneralCallback.
 */
package com.renrimex.blockchain.model.source;

import com.renrimex.blockchain.model.bean.step.DisinfectionPushBean;
import com.renrimex.blockchain.model.bean.step.ExchangeHomeStepBean;
import com.renrimex.blockchain.model.bean.step.StepLongPushBean;
import com.renrimex.common.arch.http.callback.ACallback;

public interface StepDataSource {

    void queryHomeStep(ACallback<ExchangeHomeStepBean> callback);

    void queryPushExchangeCoin(GeneralCallback<StepLongPushBean> callback);

    void receiveTaskReward(GeneralCallback<Object> callBack);

    void queryDisinfectCoin(GeneralCallback<DisinfectionPushBean> callBack);
}
