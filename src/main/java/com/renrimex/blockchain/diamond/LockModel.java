/*
 * Fetches the user's coin total and decides whether a lock of the given type opens, comparing the
 * total with a per-type limit. It also fetches the user's withdrawal list for a flipper display.
 * Both results go to the single CallBack given to setCallBack, and a reply that arrives while no
 * callback is set is dropped.
 */
package com.renrimex.blockchain.diamond;

import com.renrimex.blockchain.diamond.controller.DiamondControllerFragment;
import com.renrimex.blockchain.diamond.controller.HealthControllerFragment;
import com.renrimex.blockchain.model.bean.usercenter.UserWithdrawInfo;
import com.renrimex.blockchain.model.source.GeneralCallback;
import com.renrimex.blockchain.model.source.UserCenterRepository;

import java.util.List;

public class LockModel {

  /**
   * lockType is matched case-insensitively against the two known types; for any other value the
   * reply produces no callback.
   */
  public void getLockState(final String lockType) {
    UserCenterRepository.getsInstance().coinTotal(new GeneralCallback() {
      @Override
      public void onSuccess(Object obj) {
        handleCoinTotal((Integer)obj);
      }

        public void handleCoinTotal(Integer result) {
            if (callBack != null) {
                if (lockType.equalsIgnoreCase("health_lock")) {
                    // A total equal to the limit opens the lock; a null total takes the lock
                    // branch and is reported as 0.
                    if (result != null && result >= HealthControllerFragment.HEALTH_LIMIT) {
                        callBack.openLock(result);
                    } else {
                        callBack.addLock(result !=null?result:0);
                    }
                } else if (lockType.equalsIgnoreCase("diamond_lock")) {
                    if (result != null && result >= DiamondControllerFragment.DIAMOND_LIMIT) {
                        callBack.openLock(result);
                    } else {
                        callBack.addLock(result !=null?result:0);

                    }
                }
            }
        }

        @Override
        public void onFail(int code, String message) {
            // Only the coin-total request reports failures; the withdrawal-list failure below is
            // silently ignored.
            if (callBack != null) {
                callBack.showErrorLoading(code,message);
            }

    }});
  }


  public void getFlipperData() {
        UserCenterRepository.getsInstance().requestUserWithdrawalList(new GeneralCallback() {
            @Override
            public void onSuccess(Object obj) {
                handleFlipperData((List<UserWithdrawInfo>)obj);
            }

            public void handleFlipperData(List<UserWithdrawInfo> list) {
                if (callBack != null) {
                    callBack.onGetFlipperDataSucceed(list);
                }
            }

        @Override
        public void onFail(int code, String message) {
        }});
  }


  /**
   * Set after construction; both request methods read it only when their reply arrives.
   */
  private CallBack callBack;
  public void setCallBack(CallBack callBack) {
    this.callBack = callBack;
  }


  public interface CallBack {

    //解锁
    void openLock(int result);

    //加锁
    void addLock(int result);

      void showErrorLoading(int code, String message);

    //轮播图返回结果
    void onGetFlipperDataSucceed(List<UserWithdrawInfo> userWithdrawals);
  }

}
