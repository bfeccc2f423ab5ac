/*
 * Records Firebase Performance traces for download and parsing phases, identified by integer ids 1
 * to 14. startTrace creates a named trace for an id, tags it with the session's customer_id,
 * starts it and stores it in a per-id field of the shared singleton; stopTrace later stops the
 * trace in that same field, so calls for one id are paired start then stop. Odd ids are download
 * phases and even ids parsing phases, for validation, scrip_master, portfolio_summary,
 * portfolio_eq_live, portfolio_eq_custom_summary, portfolio_mf and login. updateMonitoringState
 * turns collection on or off from a feature flag, and both trace methods do nothing while
 * collection is off.
 */
package app.performance;

import com.google.firebase.perf.metrics.Trace;

import app.util.ExceptionLogger;
import app.util.FeatureSetting;
import app.util.UserSession;

import feature.FeatureRegistry;

import com.google.firebase.perf.FirebasePerformance;

/***
 * This class provides the manager for performance traces
 */
public class PerformanceTraceManager {
     /**
      * Created by getInstance on first use and then shared, so every caller reads and writes the
      * same trace fields.
      */
     private static PerformanceTraceManager instance = null;

     /**
      * Each field pair holds the latest download and parsing trace for one id pair, here ids 1 and
      * 2; a field stays null until its id is started and is not cleared after stopping.
      */
     private Trace validationDownloadTrace = null;
     private Trace validationParsingTrace = null;

     /**
      * Traces for ids 3 and 4.
      */
     private Trace scripMasterDownloadTrace = null;
     private Trace scripMasterParsingTrace = null;

     /**
      * Traces for ids 5 and 6.
      */
     private Trace portfolioSummaryDownloadTrace = null;
     private Trace portfolioSummaryParsingTrace = null;

    /**
     * Traces for ids 7 and 8.
     */
    private Trace portfolioEqLiveDownloadTrace = null;
    private Trace portfolioEqLiveParsingTrace = null;

    /**
     * Traces for ids 9 and 10.
     */
    private Trace portfolioEqCustomSummaryDownloadTrace = null;
    private Trace portfolioEqCustomSummaryParsingTrace = null;

    /**
     * Traces for ids 11 and 12.
     */
    private Trace portfolioMfDownloadTrace = null;
    private Trace portfolioMfParsingTrace = null;

    /**
     * Traces for ids 13 and 14.
     */
    private Trace loginDownloadTrace = null;
    private Trace loginParsingTrace = null;

    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static PerformanceTraceManager getInstance() {
        if (instance == null) {
            instance = new PerformanceTraceManager();
        }

        return instance;
    }

