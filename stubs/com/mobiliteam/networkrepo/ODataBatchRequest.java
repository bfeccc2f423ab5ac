// Stand-in for the mobiliteam networking SDK (no public artifact): an OData $batch request
// (multipart/mixed body, one HTTP request per part) and the parsing of its multipart answer.
package com.mobiliteam.networkrepo;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ODataBatchRequest {
    private final String boundary;
    private final String body;

    private ODataBatchRequest(String boundary, String body) {
        this.boundary = boundary;
        this.body = body;
    }

    public String getContentType() {
        return "multipart/mixed; boundary=" + boundary;
    }

    public String getBody() {
        return body;
    }

    /** Splits a multipart batch answer into one response per part, in request order. */
    public List<NetworkResponse> parseBatchResponse(String response) {
        List<NetworkResponse> result = new ArrayList<>();
        if (response == null) {
            return result;
        }
        String marker = null;
        for (String line : response.split("\r?\n")) {
            if (line.startsWith("--")) {
                marker = line.trim().replaceAll("--$", "");
                break;
            }
        }
        if (marker == null) {
            return result;
        }
        for (String part : response.split(java.util.regex.Pattern.quote(marker))) {
            int http = part.indexOf("HTTP/1.1 ");
            if (http < 0) {
                // A nested changeset: its own parts follow their own boundary.
                continue;
            }
            String statusLine = part.substring(http + 9).split("\r?\n", 2)[0].trim();
            int code = 0;
            try {
                code = Integer.parseInt(statusLine.split(" ")[0]);
            } catch (NumberFormatException ignored) {
            }
            String rest = part.substring(http);
            int blank = rest.indexOf("\r\n\r\n");
            int skip = 4;
            if (blank < 0) {
                blank = rest.indexOf("\n\n");
                skip = 2;
            }
            String content = blank < 0 ? "" : rest.substring(blank + skip).trim();
            boolean ok = code >= 200 && code < 300;
            result.add(new NetworkResponse(ok, code, content, ok ? null : content));
        }
        return result;
    }

    public static class Builder {
        private final String boundary = "batch_" + UUID.randomUUID();
        private final StringBuilder parts = new StringBuilder();

        public Builder addRequest(NetworkRepository.NetworkHttpMethod method, String url) {
            return addRequest(method, url, null);
        }

        public Builder addRequest(NetworkRepository.NetworkHttpMethod method, String url, String json) {
            parts.append("--").append(boundary).append("\r\n");
            parts.append("Content-Type: application/http\r\n");
            parts.append("Content-Transfer-Encoding: binary\r\n\r\n");
            parts.append(method.name()).append(' ').append(url).append(" HTTP/1.1\r\n");
            parts.append("Accept: application/json\r\n");
            if (json != null) {
                parts.append("Content-Type: application/json\r\n\r\n").append(json).append("\r\n");
            } else {
                parts.append("\r\n");
            }
            return this;
        }

        public ODataBatchRequest build() {
            return new ODataBatchRequest(boundary, parts + "--" + boundary + "--\r\n");
        }
    }
}
