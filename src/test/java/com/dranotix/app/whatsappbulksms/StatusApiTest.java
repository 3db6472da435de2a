/*
 * Runs the status API client against a local mock HTTP server that replies once with a JSON body.
 * The test then checks both the request the client sent and the StatusItem that Retrofit parsed
 * from the reply.
 */
package com.dranotix.app.whatsappbulksms;

import static org.junit.Assert.assertEquals;

import com.dranotix.app.whatsappbulksms.api.StatusApi;
import com.dranotix.app.whatsappbulksms.model.StatusItem;

import org.junit.Test;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

public class StatusApiTest {

    @Test
    public void fetchStatusesParsesDateAndStatus() throws Exception {
        try (MockWebServer server = new MockWebServer()) {
            server.enqueue(new MockResponse().setBody("{\"fulldate\": \"12-05-2021 14:30\", \"status\": \"on\"}"));
            server.start();
            StatusItem item = ApiClient.getClient(server.url("/").toString()).create(StatusApi.class)
                    .fetchStatuses().execute().body();

            // takeRequest returns the single request the server received, so the time zone query
            // is part of every status call; a changed path or query fails here, before the parsed
            // fields are checked.
            assertEquals("/exec?tz=Asia/Karachi", server.takeRequest().getPath());
            assertEquals("12-05-2021 14:30", item.getDate());
            assertEquals("on", item.getStatus());
        }
    }
}
