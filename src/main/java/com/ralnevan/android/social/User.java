package com.ralnevan.android.social;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is a model for information about a single user.
 */
public class User {
	/**
	 * This inner Enum class provides fields to configure which User fields to fetch.
	 */
	public static enum Field {
		/** ID of the user */
		ID("id"),
		/** Display name of the user */
		DISPLAY_NAME("displayName"),
		/** Nickname of the user */
		NICKNAME("nickname"),
		/** About-me text of the user */
		ABOUT_ME("aboutMe"),
		/** Age of the user */
		AGE("age"),
		/** Birthday of the user */
		BIRTHDAY("birthday"),
		/** Gender of the user */
		GENDER("gender"),
		/** A boolean type value indicates if the user uses the current app */
		HAS_APP("hasApp"),
		/** thumbnail path. */
		THUMBNAIL_URL("thumbnailUrl"),
		/** User defined job type */
		JOB_TYPE("jobType"),
		/** A string represents the user's blood type*/
		BLOOD_TYPE("bloodType"),
		/** A boolean type value indicates if the user is registered as age_restricted*/
		AGE_RESTRICTED("ageRestricted"),
		/** A boolean type value indicates if the user is verified*/
		IS_VERIFIED("isVerified"),
		/**
		 * Each key string is the JSON key used by setFromJson, toJson and toJsonForUnity. Renaming
		 * one changes both parsing and serialization.
		 */
		;

		private String mKey;

		private Field(String key) {
			mKey = key;
		}

		/**
		 * Retrieves the string for this enum to be used as json object key.
		 */
		public String getKey() {
			return mKey;
		}
	};

	/**
	 * Defaults are empty strings, 0 and false, so a fresh instance never returns null. The setters
	 * still accept null.
	 */
	private String id = "";
	private String displayName = "";
	private String nickname = "";
	private String aboutMe = "";
	private int age = 0;
	private String birthday = "";
	private String gender = "";
	private boolean hasApp = false;
	private String thumbnailUrl = "";
	private String jobType = "";
	private String bloodType = "";
	private boolean ageRestricted = false;
	private boolean verified = false;
	
	/**
	 * Builds the list of key names to request. A null array selects ID, DISPLAY_NAME, HAS_APP and
	 * THUMBNAIL_URL. An empty array gives an empty JSONArray, and a null element throws
	 * NullPointerException.
	 */
	public static JSONArray fieldsToJsonArray(Field[] fields){
		JSONArray fieldsArray = new JSONArray();
		
		if ( fields == null ){
			fields = new Field[] {
					Field.ID,
					Field.DISPLAY_NAME,
					Field.HAS_APP,
					Field.THUMBNAIL_URL
			};
		}

		// Order and duplicates are kept as given.
		for ( Field f : fields){
			fieldsArray.put(f.getKey());
		}
		
		return fieldsArray;
	}

	/**
	 * Gets the ID of the user
	 *
	 * @return Ralnevan ID of the user
	 */
	public String getId() {
		return id;
	}

	/**
	 * @param id
	 *            ID of the user
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Gets the display name of the user
	 *
	 * @return displayName of the user
	 */
	public String getDisplayName() {
		return displayName;
	}

	/**
	 * @param displayName
	 *            the user's displayName.
	 */
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	/**
	 * Gets the nickname of the user
	 *
	 */
	public String getNickname() {
		return nickname;
	}

	/**
	 * @param nickname
	 *            the user's nickname.
	 */
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	/**
	 * Gets body of aboutMe field of the user
	 *
	 */
	public String getAboutMe() {
		return aboutMe;
	}

	/**
	 * @param aboutMe
	 *            body of the aboutMe field of the user
	 */
	public void setAboutMe(String aboutMe) {
		this.aboutMe = aboutMe;
	}

	/**
	 * Gets the age of the user
	 *
	 */
	public int getAge() {
		// Returns 0 when the age was absent from the parsed JSON, so 0 cannot be told apart from a
		// missing value.
		return age;
	}

	/**
	 * @param age
	 *            the user's age.
	 */
	public void setAge(int age) {
		this.age = age;
	}

	/**
	 * Gets the birthday of the user
	 *
	 */
	public String getBirthday() {
		return birthday;
	}

	/**
	 * @param birthday
	 *            the user's birthday
	 */
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	/**
	 * Gets the gender of the user
	 *
	 */
	public String getGender() {
		return gender;
	}

	/**
	 * @param gender
	 *            the user's gender
	 */
	public void setGender(String gender) {
		this.gender = gender;
	}

	/**
	 * Gets the hasApp value of the user
	 *
	 */
	public boolean isHasApp() {
		// The getter name follows the field name, so the key and the property share "hasApp".
		return hasApp;
	}

	/**
	 * @param hasApp
	 *            whether the user uses this app
	 */
	public void setHasApp(boolean hasApp) {
		this.hasApp = hasApp;
	}

	/**
	 * Gets thumbnailUrl of the user
	 *
	 */
	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	/**
	 * @param thumbnailUrl
	 *            the user's thumbnailUrl.
	 */
	public void setThumbnailUrl(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}

	/**
	 * Gets job type of the user
	 *
	 */
	public String getJobType() {
		return jobType;
	}

	/**
	 * @param jobType
	 *            body of the job type of the user
	 */
	public void setJobType(String jobType) {
		this.jobType = jobType;
	}
	
