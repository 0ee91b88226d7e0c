/*
 * Handles callbacks from the Tencent XG push service, and only the notification-click callback
 * does any work; the other callbacks are empty. On a click it parses the notification's custom
 * content as JSON. If the user is logged in, it copies the "id" and "type" values into
 * UserPreferences as the message id and push type.
 */
package com.cyvetec.iloyalty.helper.pushmessage;

import android.content.Context;

import com.cyvetec.iloyalty.helper.UserPreferences;
import com.cyvetec.iloyalty.util.Logger;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class XgBroadcastReceiver extends XGPushBaseReceiver {

  /**
   * A payload without "id" or "type" leaves these fields at their previous value on this instance,
   * which is null on a fresh receiver.
   */
  private String notificationId = null;
  private String notificationType = null;

  @Override
  public void onRegisterResult(Context context, int errorCode,
      XGPushRegisterResult the_XGPushRegisterResult) {

  }

  @Override
  public void onUnregisterResult(Context context, int errorCode) {

  }

  @Override
  public void onSetTagResult(Context context, int errorCode, String tagName) {

  }

  @Override
  public void onDeleteTagResult(Context context, int errorCode, String tagName) {

  }

  @Override
  public void onTextMessage(Context context, XGPushTextMessage the_XGPushTextMessage) {

  }

  @Override
  public void onNotifactionClickedResult(Context context,
      XGPushClickedResult the_XGPushClickedResult) {
    // Without both a context and a result there is nothing to read or store, so the click is
    // ignored.
    if (context == null || the_XGPushClickedResult == null) {
      return;
    }
    // 获取自定义key-value
    String customContent = the_XGPushClickedResult.getCustomContent();
    if (customContent != null && customContent.length() != 0) {
      try {
        // init is given this context before isLoggedIn or any setter runs in this method.
        UserPreferences.getInstance().init(context);

        if (UserPreferences.getInstance().isLoggedIn()) {
          JSONObject obj = new JSONObject(customContent);
          // isNull is true both for a missing key and for a JSON null, so getString is only
          // reached for present values. For example, {"id":"12"} sets the id to "12" and keeps the
          // type as it was.
          if (!obj.isNull("id")) {
            notificationId = obj.getString("id");
          }
          if (!obj.isNull("type")) {
            notificationType = obj.getString("type");
          }
          UserPreferences.getInstance().setMessageId(notificationId);
          UserPreferences.getInstance().setPushType(notificationType);
        }
      } catch (JSONException e) {
        // Malformed JSON is only logged, and neither setter is reached in that case.
        Logger.log("onTextMessage error:" + e);
      }

    }

  }

  @Override
  public void onNotifactionShowedResult(Context context,
      XGPushShowedResult the_XGPushShowedResult) {

  }

}
