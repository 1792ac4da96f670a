/*
 * Plain login popup whose guest text runs touristLogin and whose login image runs toToLogin. Both
 * go through the base class, which sends the statistic, notifies the helper and dismisses.
 */
package com.renrimex.blockchain.dialog.login;

import android.os.Bundle;
import android.view.View;

import com.qknode.apps.R;

public class NewUserLoginDialog extends BaseNewUserLoginDialog {

    @Override
    protected int getLayoutResource() {
        return R.layout.dialog_new_user_login_dialog;
    }

    /**
     * Takes no arguments, and nothing needs loading before initView.
     */
    @Override
    protected void initData(Bundle bundle) {

    }

    @Override
    protected void initView(View view) {
        view.findViewById(R.id.tv_guest).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                touristLogin();
            }
        });
        view.findViewById(R.id.iv_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toToLogin();

            }
        });
    }
}
