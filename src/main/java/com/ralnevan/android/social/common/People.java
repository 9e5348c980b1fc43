/*
 * Looks up users and friend lists on the server; each method turns its arguments into one JSON
 * request and sends it through JNIProxy.sendSocialAPIRequest without waiting. All share one
 * pattern: register the listener with CallbackRegistry, then send its id as request_id along with
 * the namespace and a SocialAPIs ordinal. Each then adds user_id, user_ids, fields and options as
 * the call needs, and logs and swallows any exception. Single-user calls report through
 * OnGetUserComplete and list calls through OnGetUsersComplete, with paging on the friend lists.
 */
package com.ralnevan.android.social.common;

import com.ralnevan.android.JNIProxy;
import com.ralnevan.android.JNIProxy.SocialAPIs;
import com.ralnevan.android.social.PagingOption;
import com.ralnevan.android.social.PagingResult;
import com.ralnevan.android.social.User;
import com.ralnevan.android.social.User.Field;
import com.ralnevan.android.utils.CallbackRegistry;
import com.ralnevan.android.utils.MLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Class for People API
 *
 */
public class People {

    private static final String TAG = "People";

    private static final String NAMESPACE = "Social.Common.People";

    /**
     * Send a request to get information about the current logged in user such as user id, platform id, nickname.<br>
     * The response or error will return with asynchronous.
     * @param fields fieldArray contains user field values to specify the attributes of the requested User object.
     * @param onGetUserCompleteListener the response listener which process the response of getCurrentUser request
     * @see {@link com.ralnevan.android.social.common.People$OnGetUserComplete com.ralnevan.android.social.common.People$OnGetUserComplete}
     * @see {@link com.ralnevan.android.social.User$Field com.ralnevan.android.social.User$Field}
     */
    public static void getCurrentUser(User.Field[] fields, People.OnGetUserComplete onGetUserCompleteListener) {
        // No user_id is sent because the request targets the logged-in user, and fields goes to
        // the helper with no null check here.
        int requestId = CallbackRegistry.getInstance().push(onGetUserCompleteListener);

        try {
            JSONObject request = new JSONObject();
            request.put("request_id", Integer.toString(requestId));
            request.put("namespace", NAMESPACE);
            request.put("method", JNIProxy.SocialAPIs.COMMON_PEOPLE_GET_CURRENT_USER.ordinal());
            // Every method in this class builds "fields" with the same User.fieldsToJsonArray
            // helper, so the entry has one format throughout.
            request.put("fields", User.fieldsToJsonArray(fields));
            MLog.v(TAG, "sending social api request:" + request.toString());
            JNIProxy.sendSocialAPIRequest(request.toString());
        }
        catch (Exception je) {
            android.util.Log.e(TAG, "json serialize error:", je);
        }
    }

    /**
     * Send a request to get information about a specific user such as user id, platform id, nickname.<br>
     * The response or error will return with asynchronous.
     * @param userId user id
     * @param fields fields valuearray contains user field values to specify the attributes of the requested User object.
     * @param onGetUserCompleteListener the response listener which process the response of getUser request
     * @see {@link com.ralnevan.android.social.common.People$OnGetUserComplete com.ralnevan.android.social.common.People$OnGetUserComplete}
     * @see {@link com.ralnevan.android.social.User$Field com.ralnevan.android.social.User$Field}
     */
    public static void getUser(String userId, User.Field[] fields, People.OnGetUserComplete onGetUserCompleteListener) {
        int requestId = CallbackRegistry.getInstance().push(onGetUserCompleteListener);
        // A null id is sent as "" instead of failing here.
        if(userId == null) {
            userId = "";
        }

        try {
            JSONObject request = new JSONObject();
            request.put("request_id", Integer.toString(requestId));
            request.put("namespace", NAMESPACE);
            request.put("method", JNIProxy.SocialAPIs.COMMON_PEOPLE_GET_USER.ordinal());
            request.put("user_id", userId);
            request.put("fields", User.fieldsToJsonArray(fields));
            MLog.v(TAG, "sending social api request:" + request.toString());
            JNIProxy.sendSocialAPIRequest(request.toString());
        }
        catch (Exception je) {
            android.util.Log.e(TAG, "json serialize error:", je);
        }
    }

