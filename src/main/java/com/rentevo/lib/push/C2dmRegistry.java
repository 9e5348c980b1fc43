/*
 * A lazily created singleton whose methods each open a named preference file in private mode
 * through the given Context and read or commit one key; it holds no state besides the instance.
 * The GvPush keys form one record: the push choice, the registration id, and two marks that tell
 * whether the registration or its removal reached the server.
 */
package com.rentevo.lib.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;

import com.rentevo.lib.checker.GameConfig;

import java.io.InputStream;

/**
 * The library's stored state: push choice and C2DM registration in preferences "GvPush", other
 * named preference files, and the library's images, which ship inside the library next to this
 * class (png files, loaded by name without a Context).
 */
public class C2dmRegistry {
	private static C2dmRegistry instance;

	/**
	 * synchronized so two threads cannot each create an instance.
	 */
	public static synchronized C2dmRegistry getInstance() {
		if (instance == null)
			instance = new C2dmRegistry();
		return instance;
	}

	public SharedPreferences getPreferences(Context context, String name) {
		return context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public SharedPreferences.Editor getEditor(Context context, String name) {
		// Each call gives a fresh editor, which the caller must commit.
		return getPreferences(context, name).edit();
	}

	public boolean isPushEnabled(Context context) {
		// Until the player chooses, the game's push default applies, which is false when unset.
		return getPreferences(context, "GvPush").getBoolean("pushEnabled", GameConfig.isPushDefault());
	}

	/**
	 * A new choice has not reached the server yet, so both upload marks are cleared.
	 */
	public void setPushEnabled(Context context, boolean enabled) {
		getEditor(context, "GvPush").putBoolean("pushEnabled", enabled).putBoolean("regUploaded", false)
				.putBoolean("unregUploaded", false).commit();
	}

	public String getRegistrationId(Context context) {
		// null until a registration id is stored.
		return getPreferences(context, "GvPush").getString("registrationId", null);
	}

	public void setRegistrationId(Context context, String registrationId) {
		getEditor(context, "GvPush").putString("registrationId", registrationId).commit();
	}

	public boolean isRegistrationUploaded(Context context) {
		return getPreferences(context, "GvPush").getBoolean("regUploaded", false);
	}

	public void setRegistrationUploaded(Context context, boolean uploaded) {
		getEditor(context, "GvPush").putBoolean("regUploaded", uploaded).commit();
	}

	public boolean isUnregistrationUploaded(Context context) {
		return getPreferences(context, "GvPush").getBoolean("unregUploaded", false);
	}

	public void setUnregistrationUploaded(Context context, boolean uploaded) {
		getEditor(context, "GvPush").putBoolean("unregUploaded", uploaded).commit();
	}

	/**
	 * Returns null for a name the library does not ship; the views accept a null image.
	 */
	public Drawable getDrawable(String name) {
		// A name without a leading slash resolves in this class's package. Example: "icon" looks
		// for icon.png next to C2dmRegistry.
		InputStream in = C2dmRegistry.class.getResourceAsStream(name + ".png");
		return in == null ? null : Drawable.createFromStream(in, name);
	}
}
