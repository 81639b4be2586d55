/*
 * Drives the data source endpoints under /v1/codegen/source against the local database, checking
 * HTTP status, the code field of the JSON answer, and the listing afterwards. Each test that adds
 * a source removes it by its uniqueName at the end, so the shared listing is left as found. A
 * wrong password is used to provoke failures from refresh and testConnection.
 */
package org.caltevan.generate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.http.ResponseEntity;

class SourceControllerTest extends CodeGenTestBase {

    @Test
    void addOrUpdateAddsANewSourceUpdatesAKnownOneAndRefusesAnIncompleteOne() throws IOException {
        // A null username makes the body incomplete. It is expected to fail with HTTP 500 and code
        // 1 in the JSON.
        ResponseEntity<String> incomplete = post("/v1/codegen/source/addOrUpdate", sourceBody(null, "codegen"));
        assertEquals(500, incomplete.getStatusCodeValue());
        assertEquals(1, json(incomplete).get("code").asInt());

        String id = addSource();
        assertFalse(id.isEmpty());
        Map<String, Object> update = sourceBody("codegen", "codegen");
        // Sending the uniqueName of a known source makes addOrUpdate change that source rather
        // than add another. The new name is then read back from the listing by that id.
        update.put("uniqueName", id);
        update.put("name", "renamed-" + RUN);
        ResponseEntity<String> updated = post("/v1/codegen/source/addOrUpdate", update);
        assertEquals(0, json(updated).get("code").asInt());
        assertEquals("renamed-" + RUN, source("uniqueName", id).get("name").asText());
        rest.getForEntity("/v1/codegen/source/remove?id=" + id, String.class);
    }

    @Test
    void refreshReadsTheTablesAndColumns() throws IOException {
        String id = addSource();
        // The refreshed source answers status 200, and the cached copy in the listing must carry
        // the same status.
        JsonNode refreshed = json(rest.getForEntity("/v1/codegen/source/refresh?uniqueName=" + id, String.class));
        assertEquals(200, refreshed.get("status").asInt());
        JsonNode cached = source("uniqueName", id);
        assertEquals(200, cached.get("status").asInt());
        boolean found = false;
        for (JsonNode table : cached.get("tables")) {
            // Five columns matches the cg_order definition in CodeGenTestBase.
            found |= "cg_order".equals(table.get("name").asText()) && table.get("columns").size() == 5;
        }
        assertEquals(true, found);

        // Storing a wrong password under the same uniqueName makes the next refresh fail with HTTP
        // 500.
        Map<String, Object> update = sourceBody("codegen", "wrong");
        update.put("uniqueName", id);
        post("/v1/codegen/source/addOrUpdate", update);
        assertEquals(500, rest.getForEntity("/v1/codegen/source/refresh?uniqueName=" + id, String.class).getStatusCodeValue());
        rest.getForEntity("/v1/codegen/source/remove?id=" + id, String.class);
    }

    @Test
    void removeDropsTheSource() throws IOException {
        String id = addSource();
        assertNotNull(source("uniqueName", id));
        assertEquals(200, rest.getForEntity("/v1/codegen/source/remove?id=" + id, String.class).getStatusCodeValue());
        // After removal, source returns null because no entry in the listing has this id any more.
        assertNull(source("uniqueName", id));
    }

    @Test
    void testConnectionTellsARightPasswordFromAWrongOne() throws IOException {
        // Code 0 means the connection opened. A wrong password gives code 1 with msg "test error".
        assertEquals(0, json(post("/v1/codegen/source/testConnection", sourceBody("codegen", "codegen"))).get("code").asInt());
        JsonNode wrong = json(post("/v1/codegen/source/testConnection", sourceBody("codegen", "wrong")));
        assertEquals(1, wrong.get("code").asInt());
        assertEquals("test error", wrong.get("msg").asText());
    }
}
