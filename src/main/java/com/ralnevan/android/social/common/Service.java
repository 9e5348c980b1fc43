package com.ralnevan.android.social.common;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;

import com.ralnevan.android.ActivityStorage;
import com.ralnevan.android.JNIProxy;
import com.ralnevan.android.Ralnevan;
import com.ralnevan.android.ServerConfig;
import com.ralnevan.android.lang.SDKException;
import com.ralnevan.android.social.BalanceButton;
import com.ralnevan.android.utils.CallbackRegistry;
import com.ralnevan.android.utils.MLog;

import java.util.List;

import org.json.JSONObject;

/**
 * Provides service for common operation in Ralnevan!.
 *
 */
public final class Service {
    /**
     * Tag passed to every MLog call in this class.
     */
    private static final String TAG = "Service";
    /**
     * The namespace of Social.Common.Service which is sent with each social
     * API request.
     *
     */
    private static final String NAMESPACE = "Social.Common.Service";

    /**
     * The document type for openDocument API.
     * LEGAL : legal notice
     * AGREEMENT : user agreement
     * CONTACT : contact
     *
     */
    public enum DocumentType {
        /**
         * openDocument sends the ordinal of this enum, so the order is part of the request: LEGAL
         * is 0, AGREEMENT is 1 and CONTACT is 2. Reordering or inserting constants changes the
         * value sent.
         */
        LEGAL,
        AGREEMENT,
        CONTACT
    }
    
    /**
     * This represents a callback interface for the complete function to then be set to allow the caller
     * to then determine what to do based on whether the function succeeded/failed.
     *
     */
    public interface OnComplete {
        /**
         * This function is called when the operation finished successfully.
         */
        void onSuccess();
        /**
         * This function is called when an error occurred.
         * @param error Error details providing the error code and related message.
         */
        void onError(com.ralnevan.android.Error error);
    }
    
    /**
     * Open the profile of the given user in a dialog box.
     * @param userId id of the user whose profile is to be shown; null is sent as an empty string
     * @param callback It gets notified when dialog is dismissed.
     */
    public static void openUserProfile(String userId, Service.OnDialogComplete callback) {
      // The callback is registered first so that its id can go into the request. The id is sent as
      // a decimal string, not as a JSON number.
      int requestId = CallbackRegistry.getInstance().push(callback);

      // JSONObject.put with a null value removes the key. Mapping null to "" keeps user_id present
      // in every request.
      if (userId == null) userId = "";

      try {
        JSONObject sendJson = new JSONObject();
        sendJson.put("request_id", Integer.toString(requestId));
        sendJson.put("namespace", NAMESPACE);
        // The method is identified by its enum ordinal, so the order of SocialAPIs constants must
        // match what the native side expects.
        sendJson.put("method", JNIProxy.SocialAPIs.COMMON_SERVICE_OPEN_USER_PROFILE.ordinal());
        sendJson.put("user_id", userId);
        MLog.v(TAG, "sending social api request:" + sendJson.toString());
        JNIProxy.sendSocialAPIRequest(sendJson.toString());
      } catch (Exception ex) {
        MLog.e(TAG, "json serialize error:", ex);
      }
    }

    /**
     * Open friend picker dialog.
     * Result of this function will be delivered to the callback.
     * @param maxFriends max number of friends which can be selected
     * @param callback It gets notified of the result of the dialog.
     */
    public static void openFriendPicker(int maxFriends, Service.OnFriendPickerComplete callback) {
      int requestId = CallbackRegistry.getInstance().push(callback);

      try {
        JSONObject sendJson = new JSONObject();
        sendJson.put("request_id", Integer.toString(requestId));
        sendJson.put("namespace", NAMESPACE);
        sendJson.put("method", JNIProxy.SocialAPIs.COMMON_SERVICE_OPEN_FRIEND_PICKER.ordinal());
        // No range check is made here, so zero or negative values are passed through unchanged.
        sendJson.put("max_friends", maxFriends);
        MLog.v(TAG, "sending social api request:" + sendJson.toString());
        JNIProxy.sendSocialAPIRequest(sendJson.toString());
      } catch (Exception ex) {
        MLog.e(TAG, "json serialize error:", ex);
      }
    }
    
