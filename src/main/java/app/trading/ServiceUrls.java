/*
 * Picks backend endpoints and a refresh interval from the session's login type. Trading users get
 * the HTTPS live chart and depth services, and every other login type gets the delayed ones over
 * plain HTTP. Both feed URLs point to the same HTTPS endpoint.
 */
package app.trading;

import app.util.UserSession;

public class ServiceUrls {

    public static boolean isTradingUser(){
        if(UserSession.getInstance().loginType== UserSession.LoginType.TRADINGUSER){
            return true;
        }
        return false;
    }

    public static String getChartUrl(){
        if(UserSession.getInstance().loginType!= UserSession.LoginType.TRADINGUSER){

            return "http://dft.broker.example/" + "skmobtiger/service/chart/getDelayCharts/";
        }

        return  "https://dftmobile.broker.example/" + "skmobtiger/service/chart/getCharts/";
    }

    /**
     * REGUSER gets 2 and every other login type, trading users included, gets 5.
     */
    public static int getRefreshInterval(){
        int refreshInterval=5;
        if(UserSession.getInstance().loginType== UserSession.LoginType.REGUSER){
            refreshInterval=2;
        }
        return refreshInterval;
    }

    public static String getDepthUrl(){
        if(UserSession.getInstance().loginType== UserSession.LoginType.TRADINGUSER){
            return  "https://dftmobile.broker.example/" + "skmobtiger/service/markets/depthInfo";
        }
        return  "http://dft.broker.example/" + "skmobtiger/service/markets/depthDelayInfo";
    }
    /**
     * Unlike charts and depth, both feed getters return this URL whatever the login type.
     */
    public static String getFeedUrl() {
        return "https://dftmobile.broker.example/" + "skmobtiger/service/feed/getFeed/";
    }

    public static String getLiveFeedUrl() {
        return "https://dftmobile.broker.example/" + "skmobtiger/service/feed/getFeed/";
    }
}
