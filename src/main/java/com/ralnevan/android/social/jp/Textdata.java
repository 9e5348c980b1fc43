package com.ralnevan.android.social.jp;

import com.ralnevan.android.JNIProxy;
import com.ralnevan.android.utils.CallbackRegistry;
import com.ralnevan.android.utils.MLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Provides textdata controls for JP.
 *
 */
public final class Textdata {
  private static final String TAG = "JP::Textdata";

  /**
   * Declared as Object, holds a String; it is serialized as a JSON string.
   */
  private static final Object NAMESPACE = "Social.JP.Textdata";
  
  /**
   * This represents proper format of an entry in the results of getEntries in textdata.
   *
   */
  public static final class TextdataEntry {
    /**
     * The fields are package-private, so code in this package can bypass the setters.
     */
    String mEntryId;          /**< ID of the entry */
    String mGroupName;        /**< Group name */
    String mParentId;         /**< ID of the parent */
    String mWriterId;         /**< ID of writer */
    String mOwnerId;          /**< ID of owner */
    String mData;             /**< Data */
    int mStatus;              /**< Status code */
    String mPublish;          /**< Publish range */
    String mUpdated;            /**< Updated time */

    /**
      * Initialize members
      */
    public TextdataEntry() {
      // Every string starts as "" and the status as 0. A fresh entry therefore serializes with all
      // nine keys present.
      super();
      mEntryId = new String();
      mGroupName = new String();
      mParentId = new String();
      mWriterId = new String();
      mOwnerId = new String();
      mData = new String();
      mStatus = 0;
      mPublish = new String();
      mUpdated = new String();
    }
    /**
     * These keys are used by both setFromJson and toJsonObject, so an entry round-trips under the
     * same names.
     */
    private static final String KEY_ENTRY_ID = "id";
    private static final String KEY_GROUP_NAME = "groupName";
    private static final String KEY_PARENT_ID = "parentId";
    private static final String KEY_WRITER_ID = "writerId";
    private static final String KEY_OWNER_ID = "ownerId";
    private static final String KEY_DATA = "data";
    private static final String KEY_STATUS = "status";
    private static final String KEY_PUBLISH= "publish";
    private static final String KEY_UPDATED = "updated";

    /**
      * Return an entry ID.
      * @return The entry ID.
      */
    public String getEntryId() {
      return mEntryId;
    }

    /**
      * Set an entry ID.
      * @param entryId An entry ID.
      */
    public void setEntryId(String entryId) {
      // Setters accept null. A null field is left out by toJsonObject, because put with a null
      // value removes the key.
      mEntryId = entryId;
    }

    /**
      * Return a group name.
      * @return The group name.
      */
    public String getGroupName() {
      return mGroupName;
    }

    /**
      * Set a group name.
      * @param groupName A group name.
      */
    public void setGroupName(String groupName) {
      mGroupName = groupName;
    }

    /**
      * Return a parent ID.
      * @return The parent ID.
      */
    public String getParentId() {
      return mParentId;
    }

    /**
      * Set a parent ID.
      * @param parentId A parent ID.
      */
    public void setParentId(String parentId) {
      mParentId = parentId;
    }

    /**
      * Return a writer ID.
      * @return The writer ID.
      */
    public String getWriterId() {
      return mWriterId;
    }

    /**
      * Set a writer ID.
      * @param writerId A writer ID.
      */
    public void setWriterId(String writerId) {
      mWriterId = writerId;
    }

    /**
      * Return a owner ID.
      * @return The owner ID.
      */
    public String getOwnerId() {
      return mOwnerId;
    }

    /**
      * Set a owner ID.
      * @param ownerId An owner ID.
      */
    public void setOwnerId(String ownerId) {
      mOwnerId = ownerId;
    }

    /**
      * Return data.
      * @return The data.
      */
    public String getData() {
      return mData;
    }

    /**
      * Set data.
      * @param data
      */
    public void setData(String data) {
      mData = data;
    }

    /**
      * Return a status code.
      * @return The status code.
      */
    public int getStatus() {
      return mStatus;
    }

    /**
      * Set a status code.
      * @param status A status code.
      */
    public void setStatus(int status) {
      mStatus = status;
    }

