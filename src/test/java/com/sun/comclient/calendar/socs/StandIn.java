/*
 * Base class for the session and store tests. startServer and stopServer give every test its own
 * server. The helpers build session properties that name SOCSCalendarStore as the adapter class
 * and carry a user and password.
 */
package com.sun.comclient.calendar.socs;

import com.sun.comclient.calendar.CalendarSession;
import com.sun.comclient.calendar.CalendarStore;
import java.util.Properties;
import org.junit.After;
import org.junit.Before;
import wcapstub.WcapServer;

/**
 * Starts a fresh calendar server stand-in on a free loopback port for each test and connects
 * stores to it the way a caller does: session properties, getStore(), connect(host, port).
 */
public abstract class StandIn {

    static final String HOST = "localhost";
    static final String ALICE = "alice", ALICE_PASSWORD = "alice-secret";
    static final String BOB = "bob", BOB_PASSWORD = "bob-secret";

    protected WcapServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 asks for any free port, and port() reads the one actually bound, so port() is
        // only valid after startServer has run.
        server = WcapServer.start(0);
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    protected int port() {
        return server.getPort();
    }

    protected static Properties props(String user, String password) {
        Properties props = new Properties();
        // This property lets getStore() with no argument pick the store class. Without it,
        // getStore() throws StoreNotFoundException, as StoreTest checks.
        props.setProperty("cal.serviceAdapterClass", "com.sun.comclient.calendar.socs.SOCSCalendarStore");
        props.setProperty("cal.user", user);
        props.setProperty("cal.password", password);
        return props;
    }

    /**
     * Connects through the public path a caller would use, so login and the copying of preferences
     * run here too.
     */
    protected CalendarStore connect(String user, String password) throws Exception {
        CalendarStore store = CalendarSession.getInstance(props(user, password)).getStore();
        store.connect(HOST, port());
        return store;
    }

    protected CalendarStore connectAlice() throws Exception {
        return connect(ALICE, ALICE_PASSWORD);
    }
}
