/*
 * Runs three member requests for a MessageListFragment target: loading notifications, marking a
 * notification read, and sending the app version. Only the notification load has an in-flight
 * flag. Each listener checks the inherited detached flag, delivering at once when attached and
 * storing the latest outcome otherwise, and onAttach replays every stored outcome. Version results
 * are only logged and are never passed to the target.
 */
package com.cyvetec.iloyalty.fragment.retain;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cyvetec.iloyalty.AppState;
import com.cyvetec.iloyalty.api.AppDataApi;
import com.cyvetec.iloyalty.api.NotificationApi;
import com.cyvetec.iloyalty.fragment.message.MessageListFragment;
import com.cyvetec.iloyalty.helper.FlagStore;
import com.cyvetec.iloyalty.pojo.ApiResponse;
import com.cyvetec.iloyalty.pojo.MessageList;
import com.cyvetec.iloyalty.pojo.NotificationRead;
import com.cyvetec.iloyalty.util.Logger;

import java.util.List;

public class MessageRetainFragment extends RetainFragment {

    /**
     * Notification-load outcome stored while detached; requestInFlight guards only this request.
     */
    private MessageList pendingMessages;
    private VolleyError pendingMessagesError;
    private boolean requestInFlight;

    /**
     * Read-request outcome stored while detached. There is no in-flight flag here, so a later
     * response replaces an earlier stored one and only the latest is replayed.
     */
    private NotificationRead pendingRead;
    private VolleyError pendingReadError;

    /**
     * Version outcome stored while detached, replayed to the log only, and overwritten in the same
     * way as the read slots.
     */
    private ApiResponse pendingVersion;
    private VolleyError pendingVersionError;

    public MessageRetainFragment() {

    }

    /**
     * Finds or creates the instance by class name. A new one is added to android.R.id.content
     * without removing other fragments.
     */
    public static MessageRetainFragment attachTo(FragmentManager fragmentManager, Fragment target) {
        MessageRetainFragment fragment = (MessageRetainFragment) fragmentManager.findFragmentByTag(
                MessageRetainFragment.class.getSimpleName());

        if (fragment == null) {
            fragment = new MessageRetainFragment();

            if (FlagStore.getInstance().isEnabled()) {
                fragmentManager.beginTransaction().add(android.R.id.content, fragment, MessageRetainFragment.class.getSimpleName()).commit();
            } else {
                fragmentManager.beginTransaction().add(android.R.id.content, fragment, MessageRetainFragment.class.getSimpleName()).commitAllowingStateLoss();
            }
        }

        final List<String> keywords = AppState.getInstance().getKeywords();
        if (!keywords.contains(MessageRetainFragment.class.getSimpleName())) {
            keywords.add(MessageRetainFragment.class.getSimpleName());
        }

        fragment.setTargetFragment(target, -1);
        return fragment;
    }

    /**
     * Error path of the notification load: onError on the target, which must be a
     * MessageListFragment, then allows a new load.
     */
    private void deliverError(VolleyError error) {
        MessageListFragment fragment = (MessageListFragment) getTargetFragment();
        fragment.onError(error);

        requestInFlight = false;
    }

    /**
     * Success path of the notification load: onMessagesLoaded, then clears requestInFlight.
     */
    private void deliverMessages(MessageList result) {
        MessageListFragment fragment = (MessageListFragment) getTargetFragment();
        fragment.onMessagesLoaded(result);

        requestInFlight = false;
    }

    public void requestNotifications(String memberId) {
        // A second call while a notification request is outstanding is ignored. Only
        // deliverMessages or deliverError clears the flag, so while detached it stays set until
        // onAttach replays the result.
        if (!requestInFlight) {
            requestInFlight = true;

            MessagesListener listener = new MessagesListener();
            NotificationApi.getInstance().getNotifications(memberId, listener, listener);
        }
    }

