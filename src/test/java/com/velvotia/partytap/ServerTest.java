package com.velvotia.partytap;

import static com.velvotia.partytap.AppTestSupport.await;
import static com.velvotia.partytap.AppTestSupport.post;
import static com.velvotia.partytap.AppTestSupport.register;
import static com.velvotia.partytap.AppTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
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
        AppTestSupport.startBackend();
    }

    @Test
    public void loginKeepsTheSessionOnlyForTheRightPassword() {
        register("server-login@example.com", "right", 5);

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
        String when = DateTime.now().plusDays(2).toString("MMddyyyy HHmm");
        JsonObject body = JsonParser.parseString("{\"type\":1,\"attrib_list\":["
                + "{\"name\":\"party_staff_type\",\"attrib_id\":100,\"value_single_list\":188},"
                + "{\"name\":\"date_time\",\"attrib_id\":102,\"value_text\":\"" + when + "\"},"
                + "{\"name\":\"location\",\"attrib_id\":101,\"value_location\":{\"address_line_1\":\"306 E Tyler St\","
                + "\"city\":\"Tampa\",\"state\":\"FL\",\"zip_code\":\"33602\",\"latitude\":27.95,\"longitude\":-82.46}}]}").getAsJsonObject();
        int requestId = post("submit_service_request", requester, body).get("request_id").getAsInt();

        signIn("server-pro1@example.com", "pw");
        List<Request> available = (List<Request>) await(Server.getInstance().getAvailableRequests());
        assertTrue(available.stream().anyMatch(request -> request.getRequestId() == requestId));
        assertTrue(((VelvotiaBaseResponse) await(Server.getInstance().answerServiceRequest(requestId, true, null))).isSuccess());
        int providerId = PartyTapApplication.getUserManager().getUserId();

        signIn("server-pro2@example.com", "pw");
        assertFalse(((VelvotiaBaseResponse) await(Server.getInstance().answerServiceRequest(requestId, true, null))).isSuccess());

        signIn("server-req@example.com", "pw");
        Request request = ((List<Request>) await(Server.getInstance().getRequests())).get(0);
        assertEquals(requestId, request.getRequestId());
        assertEquals(providerId, request.getProviderId());
        assertEquals(2, request.getStatus());
    }
}
