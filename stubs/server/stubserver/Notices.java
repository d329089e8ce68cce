/*
 * The server replacement's notices: sending, the lists, comments, shares and the notice page.
 */
package stubserver;

final class Notices {

    private Notices() {
    }

    static void register(StubServer server) {
    }

    /** The sender of a notice, or -1. */
    static int senderOf(State st, int messageId) {
        State.Message m = st.message(messageId);
        return m == null ? -1 : m.senderId;
    }

    static void addReceiver(State st, int messageId, State.User user) {
        State.Message m = st.message(messageId);
        if (m != null && !m.receivers.containsKey(user.id)) {
            m.receivers.put(user.id, new State.Receiver());
        }
    }
}
