/*
 * Stand-in for Firebase Cloud Messaging's client (firebase-messaging), which needs Google Play
 * services and Google's servers. A topic subscription registers the device (its token is made
 * once) and records the topic.
 */
package com.google.firebase.messaging;

import com.google.firebase.iid.FirebaseInstanceId;

import java.util.Set;
import java.util.TreeSet;

public class FirebaseMessaging
{
    private static final FirebaseMessaging s_objInstance = new FirebaseMessaging();

    private final Set<String> m_setTopics = new TreeSet<>();

    public static FirebaseMessaging getInstance()
    {
        return s_objInstance;
    }

    public synchronized void subscribeToTopic(String sTopic)
    {
        FirebaseInstanceId.getInstance().register();
        m_setTopics.add(sTopic);
    }

    /** The topics this device is subscribed to. */
    public synchronized Set<String> getTopics()
    {
        return new TreeSet<>(m_setTopics);
    }
}