    /**
     * Volley calls one of the two methods per request, so one load fills at most one of the two
     * message slots.
     */
    private class MessagesListener implements Response.ErrorListener, Response.Listener<MessageList> {

        @Override
        public void onResponse(MessageList result) {
            deliverMessages(result);
        }

        public void deliverMessages(MessageList result) {
            if (!detached) {
                MessageRetainFragment.this.deliverMessages(result);
            } else {
                pendingMessages = result;
            }
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            if (!detached) {
                MessageRetainFragment.this.deliverError(error);
            } else {
                pendingMessagesError = error;
            }
        }
    }

    /**
     * Read results reach the target's onMessageDeleted; no flag is touched because markRead has no
     * guard.
     */
    private void deliverRead(NotificationRead result) {
        MessageListFragment frag = (MessageListFragment) getTargetFragment();
        frag.onMessageDeleted(result);
    }

    private void deliverReadError(VolleyError error) {
        MessageListFragment frag = (MessageListFragment) getTargetFragment();
        frag.onDeleteError(error);
    }

    /**
     * Same detached check as MessagesListener, filling the read slots.
     */
    private class ReadListener implements Response.ErrorListener, Response.Listener<NotificationRead> {

        @Override
        public void onResponse(NotificationRead result) { deliverRead(result); }

        public void deliverRead(NotificationRead result) {
            if (!detached) {
                MessageRetainFragment.this.deliverRead(result);
            } else {
                pendingRead = result;
            }
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            if (!detached) {
                MessageRetainFragment.this.deliverReadError(error);
            } else {
                pendingReadError = error;
            }
        }
    }

    /**
     * Each call makes a new listener and request, so several can be outstanding at once; while
     * detached their outcomes share the two read slots.
     */
    public void markRead(String memberId, int messageId) {
        ReadListener listener = new ReadListener();
        NotificationApi.getInstance().markNotificationRead(memberId, messageId, listener, listener);
    }

    /**
     * Logs the response's toString; nothing is sent to the target.
     */
    private void logVersion(ApiResponse result) {
        Logger.log("[MessageRetainFragment]memberSetVersionResponse:" + result.toString());
    }

    private void logVersionError(VolleyError error) {
        Logger.log("[MessageRetainFragment]memberSetVersionErrorResponse:" + error.toString());
    }

    /**
     * While attached it logs at once; while detached it stores the outcome for onAttach to log.
     */
    private class VersionListener implements Response.ErrorListener, Response.Listener<ApiResponse> {

        @Override
        public void onResponse(ApiResponse result) {
            deliverVersion(result);
        }

        public void deliverVersion(ApiResponse result) {
            if (!detached) {
                MessageRetainFragment.this.logVersion(result);
            } else {
                pendingVersion = result;
            }
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            if (!detached) {
                MessageRetainFragment.this.logVersionError(error);
            } else {
                pendingVersionError = error;
            }
        }
    }

    /**
     * Sends the app version for the member with no guard; each call starts its own request.
     */
    public void sendAppVersion(String memberId) {
        VersionListener listener = new VersionListener();
        AppDataApi.getInstance().setAppVersion(memberId, listener, listener);
    }

    /**
     * Replays in order: message result, message error, read error, read result, then version error
     * and version result to the log. Each slot is cleared after use so it is replayed only once.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (pendingMessages != null) {
            deliverMessages(pendingMessages);
            pendingMessages = null;
        }

        if (pendingMessagesError != null) {
            deliverError(pendingMessagesError);
            pendingMessagesError = null;
        }

        if (pendingReadError != null) {
            deliverReadError(pendingReadError);
            pendingReadError = null;
        }

        if (pendingRead != null) {
            deliverRead(pendingRead);
            pendingRead = null;
        }

        if (pendingVersionError != null) {
            logVersionError(pendingVersionError);
            pendingVersionError = null;
        }

        if (pendingVersion != null) {
            logVersion(pendingVersion);
            pendingVersion = null;
        }
    }
}
