/*
 * Runs a license-protection check as soon as the activity is created and shows its numeric result,
 * with a readable status label, in a dialog. checkProtection returns the check's code, or -5 if
 * the check throws. resultMessage turns that code into a label, and showResultDialog displays both
 * and passes the code to the retry listener on its positive button. onCreateDialog separately
 * builds a non-cancelable alert with the try-again message, whose button and key handling are left
 * to listener classes.
 */
package com.rentevo.galaxyempire.google.activity.login;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.rentevo.galaxyempire.google.R;
import com.rentevo.galaxyempire.google.callback.MarkerListener;
import com.rentevo.galaxyempire.google.platform.rentevo.PlatformConfig;
import com.rentevo.galaxyempire.google.utils.system.GEActivity;

/**
 * Class quản lý đặc thù quá trình (đăng nhập) xác thực bản quyền của KT
 *
 */
public class KTDrmActivity extends GEActivity implements MarkerListener {

    private String drmKey = PlatformConfig.getPartnerCode();
    private String message;

    /********************************************************************************************/
    // CÁC HÀM OVERRIDE
    /********************************************************************************************/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The message is loaded before any dialog can be built, because onCreateDialog reads it.
        message = getString(R.string.alert_try_again);

        // The check runs synchronously on the UI thread during onCreate, and its code goes
        // straight into the result dialog.
        showResultDialog(checkProtection(this));
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // setCancelable(false) keeps back presses and outside taps from dismissing the alert,
        // leaving the button and the key listener as the only ways out.
        return new AlertDialog.Builder(this)
                .setIcon(R.drawable.kt_icon)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.alert_yes, new KTDrmFinishClickListener(this))
                .setOnKeyListener(new KTDrmKeyListener(this))
                .create();
    }

    /********************************************************************************************/
    // CÁC HÀM TỰ TẠO
    /********************************************************************************************/


    private void showResultDialog(int code){
        String resultDialogMsg = resultMessage(code);
        // The same text is both logged and shown, with code and label on two lines; for example, a
        // check that throws gives code -5 and the unknown-error label.
        Log.d("KT Protection Test", "결과값 : "+ code + "\n" + "메시지 : "+resultDialogMsg);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("KT Protection Test Result");
        builder.setMessage("결과값 : "+ code + "\n" + "메시지 : "+resultDialogMsg);
        builder.setPositiveButton(R.string.alert_yes, new KTDrmRetryClickListener(this, code));
        AlertDialog showResultDialog = builder.create();
        showResultDialog.show();
    }

    /**
     *
     * @param resultCode : 결과값
     * @return resultDialogMsg : 다이얼로그 출력 메세지
     */
    private String resultMessage(int resultCode) {

        // Codes 0 through -5 each map to a fixed Korean status label; any code outside that range
        // matches no case and returns the empty string.
        String resultDialogMsg = "";
        switch( resultCode )
        {
            case 0:
                resultDialogMsg = "정상";
                break;

            case -1:
                resultDialogMsg = "불법 복제 앱";
                break;

            case -2:
                resultDialogMsg = "잘못된 Context";
                break;

            case -3:
                resultDialogMsg = "올레 마켓 설치 안됨";
                break;

            case -4:
                resultDialogMsg = "불법 복제 기능 초기화 중";
                break;

            case -5:
                resultDialogMsg = "알 수 없는 오류";
                break;
        }
        return resultDialogMsg;
    }

    /*
     * 보호처리 체크 함수
     */
    private int checkProtection(Context context){
        // -5 stays as the result when the call throws anything, since both Exception and other
        // Throwables are caught and only printed; otherwise the call's return value is used
        // unchanged.
        int result = -5;			//default value
        com.kt.olleh.a.a_2 mA = com.kt.olleh.a.a_2.a();
        try{
            result = mA.a(this);
        }catch(Exception e) {
            e.printStackTrace();
        }catch(Throwable e) {
            e.printStackTrace();
        }
        return result;
    }

}
