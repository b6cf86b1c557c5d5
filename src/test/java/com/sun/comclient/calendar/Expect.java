package com.sun.comclient.calendar;

/** Runs a call that must throw, and hands back what it threw for the test to look at. */
public final class Expect {

    public interface Call {
        void run() throws Exception;
    }

    private Expect() {
    }

    public static <T extends Throwable> T thrown(Class<T> type, Call call) {
        try {
            call.run();
        } catch (Throwable t) {
            if (type.isInstance(t)) {
                return type.cast(t);
            }
            throw new AssertionError("expected " + type.getSimpleName() + " but got " + t, t);
        }
        throw new AssertionError("expected " + type.getSimpleName() + " but nothing was thrown");
    }
}
