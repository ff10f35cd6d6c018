/*
 * Reports which heartbeats are due for a key. Each Status has a numeric code, and COMBINED's 3 is
 * the sum of SDK's 1 and GLOBAL's 2.
 */
package app.heartbeat;

public interface HeartbeatInfo {

    Status status(String key);

    enum Status {
        NONE(0),
        SDK(1),
        GLOBAL(2),
        COMBINED(3);

        private final int code;

        Status(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }
}