    /**
      * Return publish range.
      * @return The publish range.
      */
    public String getPublish() {
      return mPublish;
    }

    /**
     * Set publish range.
     * @param publish
     */
    public void setPublish(String publish) {
      mPublish = publish;
    }

    /**
      * Return a updated time.
      * @return The updated time.
      */
    public String getUpdated() {
      return mUpdated;
    }

    /**
     * Set a updated time.
     * @param updated A time.
     */
    public void setUpdated(String updated) {
      mUpdated = updated;
    }

    /**
     * create textdataEntry from Json object.
     * @param jsonObject
     * @return Result of textdata
     */
    public static TextdataEntry createFromJson(JSONObject jsonObject) {
      // Every field is overwritten from the JSON, so the constructor defaults matter only as a
      // starting state.
      TextdataEntry textdataEntry = new TextdataEntry();
      textdataEntry.setFromJson(jsonObject);
      return textdataEntry;
    }

    public void setFromJson(JSONObject jsonObject) {
      // optString yields "" for a missing key and optInt yields 0. A sparse object still produces
      // a complete entry, for example {"id":"5"} gives status 0 and empty strings elsewhere.
      setEntryId(jsonObject.optString(TextdataEntry.KEY_ENTRY_ID));
      setGroupName(jsonObject.optString(TextdataEntry.KEY_GROUP_NAME));
      setParentId(jsonObject.optString(TextdataEntry.KEY_PARENT_ID));
      setWriterId(jsonObject.optString(TextdataEntry.KEY_WRITER_ID));
      setOwnerId(jsonObject.optString(TextdataEntry.KEY_OWNER_ID));
      setData(jsonObject.optString(TextdataEntry.KEY_DATA));
      setStatus(jsonObject.optInt(TextdataEntry.KEY_STATUS));
      setPublish(jsonObject.optString(TextdataEntry.KEY_PUBLISH));
      setUpdated(jsonObject.optString(TextdataEntry.KEY_UPDATED));
    }

    /**
     * Builds the object sent by createEntry and updateEntry. A JSONException is only printed, and
     * the object is returned with the keys added up to that point.
     */
    public JSONObject toJsonObject() {
      JSONObject jsonObject = new JSONObject();
      try {
        jsonObject.put(TextdataEntry.KEY_ENTRY_ID, getEntryId());
        jsonObject.put(TextdataEntry.KEY_GROUP_NAME, getGroupName());
        jsonObject.put(TextdataEntry.KEY_PARENT_ID, getParentId());
        jsonObject.put(TextdataEntry.KEY_WRITER_ID, getWriterId());
        jsonObject.put(TextdataEntry.KEY_OWNER_ID, getOwnerId());
        jsonObject.put(TextdataEntry.KEY_DATA, getData());
        jsonObject.put(TextdataEntry.KEY_STATUS, getStatus());
        jsonObject.put(TextdataEntry.KEY_PUBLISH, getPublish());
        jsonObject.put(TextdataEntry.KEY_UPDATED, getUpdated());
      } catch (JSONException e) {
        e.printStackTrace();
      }
      return jsonObject;
    }
  }

  /**
   * Gets textdata entries.
   * 
   * @param group_name
   *            A name of textdata group.
   * @param entry_ids
   *            An ID list of entries.
   * @param callback
   *            A callback to deliver a result.
   */

  public static void getEntries(String group_name, ArrayList entry_ids, Textdata.OnGetEntriesComplete callback) {
    // The callback is registered before the request is built, and its id goes into request_id as a
    // string.
    int requestId = CallbackRegistry.getInstance().push(callback);

    try {
      JSONObject sendJson = new JSONObject();
      sendJson.put("request_id", Integer.toString(requestId));
      sendJson.put("namespace", NAMESPACE);
      sendJson.put("method", JNIProxy.SocialAPIs.JP_TEXTDATA_GET_ENTRIES.ordinal());
      JSONArray ids = new JSONArray();
      // Ids are copied in iteration order, each element as is. Because the list is raw, element
      // types are not checked. A null list throws, the exception is logged below, and nothing is
      // sent.
      Iterator iterator = entry_ids.iterator();
      while(iterator.hasNext()) {
        ids.put(iterator.next());
      }
      // A null group name removes the key, so group_name is then absent from the request.
      sendJson.put("group_name", group_name);
      sendJson.put("entry_ids", ids);
      MLog.v(TAG, "sending social api request:" + sendJson.toString());
      JNIProxy.sendSocialAPIRequest(sendJson.toString());
    } catch (Exception ex) {
      MLog.e(TAG, "json serialize error:", ex);
    }
  }
    