    /**
     * Send a request to get information about each user from a provided list of user ids.<br>
     * The response or error will return with asynchronous.
     * @param userIds user ids
     * @param fields fields value array depicting the attribute of User.
     * @param onGetUsersCompleteListener the response listener which process the response of getUsers request
     * @see {@link com.ralnevan.android.social.common.People$OnGetUsersComplete com.ralnevan.android.social.common.People$OnGetUsersComplete}
     * @see {@link com.ralnevan.android.social.User$Field com.ralnevan.android.social.User$Field}
     */
    public static void getUsers(ArrayList userIds, User.Field[] fields, People.OnGetUsersComplete onGetUsersCompleteListener) {
        int requestId = CallbackRegistry.getInstance().push(onGetUsersCompleteListener);
        if(userIds == null) {
            // A null list becomes an empty one, so the request still goes out with "user_ids": []
            // rather than being skipped.
            userIds = new ArrayList<String>();
        }

        try {
            JSONObject request = new JSONObject();
            JSONArray userIdsArray = new JSONArray();
            Iterator iter = userIds.iterator();
            while(iter.hasNext()) {
                // Elements are copied without type checks; for example the list ["u1", "u2"] gives
                // "user_ids": ["u1","u2"].
                userIdsArray.put(iter.next());
            }

            request.put("request_id", Integer.toString(requestId));
            request.put("namespace", NAMESPACE);
            request.put("method", JNIProxy.SocialAPIs.COMMON_PEOPLE_GET_USERS.ordinal());
            request.put("user_ids", userIdsArray);
            request.put("fields", User.fieldsToJsonArray(fields));
            MLog.v(TAG, "sending social api request:" + request.toString());
            JNIProxy.sendSocialAPIRequest(request.toString());
        }
        catch (Exception je) {
            android.util.Log.e(TAG, "json serialize error:", je);
        }
    }

    /**
     * Send a request to get information about the friends of a specified user in the call.<br>
     * The response or error will return with asynchronous.
     * @param userId user id
     * @param fields fields value array depicting the attribute of User.
     * @param paging the pagination option
     * @param onGetUsersCompleteListener the response listener which process the response of getFriends request
     * @see {@link com.ralnevan.android.social.common.People$OnGetUsersComplete com.ralnevan.android.social.common.People$OnGetUsersComplete}
     * @see {@link com.ralnevan.android.social.User$Field com.ralnevan.android.social.User$Field}
     */
    public static void getFriends(String userId, User.Field[] fields, PagingOption paging, People.OnGetUsersComplete onGetUsersCompleteListener) {
        // getFriends and getFriendsWithGame build the same request and differ only in the method
        // ordinal, which selects all friends or only those who have played the game.
        int requestId = CallbackRegistry.getInstance().push(onGetUsersCompleteListener);
        if (userId == null) {
            userId = "";
        }
        // A null paging becomes a default PagingOption, so "options" is always present in
        // friend-list requests.
        if (paging == null) {
            paging = new PagingOption();
        }

        try {
            JSONObject request = new JSONObject();
            request.put("request_id", Integer.toString(requestId));
            request.put("namespace", NAMESPACE);
            request.put("method", JNIProxy.SocialAPIs.COMMON_PEOPLE_GET_FRIENDS.ordinal());
            request.put("user_id", userId);
            request.put("fields", User.fieldsToJsonArray(fields));
            request.put("options", paging.toJsonObject());
            MLog.v(TAG, "sending social api request:" + request.toString());
            JNIProxy.sendSocialAPIRequest(request.toString());
        }
        catch (Exception je) {
            android.util.Log.e(TAG, "json serialize error:", je);
        }
    }

    /**
     * Send a request to get information about the friends of a specified user who played your game.<br>
     * The response or error will return with asynchronous.
     * @param userId user id
     * @param fields fields value array depicting the attribute of User.
     * @param paging the pagination option
     * @param onGetUsersCompleteListener the response listener which process the response of getFriendsWithGame request
     * @see {@link com.ralnevan.android.social.common.People$OnGetUsersComplete com.ralnevan.android.social.common.People$OnGetUsersComplete}
     * @see {@link com.ralnevan.android.social.User$Field com.ralnevan.android.social.User$Field}
     */
    public static void getFriendsWithGame(String userId, User.Field[] fields, PagingOption paging, People.OnGetUsersComplete onGetUsersCompleteListener) {
        int requestId = CallbackRegistry.getInstance().push(onGetUsersCompleteListener);
        if(userId == null) {
            userId = "";
        }
        if(paging == null) {
            paging = new PagingOption();
        }

        try {
            JSONObject request = new JSONObject();
            request.put("request_id", Integer.toString(requestId));
            request.put("namespace", NAMESPACE);
            // This ordinal is the only difference from getFriends; the rest of the payload must
            // stay the same shape.
            request.put("method", JNIProxy.SocialAPIs.COMMON_PEOPLE_GET_FRIENDS_WITH_GAME.ordinal());
            request.put("user_id", userId);
            request.put("fields", User.fieldsToJsonArray(fields));
            request.put("options", paging.toJsonObject());
            MLog.v(TAG, "sending social api request:" + request.toString());
            JNIProxy.sendSocialAPIRequest(request.toString());
        }
        catch (Exception je) {
            // Errors raised while building or sending the request are logged and swallowed; this
            // includes any thrown by fieldsToJsonArray or toJsonObject.
            android.util.Log.e(TAG, "json serialize error:", je);
        }
    }

    /**
     * Used by getCurrentUser and getUser, which each expect a single User.
     */
    public interface OnGetUserComplete {
        void onSuccess(User user);
        void onError(com.ralnevan.android.Error error);
    }

    /**
     * Used by getUsers, getFriends and getFriendsWithGame; onSuccess also receives a PagingResult
     * describing the page returned.
     */
    public interface OnGetUsersComplete {
        void onSuccess(List<User> users, PagingResult pagingResult);
        void onError(com.ralnevan.android.Error error);
    }
}