	/**
	 * Gets blood type of the user
	 *
	 */
	public String getBloodType() {
		return bloodType;
	}

	/**
	 * @param bloodType
	 *            body of the blood type of the user
	 */
	public void setBloodType(String bloodType) {
		this.bloodType = bloodType;
	}

	/**
	 * Gets ageRestricted field of the user
	 *
	 */
	public boolean isAgeRestricted(){
		return ageRestricted;
	}

	/**
	 * @param ageRestricted
	 *            body of the ageRestricted field of the user
	 */
	public void setAgeRestricted(boolean ageRestricted){
		this.ageRestricted = ageRestricted;
	}

	/**
	 * Gets verification of the user
	 *
	 */
	public boolean isVerified(){
		return verified;
	}

	/**
	 * @param verified
	 *            boolean value indicating if this user is verified
	 */
	public void setIsVerified(boolean verified){
		this.verified = verified;
	}

	/**
	 * Factory method for user, build a User instance from a JSONObject.
	 *
	 * @param jsonObject
	 *            JSONObject to be parsed, should not be null.
	 *
	 * @return a new User instance
	 */
	public static User createFromJson(JSONObject jsonObject) {
		User user = new User();
		user.setFromJson(jsonObject);
		return user;
	}

	/**
	 * Every field is overwritten. An absent key sets "", 0 or false rather than keeping the
	 * earlier value, so this cannot merge partial JSON into an existing user. optInt and
	 * optBoolean also coerce numeric and "true"/"false" strings.
	 */
	public void setFromJson(JSONObject jsonObject) {
		setId(jsonObject.optString(Field.ID.getKey()));
		setDisplayName(jsonObject.optString(Field.DISPLAY_NAME.getKey()));
		setNickname(jsonObject.optString(Field.NICKNAME.getKey()));
		setAboutMe(jsonObject.optString(Field.ABOUT_ME.getKey()));
		setAge(jsonObject.optInt(Field.AGE.getKey()));
		setBirthday(jsonObject.optString(Field.BIRTHDAY.getKey()));
		setGender(jsonObject.optString(Field.GENDER.getKey()));
		setHasApp(jsonObject.optBoolean(Field.HAS_APP.getKey()));
		setThumbnailUrl(jsonObject.optString(Field.THUMBNAIL_URL.getKey()));
		setJobType(jsonObject.optString(Field.JOB_TYPE.getKey()));
		setBloodType(jsonObject.optString(Field.BLOOD_TYPE.getKey()));
		setAgeRestricted(jsonObject.optBoolean(Field.AGE_RESTRICTED.getKey()));
		setIsVerified(jsonObject.optBoolean(Field.IS_VERIFIED.getKey()));
	}

    /**
     * Always writes all thirteen keys, so passing the result to setFromJson gives an equal user. A
     * field set to null is left out, because JSONObject.put with a null value removes the key.
     */
    public JSONObject toJson() {
        JSONObject userJsonObj = new JSONObject();

        try {
            userJsonObj.put(Field.ID.getKey(), getId());
            userJsonObj.put(Field.DISPLAY_NAME.getKey(), getDisplayName());
            userJsonObj.put(Field.NICKNAME.getKey(), getNickname());
            userJsonObj.put(Field.ABOUT_ME.getKey(), getAboutMe());
            userJsonObj.put(Field.AGE.getKey(), getAge());
            userJsonObj.put(Field.BIRTHDAY.getKey(), getBirthday());
            userJsonObj.put(Field.GENDER.getKey(), getGender());
            userJsonObj.put(Field.HAS_APP.getKey(), isHasApp());
            userJsonObj.put(Field.THUMBNAIL_URL.getKey(), getThumbnailUrl());
            userJsonObj.put(Field.JOB_TYPE.getKey(), getJobType());
            userJsonObj.put(Field.BLOOD_TYPE.getKey(), getBloodType());
            userJsonObj.put(Field.AGE_RESTRICTED.getKey(), isAgeRestricted());
            userJsonObj.put(Field.IS_VERIFIED.getKey(), isVerified());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return userJsonObj;
    }

    /**
     * Produces the same keys and values as toJson. The two bodies are separate, so a change to one
     * does not carry over to the other.
     */
    public JSONObject toJsonForUnity() {
        JSONObject userJsonObj = new JSONObject();

        try {
            userJsonObj.put(Field.ID.getKey(), getId());
            userJsonObj.put(Field.DISPLAY_NAME.getKey(), getDisplayName());
            userJsonObj.put(Field.NICKNAME.getKey(), getNickname());
            userJsonObj.put(Field.ABOUT_ME.getKey(), getAboutMe());
            userJsonObj.put(Field.AGE.getKey(), getAge());
            userJsonObj.put(Field.BIRTHDAY.getKey(), getBirthday());
            userJsonObj.put(Field.GENDER.getKey(), getGender());
            userJsonObj.put(Field.HAS_APP.getKey(), isHasApp());
            userJsonObj.put(Field.THUMBNAIL_URL.getKey(), getThumbnailUrl());
            userJsonObj.put(Field.JOB_TYPE.getKey(), getJobType());
            userJsonObj.put(Field.BLOOD_TYPE.getKey(), getBloodType());
            userJsonObj.put(Field.AGE_RESTRICTED.getKey(), isAgeRestricted());
            userJsonObj.put(Field.IS_VERIFIED.getKey(), isVerified());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return userJsonObj;
    }
}
