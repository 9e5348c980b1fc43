/*
 * Main-thread handler that GvDrmActivity registers with GvMessenger to drive its screen. Codes 6
 * and 7 show and hide the loading dialog; 10 shows a blocking warning whose OK closes the
 * activity; 11 and 12 show a warning whose OK launches the game; 13 to 17 show or hide frames
 * inside DrmAuthView; 18 launches the game directly. Frame updates are skipped once the view has
 * been released in onDestroy.
 */
package com.rentevo.lib;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.rentevo.lib.util.DeviceInfo;
import com.rentevo.lib.newsbanner.DrmAuthView;

class GvDrmActivityHandler extends Handler {
    final GvDrmActivity activity;

    GvDrmActivityHandler(GvDrmActivity aactivity) {
        this.activity = aactivity;
    }

    @Override
    public void handleMessage(Message msg) {

        switch (msg.what) {

            case 6: // MSG_LOADING_SHOW
                if (activity.loadingDialog != null) {
                    DeviceInfo.log("MSG_LOADING_SHOW");
                    // Any exception from show, such as a window already gone, is swallowed so a
                    // late message does not crash the app.
                    try {
                        activity.loadingDialog.setCancelable(true);
                        activity.loadingDialog.show();
                    } catch (Exception e) {
                    }
                }

                break;
            case 7: // MSG_LOADING_HIDE
                if (activity.loadingDialog != null) {
                    DeviceInfo.log("MSG_LOADING_HIDE");
                    try {
                        // Cancel, not dismiss, so the dialog's cancel listener, if any, also runs.
                        activity.loadingDialog.cancel();
                    } catch (Exception e) {
                    }
                }
                break;

            case 10: // MSG_AUTH_EXECPTION_BLOCK
                DeviceInfo.log("+-------------------------------");
                DeviceInfo.log("|\tMSG_AUTH_EXECPTION_BLOCK\tAlertDialog " + msg.arg1);
                DeviceInfo.log("+-------------------------------");

                AlertDialog.Builder alert = new AlertDialog.Builder(activity);
                // OK runs DrmFinishListener, which finishes the activity without launching the
                // game.
                alert.setTitle("경고").setMessage((String) msg.obj).setPositiveButton("OK", new DrmFinishListener(this));
                Dialog dialog = alert.create();
                // Not cancelable, so the back key cannot dismiss the block; the only way out is
                // OK, which finishes.
                dialog.setCancelable(false);
                dialog.show();

                break;

            case 11:
            case 12:

            {
                DeviceInfo.log("+-------------------------------");
                DeviceInfo.log("|DRM\tMSG_AUTH_EXECPTION_PASS\t " + msg.obj);
                DeviceInfo.log("+-------------------------------");
                String title3 = "경고";
                // OK runs DrmCallbackListener and launches the game; this dialog stays cancelable,
                // so back dismisses it without launching.
                new AlertDialog.Builder(activity).setTitle(title3).setMessage((String) msg.obj)
                        .setPositiveButton("OK", new DrmCallbackListener(this)).create().show();
            }
            break;

            case 13: // MSG_AUTH_HIDE_TERMS_FRAME
                DeviceInfo.log("MSG_AUTH_HIDE_TERMS_FRAME");
                if (activity.drmView != null) {
                    // Hides the terms frame by id; the view still takes up its layout space.
                    activity.drmView.findViewById(DrmAuthView.drmViewId).setVisibility(View.INVISIBLE); // drm view
                }
                break;

            case 14: // MSG_AUTH_SHOW_SMS_FRAME
                DeviceInfo.log("MSG_AUTH_SHOW_SMS_FRAME");
                if (activity.drmView != null) {
                    activity.drmView.findViewById(DrmAuthView.smsViewId).setVisibility(View.VISIBLE); // sms view

                    TextView smsText = (TextView) activity.drmView.findViewById(DrmAuthView.smsTextId);
                    smsText.setText("예시게임즈의 각종 혜택이 담긴 푸시 및 SMS 알림 동의를 하시겠습니까?");
                    LayoutParams params = smsText.getLayoutParams();
                    // Setting the same params again makes the view request a new layout after the
                    // text change.
                    smsText.setLayoutParams(params);
                }
                break;

            case 15: // MSG_AUTH_HIDE_SMS_FRAME
                DeviceInfo.log("MSG_AUTH_HIDE_SMS_FRAME");
                if (activity.drmView != null) {
                    activity.drmView.findViewById(DrmAuthView.smsViewId).setVisibility(View.INVISIBLE); // sms view
                }
                break;


            case 16: // MSG_AUTH_SHOW_THANKYOU_FRAME
                DeviceInfo.log("MSG_AUTH_SHOW_THANKYOU_FRAME");
                if (activity.drmView != null) {
                    DeviceInfo.log("drmViewxx MSG_AUTH_SHOW_THANKYOU_FRAME");

                    activity.drmView.findViewById(DrmAuthView.messageViewId).setVisibility(View.VISIBLE); // message view

                    TextView smsText = (TextView) activity.drmView.findViewById(DrmAuthView.messageTextId);
                    smsText.setText("감사합니다.\n게임을 시작합니다.");
                    LayoutParams params = smsText.getLayoutParams();
                    smsText.setLayoutParams(params);
                }
                break;

            case 17: // MSG_AUTH_HIDE_THANKYOU_FRAME
                DeviceInfo.log("MSG_AUTH_HIDE_THANKYOU_FRAME");
                if (activity.drmView != null) {
                    activity.drmView.findViewById(DrmAuthView.messageViewId).setVisibility(View.INVISIBLE); // message view
                }
                break;
            case 18: { // MSG_CALL_ACTIVITY
                DeviceInfo.log("MSG_CALL_ACTIVITY");
                // Launches the game at once, with no dialog; callGameActivity also finishes this
                // activity.
                activity.callGameActivity();
                break;
            }
        }
    }
}
