/*
 * Lists the overall states an application can be in and maps each one to the Status row whose
 * InternalName equals the constant's toString value. Constants without an override use their own
 * name, so Draft queries "Draft". The overridden constants insert spaces, so UnderReview queries
 * "Under Review".
 */
package com.cynolin.uao.model;

import com.cynolin.uao.DIY;
import com.j256.ormlite.stmt.PreparedQuery;

import java.sql.SQLException;

public enum ApplicationStatusType {
    New,
    Draft,
    Submitted,
    Resolved,
    Closed,
    Disbursed,
    Rejected,
    Approved,
    ObjectionRaised {
        public String toString() {
            return "Objection Raised";
        }
    },
    UnderReview {
        public String toString() {
            return "Under Review";
        }
    },
    ReviewerObjected {
        public String toString() {
            return "Reviewer Objected";
        }
    },
    ReviewerAssigned {
        public String toString() {
            return "Reviewer Assigned";
        }
    },
    VerifiedObjected {
        public String toString() {
            return "Verified Objected";
        }
    },
    VerifierAssigned {
        public String toString() {
            return "Verifier Assigned";
        }
    },
    Reviewed {
        public String toString() {
            return "Reviewed";
        }
    },
    InProgress {
        public String toString() {
            return "In Progress";
        }
    },
    AccountOpened {
        public String toString() {
            return "Account Opened";
        }
    };

    /**
     * Issues a new query on each call and returns only the first matching row. A failure while
     * preparing the query is rethrown as a RuntimeException. Editing a toString text changes which
     * row is found.
     */
    public Status getStatus() {
        PreparedQuery query = null;
        try {
            query = DIY.getInstance().getDatabaseRepository()
                    .queryBuilder(Status.class)
                    .where()
                    .eq("InternalName", this.toString())
                    .prepare();
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
        return DIY.getInstance().getDatabaseRepository().queryForFirst(Status.class, query);
    }
}
