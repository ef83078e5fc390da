/*
 * Drives the app's own Server calls against the replacement backend: accounts are made over plain
 * HTTP, then each call is subscribed through await, which runs the main looper until the answer or
 * the error comes back. The session held by the app's user manager is shared state, and each
 * signIn replaces it. Values tied to one user, such as a provider id, must therefore be read
 * before the next sign-in.
 */
package com.velvotia.partytap;

import static com.velvotia.partytap.AppTestSupport.await;
import static com.velvotia.partytap.AppTestSupport.book;
import static com.velvotia.partytap.AppTestSupport.register;
import static com.velvotia.partytap.AppTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.velvotia.partytap.dataManager.throwable.LoginError;
import com.velvotia.partytap.dataManager.velvotiaServer.Server;
import com.velvotia.partytap.dataManager.velvotiaServer.model.response.VelvotiaBaseResponse;
import com.velvotia.partytap.model.request.Request;

import org.joda.time.DateTime;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The app's server layer (GroomedVelvotiaServer) against the replacement backend over HTTP.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerTest {

    @Before
    public void startBackend() {
        // Runs before each test, so each test's app calls have a backend on both the production
        // and the test-mode port.
        AppTestSupport.startBackend();
    }

    @Test
    public void loginKeepsTheSessionOnlyForTheRightPassword() {
        register("server-login@example.com", "right", 5);

        // await hands back the error instead of throwing it, so a rejected login arrives as the
        // returned object.
        Object wrong = await(Server.getInstance().login("server-login@example.com", "wrong"));
        assertTrue(wrong instanceof LoginError);
        assertFalse(PartyTapApplication.getUserManager().isLoggedIn());

        signIn("server-login@example.com", "right");
        assertTrue(PartyTapApplication.getUserManager().isLoggedIn());
        assertTrue(PartyTapApplication.getUserManager().isRequester());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void anOpenRequestGoesToTheFirstProviderWhoAcceptsIt() {
        String requester = register("server-req@example.com", "pw", 5);
        register("server-pro1@example.com", "pw", 4);
        register("server-pro2@example.com", "pw", 4);
        int requestId = book(requester, 1, 188, DateTime.now().plusDays(2).toString("MMddyyyy HHmm"));

        signIn("server-pro1@example.com", "pw");
        List<Request> available = (List<Request>) await(Server.getInstance().getAvailableRequests());
        assertTrue(available.stream().anyMatch(request -> request.getRequestId() == requestId));
        assertTrue(((VelvotiaBaseResponse) await(Server.getInstance().answerServiceRequest(requestId, true, null))).isSuccess());
        // Read now, while the first provider is signed in, because the next signIn replaces the
        // session.
        int providerId = PartyTapApplication.getUserManager().getUserId();

        signIn("server-pro2@example.com", "pw");
        assertFalse(((VelvotiaBaseResponse) await(Server.getInstance().answerServiceRequest(requestId, true, null))).isSuccess());

        signIn("server-req@example.com", "pw");
        // The requester was just registered and has booked once, so the first request in the list
        // is that booking.
        Request request = ((List<Request>) await(Server.getInstance().getRequests())).get(0);
        assertEquals(requestId, request.getRequestId());
        assertEquals(providerId, request.getProviderId());
        assertEquals(2, request.getStatus());
    }
}
