// Stand-in for Firebase Cloud Messaging's com.google.firebase.messaging.RemoteMessage: a received message
// as the FCM intent's extras; the data payload is every extra except FCM's own keys.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
	private final Bundle bundle;
	private Map<String, String> data;

	public RemoteMessage(Bundle bundle) {
		this.bundle = bundle;
	}

	public String getCollapseKey() {
		return bundle.getString("collapse_key");
	}

	public Map<String, String> getData() {
		if (data == null) {
			data = new HashMap<String, String>();
			for (String key : bundle.keySet()) {
				Object value = bundle.get(key);
				if (value instanceof String && !key.startsWith("google.") && !key.startsWith("gcm.")
						&& !key.equals("from") && !key.equals("message_type") && !key.equals("collapse_key"))
					data.put(key, (String) value);
			}
		}
		return data;
	}
}
