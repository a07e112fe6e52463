/*
 * Stand-in for firebase-messaging's RemoteMessage: a message's data, and the Builder the sending
 * side uses to make one.
 */
package com.google.firebase.messaging;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage
{
    private final Map<String, String> m_mapData;

    private RemoteMessage(Map<String, String> mapData)
    {
        m_mapData = mapData;
    }

    public Map<String, String> getData()
    {
        return m_mapData;
    }

    public static class Builder
    {
        private final Map<String, String> m_mapData = new HashMap<>();

        public Builder(String sTo)
        {
        }

        public Builder addData(String sKey, String sValue)
        {
            m_mapData.put(sKey, sValue);
            return this;
        }

        public RemoteMessage build()
        {
            return new RemoteMessage(new HashMap<>(m_mapData));
        }
    }
}
