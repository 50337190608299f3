package ixtazo.hubedition.util.cache;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import ixtazo.hubedition.util.DateTime;
import ixtazo.hubedition.util.TimeSpan;

/**
 * The runtime cache. An entry leaves when its key is inserted again or at its absolute expiration,
 * and its callback is then called, outside the cache's lock.
 */
public class Cache {
    private final Map<String, Entry> entries = new HashMap<String, Entry>();
    // A daemon thread, so that pending expirations don't keep the program from exiting
    private final Timer timer = new Timer("runtime-cache-expiry", true);

    public void insert(String key, Object value, Object dependency, DateTime absoluteExpiration,
                       TimeSpan slidingExpiration, CacheItemPriority priority, CacheItemRemovedCallback onRemoved) {
        Entry entry = new Entry(key, value, dependency, onRemoved);
        Entry replaced;
        synchronized (entries) {
            // Scheduled under the lock, so that a concurrent insert of the key can't cancel the
            // entry before it is scheduled
            replaced = entries.put(key, entry);
            timer.schedule(entry, absoluteExpiration.toDate());
        }
        if (replaced != null) {
            replaced.cancel();
            replaced.notifyRemoved(CacheItemRemovedReason.Removed);
        }
    }

    private class Entry extends TimerTask {
        private final String key;
        private final Object value;
        private final Object dependency;
        private final CacheItemRemovedCallback onRemoved;

        Entry(String key, Object value, Object dependency, CacheItemRemovedCallback onRemoved) {
            this.key = key;
            this.value = value;
            this.dependency = dependency;
            this.onRemoved = onRemoved;
        }

        @Override
        public void run() {
            boolean expired;
            synchronized (entries) {
                expired = entries.remove(key, this);
            }
            if (expired) {
                notifyRemoved(CacheItemRemovedReason.Expired);
            }
        }

        void notifyRemoved(CacheItemRemovedReason reason) {
            if (onRemoved == null) {
                return;
            }
            try {
                onRemoved.executeImpl(key, value, reason);
            } catch (Exception e) {
                // A failing callback must not stop the timer, which serves every entry
                e.printStackTrace();
            }
        }
    }
}