    /**
     * This is to start the trace for given parameter value
     * @param traceId: Trace Identifier of given trace
     */
    public void startTrace(int traceId) {

        // Any exception from Firebase or the session lookup is logged through ExceptionLogger, so
        // callers never see a failure from starting a trace.
        try {

            // While collection is disabled no trace is created, and each field keeps whatever
            // trace it held before.
            if (FirebasePerformance.getInstance().isPerformanceCollectionEnabled()) {

                // Each case builds a new trace with a fixed name, attaches customer_id from
                // UserSession and starts it; an id outside 1 to 14 falls to default and does
                // nothing. Starting an id again replaces the stored trace, so a later stop ends
                // only the newest one.
                switch (traceId) {
                    // Id 1 is the validation download phase; its parsing partner is id 2.
                    case 1:
                        validationDownloadTrace = FirebasePerformance.getInstance().newTrace("validation_download");
                        validationDownloadTrace.putAttribute("customer_id", UserSession.getInstance().customerId);
                        validationDownloadTrace.start();
                        break;

                    // Id 3 times the scrip master download and pairs with parsing id 4.
                    case 3:
                        scripMasterDownloadTrace = FirebasePerformance.getInstance().newTrace("scrip_master_download");
                        scripMasterDownloadTrace.putAttribute("customer_id", UserSession.getInstance().customerId);
                        scripMasterDownloadTrace.start();
                        break;

                    case 5:
                        portfolioSummaryDownloadTrace = FirebasePerformance.getInstance().newTrace("portfolio_summary_download");
                        portfolioSummaryDownloadTrace.putAttribute("customer_id", UserSession.getInstance().customerId);
                        portfolioSummaryDownloadTrace.start();
                        break;

                    case 7:
                        portfolioEqLiveDownloadTrace = FirebasePerformance.getInstance().newTrace("portfolio_eq_live_download");
                        portfolioEqLiveDownloadTrace.putAttribute("customer_id", UserSession.getInstance().customerId);
                        portfolioEqLiveDownloadTrace.start();
                        break;

                    case 9:
                        portfolioEqCustomSummaryDownloadTrace = FirebasePerformance.getInstance().newTrace("portfolio_eq_custom_summary_download");
                        portfolioEqCustomSummaryDownloadTrace.putAttribute("customer_id", UserSession.getInstance().customerId);
                        portfolioEqCustomSummaryDownloadTrace.start();
                        break;

                    case 11:
                        portfolioMfDownloadTrace = FirebasePerformance.getInstance().newTrace("portfolio_mf_download");
                        portfolioMfDownloadTrace.putAttribute("customer_id", UserSession.getInstance().customerId);
                        portfolioMfDownloadTrace.start();
                        break;

                    // Id 13 is the highest download id; its parsing partner is id 14.
                    case 13:
                        loginDownloadTrace = FirebasePerformance.getInstance().newTrace("login_download");
                        loginDownloadTrace.putAttribute("customer_id", UserSession.getInstance().customerId);
                        loginDownloadTrace.start();
                        break;

                    // Even ids start the parsing traces, each the partner of the download id one
                    // below it; for example id 2 pairs with id 1.
                    case 2:
                        validationParsingTrace = FirebasePerformance.getInstance().newTrace("validation_parsing");
                        validationParsingTrace.putAttribute("customer_id", UserSession.getInstance().customerId);
                        validationParsingTrace.start();
                        break;

                    case 4:
                        scripMasterParsingTrace = FirebasePerformance.getInstance().newTrace("scrip_master_parsing");
                        scripMasterParsingTrace.putAttribute("customer_id", UserSession.getInstance().customerId);
                        scripMasterParsingTrace.start();
                        break;

                    case 6:
                        portfolioSummaryParsingTrace = FirebasePerformance.getInstance().newTrace("portfolio_summary_parsing");
                        portfolioSummaryParsingTrace.putAttribute("customer_id", UserSession.getInstance().customerId);
                        portfolioSummaryParsingTrace.start();
                        break;

                    case 8:
                        portfolioEqLiveParsingTrace = FirebasePerformance.getInstance().newTrace("portfolio_eq_live_parsing");
                        portfolioEqLiveParsingTrace.putAttribute("customer_id", UserSession.getInstance().customerId);
                        portfolioEqLiveParsingTrace.start();
                        break;

                    case 10:
                        portfolioEqCustomSummaryParsingTrace = FirebasePerformance.getInstance().newTrace("portfolio_eq_custom_summary_parsing");
                        portfolioEqCustomSummaryParsingTrace.putAttribute("customer_id", UserSession.getInstance().customerId);
                        portfolioEqCustomSummaryParsingTrace.start();
                        break;

                    case 12:
                        portfolioMfParsingTrace = FirebasePerformance.getInstance().newTrace("portfolio_mf_parsing");
                        portfolioMfParsingTrace.putAttribute("customer_id", UserSession.getInstance().customerId);
                        portfolioMfParsingTrace.start();
                        break;

                    case 14:
                        loginParsingTrace = FirebasePerformance.getInstance().newTrace("login_parsing");
                        loginParsingTrace.putAttribute("customer_id", UserSession.getInstance().customerId);
                        loginParsingTrace.start();
                        break;

                    default:
                        break;
                }

            }

        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    /**
     * This is to stop the trace for given parameter value
     * @param traceId Trace Identifier of given trace
     */
    public void stopTrace(int traceId) {

        // Errors while stopping are logged, never thrown to the caller.
        try {

            // The collection check is repeated here, so a trace started while collection was on is
            // not stopped by this method if collection has been turned off before the matching
            // stop.
            if (FirebasePerformance.getInstance().isPerformanceCollectionEnabled()) {

                // Each case stops the trace stored by the same id in startTrace; the null check
                // skips ids that were never started.
                switch (traceId) {
                    // Ends the trace started with id 1.
                    case 1:
                        if (validationDownloadTrace != null) {
                            validationDownloadTrace.stop();
                        }
                        break;

                    case 3:
                        if (scripMasterDownloadTrace != null) {
                            scripMasterDownloadTrace.stop();
                        }
                        break;

                    case 5:
                        if (portfolioSummaryDownloadTrace != null) {
                            portfolioSummaryDownloadTrace.stop();
                        }
                        break;

                    case 7:
                        if (portfolioEqLiveDownloadTrace != null) {
                            portfolioEqLiveDownloadTrace.stop();
                        }
                        break;

                    case 9:
                        if (portfolioEqCustomSummaryDownloadTrace != null) {
                            portfolioEqCustomSummaryDownloadTrace.stop();
                        }
                        break;

                    case 11:
                        if (portfolioMfDownloadTrace != null) {
                            portfolioMfDownloadTrace.stop();
                        }
                        break;

                    case 13:
                        if (loginDownloadTrace != null) {
                            loginDownloadTrace.stop();
                        }
                        break;

                    // Even ids stop the parsing traces, mirroring startTrace.
                    case 2:
                        if (validationParsingTrace != null) {
                            validationParsingTrace.stop();
                        }
                        break;

                    case 4:
                        if (scripMasterParsingTrace != null) {
                            scripMasterParsingTrace.stop();
                        }
                        break;

                    case 6:
                        if (portfolioSummaryParsingTrace != null) {
                            portfolioSummaryParsingTrace.stop();
                        }
                        break;

                    case 8:
                        if (portfolioEqLiveParsingTrace != null) {
                            portfolioEqLiveParsingTrace.stop();
                        }
                        break;

                    case 10:
                        if (portfolioEqCustomSummaryParsingTrace != null) {
                            portfolioEqCustomSummaryParsingTrace.stop();
                        }
                        break;

                    case 12:
                        if (portfolioMfParsingTrace != null) {
                            portfolioMfParsingTrace.stop();
                        }
                        break;

                    case 14:
                        if (loginParsingTrace != null) {
                            loginParsingTrace.stop();
                        }
                        break;

                    // Unknown ids are ignored, as in startTrace.
                    default:
                        break;
                }

            }

        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    /**
     * Enables performance monitoring when its feature flag is set to 1, else disables it
     */
    public void updateMonitoringState() {

        // A failure while reading the flags or changing the Firebase setting is logged rather than
        // thrown.
        try {

            // Collection is enabled only when the flags map exists, is non-empty, holds the
            // FirebasePerformanceMonitoring key with a non-null value and that value equals 1;
            // every other case, such as a missing key or a value of 0 or 2, disables it.
            if (FeatureRegistry.getInstance().flags != null) {
                if (FeatureRegistry.getInstance().flags.size() > 0) {
                    if (FeatureRegistry.getInstance().flags.containsKey(FeatureSetting.FirebasePerformanceMonitoring)) {
                        if (FeatureRegistry.getInstance().flags.get(FeatureSetting.FirebasePerformanceMonitoring) != null) {
                            // Example: a stored value of 1 enables collection so that startTrace
                            // and stopTrace act; a value of 0 takes the else branch below.
                            if (FeatureRegistry.getInstance().flags.get(FeatureSetting.FirebasePerformanceMonitoring) == 1) {
                                FirebasePerformance.getInstance().setPerformanceCollectionEnabled(true);
                            } else {
                                // Disabling here makes later startTrace and stopTrace calls return
                                // without touching any trace.
                                FirebasePerformance.getInstance().setPerformanceCollectionEnabled(false);
                            }
                        } else {
                            // A key present with a null value counts as disabled.
                            FirebasePerformance.getInstance().setPerformanceCollectionEnabled(false);
                        }
                    } else {
                        FirebasePerformance.getInstance().setPerformanceCollectionEnabled(false);
                    }
                } else {
                    // An empty map disables collection the same way as a missing map.
                    FirebasePerformance.getInstance().setPerformanceCollectionEnabled(false);
                }
            } else {
                FirebasePerformance.getInstance().setPerformanceCollectionEnabled(false);
            }

        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }

    }

}
