// Stand-in for Firebase's com.google.firebase.iid.FirebaseInstanceId: no push service here; the instance id
// and token are made once per install (kept in the app's private preferences) in FCM's "<id>:APA91b..." form.
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.security.SecureRandom;

public class FirebaseInstanceId {
	private static final String PREFS = "com.google.android.gms.appid";
	private static FirebaseInstanceId instance;

	private String id;
	private String token;

	public static synchronized FirebaseInstanceId getInstance() {
		if (instance == null)
			instance = new FirebaseInstanceId();
		return instance;
	}

	public synchronized Task<InstanceIdResult> getInstanceId() {
		if (token == null) {
			SharedPreferences pref = null;
			try {
				// the process' application, as Firebase gets it from its init provider
				Context app = (Context) Class.forName("android.app.ActivityThread")
						.getMethod("currentApplication").invoke(null);
				if (app != null)
					pref = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
			} catch (Exception e) {
			}
			if (pref != null) {
				id = pref.getString("id", null);
				token = pref.getString("token", null);
			}
			if (token == null) {
				id = random(8).substring(0, 11);
				token = id + ":APA91b" + random(100);
				if (pref != null)
					pref.edit().putString("id", id).putString("token", token).commit();
			}
		}
		final String resultId = id;
		final String resultToken = token;
		return Tasks.forResult((InstanceIdResult) new InstanceIdResult() {
			public String getId() {
				return resultId;
			}

			public String getToken() {
				return resultToken;
			}
		});
	}

	private static String random(int bytes) {
		byte[] b = new byte[bytes];
		new SecureRandom().nextBytes(b);
		return Base64.encodeToString(b, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
	}
}
