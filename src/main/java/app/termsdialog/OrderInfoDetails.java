/*
 * Carries the same customer identity, contact, address and bank fields as OrderInfo, in the same
 * constructor order, with a getter for each String. Only the public verified flag can change after
 * construction, and it has no getter.
 */
package app.termsdialog;

public class OrderInfoDetails {
    private String custId;
    private String name;
    private String mobile;
    private String email;
    private String pan;
    private String address;
    private String city;
    private String state;
    private String pincode;
    private String bankName;
    private String accountNo;
    private String ifsc;
    public boolean verified;

    /**
     * Stores each argument as given with no validation; null values come back unchanged from the
     * getters.
     */
    public OrderInfoDetails(String custId, String name, String mobile, String email, String pan,
                            String address, String city, String state, String pincode,
                            String bankName, String accountNo, String ifsc, boolean verified) {
        this.custId      = custId;
        this.name        = name;
        this.mobile      = mobile;
        this.email       = email;
        this.pan         = pan;
        this.address     = address;
        this.city        = city;
        this.state       = state;
        this.pincode     = pincode;
        this.bankName    = bankName;
        this.accountNo   = accountNo;
        this.ifsc        = ifsc;
        this.verified    = verified;
    }
    public String getCustId()    { return custId; }
    public String getPan()       { return pan; }
    public String getIfsc()      { return ifsc; }
    public String getAccountNo() { return accountNo; }
    public String getName()      { return name; }
    public String getAddress()   { return address; }
    public String getMobile()    { return mobile; }
    public String getEmail()     { return email; }
    public String getBankName()  { return bankName; }
    public String getCity()      { return city; }
    public String getState()     { return state; }
    public String getPincode()   { return pincode; }
}
