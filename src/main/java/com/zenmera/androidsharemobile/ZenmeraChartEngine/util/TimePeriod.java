/*
 * Lists chart bar periods, each with an int value counting minutes (SIXTYMINUTES is 60, DAILYALL
 * 1440) and a short toString label such as "1Hr" or "Dly". Values grow in declaration order, so
 * callers compare getValue results to tell intraday periods from daily and longer ones.
 */
package com.zenmera.androidsharemobile.ZenmeraChartEngine.util;

public enum TimePeriod {
    TICK_BY_TICK(0) {
        @Override
        public String toString() {
            return "0Tick";
        }
    },
    ONEMINUTE(1) {
        @Override
        public String toString() {
            return "1M";
        }
    },
    THREEMINUTES(3) {
        @Override
        public String toString() {
            return "3M";
        }
    },
    FIVEMINUTES(5) {
        @Override
        public String toString() {
            return "5M";
        }
    },
    TENMINUTES(10) {
        @Override
        public String toString() {
            return "10M";
        }
    },
    FIFTEENMINUTES(15) {
        @Override
        public String toString() {
            return "15M";
        }
    },
    THIRTYMINUTES(30) {
        @Override
        public String toString() {
            return "30M";
        }
    },
    SIXTYMINUTES(60) {
        @Override
        public String toString() {
            return "1Hr";
        }
    },
    NINTYMINUTES(90) {
        @Override
        public String toString() {
            return "1.5Hr";
        }
    },
    THREEHOURS(180) {
        @Override
        public String toString() {
            return "3Hr";
        }
    },
    FOURHOURS(240) {
        @Override
        public String toString() {
            return "4Hr";
        }
    },
    DAILYALL(1440) {
        @Override
        public String toString() {
            return "Dly";
        }
    },
    WEEKLY(10080) {
        @Override
        public String toString() {
            return "Wly";
        }
    },
    MONTHLY(43200) {
        @Override
        public String toString() {
            return "Mly";
        }
    },
    QUATERLY(129600) {
        @Override
        public String toString() {
            return "Qly";
        }
    },
    HALFYEARLY(259200) {
        @Override
        public String toString() {
            return "Hly";
        }
    },
    YEARLY(525600) {
        @Override
        public String toString() {
            return "Yly";
        }
    };
    /**
     * Set by the constructor and not changed afterwards.
     */
    private int value;

    /**
     * Maps the long display names of daily and longer periods to constants, matching case and
     * spacing exactly. Any other text returns null, and a null argument throws
     * NullPointerException from the String switch. It reads no instance state, so any constant can
     * be used to call it.
     */
    public TimePeriod convertTimePeriod(String period) {
        switch (period) {
            case "Daily":
                return DAILYALL;
            case "Weekly":
                return WEEKLY;
            case "Monthly":
                return MONTHLY;

            case "Quarterly":
                return QUATERLY;
            case "Half Yearly":
                return HALFYEARLY;
            case "Yearly":
                return YEARLY;
            default:
                return null;
        }
    }


    public int getValue() {
        return value;
    }

    TimePeriod(int value) {
        this.value = value;
    }
}
