/*
 * Holds three constant connection strings and the updateToken method that token registration calls
 * with each new token; the method body does nothing.
 */
package com.zenmera.androidsharemobile.Notifications.Controller;

public class ServerConfig {
    private final String baseUrl = "http://172.16.1.77:8080";
    private final String commUrl = "http://t.communication.brokerapp.example";
    private final String appKey = "YOUR_APP_KEY";

    public ServerConfig() {

    }

    void updateToken(String token) {
    }
}
