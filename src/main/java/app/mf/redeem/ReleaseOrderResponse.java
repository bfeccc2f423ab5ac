package app.mf.redeem;

/**
 * The folio's holder and nominee details returned for an order held for release: who holds it,
 * the contact it was declared with, the nominee option and how the release is authorised.
 */
public class ReleaseOrderResponse {
    public final String emailId;
    public final String mobileNo;
    public final String nomineeOption;
    public final String schemeCode;
    public final String registrationCode;
    public final String folioNo;
    public final String holderName;
    public final String holderPan;
    public final String emailDeclaration;
    public final String mobileDeclaration;
    public final String twoFaAuthMode;
    public final String schemeName;

    public ReleaseOrderResponse(String emailId, String mobileNo, String nomineeOption, String schemeCode,
                                String registrationCode, String folioNo, String holderName, String holderPan,
                                String emailDeclaration, String mobileDeclaration, String twoFaAuthMode,
                                String schemeName) {
        this.emailId = emailId;
        this.mobileNo = mobileNo;
        this.nomineeOption = nomineeOption;
        this.schemeCode = schemeCode;
        this.registrationCode = registrationCode;
        this.folioNo = folioNo;
        this.holderName = holderName;
        this.holderPan = holderPan;
        this.emailDeclaration = emailDeclaration;
        this.mobileDeclaration = mobileDeclaration;
        this.twoFaAuthMode = twoFaAuthMode;
        this.schemeName = schemeName;
    }
}
