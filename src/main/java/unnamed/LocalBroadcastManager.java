/*
 * Delivers intents between receivers in one process, always on the main thread. registerReceiver
 * indexes each filter both by receiver and by action. sendBroadcast matches filters and queues a
 * BroadcastRecord, and the handler drains that queue. The receivers map is the lock for both maps
 * and the pending list, and each record's dead flag stops deliveries that were queued before
 * unregistering.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;

@Deprecated
public final class LocalBroadcastManager {
    public static final Object lock = new Object();
    public static LocalBroadcastManager instance;
    public final Context context;
    public final Handler handler;
    /**
     * Maps each receiver to its records; registering the same receiver twice leaves two records
     * here.
     */
    public final HashMap<BroadcastReceiver, ArrayList<ReceiverRecord>> receivers = new HashMap<>();
    /**
     * Maps each action to the records whose filters list it; a record appears once under each
     * action of its filter.
     */
    public final HashMap<String, ArrayList<ReceiverRecord>> actionFilters = new HashMap<>();
    /**
     * Broadcasts that have matched receivers but are not yet delivered; sendBroadcast adds to it
     * and the handler empties it.
     */
    public final ArrayList<BroadcastRecord> pendingBroadcasts = new ArrayList<>();

    public static LocalBroadcastManager getInstance(Context context) {
        LocalBroadcastManager localBroadcastManager;
        synchronized (lock) {
            if (instance == null) {
                // Only the application context is kept, so the singleton never holds the Context
                // it was given; on later calls the argument is ignored.
                instance = new LocalBroadcastManager(context.getApplicationContext());
            }
            localBroadcastManager = instance;
        }
        return localBroadcastManager;
    }

    public LocalBroadcastManager(Context context) {
        this.context = context;
        // Bound to the main looper, so every onReceive runs on the main thread whichever thread
        // sent the broadcast.
        this.handler = new Handler(context.getMainLooper()) {
            @Override
            public final void handleMessage(Message message) {
                if (message.what != 1) {
                    super.handleMessage(message);
                    return;
                }
                LocalBroadcastManager manager = LocalBroadcastManager.this;
                // Repeats until the queue is empty, because receivers may send more broadcasts
                // while being called; those are delivered in the same message.
                while (true) {
                    BroadcastRecord[] broadcastRecords;
                    // Take a snapshot under the lock, deliver outside it
                    synchronized (manager.receivers) {
                        int size = manager.pendingBroadcasts.size();
                        if (size <= 0) {
                            return;
                        }
                        broadcastRecords = new BroadcastRecord[size];
                        manager.pendingBroadcasts.toArray(broadcastRecords);
                        manager.pendingBroadcasts.clear();
                    }
                    for (BroadcastRecord broadcastRecord : broadcastRecords) {
                        int recordCount = broadcastRecord.receivers.size();
                        for (int i = 0; i < recordCount; i++) {
                            ReceiverRecord receiverRecord = broadcastRecord.receivers.get(i);
                            // Records unregistered after the snapshot was taken have been marked
                            // dead and are skipped here.
                            if (!receiverRecord.dead) {
                                receiverRecord.receiver.onReceive(manager.context, broadcastRecord.intent);
                            }
                        }
                    }
                }
            }
        };
    }

    public final void registerReceiver(BroadcastReceiver broadcastReceiver, IntentFilter intentFilter) {
        synchronized (this.receivers) {
            // The same record object goes into both maps, so marking it dead on unregister also
            // affects broadcasts already queued.
            ReceiverRecord receiverRecord = new ReceiverRecord(broadcastReceiver, intentFilter);
            ArrayList<ReceiverRecord> records = this.receivers.get(broadcastReceiver);
            if (records == null) {
                records = new ArrayList<>(1);
                this.receivers.put(broadcastReceiver, records);
            }
            records.add(receiverRecord);
            // A filter with no actions is stored only by receiver and can never match, because
            // sendBroadcast looks records up by action.
            for (int i = 0; i < intentFilter.countActions(); i++) {
                String action = intentFilter.getAction(i);
                ArrayList<ReceiverRecord> actionRecords = this.actionFilters.get(action);
                if (actionRecords == null) {
                    actionRecords = new ArrayList<>(1);
                    this.actionFilters.put(action, actionRecords);
                }
                actionRecords.add(receiverRecord);
            }
        }
    }

    public final void unregisterReceiver(BroadcastReceiver broadcastReceiver) {
        synchronized (this.receivers) {
            ArrayList<ReceiverRecord> records = this.receivers.remove(broadcastReceiver);
            if (records != null) {
                for (int index = records.size() - 1; index >= 0; index--) {
                    ReceiverRecord receiverRecord = records.get(index);
                    receiverRecord.dead = true;
                    for (int i = 0; i < receiverRecord.filter.countActions(); i++) {
                        String action = receiverRecord.filter.getAction(i);
                        ArrayList<ReceiverRecord> actionRecords = this.actionFilters.get(action);
                        if (actionRecords != null) {
                            // Walking backwards lets remove(actionIndex) drop entries without
                            // shifting those not yet visited; matching on receiver identity also
                            // removes records from the receiver's other registrations.
                            for (int actionIndex = actionRecords.size() - 1; actionIndex >= 0; actionIndex--) {
                                ReceiverRecord actionRecord = actionRecords.get(actionIndex);
                                if (actionRecord.receiver == broadcastReceiver) {
                                    actionRecord.dead = true;
                                    actionRecords.remove(actionIndex);
                                }
                            }
                            // Empty lists are removed, so sendBroadcast returns false for actions
                            // that no longer have listeners.
                            if (actionRecords.size() <= 0) {
                                this.actionFilters.remove(action);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Queues the intent for every receiver whose filter matches it and asks the handler to
     * deliver. A record already being collected is skipped, so each receiver gets it once.
     */
    public final boolean sendBroadcast(Intent intent) {
        synchronized (this.receivers) {
            // The action only selects candidates; filter.match below checks the rest of the
            // intent.
            ArrayList<ReceiverRecord> actionRecords = this.actionFilters.get(intent.getAction());
            if (actionRecords == null) {
                return false;
            }
            ArrayList<ReceiverRecord> matched = new ArrayList<>();
            for (ReceiverRecord receiverRecord : actionRecords) {
                // IntentFilter.match returns a negative code on mismatch, so zero or above means a
                // match; the content resolver lets it resolve the intent's MIME type.
                if (!receiverRecord.active && receiverRecord.filter.match(this.context.getContentResolver(), intent, false, "LocalBroadcastManager") >= 0) {
                    receiverRecord.active = true;
                    matched.add(receiverRecord);
                }
            }
            // Flags are reset before returning, so the next sendBroadcast starts with every record
            // unmatched.
            for (ReceiverRecord receiverRecord : matched) {
                receiverRecord.active = false;
            }
            if (matched.isEmpty()) {
                return false;
            }
            this.pendingBroadcasts.add(new BroadcastRecord(intent, matched));
            // Posting only when no message 1 is pending merges bursts: ten sends before the
            // handler runs still cause one drain.
            if (!this.handler.hasMessages(1)) {
                this.handler.sendEmptyMessage(1);
            }
            return true;
        }
    }

    public static final class ReceiverRecord {
        public boolean active;
        public final IntentFilter filter;
        /**
         * Set on unregister; a dead record stays in queued BroadcastRecords but is skipped at
         * delivery.
         */
        public boolean dead;
        public final BroadcastReceiver receiver;

        public ReceiverRecord(BroadcastReceiver broadcastReceiver, IntentFilter intentFilter) {
            this.filter = intentFilter;
            this.receiver = broadcastReceiver;
        }

        @Override
        public final String toString() {
            StringBuilder sb = new StringBuilder(128);
            sb.append("Receiver{");
            sb.append(this.receiver);
            sb.append(" filter=");
            sb.append(this.filter);
            if (this.dead) {
                sb.append(" DEAD");
            }
            sb.append("}");
            return sb.toString();
        }
    }

    public static final class BroadcastRecord {
        public final Intent intent;
        public final ArrayList<ReceiverRecord> receivers;

        public BroadcastRecord(Intent intent, ArrayList<ReceiverRecord> receivers) {
            this.intent = intent;
            this.receivers = receivers;
        }
    }
}
