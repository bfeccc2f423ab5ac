/*
 * Names each application step as an enum constant whose toString returns the matching key string
 * from ApplicationStage. This lets code refer to a step by constant and then fetch its stored row.
 * getStage queries the Key column with that string and returns the first matching ApplicationStage
 * from the repository. name() and valueOf still use the constant names, such as "PanAndBank",
 * while toString gives the key, "pan-bank". Only the toString value matches the Key column.
 */
package com.cynolin.uao.model;

import com.cynolin.uao.DIY;
import com.j256.ormlite.stmt.PreparedQuery;

import java.sql.SQLException;

public enum ApplicationStageEnum {
    IdentityProof {
        public String toString() {
            return ApplicationStage.IdentityProof;
        }
    },
    AddressProof {
        public String toString() {
            return ApplicationStage.AddressProof;
        }
    },
    PersonalInfo {
        public String toString() {
            return ApplicationStage.PersonalInfo;
        }
    },
    BankProof {
        public String toString() {
            return ApplicationStage.BankProof;
        }
    },
    ProductSelection {
        public String toString() {
            return ApplicationStage.ProductSelection;
        }
    },
    IncomeProof {
        public String toString() {
            return ApplicationStage.IncomeProof;
        }
    },
    IPV {
        public String toString() {
            return ApplicationStage.IPV;
        }
    },
    JointAccounts {
        public String toString() {
            return ApplicationStage.JointAccounts;
        }
    },
    ReviewApplication {
        public String toString() {
            return ApplicationStage.ReviewApplication;
        }
    },
    CustomerVerification {
        public String toString() {
            return ApplicationStage.CustomerVerification;
        }
    },
    OfficerVerification {
        public String toString() {
            return ApplicationStage.OfficerVerification;
        }
    },
    InsurancePremiumDetails {
        public String toString() {
            return ApplicationStage.InsurancePremiumDetails;
        }
    },
    PanAndBank {
        public String toString() {
            return ApplicationStage.PanAndBank;
        }
    },
    Upload {
        public String toString() {
            return ApplicationStage.Upload;
        }
    },
    OtherInfo {
        public String toString() {
            return ApplicationStage.OtherInfo;
        }
    },
    ESign {
        public String toString() {
            return ApplicationStage.ESign;
        }
    },
    PaymentAndBrokerage {
        public String toString() {
            return ApplicationStage.PaymentAndBrokerage;
        }
    };

    /**
     * Runs a fresh query on each call, with no caching. A SQLException raised while building the
     * query is rethrown unchecked, so callers need no checked handling. If several rows share a
     * key, only the first one returned is used.
     */
    public ApplicationStage getStage() {
        PreparedQuery query = null;
        try {
            query = DIY.getInstance().getDatabaseRepository().queryBuilder(ApplicationStage.class).where().eq("Key", this.toString()).prepare();
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
        return DIY.getInstance().getDatabaseRepository().queryForFirst(ApplicationStage.class, query);
    }
}
