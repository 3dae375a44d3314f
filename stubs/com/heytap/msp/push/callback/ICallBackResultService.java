// Stand-in for the HeyTap (OPPO) push SDK, which no registry here serves.
package com.heytap.msp.push.callback;

public interface ICallBackResultService {
    void onRegister(int resultCode, String registerID);

    void onUnRegister(int resultCode);

    void onSetPushTime(int resultCode, String pushTime);

    void onGetPushStatus(int resultCode, int status);

    void onGetNotificationStatus(int resultCode, int status);

    void onError(int errorCode, String message);
}
