package com.drateno.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.drateno.analytics.cache.GaReporter;
import com.drateno.analytics.lifecycle.LifecycleBridge;
import com.drateno.common.util.SecureStore;
import com.drateno.http.request.HttpResponse;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Host;
import standin.Sdk;
import standin.StandInServer;

/** The SDK's stored config (current, so kept) holds a GA secret key other than the server's. */
@RunWith(RobolectricTestRunner.class)
public class GaSignMismatchTest {
    @Test
    public void gaAnswers401AndTheGaCacheIsKept() throws Exception {
        StandInServer server = Host.server(data -> {});
        // Identifier 3 is stored along with the config, and the secret key is the only value
        // changed from what Host.data gives.
        Sdk.storeConfig("3", Host.data(data -> data.put("Platform_GASecretKey", "not-the-servers-key")));
        SecureStore store = SecureStore.get(Sdk.startAnalytics());
        LifecycleBridge.onEvent("level", "toutiao", "shown");

        GaReporter ga = GaReporter.getInstance();
        List<HttpResponse> replies = new CopyOnWriteArrayList<>();
        // The listener must pass the reply on to onYodo1RequestComplete, because Update reports to
        // this listener and not to the reporter, so the cache handling would not run otherwise.
        ga.Update(reply -> {
            replies.add(reply);
            ga.onYodo1RequestComplete(reply);
        });
        Host.until(() -> !replies.isEmpty()); // HTTP 401, whose body the client does not read

        assertEquals(List.of(), server.getGaEvents());
        // The cache is read only after the reply has been handled, so a rejected upload must leave
        // it in place.
        assertTrue(store.getAESData("Yodo1GACache").contains("\"event_id\":\"level:"));
    }
}
