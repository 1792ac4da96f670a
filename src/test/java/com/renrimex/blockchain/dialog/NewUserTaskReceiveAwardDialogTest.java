/*
 * Opens NewUserTaskReceiveAwardDialog through its static show(task, activity) and checks what it
 * shows and where it leads. The checks are the coin added to the wallet, back being ignored,
 * continue closing the dialog on tab 0, and the last task's label and close leading to the mine
 * tab. Tasks are parsed by Gson from short JSON, and the dialog is fetched back by its fragment
 * tag once pending transactions have run.
 */
package com.renrimex.blockchain.dialog;

import com.google.gson.Gson;
import com.qknode.apps.R;
import com.renrimex.blockchain.MainActivity;
import com.renrimex.blockchain.ServerTest;
import com.renrimex.blockchain.model.bean.usertask.NewUserTask;
import com.renrimex.blockchain.usercenter.UserCenterViewModel;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The new-user task award, shown by its own API: show(task, activity).
 */
public class NewUserTaskReceiveAwardDialogTest extends ServerTest {

    private MainActivity activity;
    private UserCenterViewModel userCenter;

    @Before
    public void startAsGuest() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        userCenter = UserCenterViewModel.getInstance(activity.getApplication());
        loginGuest();
    }

    @Test
    public void showsItsCoinAndAddsItToTheWallet() {
        long coins = userCenter.userWalletInfo.getValue().getCoin();
        NewUserTaskReceiveAwardDialog dialog = show("{coin:200,complete:0}");
        assertEquals("200", text(dialog.getView(), R.id.tv_coin));
        assertEquals(coins + 200, userCenter.userWalletInfo.getValue().getCoin());
        // onBackPressed is called on the Dialog and the looper idled. The dialog must still be
        // added, so back is swallowed.
        dialog.getDialog().onBackPressed();
        ShadowLooper.idleMainLooper();
        assertTrue("back is ignored", dialog.isAdded());

        dialog.getView().findViewById(R.id.tv_continue).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isAdded());
        // Continue on a task with complete 0 leaves the activity on tab index 0.
        assertEquals(0, activity.getCurrentTabIndex());
    }

    @Test
    public void lastTaskLeadsToTheMineTab() {
        NewUserTaskReceiveAwardDialog dialog = show("{coin:50,complete:1}");
        // complete:1 switches the continue label to the daily task list wording.
        assertEquals("查看日常任务列表", text(dialog.getView(), R.id.tv_continue));
        dialog.getView().findViewById(R.id.iv_close).performClick();
        ShadowLooper.idleMainLooper();
        // Closing a task with complete 1 selects the bottom item whose code is "4".
        assertEquals("4", activity.getCurrentBottomItem().getCode());
    }

    private NewUserTaskReceiveAwardDialog show(String task) {
        NewUserTaskReceiveAwardDialog.show(new Gson().fromJson(task, NewUserTask.class), activity);
        activity.getFragmentManager().executePendingTransactions();
        // The lookup uses the class's simple name as the tag. If show() used any other tag, this
        // returns null and the view reads below throw.
        return (NewUserTaskReceiveAwardDialog) activity.getFragmentManager()
                .findFragmentByTag("NewUserTaskReceiveAwardDialog");
    }
}