    /**
     * Open bank UI in dialog.
     * Result of this function will be appeared in onDismiss of OnDialogComplete.
     * @param callback It gets notified when dialog is dismissed.
     */
    public static void showBankUi(Service.OnDialogComplete callback) {
        // Only the request id, namespace and method are sent. The result arrives through the
        // registered callback.
        int requestId = CallbackRegistry.getInstance().push(callback);
                
        try {
            JSONObject sendJson = new JSONObject();
            sendJson.put("request_id", Integer.toString(requestId));
            sendJson.put("namespace", NAMESPACE);
            sendJson.put("method", JNIProxy.SocialAPIs.COMMON_SERVICE_SHOW_BANK_UI.ordinal());
            MLog.v(TAG, "sending social api request:" + sendJson.toString());
            JNIProxy.sendSocialAPIRequest(sendJson.toString());
        } catch (Exception ex) {
            MLog.e(TAG, "json serialize error:", ex);
        }
    }
    
    /**
     * Get a balance button object for the current region and returns it.
     * @param offsetFromTopLeft position of the button on the screen from the top left corner of the screen; an empty Rect is used if null.
     * @return The balance button, or null if the region could not be read or is not JP or CN
     */
    public static BalanceButton getBalanceButton(Rect offsetFromTopLeft) {
        // An empty Rect has all four edges at 0, so the button is placed at the top left corner of
        // the screen.
        if (offsetFromTopLeft == null) offsetFromTopLeft = new Rect();
        BalanceButton result = null;
        Ralnevan.Region region = null;
        try {
            // If the region cannot be read, the error is logged and null is returned before any
            // view is created.
            region = ServerConfig.getInstance().getRegion();
        } catch(SDKException ex) {
            MLog.e(TAG, "getBalanceButton error:", ex);
            return result;
        }
        
        // The button is constructed with whichever activity ActivityStorage currently holds.
        Activity act = ActivityStorage.getInstance().getCurrent();
        // Only JP and CN select a button class here.
        switch(region) {
            case JP:
                result = new com.ralnevan.android.jp.widget.JPBalanceButton(act);
             break;
            case CN:
                result = new com.ralnevan.android.cn.widget.CNBalanceButton(act);
                break;
            default:
                return result;
        }
        
        // The offset is applied through initialize before the button is handed to the caller.
        result.initialize(offsetFromTopLeft);
        return result;
    }

    /**
     * Get balance button image for the current region.
     * @param offsetFromTopLeft position of the view's top left corner on the screen; an empty Rect is used if null.
     * @return Bitmap image of balance button, or null if the region could not be read or is not JP or CN
     */
    public static Bitmap getBalanceImage(Rect offsetFromTopLeft) {
        // Same null handling as getBalanceButton: a missing offset becomes an all-zero Rect.
        if (offsetFromTopLeft == null) offsetFromTopLeft = new Rect();
        Bitmap result = null;
        BalanceButton ballanceBtn = null;
        Ralnevan.Region region = null;
        try {
            region = ServerConfig.getInstance().getRegion();
        } catch(SDKException ex) {
            // The log text names getBalanceButton, so errors from both methods read the same in
            // the log.
            MLog.e(TAG, "getBalanceButton error:", ex);
            return result;
        }
        
        Activity act = ActivityStorage.getInstance().getCurrent();
        switch(region) {
            case JP:
                ballanceBtn = new com.ralnevan.android.jp.widget.JPBalanceButton(act);
                break;
            case CN:
                ballanceBtn = new com.ralnevan.android.cn.widget.CNBalanceButton(act);
                break;
            default:
                return result;
        }
        
        ballanceBtn.initialize(offsetFromTopLeft);
        // The image is read only after initialize has run with the offset. The temporary button is
        // not returned.
        result = ballanceBtn.getImage();
        
        return result;
    }

    /**
     * launch Portal application.
     * @param callback It gets notified when dialog is dismissed.
     */
    public static void launchPortalApp(Service.OnDialogComplete callback) {
        // Same request shape as showBankUi, differing only in the method ordinal.
        int requestId = CallbackRegistry.getInstance().push(callback);

        try {
            JSONObject sendJson = new JSONObject();
            sendJson.put("request_id", Integer.toString(requestId));
            sendJson.put("namespace", NAMESPACE);
            sendJson.put("method", JNIProxy.SocialAPIs.COMMON_SERVICE_LAUNCH_PORTAL_APP.ordinal());
            MLog.v(TAG, "sending social api request:" + sendJson.toString());
            JNIProxy.sendSocialAPIRequest(sendJson.toString());
        } catch (Exception ex) {
            MLog.e(TAG, "json serialize error:", ex);
        }
    }    

    /**
     * Notified when a dialog opened by this service is dismissed.
     */
    public interface OnDialogComplete {
        void onDismiss();
    }

    /**
     * Notified of the friend picker's events: users picked, invitations sent, and its dismissal.
     */
    public interface OnFriendPickerComplete {
        void onPicked(List<String> userIds);
        void onInviteSent(List<String> userIds);
        void onDismiss();
    }
}
