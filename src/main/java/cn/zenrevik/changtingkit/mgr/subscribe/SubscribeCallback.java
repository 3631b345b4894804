/*
 * Handles the server's answer to one subscribe or unsubscribe request for one book. On code 200 it
 * updates the manager's cached list first, then tells the caller which state was applied, and then
 * posts a SUBSCRIBE_CHANGED event whose task reads this object's book and subscribe fields. Any
 * other code only reports failure, and the cache and observers are left alone.
 */
package cn.zenrevik.changtingkit.mgr.subscribe;

import app.api.ApiError;
import app.api.ResultCallback;
import cn.zenrevik.bean.BookBean;
import event.ChargeEventCenter;
import event.EventType;

class SubscribeCallback implements ResultCallback<String> {

    final SubscribeMgrImpl mgr;
    final BookBean book;
    final boolean subscribe;
    final SubscribeCallbacks.ActionCallback actionCallback;

    SubscribeCallback(SubscribeMgrImpl mgr,BookBean book,boolean subscribe,SubscribeCallbacks.ActionCallback actionCallback){
        this.mgr=mgr;
        this.book=book;
        this.subscribe=subscribe;
        this.actionCallback=actionCallback;
    }

    @Override
    public void onResult(ApiError error, String result) {
        // Only code 200 counts as success, whatever the result string holds.
        if (error.code == 200) {
            mgr.updateLocalSubscribeState(book, subscribe);
            actionCallback.onSuccess(subscribe);
            ChargeEventCenter.getInstance().asyncNotify(EventType.SUBSCRIBE_CHANGED, new SubscribeResultTask(this));
        } else
            actionCallback.onFailed();
    }
}
