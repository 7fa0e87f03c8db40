/*
 * Receives AuthApi results. onBefore and onAfter do nothing unless overridden; on success resp may
 * be null, with retCode -1.
 */
package cn.zaltalor.sdk.wiiauth.net.callback;

import okhttp3.Call;
import okhttp3.Request;

public abstract class ResultCallback<T> {

    public void onBefore(Request request, int id) {}

    public void onAfter(int id) {}

    public abstract void onSuccess(T resp, String response, int retCode);

    public abstract void onFailure(Call call, Exception e);

}
