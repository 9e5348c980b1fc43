/*
 * Checks which of the given users appear on a user's blacklist by sending one asynchronous JSON
 * request through JNIProxy. The listener is registered in CallbackRegistry and its id is sent as
 * request_id. Null arguments are replaced with defaults, and the paging choice is nested under
 * options.
 */
package com.ralnevan.android.social.common;

import com.ralnevan.android.JNIProxy;
import com.ralnevan.android.JNIProxy.SocialAPIs;
import com.ralnevan.android.social.PagingOption;
import com.ralnevan.android.social.PagingResult;
import com.ralnevan.android.utils.CallbackRegistry;
import com.ralnevan.android.utils.MLog;

import java.util.List;

import org.json.JSONObject;

/**
 * Class for Blacklist API
 *
 */
public final class Blacklist {

    private static final String TAG = "Blacklist";

    private static final String NAMESPACE = "Social.Common.Blacklist";

    /**
     * Send a request to check if specified other users are blacklisted against the user.
     * The response or error will return with asynchronous.
     * @param userId target user id to check his or her blacklist
     * @param targetUserId id of the users to be checked and which they wish to send message to.
     * @param paging the pagination option
     * @param onCheckBlacklistCompleteListener the response listener which process the response of checkBlacklist request
     * @see {@link com.ralnevan.android.social.common.Blacklist$OnCheckBlacklistComplete com.ralnevan.android.social.common.Blacklist$OnCheckBlacklistComplete}
     */
    public static void checkBlacklist(String userId, String targetUserId, PagingOption paging, Blacklist.OnCheckBlacklistComplete onCheckBlacklistCompleteListener) {
        // Registration happens before the null checks, so every call, even one with all-null
        // arguments, uses up an id.
        int requestId = CallbackRegistry.getInstance().push(onCheckBlacklistCompleteListener);
        // Null ids are sent as empty strings and a null paging becomes a default PagingOption, so
        // no argument is refused here.
        if (userId == null) {
            userId = "";
        }
        if(targetUserId == null) {
            targetUserId = "";
        }
        if(paging == null) {
            paging = new PagingOption();
        }

        try {
            JSONObject request = new JSONObject();
            request.put("request_id", Integer.toString(requestId));
            request.put("namespace", NAMESPACE);
            request.put("method", JNIProxy.SocialAPIs.COMMON_BLACKLIST_CHECK_BLACKLIST.ordinal());
            request.put("user_id", userId);
            request.put("target_user_id", targetUserId);
            // PagingOption.toJsonObject produces the nested "options" object; PagingResult in the
            // callback is the matching page information for the reply.
            request.put("options", paging.toJsonObject());
            MLog.v(TAG, "sending social api request:" + request.toString());
            JNIProxy.sendSocialAPIRequest(request.toString());
        }
        catch (Exception je) {
            android.util.Log.e(TAG, "json serialize error:", je);
        }
    }

    /**
     * onSuccess gets the blacklisted ids together with paging details. The Error in onError is
     * com.ralnevan.android.Error, not java.lang.Error.
     */
    public interface OnCheckBlacklistComplete {
        void onSuccess(List<String> listedUserIds, PagingResult pagingResult);
        void onError(com.ralnevan.android.Error error);
    }
}