  /**
   * Creates textdata entry.
   * 
   * @param groupName
   *            A name of group.
   * @param entry
   *            An entry.
   * @param callback
   *            A callback to deliver a result.
   */
  public static void createEntry(String groupName, TextdataEntry entry, Textdata.OnCreateEntryComplete callback) {
    int requestId = CallbackRegistry.getInstance().push(callback);

    try {
      JSONObject sendJson = new JSONObject();
      sendJson.put("request_id", Integer.toString(requestId));
      sendJson.put("namespace", NAMESPACE);
      sendJson.put("method", JNIProxy.SocialAPIs.JP_TEXTDATA_CREATE_ENTRY.ordinal());
      sendJson.put("group_name", groupName);
      // The entry is nested as a JSON object. A null entry throws before sending, and the
      // exception is logged below.
      sendJson.put("entry", entry.toJsonObject());
      MLog.v(TAG, "sending social api request:" + sendJson.toString());
      JNIProxy.sendSocialAPIRequest(sendJson.toString());
    } catch (Exception ex) {
      MLog.e(TAG, "json serialize error:", ex);
    }
  }

  /**
   * Updates textdata entry.
   * 
   * @param groupName
   *            A name of group.
   * @param entryId
   *            An entry ID.
   * @param entry
   *            An entry.
   * @param callback
   *            A callback to deliver a result.
   */
  public static void updateEntry(String groupName, String entryId, TextdataEntry entry, Textdata.OnUpdateEntryComplete callback) {
    int requestId = CallbackRegistry.getInstance().push(callback);

    try {
      JSONObject sendJson = new JSONObject();
      sendJson.put("request_id", Integer.toString(requestId));
      sendJson.put("namespace", NAMESPACE);
      sendJson.put("method", JNIProxy.SocialAPIs.JP_TEXTDATA_UPDATE_ENTRY.ordinal());
      sendJson.put("group_name", groupName);
      sendJson.put("entry", entry.toJsonObject());
      // entry_id travels beside the entry object, which also carries its own id from getEntryId.
      sendJson.put("entry_id", entryId);
      MLog.v(TAG, "sending social api request:" + sendJson.toString());
      JNIProxy.sendSocialAPIRequest(sendJson.toString());
    } catch (Exception ex) {
      MLog.e(TAG, "json serialize error:", ex);
    }
  }
  
  /**
   * Deletes textdata entry.
   * 
   * @param groupName
   *            A name of group.
   * @param entryId
   *            An entry ID.
   * @param callback
   *            A callback to deliver a result.
   */
  public static void deleteEntry(String groupName, String entryId, Textdata.OnUpdateEntryComplete callback) {
    // Takes the same callback type as updateEntry.
    int requestId = CallbackRegistry.getInstance().push(callback);
    
    try {
      JSONObject sendJson = new JSONObject();
      sendJson.put("request_id", Integer.toString(requestId));
      sendJson.put("namespace", NAMESPACE);
      sendJson.put("method", JNIProxy.SocialAPIs.JP_TEXTDATA_DELETE_ENTRY.ordinal());
      sendJson.put("group_name", groupName);
      // Only the group name and entry id identify what is deleted. No entry body is sent.
      sendJson.put("entry_id", entryId);
      MLog.v(TAG, "sending social api request:" + sendJson.toString());
      JNIProxy.sendSocialAPIRequest(sendJson.toString());
    } catch (Exception ex) {
      MLog.e(TAG, "json serialize error:", ex);
    }
  }

  public interface OnGetEntriesComplete {
    void onSuccess(List<TextdataEntry> entries);
    void onError(com.ralnevan.android.Error error);
  }

  public interface OnCreateEntryComplete {
    void onSuccess(TextdataEntry entry);
    void onError(com.ralnevan.android.Error error);
  }

  public interface OnUpdateEntryComplete {
    void onSuccess();
    void onError(com.ralnevan.android.Error error);
  }
}
