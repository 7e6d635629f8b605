package store;

import io.objectbox.reactive.DataSubscriptionList;

/**
 * The query subscriptions of a screen (ObjectBox's DataSubscriptionList): one cancel() ends them
 * all.
 */
public class CallRecordStore extends DataSubscriptionList {
}
